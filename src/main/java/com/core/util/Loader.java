/*
 * Wraps one AssetManager for the game's atlases, Spine skeletons, sounds, music, textures and
 * fonts. load* methods only queue assets; update() must be called until it returns true to load
 * them in steps. Art getters load on demand, blocking if the asset was never loaded. getSound()
 * and getMusic() never force a load.
 */
package com.core.util;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.utils.SkeletonDataLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

/**
 * The game's assets, loaded through an AssetManager: atlases at the root, skeletons in spine/,
 * sounds and music in sounds/, fonts in fonts/.
 */
public class Loader {
    /**
     * Search order for getRegion(String); only these atlases are searched.
     */
    private static final String[] ATLASES = {"ui", "nottiny", "particle"};
    private final AssetManager manager = new AssetManager();

    public Loader() {
        // SkeletonData is not a built-in asset type, so this loader must be set before loadModel()
        // queues any skeleton.
        manager.setLoader(SkeletonData.class, new SkeletonDataLoader(new InternalFileHandleResolver()));
    }

    public void loadAtlas(String name) {
        manager.load(name + ".atlas", TextureAtlas.class);
    }

    public void loadModel(String skeleton) {
        // The skeleton's atlas is named after it, e.g. "bird" loads spine/bird.json using
        // spine/bird.atlas.
        manager.load("spine/" + skeleton + ".json", SkeletonData.class,
                new SkeletonDataLoader.SkeletonDataParameter("spine/" + skeleton + ".atlas"));
    }

    /**
     * Sounds and music share sounds/, and getSound()/getMusic() check only the path, so each file
     * is meant to be queued as one of the two types.
     */
    public void loadSound(String file) {
        manager.load("sounds/" + file, Sound.class);
    }

    public void loadMusic(String file) {
        manager.load("sounds/" + file, Music.class);
    }

    /**
     * Loads one step of the queue; returns true once everything queued is done, as isLoaded() then
     * reports.
     */
    public boolean update() {
        return manager.update();
    }

    public boolean isLoaded() {
        return manager.isFinished();
    }

    /**
     * Loads the asset now if it was never queued.
     */
    private <T> T get(String path, Class<T> type) {
        if (!manager.isLoaded(path)) {
            manager.load(path, type);
            // Blocks the calling thread until this asset and its dependencies are loaded.
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    public Texture getTexture(String path) {
        return get(path, Texture.class);
    }

    public TextureAtlas getAtlas(String name) {
        return get(name + ".atlas", TextureAtlas.class);
    }

    public TextureRegion getRegion(String atlas, String name) {
        return getAtlas(atlas).findRegion(name);
    }

    /**
     * Looks the region up in every loaded atlas, "ui" first.
     */
    public TextureRegion getRegion(String name) {
        for (String atlas : ATLASES) {
            // Unlike getAtlas(), this never forces a load, and it falls through to null when no
            // loaded atlas has the region.
            if (manager.isLoaded(atlas + ".atlas")) {
                TextureRegion region = manager.get(atlas + ".atlas", TextureAtlas.class).findRegion(name);
                if (region != null) return region;
            }
        }
        return null;
    }

    public NinePatch getNinePatch(String name, int left, int right, int top, int bottom) {
        // left, right, top and bottom are the border widths in pixels that stay unstretched.
        return new NinePatch(getRegion(name), left, right, top, bottom);
    }

    public BitmapFont getFont(String name) {
        BitmapFont font = get("fonts/" + name + ".fnt", BitmapFont.class);
        // Markup lets label text carry colour tags; it is set again on each call on the shared
        // font.
        font.getData().markupEnabled = true;
        // Linear filtering smooths glyphs when fonts are drawn scaled, as ButtonBuilder.fontScale
        // does.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return font;
    }

    public SkeletonData getSkeletonData(String name) {
        return get("spine/" + name + ".json", SkeletonData.class);
    }

    public Sound getSound(String file) {
        // Returns null until the queued sound has finished loading, which AudioPlayer treats as
        // skip.
        return manager.isLoaded("sounds/" + file) ? manager.get("sounds/" + file, Sound.class) : null;
    }

    public Music getMusic(String file) {
        return manager.isLoaded("sounds/" + file) ? manager.get("sounds/" + file, Music.class) : null;
    }
}
