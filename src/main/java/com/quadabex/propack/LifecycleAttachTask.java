/*
 * When run, registers a Glide RequestManager as a listener of the given Lifecycle, so the manager
 * receives that lifecycle's start, stop and destroy events.
 */
package com.quadabex.propack;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;

public class LifecycleAttachTask implements Runnable {
    public final RequestManager requestManager;
    public final Lifecycle lifecycle;

    public LifecycleAttachTask(RequestManager requestManager, Lifecycle lifecycle) {
        this.requestManager = requestManager;
        this.lifecycle = lifecycle;
    }

    @Override
    public void run() {
        lifecycle.addListener(requestManager);
    }
}
