/*
 * Sends a JSON request over HTTP and returns the reply as a JSON object, a JSON array or a raw
 * string. Every public request method goes through sendJson. sendJson adds task_time and calls
 * request, which opens an HttpURLConnection, sets headers from paprikaKey, authToken and
 * extraHeaders, posts the body unless useGet is set, and reads the whole body. The closed flag is
 * shared by request and disconnect, so a disconnect from another thread makes a running request
 * throw IOException at its next check. authToken, extraHeaders, readTimeoutSec and useGet are read
 * only inside request, so they must be set before it is called.
 */
package com.lanlazo.paprika.transfer.api;

import android.text.TextUtils;
import android.util.Base64;

import com.lanlazo.paprika.transfer.AuthTokenValue;
import com.lanlazo.paprika.transfer.local.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    public HttpURLConnection conn;
    public String paprikaKey;

    public AuthTokenValue authToken;
    public int responseCode;
    public long taskTime;

    /**
     * Starts true; request clears it when a connection opens, and disconnect sets it again.
     */
    public AtomicBoolean closed = new AtomicBoolean(true);
    public Map<String, String> extraHeaders = new HashMap<String, String>();

    /**
     * Read timeout in seconds; zero or below leaves the connection's default read timeout in
     * place.
     */
    public int readTimeoutSec;

    /**
     * When true, request sets no method and writes no body, so HttpURLConnection sends its default
     * GET.
     */
    public boolean useGet = false;

    /**
     * The reply is trimmed in sendJson, so an empty or whitespace-only body gives an empty
     * JSONObject rather than a parse error; a malformed non-empty body rethrows the JSONException.
     */
    public final JSONObject requestJson(URL reqUrl, JSONObject req) throws IOException, JSONException {
        String json = sendJson(reqUrl, req);
        if(json.length() > 0) {
            try {
                JSONObject res = new JSONObject(json);
                return res;
            } catch (JSONException e) {
                getClass().getName();
                throw e;
            }

        } else {
            return new JSONObject();
        }
    }

    public final JSONArray requestJsonArray(URL reqUrl, JSONObject req) throws IOException, JSONException {
        String json = sendJson(reqUrl, req);
        if(json.length() > 0) {
            try {
                JSONArray res = new JSONArray(json);
                return res;
            } catch (JSONException e) {
                getClass().getName();
                throw e;
            }
        } else {
            return new JSONArray();
        }
    }

    /**
     * Each non-null DeviceInfo writes its own fields into req through fillJson, so a later extra
     * can overwrite keys set by an earlier one; with no extras a null req is left for sendJson to
     * replace.
     */
    public final JSONObject requestJsonWithExtras(URL reqUrl, JSONObject req, DeviceInfo... extras) throws IOException, JSONException {
        for(DeviceInfo extra : extras) {
            if(req == null) req = new JSONObject();
            if(extra != null) extra.fillJson(req);
        }
        return requestJson(reqUrl, req);
    }

    /**
     * Writes task_time into the caller's JSONObject when taskTime is non-zero, so the passed
     * object is changed by the call.
     */
    public final String sendJson(URL reqUrl, JSONObject req) throws IOException, JSONException {
        if(req == null) req = new JSONObject();
        if(taskTime != 0) {
            req.put("task_time", taskTime);
        }
        String reqStr = req.toString();

        getClass().getName();
        String.format("request %s [%s] => %s", reqUrl.toString(), (authToken == null ? "" : authToken.getToken() != null ? authToken.getToken() : authToken.getDeviceId()), reqStr);
        String resStr = request(reqUrl, reqStr).trim();
        getClass().getName();
        String.format("response %s => %s", reqUrl.toString(), resStr);
        return resStr;
    }

    /**
     * Does nothing before the first request; otherwise it sets closed so that a request running on
     * another thread stops at its next closed check.
     */
    public void disconnect() {
        if(conn == null) return;
        closed.set(true);
        conn.disconnect();
    }

    public final void setAuthToken(AuthTokenValue authToken) {
        this.authToken = authToken;
    }

    public final void addHeader(String k, String v) {
        extraHeaders.put(k, v);
    }

    public String request(URL url, String req) throws IOException {
        // Reset so that a request failing before the status line is read leaves responseCode at 0.
        responseCode = 0;
        // Cleared before connecting; a disconnect after this point is caught by the checks after
        // connect and after the status code.
        closed.set(false);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        if(readTimeoutSec > 0)
            conn.setReadTimeout(readTimeoutSec * 1000);
        conn.setDoInput(true);
        conn.setRequestProperty("User-Agent", "paprika/1.0");
        conn.setRequestProperty("Paprika-Key", paprikaKey);
        conn.setRequestProperty("Content-Type", "application/json");
        // A bearer token takes priority; otherwise Basic auth is built from base64 of
        // "deviceId:deviceSecret", with NO_WRAP keeping the header on one line. When neither is
        // present, no Authorization header is sent.
        if(authToken != null) {
            if(!TextUtils.isEmpty(authToken.getToken())) {
                conn.setRequestProperty("Authorization", "Bearer " + authToken.getToken());
            } else if(!TextUtils.isEmpty(authToken.getDeviceId()) && !TextUtils.isEmpty(authToken.getDeviceSecret())) {
                String authBase = authToken.getDeviceId() + ":" + authToken.getDeviceSecret();
                String auth = Base64.encodeToString(authBase.getBytes(), Base64.NO_WRAP);
                conn.setRequestProperty("Authorization", "Basic " + auth);
            }
        }
        // Applied last, so an extra header overrides a built-in header of the same name.
        for(Map.Entry<String, String> pair : extraHeaders.entrySet()) {
            conn.setRequestProperty(pair.getKey(), pair.getValue());
        }
        if(!useGet) {
            conn.setRequestMethod("POST");
            // sendJson always passes a non-null body, so a POST through it always has output
            // enabled.
            if(req != null) {
                conn.setDoOutput(true);
            }
        }
        // try connect
        conn.connect();

        if(closed.get()) {
            disconnect();
            throw new IOException("received close event.");
        }

        // True only when the POST branch enabled output, so GET requests skip the body write.
        if(conn.getDoOutput()) {
            OutputStream os;
            os = conn.getOutputStream();
            OutputStreamWriter wr = new OutputStreamWriter(os);
            wr.write(req);
            wr.close();
        }

        responseCode = conn.getResponseCode();
        getClass().getName();
        new StringBuilder("response code => ").append(responseCode);

        if(closed.get()) {
            disconnect();
            throw new IOException("received close event.");
        }

        Writer writer = new StringWriter();

        char[] cb = new char[8192];
        Reader in = null;
        // For error status codes HttpURLConnection's getInputStream throws IOException, so error
        // bodies are not returned. NullPointerException and IllegalStateException are rethrown as
        // IOException, so callers only handle one type.
        try {
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            int n;
            while ((n = in.read(cb)) != -1) {
                writer.write(cb, 0, n);
            }
        } catch (NullPointerException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalStateException e) {
            throw new IOException(e.getMessage());
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // Runs on both success and failure, so the connection is always released and closed
            // ends up true.
            disconnect();
        }

        String body = writer.toString();
        disconnect();

        return body;
    }
}
