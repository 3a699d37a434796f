package com.core.util;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Puts actors on the layers of the shared stage.
 */
public class Layers {
    public static void addTo(Layer layer, Actor actor) {
        Screen.add(layer, actor);
    }
}
