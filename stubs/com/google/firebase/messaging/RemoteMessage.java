package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (minified member names): sender, data
 * payload and optional notification payload.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    /** The sender (getFrom). */
    public String Z() {
        return from;
    }

    /** The data payload (getData). */
    public Map<String, String> A() {
        return data;
    }

    /** The notification payload, or null (getNotification). */
    public Notification l0() {
        return notification;
    }

    /** Stand-in for the notification payload. */
    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The title (getTitle). */
        public String a() {
            return title;
        }

        /** The body (getBody). */
        public String c() {
            return body;
        }
    }
}
