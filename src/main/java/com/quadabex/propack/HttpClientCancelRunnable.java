/*
 * Runnable that, when run, disconnects the HTTP client held by the given transfer task, cutting
 * off its request in progress.
 */
package com.quadabex.propack;

import com.lanlazo.paprika.transfer.TransferTask;

/**
 * Aborts the task's API request in progress.
 */
public final class HttpClientCancelRunnable implements Runnable {
    public final TransferTask task;

    public HttpClientCancelRunnable(TransferTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.httpClient.disconnect();
    }
}
