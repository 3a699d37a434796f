package com.core.model.prefs;

/**
 * The on/off settings the game reads.
 */
public interface SettingAdapter {
    boolean musicOn();

    boolean soundOn();

    boolean vibrateOn();
}
