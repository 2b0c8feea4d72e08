/*
 * Supplies a thread pool factory and a main-thread executor, with pool sizes taken from the
 * processor count.
 */
package com.quadabex.propack;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHelper {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the core size is 5 and the maximum is 9.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final ExecutorHelper INSTANCE = new ExecutorHelper();
    public final Executor UI_EXECUTOR = new UIThreadExecutor();

    public static ExecutorService newCachedThreadPool() {
        // With this unbounded queue, tasks wait in the queue once CORE_POOL_SIZE threads are
        // running; idle threads stop after one second.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 1l, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Lets core threads time out too, so an idle pool can shrink to zero; skipped below
            // API 9.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        }
        return threadPoolExecutor;

    }

    private static class UIThreadExecutor implements Executor {

        @Override
        public void execute(Runnable run) {
            // Each runnable is posted to the main looper's queue, so it runs later on the UI
            // thread, never inline.
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
