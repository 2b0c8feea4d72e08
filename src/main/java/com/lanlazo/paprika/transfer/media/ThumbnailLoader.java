package com.lanlazo.paprika.transfer.media;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ThumbnailLoader {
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
            int code = conn.getResponseCode();
            if (code / 100 != 2) throw new IOException("response code: " + code);
        } finally {
            conn.disconnect();
        }
    }
}
