package com.quadabex.propack;

import android.content.SharedPreferences;

public final class StringHelper {

    /**
     * The int stored under key, or defaultValue when there is none.
     */
    public static int getInt(SharedPreferences preferences, String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * The parts' string forms joined in order.
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
