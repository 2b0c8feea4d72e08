/*
 * Click listener bound to one share dialog fragment; each click passes that fragment to the static
 * a and calls dismiss on the result.
 */
package com.quadabex.propack;

import android.view.View;

import com.facebook.share.internal.DeviceShareDialogFragment;

public class DismissDialogClickListener implements View.OnClickListener {
    public DismissDialogClickListener(DeviceShareDialogFragment param) {
        this.fragment = param;
    }
    @Override
    public void onClick(View param) {
        DeviceShareDialogFragment.a(this.fragment).dismiss();
    }
    public final DeviceShareDialogFragment fragment;
}
