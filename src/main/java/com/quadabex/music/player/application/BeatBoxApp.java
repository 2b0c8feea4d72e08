/*
 * Application class that sets up app-wide services when the process starts, then offers logEvent
 * for sending one event to two analytics back ends. onCreate sets the default font, gives
 * SharedPrefManager the application context, creates the Facebook app events logger, starts
 * Audience Network only when remote config allows it, and gets the Firebase Analytics instance.
 * logEvent reads the two static loggers that onCreate assigns, so it works only after onCreate has
 * run.
 */
package com.quadabex.music.player.application;

import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.quadabex.music.player.R;
import com.quadabex.music.player.firebase.RemoteConfig;
import com.quadabex.music.player.utils.SharedPrefManager;
import com.quadabex.propack.AppUtils;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BeatBoxApp extends MultiDexApplication {

    public static AppEventsLogger appEventsLogger;

    public static FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        // SET CALLIGRAPHY
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Lato-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // SHARED PREFERENCE
        SharedPrefManager.setContext(getApplicationContext());

        // INIT FACEBOOK APP EVENTS
        AppEventsLogger.activateApp(this,null);
        appEventsLogger = AppEventsLogger.newLogger(getApplicationContext());

        // INIT FACEBOOK AUDIENCE
        if(RemoteConfig.getConfigString(RemoteConfig.FACEBOOK_AUDIENCE_KEY).equals("true")) {
            AudienceNetworkAds.initialize(this);
            AudienceNetworkAds.isInAdsProcess(this);
        }

        // INIT FIREBASE ANALYTICS
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Sends the same event name with one key/value parameter to both loggers. The Facebook bundle
     * comes from AppUtils.createBundle, and the Firebase bundle is built here with putString.
     */
    public static void logEvent(String eventName, String key, String value){
        Bundle bundle = AppUtils.createBundle(key,value);
        appEventsLogger.logEvent(eventName,bundle);

        Bundle fb_bundle = new Bundle();
        fb_bundle.putString(key,value);
        firebaseAnalytics.logEvent(eventName,fb_bundle);
    }
}
