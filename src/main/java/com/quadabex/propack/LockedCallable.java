/*
 * Stores the wrapped callable's result in the variable's value and, in a finally block, counts
 * down what LockOnGetVariable.a returns for it, so the countdown happens even if the callable
 * throws. The call itself returns null.
 */
package com.quadabex.propack;

import com.facebook.internal.LockOnGetVariable;

import java.util.concurrent.Callable;

public class LockedCallable implements Callable {
    public final LockOnGetVariable variable;
    public final Callable callable;

    public LockedCallable(LockOnGetVariable variable, Callable callable) {
        this.variable = variable;
        this.callable = callable;
    }

    @Override
    public Object call() throws Exception {
        try {
            this.variable.value = this.callable.call();
        } finally {
            LockOnGetVariable.a(this.variable).countDown();
        }
        return null;
    }
}
