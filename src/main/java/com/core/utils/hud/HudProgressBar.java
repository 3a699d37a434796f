package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A background with a foreground bar inset by the padding, cut to a percent (0 to 100) of its
 * length. A half-transparent second bar shows the next progress below the current one.
 */
public class HudProgressBar extends HudGroup {
    /** Percent per second while a change is animated. */
    private static final float SPEED = 200;
    private final Fill next, current;

    public HudProgressBar(float width, float height, TextureRegion background, TextureRegion foreground, float padX, float padY) {
        super(width, height);
        Image image = new Image(background);
        image.setSize(width, height);
        addActor(image);
        next = new Fill(foreground, padX, padY, 0.5f);
        current = new Fill(foreground, padX, padY, 1);
    }

    public void setProgress(float percent, boolean animate) {
        current.set(percent, animate);
    }

    public void setNextProgress(float percent, boolean animate) {
        next.set(percent, animate);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        current.step(delta);
        next.step(delta);
    }

    /** One bar: an image over a copy of the foreground region whose width follows the percent. */
    private class Fill {
        final TextureRegion source, region;
        final Image image;
        final float length;
        float shown, target;

        Fill(TextureRegion source, float padX, float padY, float alpha) {
            this.source = source;
            region = new TextureRegion(source);
            image = new Image(region);
            length = getWidth() - 2 * padX;
            image.setBounds(padX, padY, length, getHeight() - 2 * padY);
            image.getColor().a = alpha;
            addActor(image);
            show(0);
        }

        void set(float percent, boolean animate) {
            target = MathUtils.clamp(percent, 0, 100);
            if (!animate) show(target);
        }

        void step(float delta) {
            if (shown < target) show(Math.min(target, shown + SPEED * delta));
            else if (shown > target) show(Math.max(target, shown - SPEED * delta));
        }

        void show(float percent) {
            shown = percent;
            region.setRegionWidth(Math.round(source.getRegionWidth() * percent / 100));
            image.setWidth(length * percent / 100);
        }
    }
}
