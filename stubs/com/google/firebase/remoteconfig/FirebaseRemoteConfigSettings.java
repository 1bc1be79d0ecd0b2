// Stand-in for the Firebase Remote Config settings, which no registry here serves: the app only
// builds the default settings, so this holds nothing.
package com.google.firebase.remoteconfig;

/** Settings for {@link FirebaseRemoteConfig}; only the defaults exist here. */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    /** Builds the default settings. */
    public static class Builder {

        public Builder() {
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
