package com.quadabex.propack;

import android.app.Activity;
import android.content.Intent;

/**
 * Interface representing a host activity.
 */
public interface ActivityHost {
    Activity getActivity();
    /**
     * The request code comes back with the result, to match it to this request.
     */
    void startActivityForResult(Intent intent, int requestCode);
}
