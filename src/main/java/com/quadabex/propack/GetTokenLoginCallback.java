/*
 * Handles the result of a Utility GraphMeRequestWithCacheCallback for a
 * GetTokenLoginMethodHandler. On success it copies the response's "id" into the result bundle as
 * the USER_ID extra and passes the request and bundle to the handler's c. A FacebookException, or
 * a response with no usable id, instead yields a LoginClient.Result.a result reading "Caught
 * exception" with the error message, which is passed to the handler's LoginClient b.
 */
package com.quadabex.propack;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.internal.Utility;
import com.facebook.login.GetTokenLoginMethodHandler;
import com.facebook.login.LoginClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenLoginCallback implements Utility.GraphMeRequestWithCacheCallback {

    public final GetTokenLoginMethodHandler handler;
    public final Bundle result;
    public final LoginClient.Request request;

    public GetTokenLoginCallback(GetTokenLoginMethodHandler getTokenLoginMethodHandler, Bundle bundle, LoginClient.Request request) {
        handler = getTokenLoginMethodHandler;
        result = bundle;
        this.request = request;
    }

    @Override
    public void c(FacebookException exception) {
        LoginClient loginClient = handler.Xz;
        loginClient.b(LoginClient.Result.a(loginClient.Ip(), "Caught exception", exception.getMessage(), null));
    }

    @Override
    public void d(JSONObject jsonobject) {
        try {
            // getString throws JSONException when "id" is absent, which takes the error path below
            // and leaves the bundle unchanged.
            String s = jsonobject.getString("id");
            result.putString("com.facebook.platform.extra.USER_ID", s);
            handler.c(request, result);
        } catch (JSONException jsonexception) {
            LoginClient loginClient = handler.Xz;
            loginClient.b(LoginClient.Result.a(loginClient.Ip(), "Caught exception", jsonexception.getMessage(), null));
        }
    }
}
