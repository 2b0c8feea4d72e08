/*
 * Wraps a transfer handler and the file's uri, offset, total and URL so an Apache HTTP entity can
 * write the file on demand. Nothing is read until writeTo is called.
 */
package com.quadabex.propack;

import android.net.Uri;

import com.lanlazo.paprika.transfer.http.LocalServerTransfer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import org.apache.http.entity.ContentProducer;

/**
 * Response body of a served file: the file from offset to its end, with progress reported.
 */
public final class FileContentProducer implements ContentProducer {
    public final LocalServerTransfer.Handler2 handler;
    public final Uri uri;
    public final long offset;
    /**
     * Handed on unchanged, with offset, to readToStream.
     */
    public final long total;
    public final URL url;

    public FileContentProducer(LocalServerTransfer.Handler2 handler, Uri uri, long offset, long total, URL url) {
        this.handler = handler;
        this.uri = uri;
        this.offset = offset;
        this.total = total;
        this.url = url;
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        // All work is done by the handler's session, which writes the file straight into the
        // response stream.
        handler.session.readToStream(uri, offset, total, url, out);
    }
}
