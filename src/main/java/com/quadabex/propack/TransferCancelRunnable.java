package com.quadabex.propack;

import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.paprika.transfer.api.TransferTask2;

/**
 * Cancels both sessions of the task: their pending sync and their file transfers.
 */
public final class TransferCancelRunnable implements Runnable {
    public final TransferTask task;

    public TransferCancelRunnable(TransferTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        for (TransferTask2 session : new TransferTask2[]{TransferTask.getPrimarySession(task), TransferTask.getSecondarySession(task)}) {
            if (session != null) {
                session.cancel();
            }
        }
    }
}
