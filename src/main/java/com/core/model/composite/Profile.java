/*
 * Holds the player's identity, money kept as text, online and bonus times, and tutorial progress.
 * ofDefault and reBalance share the same rules: a random name drawn from a bundled CSV, an id
 * derived from the current time, and money starting at "0"; reBalance applies them only to fields
 * missing or out of range after loading. setMoney notifies the session listener, while
 * setIdleMoney does not.
 */
package com.core.model.composite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntMap;
import com.game.GameApp;

/**
 * Information of Profile
 */
public class Profile {
    public String name;
    public double id;
    public String money;
    public String idleMoney;
    public int last_online;
    public int last_bonus;
    public boolean isFirstOpen;
    public IntMap<Boolean> tutorials;
    public int tutorial;
    public int step_tutorial;

    public static String makeName() {
        try {
            // Any failure, such as a missing file or a line without a comma, returns an empty
            // string, which reBalance treats as missing and retries.
            FileHandle input = Gdx.files.internal("data/random_name.csv");
            String txt = input.readString();
            String[] lines = txt.split("\n");
            // MathUtils.random(int) is inclusive of the upper bound
            String first = lines[MathUtils.random(lines.length - 1)];
            String last = lines[MathUtils.random(lines.length - 1)];
            // The first name is column 0 of one random line and the last name column 1 of another,
            // possibly the same line.
            return first.split(",")[0] + " " + last.split(",")[1];
        } catch (Exception ignored) {
        }
        return "";
    }

    public static Profile ofDefault() {
        Profile profile = new Profile();
        profile.money = "0";
        profile.idleMoney = "0";
        profile.isFirstOpen = true;
        profile.name = makeName();
        profile.id = (((System.currentTimeMillis() << 20) | (System.currentTimeMillis() & 0x800000000007ffffL)));
        profile.last_online = 0;
        profile.last_bonus = 0;
        profile.tutorial = 1;
        profile.step_tutorial = 1;
        profile.tutorials = new IntMap<>();
        return profile;
    }


    public void finishTutorial(int id) {
        tutorials.put(id, true);
    }

    public boolean isFinishTutorial(int id) {
        return tutorials.get(id, false);
    }

    public void reBalance() {
        if (id == 0) {
            id = (((System.currentTimeMillis() << 20) | (System.currentTimeMillis() & 0x800000000007ffffL)));
        }

        if (name == null || name.isEmpty()) this.name = makeName();
        if (money == null) money = "0";
        if (idleMoney == null) idleMoney = "0";
        if (last_online < 0) last_online = 0;
        if (last_bonus < 0) last_bonus = 0;
        // Tutorial counters restart only when the whole map is missing, so a loaded map keeps its
        // progress.
        if (tutorials == null) {
            tutorials = new IntMap<>();
            tutorial = 1;
            step_tutorial = 1;

        }

        if (step_tutorial < 1) step_tutorial = 1;

    }

    public void reset() {
        // Money restarts at "10", unlike the "0" of a new profile; name, id and tutorial state are
        // kept.
        money = "10";
        idleMoney = "0";
        last_online = 0;
        last_bonus = 0;
    }

    public void setIdleMoney(String money) {
        this.idleMoney = money;
    }

    public void setMoney(String money) {
        this.money = money;
        GameApp.notifySessionListener();
    }
}
