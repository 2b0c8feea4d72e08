/*
 * Supplies two executors: one that runs tasks on the calling thread, and one that runs them one at
 * a time on a background thread.
 */
package com.quadabex.propack;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides Executors that either execute tasks directly or by using a threadpool.
 */
public final class IidExecutors {

  /**
   * The task runs at once on the thread that calls execute, and it has finished before execute
   * returns.
   */
  public static final Executor DIRECT_EXECUTOR =
      runnable -> {
        runnable.run();
      };

  public static Executor newIidExecutor() {
    // With no core threads, at most one thread and an unbounded queue, tasks run one after another
    // in the order they arrive. The thread ends after 30 idle seconds and is made again when
    // needed.
    return new ThreadPoolExecutor(
        0,
        1,
        30L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(),
        runnable -> new Thread(runnable, "firebase-iid-executor"));
  }
}
