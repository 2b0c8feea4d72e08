/*
 * Runs the pool's cleanup in a loop, waiting on the pool's monitor for the delay each pass returns
 * and stopping when it returns -1. A return of 0 runs cleanup again at once.
 */
package com.quadabex.propack;

import okhttp3.ConnectionPool;

/**
 * Repeatedly cleans up the pool, waiting between runs, until the pool reports -1.
 */
public class ConnectionPoolCleaner implements Runnable {
    public final ConnectionPool pool;

    public ConnectionPoolCleaner(ConnectionPool pool) {
        this.pool = pool;
    }

    @Override
    public void run() {
        while (true) {
            long waitNanos = pool.cleanup(System.nanoTime());
            if (waitNanos == -1) return;
            if (waitNanos > 0) {
                // Splits the delay for wait(ms, nanos): 1,234,567 ns gives 1 ms plus 234,567 ns.
                long ms = waitNanos / 1000000;
                waitNanos -= (ms * 1000000);
                synchronized (pool) {
                    try {
                        // An interrupt is swallowed, and the loop runs cleanup again.
                        pool.wait(ms, (int) waitNanos);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }
}
