/*
 * Adapts Bundle and JSONObject writes for the converter: values go into a Bundle as strings and
 * into a JSONObject unchanged.
 */
package com.quadabex.propack;

import android.os.Bundle;

import com.facebook.internal.BundleJSONConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for {@link com.facebook.internal.BundleJSONConverter}
 */
public final class BundleSetter implements BundleJSONConverter.Setter {
    @Override
    public void setOnBundle(Bundle bundle, String key, Object value) {
        // The cast requires a String or null value; any other type throws ClassCastException.
        bundle.putString(key, (String) value);
    }

    @Override
    public void setOnJSON(JSONObject jsonObject, String key, Object value)
            throws JSONException {
        jsonObject.put(key, value);
    }
}
