/*
 * Describes the device with an OS type that fillJson writes under "os_type"; subclasses call it
 * first, then add their own keys.
 */
package com.lanlazo.paprika.transfer.local;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public String osType;

    public DeviceInfo() {
        this.osType = "android";
    }

    /**
     * The description sent with device requests.
     */
    public static DeviceInfo getInstance(Context context) {
        // The context is not used; each call builds a new instance with osType "android".
        return new DeviceInfo();
    }

    public void fillJson(JSONObject object) throws JSONException {
        object.put("os_type", osType);
    }
}
