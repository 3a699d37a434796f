/*
 * Keeps item counts keyed by item type, never letting a count fall below zero, and notifies the
 * game's session listener after each change.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.Session;
import com.core.model.prefs.Model;
import com.game.GameApp;

public class Inventory implements Model<Inventory> {
    public IntMap<Integer> userItem;

    /**
     * Marked transient, so serialization skips this back reference.
     */
    public transient Session session;
    public static Inventory ofDefault() {
        Inventory inventory = new Inventory();
        inventory.userItem = new IntMap<>();

        return inventory;
    }

    public void addItem(int itemType, int value) {
        if (!userItem.containsKey(itemType)) {
            userItem.put(itemType, 0);
        }

        // Clamps at zero: a count of 3 plus -5 stores 0 rather than -2.
        value = Math.max(userItem.get(itemType) + value, 0);

        userItem.put(itemType, value);
        
        GameApp.notifySessionListener();
    }

    @Override
    public void reBalance() {
        if (userItem == null) userItem = new IntMap<>();
    }

    /**
     * A type that was never added reads as 0.
     */
    public int remain(int itemType) {
        return userItem.get(itemType, 0);
    }
}
