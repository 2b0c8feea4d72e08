package com.quadabex.propack;

import android.os.Bundle;

public final class AppUtils {

    /**
     * A bundle holding the one string value under key.
     */
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
