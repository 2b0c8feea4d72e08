/*
 * Sorts prefetch tasks by priority.
 */
package com.quadabex.propack;

import java.util.Comparator;

/**
 * Comparator to order tasks.
 */
public final class TaskComparator implements Comparator {

  @Override
  public int compare(Object o1, Object o2) {
    PrefetchWorker.Task t1 = (PrefetchWorker.Task) o1;
    PrefetchWorker.Task t2 = (PrefetchWorker.Task) o2;
    // Tasks that have a view come before tasks whose view is null.
    if ((t1.view == null) != (t2.view == null)) {
      return t1.view == null ? 1 : -1;
    }

    // Among those, immediate tasks come first.
    if (t1.immediate != t2.immediate) {
      return t1.immediate ? -1 : 1;
    }

    int diff;

    // Next, higher velocity comes first. The last tie-breaker puts smaller distances first.
    diff = t2.viewVelocity - t1.viewVelocity;
    if (diff != 0) {
      return diff;
    }

    diff = t1.distanceToItem - t2.distanceToItem;
    if (diff != 0) {
      return diff;
    }

    return 0;
  }

}
