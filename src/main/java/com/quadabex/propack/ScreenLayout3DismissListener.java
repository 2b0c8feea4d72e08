/*
 * Click listener that closes the popup window stored in the given DialogHolder.
 */
package com.quadabex.propack;

import android.view.View;

public class ScreenLayout3DismissListener implements View.OnClickListener {
    public final DialogHolder holder;

    public ScreenLayout3DismissListener(DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Closes the holder's sleep-timer popup.
        holder.popupWindow.dismiss();
    }
}
