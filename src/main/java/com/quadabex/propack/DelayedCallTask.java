/*
 * Sets the state of the owner's enclosing object to 3 when run.
 */
package com.quadabex.propack;

public class DelayedCallTask implements Runnable {
    public final StateCallback owner;

    public DelayedCallTask(StateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.this$0.setState(3);
    }
}
