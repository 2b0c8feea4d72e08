package com.quadabex.propack;

import java.util.concurrent.CountDownLatch;

/**
 * Start and end times of an event, with a latch to wait on.
 */
public final class TimingRecord {
  /**
   * Value of a time that is not set.
   */
  static final long NO_TIMING = -1;

  /**
   * When the event started.
   */
  public long startNanos = NO_TIMING;

  /**
   * When the event ended.
   */
  public long endNanos = NO_TIMING;

  /**
   * Latch with a count of one.
   */
  public final CountDownLatch latch = new CountDownLatch(1);

  /**
   * Both times start at NO_TIMING, and the latch opens after a single countDown.
   */
  public TimingRecord() {
  }
}
