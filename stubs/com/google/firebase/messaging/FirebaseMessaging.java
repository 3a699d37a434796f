package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's entry point: there is no messaging server here, so the
 * registration token is one made up for this app run.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = "stand-in-" + UUID.randomUUID();

    /** The one instance. */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** The registration token. */
    public Task<String> getToken() {
        return new Task<>(token, null);
    }
}
