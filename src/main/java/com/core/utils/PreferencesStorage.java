/*
 * Keeps the Session as a JSON string under the key "session" in the named Preferences.
 */
package com.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.core.model.Session;

import java.util.function.Consumer;

/**
 * Stores the Session as JSON in libGDX Preferences.
 */
public class PreferencesStorage implements ClientStorage {
    private final String prefsName;
    private final Json json = new Json(JsonWriter.OutputType.json);
    private Session session;

    public PreferencesStorage(String prefsName) {
        this.prefsName = prefsName;
        json.setIgnoreUnknownFields(true);
    }

    @Override
    public void load(Consumer<Session> listener) {
        String stored = prefs().getString("session", "");
        try {
            // On a parse failure the field keeps its earlier value, null on a first load, so the
            // default below takes over.
            session = stored.isEmpty() ? null : json.fromJson(Session.class, stored);
        } catch (Exception e) {
            Gdx.app.error("PreferencesStorage", "stored session unreadable", e);
        }
        if (session == null) session = Session.ofDefault();
        // Runs on every load, including a fresh default session.
        session.reBalance();
        listener.accept(session);
    }

    @Override
    public void notifyListener() {
        if (session == null) return;
        // flush() commits the put to storage; without it the write may not persist.
        prefs().putString("session", json.toJson(session)).flush();
    }

    private Preferences prefs() {
        return Gdx.app.getPreferences(prefsName);
    }
}
