/*
 * Holds a player's saved state in five parts and exposes the sound, music and vibration switches
 * from the settings part. ofDefault builds every part from its own defaults, reBalance repairs a
 * loaded state, and reset clears only profile money and play progress. The switch getters read
 * setting directly, so they need a state built by ofDefault or repaired by reBalance first.
 */
package com.core.model;

import com.core.model.composite.DailyGift;
import com.core.model.composite.Inventory;
import com.core.model.composite.PlayData;
import com.core.model.composite.Profile;
import com.core.model.composite.Setting;
import com.core.model.prefs.Model;
import com.core.model.prefs.SettingAdapter;

/**
 * Session is Data Player
 */
public class Session implements Model<Session>, SettingAdapter {
    public Profile profile;
    public Setting setting;
    public PlayData playData;
    public Inventory inventory;
    public DailyGift dailyGift;

    public static Session ofDefault() {
        Session session = new Session();
        session.profile = Profile.ofDefault();
        session.setting = Setting.ofDefault();
        session.playData = PlayData.ofDefault();
        session.inventory = Inventory.ofDefault();
        session.dailyGift = DailyGift.ofDefault();
        return session;
    }

    @Override
    public boolean musicOn() {
        return setting.musicOn;
    }

    @Override
    public void reBalance() {
        // Missing parts must be filled before the per-part calls below, which would otherwise
        // throw on a null part.
        if (profile == null) profile = Profile.ofDefault();
        if (playData == null) playData = PlayData.ofDefault();
        if (setting == null) setting = Setting.ofDefault();
        if (inventory == null) inventory = Inventory.ofDefault();
        if (dailyGift == null) dailyGift = DailyGift.ofDefault();

        profile.reBalance();
        setting.reBalance();
        inventory.reBalance();
        dailyGift.reBalance();
        playData.reBalance();
    }

    public void reset() {
        profile.reset();
        playData.reset();
    }

    @Override
    public boolean soundOn() {
        return setting.soundOn;
    }

    @Override
    public boolean vibrateOn() {
        return setting.vibrateOn;
    }
}
