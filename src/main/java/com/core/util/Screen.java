/*
 * Static holder of the one Stage all screens draw on, with its virtual size and one Group per
 * Layer. init() must run before add(), getStage() or the size getters.
 */
package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * The virtual screen shared by all screens: its size, the stage with one group per Layer, and the
 * frame time.
 */
public class Screen {
    private static Stage stage;
    private static Group[] layers;
    private static float width, height;

    public static void init(float w, float h, int x, int y) {
        width = w;
        height = h;
        // FitViewport keeps the w by h world and letterboxes it into the window.
        stage = new Stage(new FitViewport(w, h));
        // Groups are added in enum order, so later layers draw above earlier ones; add() indexes
        // them by ordinal.
        layers = new Group[Layer.values().length];
        for (Layer layer : Layer.values()) {
            layers[layer.ordinal()] = new Group();
            stage.addActor(layers[layer.ordinal()]);
        }
        // The stage takes all input, which is what lets actor listeners receive taps.
        Gdx.input.setInputProcessor(stage);
    }

    public static void add(Layer layer, Actor actor) {
        layers[layer.ordinal()].addActor(actor);
    }

    public static Stage getStage() {
        return stage;
    }

    public static InputProcessor getInputProcessor() {
        return stage;
    }

    public static float getWidth() {
        return width;
    }

    public static float getHeight() {
        return height;
    }

    public static float getDeltaTime() {
        return Gdx.graphics.getDeltaTime();
    }

    public static float getMaxDeltaTime() {
        // A tenth of a second; getDeltaTime() does not apply this cap.
        return 0.1f;
    }
}
