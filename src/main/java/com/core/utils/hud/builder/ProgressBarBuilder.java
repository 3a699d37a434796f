/*
 * Records two region names, a starting value and padding, then at build looks up both regions
 * through the controller and creates a HudProgressBar. A width or height below zero counts as
 * unset and is replaced by the background region's pixel size.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.utils.hud.HudProgressBar;

/**
 * Builds a HudProgressBar, sized to its background region unless a size is set.
 */
public class ProgressBarBuilder extends HudBuilder<ProgressBarBuilder> {
    private String background, foreground;
    private float value, padX, padY;

    public static ProgressBarBuilder create() {
        return new ProgressBarBuilder();
    }

    public ProgressBarBuilder background(String region) {
        background = region;
        return this;
    }

    public ProgressBarBuilder foreground(String region) {
        foreground = region;
        return this;
    }

    /**
     * The starting progress, 0 to 100.
     */
    public ProgressBarBuilder value(float value) {
        this.value = value;
        return this;
    }

    public ProgressBarBuilder setPadding(float padX, float padY) {
        this.padX = padX;
        this.padY = padY;
        return this;
    }

    @Override
    protected Actor newActor() {
        TextureRegion back = ActorBuilder.controller.region(background);
        // For example, with width 200 set, height left below zero and a 300x40 background, the bar
        // is 200x40.
        HudProgressBar bar = new HudProgressBar(width >= 0 ? width : back.getRegionWidth(), height >= 0 ? height : back.getRegionHeight(),
                back, ActorBuilder.controller.region(foreground), padX, padY);
        // The value is applied after construction, so the bar starts at the recorded value, or at
        // 0 when value() was never called.
        bar.setProgress(value, false);
        return bar;
    }
}
