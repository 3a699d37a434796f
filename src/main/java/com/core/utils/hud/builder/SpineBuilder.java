package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;

import engine.scene.spine.SpineActor;

/**
 * Builds a SpineActor of a skeleton, with an optional skin and a starting animation.
 */
public class SpineBuilder extends HudBuilder<SpineBuilder> {
    private String skeleton, animation, skin;
    private boolean loop;

    public static SpineBuilder create() {
        return new SpineBuilder();
    }

    public SpineBuilder skeleton(String skeleton) {
        this.skeleton = skeleton;
        return this;
    }

    public SpineBuilder animation(String animation) {
        this.animation = animation;
        return this;
    }

    public SpineBuilder loop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public SpineBuilder skin(String skin) {
        this.skin = skin;
        return this;
    }

    /**
     * The origin for scale, in the actor's own coordinates.
     */
    public SpineBuilder origin(float x, float y) {
        originX = x;
        originY = y;
        return this;
    }

    /**
     * The origin for scale at the point that align names (Align.center by default).
     */
    public SpineBuilder origin(int align) {
        originAlign = align;
        return this;
    }

    @Override
    protected Actor newActor() {
        SpineActor actor = new SpineActor(skeleton);
        if (skin != null) actor.setSkin(skin);
        if (animation != null) actor.setAnimation(animation, loop);
        return actor;
    }
}
