/*
 * Holds a flush attempt count and result, starting at zero attempts and SUCCESS.
 */
package com.quadabex.propack;

import com.facebook.appevents.FlushResult;

public class FlushState {
    public int attempts;
    public FlushResult result;

    public FlushState() {
        attempts = 0;
        result = FlushResult.SUCCESS;
    }
}
