/*
 * Login completion callback that hands the login client's result to its LoginFragment.
 */
package com.quadabex.propack;

import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

public class LoginCompletionListener implements LoginClient.OnCompletedListener {
    public final LoginFragment fragment;

    public LoginCompletionListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public void onCompleted(LoginClient.Result outcome) {
        // Passes both the stored fragment and the result to the static LoginFragment.a.
        LoginFragment.a(fragment, outcome);
    }
}
