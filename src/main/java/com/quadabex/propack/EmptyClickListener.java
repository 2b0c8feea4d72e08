package com.quadabex.propack;

import android.view.View;

/**
 * Click listener that does nothing.
 */

public class EmptyClickListener implements View.OnClickListener {

    /**
     * Every click is ignored; no state is read or changed.
     */
    @Override
    public void onClick(View v) {
    }
}
