// Stand-in for Firebase Remote Config's settings: the minimum fetch interval. The stand-in reads
// a local file, so every fetch is allowed whatever the interval.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches must be non-negative: " + seconds);
            }
            // Dropped here; the library keeps the interval.
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
