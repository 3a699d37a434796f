/*
 * Stores the sound, music and vibration switches and the chosen language. A localeId outside 1..7,
 * including the default -1, makes reBalance ask the platform to detect the locale, and getI18nKey
 * runs that check before prefixing the locale with "lang_".
 */
package com.core.model.composite;

import com.core.model.prefs.Model;
import com.game.GameApp;

/**
 * Setting of User
 */
public class Setting implements Model<Setting> {
    public String locale;
    public int localeId;
    public boolean soundOn;
    public boolean musicOn;
    public boolean vibrateOn;

    public static Setting ofDefault() {
        Setting settings = new Setting();
        settings.soundOn = true;
        settings.musicOn = true;
        settings.vibrateOn = false;
        settings.localeId = -1;

        settings.locale = "";
        return settings;
    }

    public String getI18nKey() {
        reBalance();
        return "lang_" + locale;
    }

    @Override
    public void reBalance() {
        if (localeId < 1 || localeId > 7) {
            locale = GameApp.getPlatform().detectLocale();
        }
    }

    public void setLocaleId(int id) {
        // Only the id changes; the locale string keeps its last value, and an id in 1..7 stops
        // reBalance from detecting a new one.
        this.localeId = id;
        GameApp.notifySessionListener();
    }
}
