/*
 * Builds the JSON for a SharePhoto in an Open Graph object, as {"url": ...} using the URI from Bq.
 * When Utility.s rejects that URI, a FacebookException is thrown instead, with a message saying
 * only web images may be used.
 */
package com.quadabex.propack;

import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.internal.Utility;
import com.facebook.share.internal.OpenGraphJSONUtility;
import com.facebook.share.model.SharePhoto;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharePhotoJsonProcessor implements OpenGraphJSONUtility.PhotoJSONProcessor {
    @Override
    public final JSONObject toJSONObject(SharePhoto photo) {
        Uri photoUri = photo.Bq();
        if (!Utility.s(photoUri)) {
            throw new FacebookException("Only web images may be used in OG objects shared via the web dialog");
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("url", photoUri.toString());
            } catch (JSONException e) {
                // A JSONException from put is rethrown as FacebookException, so callers only
                // handle one exception type.
                throw new FacebookException("Unable to attach images", e);
            }
            return params;
        }
    }
}
