/*
 * Click listener that ignores its adapter argument and, on click, only casts the clicked view's
 * context to an Activity.
 */
package com.quadabex.propack;

import android.app.Activity;
import android.view.View;

import com.quadabex.music.player.cloudshare.CloudShareAdapter;

public class CloudShareClickListener implements View.OnClickListener{
    public CloudShareClickListener(CloudShareAdapter cloudShareAdapter) {}

    @Override
    public void onClick(View v) {
        final Activity context=(Activity)v.getContext();
    }
}
