package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A button made by ButtonBuilder: a background filling it, an optional icon and an optional label.
 */
public class HudButton extends HudGroup {
    private Actor background;
    private final Image icon;
    private final Label label;

    public HudButton(float width, float height, Actor background, Image icon, Label label) {
        super(width, height);
        this.icon = icon;
        this.label = label;
        setBackgroundImage(background);
        if (icon != null) addActor(icon);
        if (label != null) addActor(label);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public Label getLabel() {
        return label;
    }

    /**
     * The icon, or null when the button has none.
     */
    public Image getImage() {
        return icon;
    }

    /**
     * Swaps the background for the actor, sized to the button and drawn below the rest.
     */
    public void setBackgroundImage(Actor background) {
        if (this.background != null) this.background.remove();
        this.background = background;
        background.setBounds(0, 0, getWidth(), getHeight());
        addActorAt(0, background);
    }

    public void setImage(Actor background) {
        setBackgroundImage(background);
    }
}
