/*
 * A shared Butter Knife Unbinder whose unbind does nothing; INSTANCE is the only instance.
 */
package com.quadabex.propack;

import butterknife.Unbinder;

public final class NoOpUnbinder implements Unbinder {
    public static final NoOpUnbinder INSTANCE = new NoOpUnbinder();

    private NoOpUnbinder() {
    }

    @Override
    public void unbind() {
    }
}
