/*
 * Handles the Graph API response for a device-login request and routes the outcome back into the
 * owning DeviceAuthDialog. An error response is sorted by the number its mn() returns into one of
 * several dialog calls. A success response is parsed for the access token and its expiry and
 * handed to the dialog. JSON parse failures are reported to the dialog as a FacebookException.
 */
package com.quadabex.propack;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.devicerequests.internal.DeviceRequestsHelper;
import com.facebook.login.DeviceAuthDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAuthCallback implements GraphRequest.Callback {
    public final DeviceAuthDialog authDialog;

    public DeviceAuthCallback(DeviceAuthDialog dad) {
        authDialog = dad;
    }

    @Override
    public void a(GraphResponse response) {

        // When the value returned by d already reports true, the response is dropped and the
        // dialog is left untouched.
        if (DeviceAuthDialog.d(authDialog).get()) {
            return;
        }
        FacebookRequestError facebookRequestError = response.getError();
        if (facebookRequestError != null) {
            switch (facebookRequestError.mn()) {
                case 1349174:
                case 1349172:

                    DeviceAuthDialog.e(authDialog);
                    return;
                case 1349173:

                    authDialog.onCancel();
                    return;
                case 1349152:
                    if (DeviceAuthDialog.f(authDialog) != null) {

                        DeviceRequestsHelper.ja(DeviceAuthDialog.f(authDialog).vp());
                    }
                    if (DeviceAuthDialog.g(authDialog) != null) {
                        authDialog.a(DeviceAuthDialog.g(authDialog));
                        return;
                    } else {
                        authDialog.onCancel();
                        return;
                    }
                default:
                    // Any other error number passes the error's exception to b.
                    authDialog.b(response.getError().getException());
                    return;
            }
        } else {
            try {
                JSONObject jSONResp = response.Gn();
                String accessToken = jSONResp.getString("access_token");
                Long expires = jSONResp.getLong("expires_in");
                // data_access_expiration_time is read with optLong, so when it is absent it
                // becomes 0 instead of throwing. The two required fields throw JSONException.
                DeviceAuthDialog.a(authDialog, accessToken, expires, Long.valueOf(jSONResp.optLong("data_access_expiration_time")));

                return;
            } catch (JSONException ex) {

                authDialog.b(new FacebookException(ex));
                return;
            }
        }
    }
}
