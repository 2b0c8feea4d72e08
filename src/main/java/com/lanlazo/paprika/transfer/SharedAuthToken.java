/*
 * Keeps the device and user credentials in the private "sendanywhere_device" SharedPreferences
 * store. The constructor loads all four values, each null when its key is absent, and each setter
 * replaces one pair both in memory and on disk.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedAuthToken extends AuthTokenValue {

    public Context context;

    public SharedAuthToken(Context context) {
        this.context = context;

        SharedPreferences sp = context.getSharedPreferences("sendanywhere_device", Context.MODE_PRIVATE);
        String deviceId = sp.getString("device_id", null);
        String deviceSecret = sp.getString("device_password", null);
        String userId = sp.getString("user_id", null);
        String userSecret = sp.getString("user_password", null);
        this.deviceId = deviceId;
        this.deviceSecret = deviceSecret;
        this.userId = userId;
        this.password = userSecret;
    }


    @Override
    public final void setDevice(String deviceId, String deviceSecret) {
        this.deviceId = deviceId;
        this.deviceSecret = deviceSecret;

        SharedPreferences.Editor editor = context.getSharedPreferences("sendanywhere_device", Context.MODE_PRIVATE).edit();
        editor.putString("device_id", deviceId);
        editor.putString("device_password", deviceSecret);
        // commit() writes synchronously, so the pair is stored before the method returns;
        // putString with null removes that key instead of storing a value.
        editor.commit();
    }

    @Override
    public final void setUser(String userId, String userSecret) {
        this.userId = userId;
        this.password = userSecret;

        SharedPreferences.Editor editor = context.getSharedPreferences("sendanywhere_device", Context.MODE_PRIVATE).edit();
        editor.putString("user_id", userId);
        editor.putString("user_password", userSecret);
        // User and device pairs are written separately, so either can be stored while the other is
        // still null.
        editor.commit();
    }
}
