// Stand-in for FirebaseRemoteConfigInfo of Firebase Remote Config (not served): the settings last set.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    public FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings(false);

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
