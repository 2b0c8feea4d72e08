/*
 * Looks up WifiManager's access-point methods and state constants by reflection when the class
 * first loads, and declares two nested callback interfaces with no methods. The lookups run only
 * once, in the static initializer, and nothing else in the class uses them.
 */
package com.lanlazo.paprika.transfer.net.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

public class WifiApManager {

    // probes the hidden hotspot API of WifiManager by reflection; results are discarded
    static {
        // The lookups run in order and stop at the first missing member; any reflection exception
        // is swallowed, so loading the class never fails.
        try {
            WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            WifiManager.class.getMethod("getWifiApConfiguration");
            WifiManager.class.getMethod("getWifiApState");
            WifiManager.class.getMethod("setWifiApConfiguration", WifiConfiguration.class);
            // isPortableHotspotSupported is looked up only on API level 21 or later.
            if (Build.VERSION.SDK_INT >= 21) {
                WifiManager.class.getMethod("isPortableHotspotSupported");
            }
            // getInt(null) reads each value as a static field, so no WifiManager instance is
            // needed.
            WifiManager.class.getDeclaredField("WIFI_AP_STATE_DISABLING").getInt(null);
            WifiManager.class.getDeclaredField("WIFI_AP_STATE_DISABLED").getInt(null);
            WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING").getInt(null);
            WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLED").getInt(null);
            WifiManager.class.getDeclaredField("WIFI_AP_STATE_FAILED").getInt(null);
        } catch (Exception ignore) {}
    }

    public interface StateCallback {
    }

    public interface CancelCallback {
    }


}
