/*
 * Listener object that keeps only the view it was given; the login fragment argument is not
 * stored.
 */
package com.quadabex.propack;

import android.view.View;

import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

public class LoginProcessingHolder implements LoginClient.BackgroundProcessingListener {
    public final View anchorView;

    public LoginProcessingHolder(LoginFragment loginFragment, View anchorView) {
        this.anchorView = anchorView;
    }
}
