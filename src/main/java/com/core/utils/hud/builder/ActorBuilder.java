package com.core.utils.hud.builder;

import com.core.utils.hud.HudController;

/**
 * Holds the controller every builder takes its assets from (set once at start), and builds
 * skeleton actors as SpineBuilder does.
 */
public class ActorBuilder extends SpineBuilder {
    public static HudController controller;

    public static ActorBuilder create() {
        return new ActorBuilder();
    }
}
