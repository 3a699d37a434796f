/*
 * Contract for HUD skin lookups: nine-patches, texture regions, fonts, drawables and groups are
 * fetched by string key, a style is chosen by key, and scale, width and landscape state are
 * reported.
 */
package com.core.utils.hud.skin;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface HudSkin {
	NinePatch getPatch(String key, int x1, int y1, int x2, int y2);

	TextureRegion findRegion(String key);

	BitmapFont getFont(String key);

	void setStyle(String key);

	float getScale();

	float getWidth();

	boolean isLandscape();

	Drawable getDrawable(String key);

	Group getGroup(String key);

}
