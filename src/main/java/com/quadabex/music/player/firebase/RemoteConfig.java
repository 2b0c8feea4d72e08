package com.quadabex.music.player.firebase;

import com.quadabex.music.player.R;
import com.quadabex.propack.RemoteConfigFetchListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfig {
    /**
     * Remote Config key read to decide whether Facebook Audience Network is enabled.
     */
    public static String FACEBOOK_AUDIENCE_KEY = "facebook_audience_network_enabled";

    public static void fetchRemoteConfig(){
        long cacheExpiration = 3600; // 1 hour in seconds.
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults from XML are set first so reads return local values before any fetch has
        // completed.
        firebaseRemoteConfig.setDefaults(R.xml.default_remote_config);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled( false )
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will retrieve values from the service.
        if (firebaseRemoteConfig.getInfo().getConfigSettings()
                .isDeveloperModeEnabled()) {
            cacheExpiration = 0; }
        // cacheExpirationSeconds is set to cacheExpiration here, indicating the next fetch request
        // will use fetch data from the Remote Config service, rather than cached parameter values,
        // if cached parameter values are more than cacheExpiration seconds old.
        firebaseRemoteConfig.fetch(cacheExpiration )
                .addOnCompleteListener(new RemoteConfigFetchListener(firebaseRemoteConfig));
    }
    /**
     * Starts a fetch but returns the value active right now: the default or an earlier activated
     * value, never the result of this fetch.
     */
    public static String getConfigString(String key) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.setDefaults(R.xml.default_remote_config);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled( false )
                .build();
        firebaseRemoteConfig.setConfigSettings( configSettings );
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will retrieve values from the service.
        if (firebaseRemoteConfig.getInfo().getConfigSettings()
                .isDeveloperModeEnabled()) { cacheExpiration = 0; }
        firebaseRemoteConfig.fetch(cacheExpiration )
                .addOnCompleteListener(new RemoteConfigFetchListener(firebaseRemoteConfig));
        // Read immediately, before the fetch above finishes; a newer value shows up only on later
        // calls once it has been activated.
        return firebaseRemoteConfig.getString( key ); }
}
