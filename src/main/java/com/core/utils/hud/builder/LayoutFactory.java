package com.core.utils.hud.builder;

/**
 * Gives the group builder: a HudBuilder whose build() makes a HudGroup of its children.
 */
public class LayoutFactory {
    @SuppressWarnings("rawtypes")
    public static HudBuilder create() {
        return new HudBuilder();
    }
}
