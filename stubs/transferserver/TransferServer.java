/*
 * Stand-in for the remote file-transfer service that the SDK in com.lanlazo.* talks to: its API
 * server (key/create, key/search), its session relay (send, recv) and its file data host. It runs
 * on localhost inside the app's JVM, for runs and tests; the SDK is pointed at it with
 *     System.setProperty("paprika.api_url", server.apiUrl());
 * before a task is created. A key's files are held in memory: the sender PUTs each file and the
 * receiver's GET streams the bytes as they come in. It makes no API key check.
 */
package transferserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferServer implements HttpHandler {
    /** The files of one key, the bytes received of each, and where the two sides are. */
    static final class Share {
        String key;
        String[] names;
        long[] sizes, times, held;
        byte[][] data;
        long expires;
        boolean receiverReady, cancelled;
    }

    private static final Pattern RANGE = Pattern.compile("bytes[ =](\\d+)-");

    private final HttpServer server;
    private final String base;
    private final Map<String, Share> shares = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private TransferServer(HttpServer server) {
        this.server = server;
        this.base = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on a free localhost port. */
    public static TransferServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        TransferServer server = new TransferServer(http);
        http.createContext("/", server);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "transferserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return server;
    }

    /** The API base URL to set as paprika.api_url. */
    public String apiUrl() {
        return base + "api/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.split("/");
            if (path.startsWith("/data/") && parts.length == 4) {
                data(ex, shares.get(parts[2]), Integer.parseInt(parts[3]));
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), "UTF-8");
            JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject res = null;
            if (path.equals("/api/v1/key/create")) {
                res = create(req);
            } else if (path.startsWith("/api/v1/key/search/")) {
                res = search(URLDecoder.decode(path.substring("/api/v1/key/search/".length()), "UTF-8"));
            } else if (path.equals("/relay/send") || path.equals("/relay/recv")) {
                Share share = shares.get(req.optString("key"));
                res = share == null ? new JSONObject().put("state", "wrong_key")
                        : path.endsWith("send") ? send(share, req) : recv(share, req);
            }
            if (res == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] out = res.toString().getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            }
        } catch (JSONException | InterruptedException | RuntimeException e) {
            // A data stream that broke off after its headers were sent is cut short here.
            if (ex.getResponseCode() == -1) ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JSONObject create(JSONObject req) throws JSONException {
        JSONArray files = req.getJSONArray("file");
        Share share = new Share();
        int n = files.length();
        share.names = new String[n];
        share.sizes = new long[n];
        share.times = new long[n];
        share.held = new long[n];
        share.data = new byte[n][];
        for (int i = 0; i < n; i++) {
            share.names[i] = files.getJSONObject(i).getString("name");
            share.sizes[i] = files.getJSONObject(i).getLong("size");
            share.data[i] = new byte[(int) share.sizes[i]];
        }
        long now = System.currentTimeMillis() / 1000;
        share.expires = now + 600;
        String key;
        do {
            key = String.format("%06d", random.nextInt(1000000));
        } while (shares.putIfAbsent(key, share) != null);
        share.key = key;
        return new JSONObject().put("key", key).put("server", base + "relay/")
                .put("created_time", now).put("expires_time", share.expires);
    }

    private JSONObject search(String key) throws JSONException {
        Share share = shares.get(key);
        if (share == null) return null;
        return new JSONObject().put("key", key).put("server", base + "relay/").put("mode", "direct")
                .put("expires_time", share.expires);
    }

    /** The sender's session: a "transfer" sync waits up to 60 s for the receiver. */
    private JSONObject send(Share share, JSONObject req) throws JSONException, InterruptedException {
        String state = req.optString("state");
        synchronized (share) {
            if (state.equals("cancel") || state.equals("fail")) {
                share.cancelled = true;
                share.notifyAll();
                return new JSONObject().put("state", state);
            }
            if (state.equals("complete")) return new JSONObject().put("state", share.cancelled ? "cancel" : "complete");
            JSONArray files = req.optJSONArray("file");
            for (int i = 0; files != null && i < files.length() && i < share.times.length; i++) {
                share.times[i] = files.getJSONObject(i).optLong("time");
            }
            for (int i = 0; i < 60 && !share.receiverReady && !share.cancelled; i++) {
                share.wait(1000);
            }
            if (share.cancelled) return new JSONObject().put("state", "cancel");
            if (!share.receiverReady) return new JSONObject().put("state", "no_request");
            return new JSONObject().put("state", "transfer").put("file", files(share, share.held.clone()));
        }
    }

    /** The receiver's session: "query" lists the files, "transfer" also releases the sender. */
    private JSONObject recv(Share share, JSONObject req) throws JSONException {
        String state = req.optString("state");
        long[] offsets = new long[share.sizes.length];
        JSONArray files = req.optJSONArray("file");
        for (int i = 0; files != null && i < files.length() && i < offsets.length; i++) {
            offsets[i] = Math.max(0, files.getJSONObject(i).optLong("size"));
        }
        synchronized (share) {
            if (state.equals("cancel") || state.equals("fail")) {
                share.cancelled = true;
                share.notifyAll();
                return new JSONObject().put("state", state);
            }
            if (share.cancelled) return new JSONObject().put("state", "cancel");
            if (state.equals("complete")) return new JSONObject().put("state", "complete");
            if (state.equals("transfer")) {
                share.receiverReady = true;
                share.notifyAll();
            }
            return new JSONObject().put("state", state.equals("query") ? "query" : "transfer").put("file", files(share, offsets));
        }
    }

    private JSONArray files(Share share, long[] sent) throws JSONException {
        JSONArray files = new JSONArray();
        for (int i = 0; i < share.names.length; i++) {
            files.put(new JSONObject().put("name", share.names[i]).put("size", share.sizes[i])
                    .put("time", share.times[i]).put("sent", sent[i])
                    .put("url", "http://{SERVER_IP}/data/" + share.key + "/" + i));
        }
        return files;
    }

    /** PUT stores a file from its Content-Range start; GET streams it from its Range start. */
    private void data(HttpExchange ex, Share share, int i) throws IOException, InterruptedException {
        if (share == null || i >= share.data.length) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] data = share.data[i];
        boolean get = ex.getRequestMethod().equals("GET");
        String range = ex.getRequestHeaders().getFirst(get ? "Range" : "Content-Range");
        Matcher m = RANGE.matcher(range == null ? "" : range);
        int pos = m.find() ? Integer.parseInt(m.group(1)) : 0;
        if (!get) {
            InputStream in = ex.getRequestBody();
            int n;
            while (pos < data.length && (n = in.read(data, pos, data.length - pos)) > 0) {
                pos += n;
                synchronized (share) {
                    share.held[i] = Math.max(share.held[i], pos);
                    share.notifyAll();
                }
            }
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (pos > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + pos + "-" + (data.length - 1) + "/" + data.length);
        ex.sendResponseHeaders(pos > 0 ? 206 : 200, data.length - pos > 0 ? data.length - pos : -1);
        OutputStream out = ex.getResponseBody();
        while (pos < data.length) {
            int held;
            synchronized (share) {
                for (int wait = 0; share.held[i] <= pos && !share.cancelled; wait++) {
                    if (wait == 60) throw new IllegalStateException("no data");
                    share.wait(1000);
                }
                if (share.cancelled) throw new IllegalStateException("cancelled");
                held = (int) share.held[i];
            }
            out.write(data, pos, held - pos);
            out.flush();
            pos = held;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
