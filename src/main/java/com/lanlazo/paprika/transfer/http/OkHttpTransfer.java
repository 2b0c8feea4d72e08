/*
 * Moves a single file over HTTP using a shared OkHttp client: download sends a PUT whose body
 * FileRequestBody builds from the local Uri, and prepare fetches a URL into a local Uri with a
 * GET. Both go through executeWithRetry, which repeats a request while the peer answers 404 or
 * can't be reached, because the other side may not be serving yet. The current Call is kept in a
 * volatile field so that cancel, called from another thread, can abort it. Non-success replies
 * become ResponseException, and redirects in prepare carry the Location URL.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;

import com.quadabex.propack.FileRequestBody;
import com.lanlazo.paprika.transfer.media.FileUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RouteException;

public final class OkHttpTransfer extends ResumableTransfer {
    public volatile Call call;
    /**
     * A read timeout of 0 means OkHttp never times out reads; redirects are not followed so that
     * prepare can report them itself.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.SECONDS)
            .followRedirects(false)
            .build();

    public OkHttpTransfer(Context context) {
        super(context);
    }

    @Override
    public final void cancel() {
        cancelled.set(true);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Tries a request up to 19 times, since the pre-increment stops when count reaches 20, and
     * returns the first non-404 response. After every attempt the elapsed time is checked, and
     * after 10 s it throws ConnectException. Checked exceptions escape unchecked through
     * sneakyThrow. If every attempt got 404, the last 404 response is returned. If cancellation
     * stops the loop before any response arrives, the result is "Active max retries exceeded".
     */
    public final Response executeWithRetry(Request.Builder builder) {
        try {
            Response r = null;

            long startTime = System.currentTimeMillis();
            int count = 0;
            final int maxRetries = 20;

            while (++count < maxRetries && !cancelled.get()) {
                try {
                    try {
                        call = client.newCall(builder.build());
                        // Closes the previous 404 response before replacing it, so its connection
                        // is given back.
                        if (r != null) {
                            r.close();
                        }
                        r = call.execute();
                        if (r.code() != 404) {
                            break;
                        }
                    } catch (ConnectException | SocketTimeoutException | RouteException e) {
                        // connection failures are retried the same way as a 404
                    }
                } catch (IOException e) {
                    throw e;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    throw new IOException(e.getMessage());
                }

                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed >= 10000) {
                    if (r != null) {
                        r.close();
                    }
                    throw new ConnectException("Active wait timeout");
                }

                try {
                    // The first four waits are 200 ms, and later ones are 1000 ms.
                    if (count < 5) {
                        Thread.sleep(200);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            if (r == null) {
                throw new ConnectException("Active max retries exceeded");
            }

            return r;
        } catch (IOException e) {
            throw OkHttpTransfer.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");

    @Override
    public final void download(final Uri uri, final long start, final long total, final long modified, final URL url) throws ResponseException {
        final Request.Builder request = new Request.Builder()
                .url(url)
                .header("User-Agent", "paprika/1.0");
        // Sends the file time so that the receiving Handler2 can stamp it on the file.
        if (modified > 0) {
            request.header("Last-Modified", formatDate(modified));
        }

        if (start > 0) {
            try {
                // Resumes from start; start 1000 with total 5000 sends "bytes 1000-4999/5000".
                // Locale.ENGLISH keeps the digits ASCII.
                request.header("Content-Range",
                        String.format(Locale.ENGLISH, "bytes %d-%d/%d", start, total - 1, total));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        request.put(new FileRequestBody(this, MEDIA_TYPE_OCTET_STREAM, total, start, uri, url));
        Response response = null;
        try {
            response = executeWithRetry(request);
            // Any non-2xx reply becomes a ResponseException with its status code, and the body is
            // closed in both cases.
            if (!response.isSuccessful()) {
                throw new ResponseException(response.code());
            }
        } finally {
            if (response != null) {
                response.body().close();
            }
        }
    }

    @Override
    public final void prepare(URL url, Uri uri, long offset) throws IOException {
        Request.Builder request = new Request.Builder().url(url).header("User-Agent", "paprika/1.0");
        if (offset > 0L) {
            request.header("Range", "bytes=" + offset + "-");
        }

        Response response = executeWithRetry(request);

        if (response == null) {
            throw new IOException("response is null.");
        }

        // A redirect with a Location header becomes a ResponseException carrying the new URL.
        // Without one it falls through to the non-success check.
        if (response.isRedirect()) {
            String location = response.header("Location");
            if (location != null) {
                response.close();
                throw new ResponseException(response.code(), new URL(location));
            }
        }

        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code());
        }

        // The write offset comes from the server's Content-Range rather than the requested offset.
        // A server that ignores Range and sends no Content-Range makes the write start at 0.
        String contentRange = response.header("Content-Range");
        long actualOffset = 0;
        if (contentRange != null) {
            Pattern p = Pattern.compile("bytes (\\d+)-(\\d*).*");
            Matcher m = p.matcher(contentRange);
            if (m.find()) {
                try {
                    actualOffset = Long.parseLong(m.group(1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    actualOffset = 0;
                }
            }
        }

        ResponseBody body = response.body();
        final long contentLength = body.contentLength();
        // OkHttp reports an unknown length as -1, which leaves totalSize at -1 and skips the size
        // check. With an offset of 1000 and a length of 4000, writeFromStream must report 4000
        // bytes.
        long totalSize = contentLength > 0 ? actualOffset + contentLength : -1L;

        try {
            final long transferSize = writeFromStream(url, body.byteStream(), uri, actualOffset, contentLength);
            if (totalSize != -1 && totalSize != actualOffset + transferSize) {
                throw new IOException("Wrong transfer size.");
            }
        } finally {
            body.close();
        }

        // The server's modification time is applied after the body has been fully written.
        String lastModifiedString = response.header("Last-Modified");

        if (lastModifiedString != null) {
            long lastModifiedTime = parseDate(lastModifiedString);
            if (uri != null && lastModifiedTime > 0 && !FileUtils.setLastModified(context, uri, lastModifiedTime)) {
                getClass().getName();
            }
        }
    }
}
