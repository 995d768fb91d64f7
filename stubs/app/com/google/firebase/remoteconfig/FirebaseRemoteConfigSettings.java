/*
 * Stand-in for Firebase Remote Config's settings (firebase-config is not served here); see
 * FirebaseRemoteConfig.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    /**
     * There is no getter here; the real class has getMinimumFetchIntervalInSeconds.
     */
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60L;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
