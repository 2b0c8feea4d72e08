/*
 * Rejects each incoming HTTP/2 stream by closing it at once with REFUSED_STREAM; any IOException
 * from close propagates to the caller.
 */
package com.quadabex.propack;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;
import okhttp3.internal.http2.Http2Stream;

public final class RefuseStreamListener extends Http2Connection.Listener {
    public RefuseStreamListener() {
    }

    @Override
    public void onStream(Http2Stream stream) throws IOException {
        stream.close(ErrorCode.REFUSED_STREAM);
    }
}
