package com.quadabex.propack;

import com.lanlazo.paprika.transfer.UploadTask;
import com.lanlazo.paprika.transfer.api.TransferTask2;

import java.util.concurrent.Callable;

/**
 * Runs the primary session of a hybrid send to its end; true when it completed.
 */
public final class PrimarySessionTask implements Callable<Boolean> {
    public final UploadTask task;
    public final TransferTask2 session;

    public PrimarySessionTask(UploadTask task, TransferTask2 session) {
        this.task = task;
        this.session = session;
    }

    @Override
    public final Boolean call() {
        return task.transferWithRetry(session);
    }
}
