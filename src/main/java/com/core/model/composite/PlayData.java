/*
 * Records mine progress: elevator and warehouse levels, per-shaft levels and unlock flags, manager
 * levels, and manager profit and speed values keyed by string. Getters fall back to defaults for
 * absent keys (0 for levels and managers, 1 for profit, 1.0 for speed, false for unlock), so a new
 * shaft needs no setup. The elevator and warehouse managers are single entries stored under key 1.
 * reBalance repairs a loaded state, while reset returns progress to its start and notifies the
 * session listener.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.GameApp;

public class PlayData {
    public float investorProfit;
    public int lv_elevator;
    public int lv_warehouse;
    public IntMap<Integer> shaft_managers;
    public IntMap<Integer> ele_manager;
    public IntMap<Integer> ware_manager;
    public IntMap<Integer> lv_shaft;
    public IntMap<Boolean> unlock_shaft;
    public ObjectMap<String, Integer> profit_managers;
    public ObjectMap<String, Float> speed_managers;

    public static PlayData ofDefault() {
        PlayData playData = new PlayData();
        playData.investorProfit = 0f;
        playData.lv_elevator = 1;
        playData.lv_warehouse = 1;
        playData.shaft_managers = new IntMap<>();
        playData.ele_manager = new IntMap<>();
        playData.ware_manager = new IntMap<>();
        playData.lv_shaft = new IntMap<>();
        playData.unlock_shaft = new IntMap<>();
        playData.profit_managers = new ObjectMap<>();
        playData.speed_managers = new ObjectMap<>();
        return playData;
    }

    public int getEManager() {
        return ele_manager.get(1, 0);
    }

    public int getLvElevator() {
        return lv_elevator;
    }

    public int getLvShaft(int idx) {
        return lv_shaft.get(idx, 0);
    }

    public int getLvWarehouse() {
        return lv_warehouse;
    }

    public int getProfitValue(String idx) {
        return profit_managers.get(idx, 1);
    }

    public int getSManager(int idx) {
        return shaft_managers.get(idx, 0);
    }

    public float getSpeedProfit(String idx) {
        return speed_managers.get(idx, 1f);
    }

    public boolean getUnlockShaft(int idx) {
        return unlock_shaft.get(idx, false);
    }

    public int getWManager() {
        return ware_manager.get(1, 0);
    }

    public void reBalance() {
        // Only the elevator and warehouse levels are raised to at least 1; shaft levels have no
        // bound here and read as 0 when absent.
        if (investorProfit < 0) investorProfit = 0;
        if (shaft_managers == null) shaft_managers = new IntMap<>();
        if (ele_manager == null) ele_manager = new IntMap<>();
        if (ware_manager == null) ware_manager = new IntMap<>();
        if (lv_shaft == null) lv_shaft = new IntMap<>();
        if (unlock_shaft == null) unlock_shaft = new IntMap<>();
        if (lv_elevator < 1) lv_elevator = 1;
        if (lv_warehouse < 1) lv_warehouse = 1;
        if (profit_managers == null) profit_managers = new ObjectMap<>();
        if (speed_managers == null) speed_managers = new ObjectMap<>();
    }

    /**
     * Replaces each map with a new empty one rather than clearing it, and leaves investorProfit as
     * it is.
     */
    public void reset() {
        lv_elevator = 1;
        lv_warehouse = 1;
        shaft_managers = new IntMap<>();
        ele_manager = new IntMap<>();
        ware_manager = new IntMap<>();
        lv_shaft = new IntMap<>();
        unlock_shaft = new IntMap<>();
        profit_managers = new ObjectMap<>();
        speed_managers = new ObjectMap<>();
        GameApp.notifySessionListener();
    }

    public void setEManager(int value) {
        ele_manager.put(1, value);
    }

    public void setProfitValue(String idx, int profit) {
        profit_managers.put(idx, profit);
    }

    public void setSManager(int idx, int v) {
        shaft_managers.put(idx, v);
    }

    public void setSpeedProfit(String idx, float value) {
        speed_managers.put(idx, value);
    }

    public void setWManager(int value) {
        ware_manager.put(1, value);
    }

    public void unlockShaft(int idx) {
        unlock_shaft.put(idx, true);
    }

    public void upgradeEManager() {
        // Reads with a default of 0, so the first upgrade stores 1 under key 1.
        ele_manager.put(1, ele_manager.get(1, 0) + 1);
    }

    public void upgradeElevator(int inc) {
        // No bound is applied; inc is added as given, so a negative value can lower the level
        // until reBalance lifts it back to 1.
        lv_elevator += inc;
    }

    public void upgradeSManager(int idx) {
        shaft_managers.put(idx, shaft_managers.get(idx, 0) + 1);
    }

    public void upgradeShaft(int idx, int inc) {
        // An unseen shaft starts from 0, so upgradeShaft(2, 1) on a new shaft stores level 1.
        lv_shaft.put(idx, lv_shaft.get(idx, 0) + inc);
    }

    public void upgradeWManager() {
        ware_manager.put(1, ware_manager.get(1, 0) + 1);
    }

    public void upgradeWarehouse(int inc) {
        lv_warehouse += inc;
    }

}
