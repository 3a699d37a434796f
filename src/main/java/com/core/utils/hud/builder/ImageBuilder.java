/*
 * Turns the recorded source into a scene2d Image when newActor runs. A nine-patch is chosen first,
 * then a solid colour, then a plain region, whatever order the setters were called in. The setters
 * only store values, and the controller looks up regions and nine-patches only at build time.
 * Alpha and rotation are applied last, to whichever of the three kinds was built.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.util.GUtils;

/**
 * Builds an Image of a region, a nine-patch or a solid colour.
 */
public class ImageBuilder extends HudBuilder<ImageBuilder> {
    private String region, patch;
    private int[] splits;
    private Color tint;
    private float alpha = 1, rotation;

    public static ImageBuilder create() {
        return new ImageBuilder();
    }

    public ImageBuilder image(String region) {
        this.region = region;
        return this;
    }

    public ImageBuilder drawable(String region) {
        return image(region);
    }

    public ImageBuilder setRegion(String region) {
        return image(region);
    }

    public ImageBuilder ninePatch(String name, int left, int right, int top, int bottom) {
        patch = name;
        // The order is left, right, top, bottom, and newActor passes the values to
        // controller.ninePatch in that same order.
        splits = new int[]{left, right, top, bottom};
        return this;
    }

    /**
     * A plain image of the colour (hex "rrggbb" or "rrggbbaa") at the alpha.
     */
    public ImageBuilder solidColor(String hex, float alpha) {
        // A tint makes newActor build a solid image unless a nine-patch was also set. The alpha
        // argument goes to the actor's colour at build, not into this parsed colour.
        tint = Color.valueOf(hex);
        return alpha(alpha);
    }

    public ImageBuilder alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public ImageBuilder rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    @Override
    protected Actor newActor() {
        Image image;
        if (patch != null) {
            image = new Image(ActorBuilder.controller.ninePatch(patch, splits[0], splits[1], splits[2], splits[3]));
        } else if (tint != null) {
            image = new Image(GUtils.createSolid(tint));
        } else {
            // This is the fallback when neither a nine-patch nor a tint was set.
            image = new Image(ActorBuilder.controller.region(region));
        }
        // Only the alpha channel of the actor's colour is written, and it is 1 unless alpha() or
        // solidColor() changed it.
        image.getColor().a = alpha;
        image.setRotation(rotation);
        return image;
    }
}
