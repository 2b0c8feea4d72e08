/*
 * Adapts an okio Buffer to OutputStream. Each write appends to the shared buffer, and close and
 * flush do nothing.
 */
package com.quadabex.propack;

import java.io.OutputStream;

import okio.Buffer;

public class BufferOutputStream extends OutputStream {
    public final Buffer buffer;

    public BufferOutputStream(Buffer buffer) {
        this.buffer = buffer;
    }


    @Override
    public String toString() {
        return StringHelper.concat(buffer, ".outputStream()");
    }

    @Override
    public void write(int i) {
        // Only the low eight bits of i are kept, as OutputStream.write(int) expects.
        buffer.writeByte((byte) i);
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void write(byte[] bArr, int i, int i2) {
        buffer.write(bArr, i, i2);
    }
}
