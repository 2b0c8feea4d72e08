/*
 * Moves image bytes over HTTP. download reads the whole response body into memory, and upload
 * sends a JPEG body with PUT. Both throw on a status outside 2xx and disconnect in a finally
 * block, whether or not they fail.
 */
package com.lanlazo.paprika.transfer.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ThumbnailLoader {
    /**
     * GETs the image bytes at url. A status outside 2xx throws.
     */
    public static byte[] download(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            int code = conn.getResponseCode();
            // Integer division groups statuses by hundreds, e.g. 204 / 100 = 2 passes and 304 /
            // 100 = 3 throws.
            if (code / 100 != 2) throw new IOException("response code: " + code);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads 8 KB at a time until read returns -1 at end of stream, and writes only the n
            // bytes actually read.
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * PUTs the image bytes to url. A status outside 2xx throws.
     */
    public static void upload(URL url, byte[] data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "image/jpeg");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // The status is read only after the body stream is closed, which is when the request
            // is complete.
            int code = conn.getResponseCode();
            if (code / 100 != 2) throw new IOException("response code: " + code);
        } finally {
            conn.disconnect();
        }
    }
}
