/*
 * Static front end for sound effects and background music over the game's Loader, with all state
 * in static fields that init() resets. Each effect goes through sound(), which yields null while
 * sounds are muted, so muted effects are skipped. One Music is kept as the current track so that
 * playMusic() can swap tracks and setMusicMuted() can pause or resume it.
 */
package com.core.util;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.game.GameApp;

/**
 * Plays the loaded sounds and the background music, honouring the mute flags. Sounds not loaded
 * yet are skipped.
 */
public class AudioPlayer {
    private static final String INTRO = "happybird.mp3";
    /**
     * setSoundMuted() affects only later plays, while setMusicMuted() acts on the current track at
     * once.
     */
    private static boolean soundMuted, musicMuted;
    /**
     * The track last made current by playMusic(), null until then.
     */
    private static Music music;

    public static void init() {
        soundMuted = false;
        musicMuted = false;
        music = null;
    }

    private static Sound sound(String name) {
        return soundMuted ? null : GameApp.getLoader().getSound(name);
    }

    public static void play(String name) {
        Sound sound = sound(name);
        if (sound != null) sound.play();
    }

    public static void playWithVolume(String name, float volume) {
        Sound sound = sound(name);
        if (sound != null) sound.play(volume);
    }

    public static void playLoop(String name) {
        Sound sound = sound(name);
        if (sound != null) sound.loop();
    }

    public static void stop(String name) {
        // Goes to the loader rather than through sound(), so a loop started before muting can
        // still be stopped.
        Sound sound = GameApp.getLoader().getSound(name);
        if (sound != null) sound.stop();
    }

    /**
     * Starts the named music looping, in place of the current one, once it is loaded.
     */
    public static void playMusic(String name) {
        Music next = GameApp.getLoader().getMusic(name);
        if (next == null) return;
        // When the same track is asked for again, it is not stopped first.
        if (music != null && music != next) music.stop();
        music = next;
        music.setLooping(true);
        // While muted, the track still becomes current, so unmuting later starts it.
        if (!musicMuted) music.play();
    }

    public static void playIntro() {
        playMusic(INTRO);
    }

    public static void setSoundMuted(boolean muted) {
        soundMuted = muted;
    }

    public static void setMusicMuted(boolean muted) {
        musicMuted = muted;
        if (music == null) return;
        if (muted) music.pause();
        else music.play();
    }
}
