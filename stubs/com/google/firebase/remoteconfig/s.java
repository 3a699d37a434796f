package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings, minified name s),
 * built with {@link b_2}.
 */
public class s {
    private final long minimumFetchIntervalSeconds;

    private s(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    /** Stand-in for the settings builder (minified name b_2). */
    public static class b_2 {
        private long minimumFetchIntervalSeconds = 43200L;

        /** Sets the minimum fetch interval in seconds. */
        public b_2 d(long seconds) {
            minimumFetchIntervalSeconds = seconds;
            return this;
        }

        /** Builds the settings. */
        public s c() {
            return new s(minimumFetchIntervalSeconds);
        }
    }
}
