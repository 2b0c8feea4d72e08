/*
 * Lets OkHttp stream a file as a request body. The length is given from total and start. writeTo
 * hands OkHttp's sink to the transfer's readToStream as an OutputStream.
 */
package com.quadabex.propack;

import android.net.Uri;

import com.lanlazo.paprika.transfer.http.OkHttpTransfer;

import java.io.IOException;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Upload body: the file from start to its end, read through the transfer so progress is reported.
 */
public final class FileRequestBody extends RequestBody {
    public final OkHttpTransfer transfer;
    public final MediaType mediaType;
    public final long total;
    public final long start;
    public final Uri uri;
    public final URL url;

    public FileRequestBody(OkHttpTransfer transfer, MediaType mediaType, long total, long start, Uri uri, URL url) {
        this.transfer = transfer;
        this.mediaType = mediaType;
        this.total = total;
        this.start = start;
        this.uri = uri;
        this.url = url;
    }

    @Override
    public final MediaType contentType() {
        return mediaType;
    }

    @Override
    public final long contentLength() {
        // Bytes left after start: with total 1000 and start 200 the body declares 800, so total
        // must not be less than start.
        return total - start;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // sink.outputStream() adapts OkHttp's okio sink to the OutputStream that readToStream
        // writes into.
        transfer.readToStream(uri, start, total, url, sink.outputStream());
    }
}
