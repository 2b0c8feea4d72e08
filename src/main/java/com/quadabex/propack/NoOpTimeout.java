package com.quadabex.propack;

import java.util.concurrent.TimeUnit;

import okio.Timeout;

/** A timeout that neither waits nor detects timeouts. */
public final class NoOpTimeout extends Timeout {
  @Override public Timeout timeout(long timeout, TimeUnit unit) {
    return this;
  }

  @Override public Timeout deadlineNanoTime(long deadlineNanoTime) {
    return this;
  }

  /**
   * Never throws, even after a deadline is set on this instance.
   */
  @Override public void throwIfReached() {
  }
}
