/*
 * Writes one value under a key, either into a Bundle as an int or into a JSONObject unchanged.
 */
package com.quadabex.propack;

import android.os.Bundle;

import com.facebook.internal.BundleJSONConverter;

import org.json.JSONException;
import org.json.JSONObject;

public final class BundleValueSetter implements BundleJSONConverter.Setter {
    @Override
    public void setOnBundle(Bundle bundle, String s, Object o) {
        // A value that is not an Integer fails this cast, and a null value fails unboxing.
        bundle.putInt(s, (Integer) o);
    }

    @Override
    public void setOnJSON(JSONObject json, String k, Object v) throws JSONException {
        json.put(k, v);
    }
}
