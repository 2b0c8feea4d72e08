/*
 * Bundle/JSON converter setter for double values.
 */
package com.quadabex.propack;

import android.os.Bundle;

import com.facebook.internal.BundleJSONConverter;

import org.json.JSONException;
import org.json.JSONObject;

public final class BundleJsonSetter implements BundleJSONConverter.Setter {
    @Override
    public final void setOnBundle(Bundle bundle, String str, Object obj) {
        // Casts the value to Double, so any other type throws ClassCastException.
        bundle.putDouble(str, ((Double) obj).doubleValue());
    }

    @Override
    public final void setOnJSON(JSONObject jSONObject, String str, Object obj) throws JSONException {
        // The JSON side stores the value object as it is, with no conversion.
        jSONObject.put(str, obj);
    }
}
