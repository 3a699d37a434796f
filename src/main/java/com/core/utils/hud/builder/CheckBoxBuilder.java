/*
 * Builds a CheckBox whose box images come from two regions.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Builds a text-less CheckBox showing one region when checked and another when not.
 */
public class CheckBoxBuilder extends HudBuilder<CheckBoxBuilder> {
    private String on, off;

    public static CheckBoxBuilder create() {
        return new CheckBoxBuilder();
    }

    public CheckBoxBuilder onImage(String region) {
        on = region;
        return this;
    }

    public CheckBoxBuilder offImage(String region) {
        off = region;
        return this;
    }

    @Override
    protected Actor newActor() {
        // The off region is the unchecked image and the on region the checked one; the style needs
        // a font even though the text is empty.
        return new CheckBox("", new CheckBox.CheckBoxStyle(
                new TextureRegionDrawable(ActorBuilder.controller.region(off)),
                new TextureRegionDrawable(ActorBuilder.controller.region(on)),
                ActorBuilder.controller.font(LabelBuilder.DEFAULT_FONT), Color.WHITE));
    }
}
