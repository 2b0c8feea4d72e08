/*
 * Output stream that discards every byte written to it.
 */
package com.quadabex.propack;

import com.lanlazo.paprika.transfer.http.ResumableTransfer;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    /**
     * The transfer argument is ignored and not stored.
     */
    public NullOutputStream(ResumableTransfer transfer) {
    }

    @Override
    public final void write(int i) {
    }
}
