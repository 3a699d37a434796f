package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Builds a Label sized to its text. The text is aligned in the label as the label is aligned in
 * its parent, so later, longer text grows away from that edge. Colour markup ("[YELLOW]") works.
 */
public class LabelBuilder extends HudBuilder<LabelBuilder> {
    /** The font of labels that name none. */
    static final String DEFAULT_FONT = "font_vari";
    private String text = "", font = DEFAULT_FONT, color;
    private float fontScale = 1;
    private boolean wrap;

    public static LabelBuilder create() {
        return new LabelBuilder();
    }

    public LabelBuilder text(String text) {
        this.text = text;
        return this;
    }

    public LabelBuilder font(String font) {
        this.font = font;
        return this;
    }

    public LabelBuilder fontScale(float fontScale) {
        this.fontScale = fontScale;
        return this;
    }

    public LabelBuilder scale(float fontScale) {
        return fontScale(fontScale);
    }

    /**
     * Hex "rrggbb" or "rrggbbaa".
     */
    public LabelBuilder color(String color) {
        this.color = color;
        return this;
    }

    public LabelBuilder wrap(boolean wrap) {
        this.wrap = wrap;
        return this;
    }

    @Override
    protected Actor newActor() {
        Label label = label(text, font, fontScale, align);
        label.setWrap(wrap);
        if (color != null) label.setColor(Color.valueOf(color));
        return label;
    }

    /**
     * A white label of the Loader's font, sized to its text.
     */
    static Label label(String text, String font, float fontScale, int align) {
        Label label = new Label(text, new Label.LabelStyle(ActorBuilder.controller.font(font), Color.WHITE));
        label.setFontScale(fontScale);
        label.setAlignment(align);
        label.pack();
        return label;
    }
}
