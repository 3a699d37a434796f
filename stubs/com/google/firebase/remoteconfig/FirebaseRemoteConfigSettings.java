package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings), built with
 * {@link Builder}.
 */
public class FirebaseRemoteConfigSettings {
    private final long minimumFetchIntervalSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    /** Stand-in for the settings builder. */
    public static class Builder {
        private long minimumFetchIntervalSeconds = 43200L;

        /** Sets the minimum fetch interval in seconds. */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalSeconds = seconds;
            return this;
        }

        /** Builds the settings. */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchIntervalSeconds);
        }
    }
}
