package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.game.GameApp;

/**
 * Where the builders (through ActorBuilder.controller) take their art and fonts: the game's
 * Loader, asked when an actor is built.
 */
public class HudController {
    /**
     * @param hud the HUD root the builders build for; the builders reach it through their
     *            parents, so it is not kept here.
     */
    public HudController(Hud hud) {
    }

    public TextureRegion region(String name) {
        return GameApp.getLoader().getRegion(name);
    }

    public NinePatch ninePatch(String name, int left, int right, int top, int bottom) {
        return GameApp.getLoader().getNinePatch(name, left, right, top, bottom);
    }

    public BitmapFont font(String name) {
        return GameApp.getLoader().getFont(name);
    }
}
