/*
 * Runnable that calls dismiss on what DeviceShareDialogFragment.a returns for the held fragment.
 */
package com.quadabex.propack;

import com.facebook.share.internal.DeviceShareDialogFragment;

public class DismissDialogRunnable implements Runnable {

    public final DeviceShareDialogFragment fragment;

    public DismissDialogRunnable(DeviceShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        DeviceShareDialogFragment.a(fragment).dismiss();
    }
}
