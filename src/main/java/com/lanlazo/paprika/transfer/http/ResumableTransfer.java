/*
 * Base for resumable transfers that copy file data between content URIs and streams, with offsets,
 * progress callbacks and a speed limit. readToStream sends a source URI from an offset into an
 * output stream. writeFromStream writes an input stream into a destination URI at an offset, or
 * discards the data when there is no destination. Both report START, PROGRESS and END to the
 * listener and call throttle after every chunk; throttle blocks while the average rate is above
 * maxSpeed. cancel sets the shared flag that cuts a throttle wait short. Subclasses supply prepare
 * and download, and static helpers parse and format HTTP-style dates.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;

import com.quadabex.propack.NullOutputStream;
import com.lanlazo.paprika.transfer.media.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ResumableTransfer {
    public Context context;
    public AtomicBoolean cancelled = new AtomicBoolean();
    public ProgressListener listener;
    public ResumableTransfer(Context context) {
        this.context = context;
    }

    public abstract void prepare(URL url, Uri uri, long size) throws IOException;
    public abstract void download(Uri destUri, long offset, long size, long total, URL url) throws ResponseException;

    /**
     * The message carries the status code, as in "response code: 404"; url is only set by the
     * two-argument constructor.
     */
    public final class ResponseException extends IOException {
        public URL url;
        public ResponseException(int code) {
            super("response code: " + String.valueOf(code));
        }

        public ResponseException(int code, URL url) {
            this(code);
            this.url = url;
        }
    }

    public final void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Returns epoch milliseconds, taking the zone from the string's zone name, or 0 when the text
     * does not match the pattern.
     */
    public static long parseDate(String value) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        try {
            return sdf.parse(value).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Always formats in UTC and appends a literal " GMT"; the day is not zero-padded, so day 5 is
     * written as "5".
     */
    public static String formatDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date(date)) + " GMT";
    }

    public interface ProgressListener {
        void onProgress(URL url, Uri uri, long current, long total, int step) throws FileNotFoundException;
    }

    public static final class ProgressState {
        public static final int START = 1;
        public static final int PROGRESS = 2;
        public static final int END = 3;
        private ProgressState() {}
    }

    /**
     * Returns the number of bytes copied, cur minus offset. limit is only passed to the listener
     * and does not stop the copy, which runs to end of stream. On the normal path this method
     * closes both streams, so the caller must not reuse out.
     */
    public final long readToStream(Uri src, long offset, long limit, URL url, OutputStream out) throws IOException {
        InputStream in;

        long cur = offset;

        in = context.getContentResolver().openInputStream(src);
        int len;
        byte[] buf = new byte[20 * 1024];

        try {
            long skipped = 0;
            // skip may return 0 without reaching the end, so one byte is read instead. If the
            // source ends before offset, the loop exits and the copy starts at end of stream.
            while(skipped < offset) {
                long n = in.skip(offset - skipped);
                if(n <= 0) {
                    if(in.read() < 0) break;
                    n = 1;
                }
                skipped += n;
            }
            in = new BufferedInputStream(in, 80 * 1024);

            if(listener != null) listener.onProgress(url, src, offset, limit, ProgressState.START);
        } catch (IOException | RuntimeException e) {
            try {
                in.close();
            } catch (IOException ignored) {}
            throw e;
        }
        try {
            while ((len = in.read(buf, 0, buf.length)) >= 0) {
                out.write(buf, 0, len);

                cur += len;

                if(listener != null) listener.onProgress(url, src, cur, limit, ProgressState.PROGRESS);
                throttle(cur);
            }
        } finally {
            // END is reported even when the copy fails, with cur at the last byte written.
            if(listener != null) listener.onProgress(url, src, cur, limit, ProgressState.END);
            try {
                in.close();
                out.close();
            } catch (IOException e) {}
        }
        return cur - offset;
    }

    /**
     * Creates dest if it is missing. An offset of 0 opens it with "w", replacing earlier content,
     * while a positive offset keeps the data and writes from that position. Returns the bytes
     * written; limit is only reported to the listener.
     */
    public final long writeFromStream(URL url, InputStream in, Uri dest, long offset, long limit) throws IOException {
        OutputStream out;
        FileChannel channel;

        if(dest != null) {
            if(!FileUtils.exists(context, dest)) {
                if (!FileUtils.createFile(context, dest)) {
                    throw new IOException("Failed to create file");
                }
            }

            // Read-write mode keeps existing data and an explicit channel position lets a resumed
            // download write at offset. The cast assumes the resolver returns a file-backed stream,
            // which getChannel needs.
            FileOutputStream fos = (FileOutputStream) context.getContentResolver().openOutputStream(dest, offset > 0 ? "rw" : "w");
            channel = fos.getChannel();
            if(offset > 0)
                channel.position(offset);
            out = new BufferedOutputStream(Channels.newOutputStream(channel), 80 * 1024);
        } else {
            // With no destination the data is read and counted but not stored, so progress and
            // throttling still apply.
            out = new NullOutputStream(this);
        }

        long cur = offset;

        int len;
        byte[] buf = new byte[20 * 1024];

        if(listener != null) listener.onProgress(url, dest, offset, limit, ProgressState.START);
        try {
            while ((len = in.read(buf, 0, buf.length)) >= 0) {
                out.write(buf, 0, len);

                cur += len;

                if(listener != null) listener.onProgress(url, dest, cur, limit, ProgressState.PROGRESS);
                throttle(cur);
            }
        } finally {
            if(listener != null) listener.onProgress(url, dest, cur, limit, ProgressState.END);
            try {
                // Closing out flushes the 80 KB buffer, and an error from that still propagates
                // after the input is closed.
                out.close();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {}
            }
        }
        return cur - offset;
    }

    /**
     * Bytes per second; 0 turns throttling off.
     */
    public long maxSpeed;
    /**
     * throttleBase and throttleStart are the byte count and time at the first throttled call. They
     * are cleared when maxSpeed is 0, so turning the limit back on starts a new measuring window.
     */
    public long throttleBase;
    public long throttleStart;
    // Sleeps in 100 ms steps (at most 100 times) while the average rate since the first call exceeds maxSpeed.
    public final void throttle(long sent) {
        if(maxSpeed == 0) {
            throttleBase = 0;
            return;
        }
        if(throttleBase == 0) {
            throttleStart = System.currentTimeMillis();
            throttleBase = sent;
        }
        for(int i = 0; i < 100; i++) {
            // A cancel ends the wait at once, so a cancelled copy is not held back.
            if(cancelled.get()) break;
            long now = System.currentTimeMillis();
            long elapsed = now - throttleStart;
            if(elapsed == 0) break;
            // Dividing before multiplying truncates. Example: 250000 bytes over 200 ms gives 1250
            // × 1000 = 1250000 B/s, but 150 bytes over 200 ms gives 0.
            long speed = (sent - throttleBase) / elapsed * 1000;
            if(speed <= maxSpeed) break;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In this class only throttle reads the flag; the copy loops keep running until their streams
     * end or fail.
     */
    public void cancel() {
        cancelled.set(true);
    }

    public void setMaxSpeed(long maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
