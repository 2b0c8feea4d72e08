/*
 * Runs queued items concurrently, each through its own OkHttpTransfer, on a fixed pool of worker
 * threads. transferItem does the work for one item, and activeTransfers holds the transfers in
 * flight so that cancel and setMaxSpeed reach them. runTransfers waits for the pool and then
 * rethrows the first collected exception.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;

import com.quadabex.propack.TransferTask2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ParallelTransfer extends QueuedTransfer {
    public ParallelTransfer(Context c) {
        super(c);
    }

    /**
     * Transfers currently running; iterated under the list's own lock by cancel and setMaxSpeed.
     */
    public final List<OkHttpTransfer> activeTransfers = Collections.synchronizedList(new ArrayList<OkHttpTransfer>());

    @Override
    public final void cancel() {
        cancelled.set(true);
        synchronized (activeTransfers) {
            for (OkHttpTransfer t: activeTransfers) {
                t.cancel();
            }
        }
    }

    @Override
    public final void setMaxSpeed(long speed) {
        maxSpeed = speed;
        synchronized (activeTransfers) {
            for (OkHttpTransfer t: activeTransfers) {
                t.setMaxSpeed(maxSpeed);
            }
        }
    }

    @Override
    public final void runTransfers(int maxConnections) throws IOException {
        // Math.max keeps the pool at one thread or more when maxConnections is 0 or negative.
        ExecutorService exec = Executors.newFixedThreadPool(Math.max(maxConnections, 1));

        List<IOException> exceptions = new ArrayList<>();

        for (final Item item : items) {
            // Once cancelled, no further items are submitted.
            if (cancelled.get()) break;

            exec.execute(new TransferTask2(this, item, exceptions));
        }

        // shutdown accepts no new tasks and lets submitted ones finish; the loop then waits 10 s
        // at a time, up to 1800 times (5 hours), and stops waiting if interrupted.
        exec.shutdown();

        int n = 0, maxWaitingTime = 1800;

        while (n++ < maxWaitingTime) {
            try {
                if (exec.awaitTermination(10, TimeUnit.SECONDS)) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        if (exceptions.size() > 0) {
            // Only the first entry of the list handed to each TransferTask2 is thrown.
            throw exceptions.get(0);
        }
    }

    /**
     * Each child transfer takes the session's listener and speed limit. It is added to
     * activeTransfers before starting, so a concurrent cancel reaches it, and removed in the
     * finally block.
     */
    public static void transferItem(ParallelTransfer session, Item item) throws IOException {
        final OkHttpTransfer transfer = new OkHttpTransfer(session.context);
        transfer.setListener(session.listener);
        transfer.setMaxSpeed(session.maxSpeed);

        session.activeTransfers.add(transfer);

        try {
            // Items queued through download become a PUT, and items queued through prepare become
            // a GET.
            if (item.resumable) {
                transfer.download(item.uri, item.start, item.size, item.modified, item.url);
            } else {
                transfer.prepare(item.url, item.uri, item.start);
            }

        } finally {
            session.activeTransfers.remove(transfer);
        }
    }
}
