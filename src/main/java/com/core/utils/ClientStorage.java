package com.core.utils;

import com.core.model.Session;

import java.util.function.Consumer;

/**
 * Keeps the player's Session between runs.
 */
public interface ClientStorage {
    /**
     * Loads the stored Session, or a new one on first run, and hands it to the listener.
     */
    void load(Consumer<Session> listener);

    /**
     * Saves the loaded Session; the load listener is not run again.
     */
    void notifyListener();
}
