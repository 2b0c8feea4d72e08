/*
 * Lets a local HTTP endpoint and a caller holding the peer's JSON swap transfer info and answer
 * each other. RecvHandler parses a POSTed JSON body and hands it to exchangeInfo, which publishes
 * it as localInfo and, for query or transfer states, waits up to 30 seconds for peerInfo.
 * buildPassiveResponse works from the other side: it publishes the peer JSON and takes localInfo.
 * Both slots share one lock with a condition each, and the taker clears a slot so each message is
 * used once. buildResponse merges both sides into the reply and reads files, which
 * buildPassiveResponse fills on its first call.
 */
package com.lanlazo.paprika.transfer.api;

import com.quadabex.propack.HttpServerLoop;
import com.lanlazo.paprika.transfer.http.LocalServerTransfer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassiveTransferServer {
    /**
     * Apache HttpCore handler that replies to each POST with the JSON that exchangeInfo builds.
     */
    public final class RecvHandler implements HttpRequestHandler {
        // the argument is not used
        public RecvHandler(byte marker) {
        }

        @Override
        public final void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
            // Uppercasing with a fixed English locale lets "post" match without locale-specific
            // case rules changing the letters.
            String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
            if (!method.equals("POST")) {
                throw new IOException(method + " method not supported");
            }

            JSONObject json = null;
            String target = request.getRequestLine().getUri();

            getClass().getName();
            if (!"/api/recv".equals(target)) {
                getClass().getName();
            }

            // POST
            if (request instanceof HttpEntityEnclosingRequest) {
                HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                try {
                    // A body that isn't valid JSON leaves json null, so exchangeInfo returns null
                    // and the response gets no entity.
                    json = new JSONObject(EntityUtils.toString(entity));
                } catch (JSONException e) {
                    e.printStackTrace();
                    json = null;
                }
            }
            try {
                // This can block the request thread for up to 30 seconds while it waits for peer
                // info.
                json = exchangeInfo(json);

                if (json != null) {
                    response.setEntity(new StringEntity(json.toString(), "UTF-8"));
                    response.addHeader("Content-Type", "application/json");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Guards localInfo and peerInfo; localReady is signalled when localInfo is set and peerReady
     * when peerInfo is set.
     */
    public Lock lock = new ReentrantLock();
    public Condition localReady = lock.newCondition();
    public Condition peerReady = lock.newCondition();
    public JSONObject localInfo;
    public JSONObject peerInfo;
    /**
     * Built once by the first buildPassiveResponse call and reused for every later response.
     */
    public TransferTask2.RemoteFile[] files;

    public Thread serverThread;
    public ServerSocket serverSocket;

    // Publishes the received info and waits up to 30 seconds for the peer's info to answer with.
    public final JSONObject exchangeInfo(JSONObject jsonObject) throws IOException, JSONException {
        if (jsonObject == null) return null;
        JSONObject peer = null;

        lock.lock();
        try {
            // Overwrites any localInfo not yet taken; signal wakes one thread waiting in
            // takeLocalInfo.
            localInfo = jsonObject;
            localReady.signal();
        } finally {
            lock.unlock();
        }

        // States other than query and transfer (complete, cancel, fail or missing) skip the wait,
        // close the server socket and build the reply with a null peer.
        String state = jsonObject.optString("state", null);
        if ("query".equals(state) || "transfer".equals(state)) {
            lock.lock();
            try {
                // A single timed await: after a signal or after 30 seconds it reads whatever
                // peerInfo holds, and null leads to the IOException below.
                if (peerInfo == null) {
                    try {
                        peerReady.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                peer = peerInfo;
                // Clearing the slot consumes the peer message, so it answers at most one local
                // request.
                peerInfo = null;
            } finally {
                lock.unlock();
            }
            if (peer == null) {
                throw new IOException();
            }
        } else {
            stop();
        }

        // The peer's info goes in as peer and the received request as local, so the local state
        // decides complete or query.
        JSONObject response = buildResponse(peer, jsonObject);
        if (peer != null) {
            response.put("peer_device_id", peer.optString("device_id", null));
        }
        return response;
    }

    /**
     * Peer-side counterpart of exchangeInfo: publishes the peer's JSON and, depending on the
     * states, waits for the local request before building the reply.
     */
    public final JSONObject buildPassiveResponse(JSONObject jsonObject) throws IOException, JSONException {
        if (files == null) {
            JSONArray array = jsonObject.getJSONArray("file");
            files = new TransferTask2.RemoteFile[array.length()];
            // File ids are consecutive seconds counted from this base: with base 500 the three
            // files get /api/file/500, /501 and /502.
            long base = System.currentTimeMillis() / 1000;
            JSONObject child;
            for (int i = 0; i < array.length(); i++) {
                child = (JSONObject) array.get(i);
                // Missing size becomes -1 and missing time 0; a missing name or a non-object entry
                // throws JSONException.
                files[i] = new TransferTask2.RemoteFile(child.getString("name"),
                        String.format(Locale.ENGLISH, "http://{SERVER_ONLY_IP}:%d/api/file/%d", LocalServerTransfer.findFreePort(), base + i),
                        child.optLong("size", -1), 0, child.optInt("time", 0)
                );
            }
        }

        JSONObject peer = jsonObject;
        JSONObject local = null;

        // Published before any wait, so an exchangeInfo call already blocked on peerReady can
        // continue.
        setPeerInfo(peer);

        String state = peer.optString("state", null);
        // For transfer or complete the local request must arrive within 30 seconds; a peer query
        // does not wait and local stays null.
        if ("transfer".equals(state) || "complete".equals(state)) {
            local = takeLocalInfo();
            if (local == null) throw new IOException();
        }

        state = local != null ? local.optString("state", null) : null;
        // A local query has just consumed the peer info, so this waits for the next local request
        // and publishes the same peer info again for it.
        if ("query".equals(state)) {
            local = takeLocalInfo();
            if (local == null) throw new IOException();
            setPeerInfo(peer);
        }

        JSONObject response = buildResponse(peer, local);
        if (local != null) response.put("peer_device_id", local.optString("device_id", null));
        response.put("passive", true);
        return response;
    }

    public final JSONObject buildResponse(JSONObject peer, JSONObject local) throws JSONException {
        JSONObject response = new JSONObject();

        // Parallel transfer needs both sides to opt in, while no_retry is set if either side asks
        // for it.
        response.put("parallel_transfer", peer != null && peer.optBoolean("parallel_transfer", false)
                && local != null && local.optBoolean("parallel_transfer", false)
        );
        response.put("parallel_number", 2);
        response.put("no_retry", peer != null && peer.optBoolean("no_retry", false)
                || local != null && local.optBoolean("no_retry", false)
        );

        String peerState = peer != null ? peer.optString("state", null) : null;
        String localState = local != null ? local.optString("state", null) : null;

        // Priority: local complete, then local query, then cancel on either side, then fail on
        // either side, else transfer. Example: local "query" with peer "cancel" gives "query";
        // local null with peer "fail" gives "fail".
        String state = "transfer";
        if ("complete".equals(localState)) {
            state = "complete";
        } else if ("query".equals(localState)) {
            state = "query";
        } else if ("cancel".equals(peerState) || "cancel".equals(localState)) {
            state = "cancel";
        } else if ("fail".equals(peerState) || "fail".equals(localState)) {
            state = "fail";
        }
        response.put("state", state);

        // The file list is sent only for query and transfer, and reading it needs files already
        // built.
        if ("query".equals(state) || "transfer".equals(state)) {
            JSONArray array = new JSONArray();
            JSONObject child;
            TransferTask2.RemoteFile child_base;
            JSONArray child_files;
            for (int i = 0; i < files.length; i++) {
                child_base = files[i];
                child = new JSONObject();
                child.put("name", child_base.name);
                child.put("size", child_base.size);
                child.put("time", child_base.time);
                child.put("url", child_base.url);

                // Progress is matched by position: entry i of the local "file" array reports
                // "sent" for files[i], as -1 without a size, and is omitted when the local array
                // is shorter.
                if (local != null && !local.isNull("file")) {
                    child_files = local.getJSONArray("file");
                    if (child_files.length() > i) {
                        child.put("sent", ((JSONObject) child_files.get(i)).optLong("size", -1));
                    }
                }
                array.put(child);
            }
            response.put("file", array);
        }
        return response;
    }

    public final boolean start() {
        try {
            // Fixed port 4174; the 10-second SO_TIMEOUT bounds each accept on this socket. If
            // binding fails, no thread is started and false is returned.
            serverSocket = new ServerSocket(4174);
            serverSocket.setReuseAddress(true);
            serverSocket.setSoTimeout(10000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        serverThread = new Thread(new HttpServerLoop(this));
        serverThread.start();
        return true;
    }

    public final void stop() {
        try {
            // Set to null after closing so a second stop does nothing.
            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces any peer info not yet taken and wakes one waiter in exchangeInfo.
     */
    public final void setPeerInfo(JSONObject peer) {
        lock.lock();
        try {
            peerInfo = peer;
            peerReady.signal();
        } finally {
            lock.unlock();
        }
    }
    /**
     * Waits once, for up to 30 seconds, if nothing is pending; returns null on timeout and clears
     * the slot so each local message is taken once.
     */
    public final JSONObject takeLocalInfo() {
        JSONObject result = null;
        lock.lock();
        try {
            if (localInfo == null) {
                try {
                    localReady.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            result = localInfo;
            localInfo = null;
        } finally {
            lock.unlock();
        }
        return result;
    }
}
