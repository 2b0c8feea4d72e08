package com.quadabex.propack;

import com.lanlazo.paprika.transfer.UploadTask;
import com.lanlazo.paprika.transfer.api.TransferTask2;

import java.util.concurrent.Callable;

/**
 * Runs the secondary session of a hybrid send to its end; true when it completed.
 */
public final class SecondarySessionTask implements Callable<Boolean> {
    public final UploadTask task;
    public final TransferTask2 session;

    public SecondarySessionTask(UploadTask task, TransferTask2 session) {
        this.task = task;
        this.session = session;
    }

    @Override
    public final Boolean call() {
        return task.transferWithRetry(session);
    }
}
