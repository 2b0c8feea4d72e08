/*
 * Makes threads from the default factory, each running the given runnable inside a
 * RunnableWrapper, and names each one with the prefix plus the counter's next value.
 */
package com.quadabex.propack;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
  public final String namePrefix;
  public final AtomicLong threadCount;

  public NamedThreadFactory(String namePrefix, AtomicLong threadCount) {
    this.namePrefix = namePrefix;
    this.threadCount = threadCount;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread =
        Executors.defaultThreadFactory().newThread(new RunnableWrapper(this, runnable));
    // For example, a counter at 0 with the prefix io- gives io-0, then io-1.
    thread.setName(namePrefix + threadCount.getAndIncrement());
    return thread;
  }
}
