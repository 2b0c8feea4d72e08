/*
 * Wraps a call on a DRM session manager as a Runnable, so it can run later or on another thread.
 */
package com.quadabex.propack;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;

public class DrmSessionRunnable implements Runnable
{
    public final DefaultDrmSessionManager manager;
    public DrmSessionRunnable(DefaultDrmSessionManager manager)
    {
        this.manager = manager;
    }
    @Override
    public void run()
    {
        manager.wva.Bb();
    }
}
