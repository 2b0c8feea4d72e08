// Stand-in for FirebaseRemoteConfig of Firebase Remote Config (not served): answers the defaults the app sets; a fetch ends at once, without network, and brings no new values.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public final Map<String, String> defaults = new HashMap<>();
    public final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Replaces the defaults with the key/value entries of a defaultsMap XML resource of the running app. */
    public synchronized void setDefaults(int resourceId) {
        defaults.clear();
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName())) {
                        if (key != null) defaults.put(key, value);
                        key = null;
                        value = "";
                    }
                }
            }
        } catch (Exception e) {
            Log.w("FirebaseRemoteConfig", "defaults not read", e);
        }
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(true);
    }

    /** Nothing was fetched, so there is nothing to activate. */
    public boolean activateFetched() {
        return false;
    }
}
