package com.core.model.prefs;

/**
 * A stored part of the player's data that can repair itself after loading.
 */
public interface Model<T> {
    void reBalance();
}
