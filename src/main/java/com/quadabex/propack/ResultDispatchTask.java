/*
 * Runnable that, when run, passes the holder's result field, as read at that moment, to the
 * listener's onResult.
 */
package com.quadabex.propack;

public final class ResultDispatchTask implements Runnable {

  public final ResultListener listener;
  public final ResultHolder holder;

  public ResultDispatchTask(ResultListener listener, ResultHolder holder) {
    this.listener = listener;
    this.holder = holder;
  }

  @Override
  public final void run() {
    this.listener.onResult(this.holder.result);
  }
}
