package com.quadabex.propack;

import java.io.OutputStream;

/**
 * Discards every byte written. The constructor argument is not kept.
 */
public final class NullOutputStream extends OutputStream {
    public NullOutputStream(com.lanlazo.paprika.transfer.a.e transfer) {
    }

    @Override
    public final void write(int i) {
    }
}
