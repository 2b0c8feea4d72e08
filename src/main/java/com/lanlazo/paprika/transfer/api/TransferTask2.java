/*
 * Runs one file-transfer session with a server by posting the session state to an action path and
 * applying the reply. The constructor picks the action: query, recv or send with local files.
 * syncWithOptions posts key, state, the local file list and the black list, then rebuilds
 * remoteFiles, clamps the sentBytes cursors and picks connectionMode. When the reply state is
 * transfer, it creates a new QueuedTransfer. setUrl must be called before the first sync, because
 * serverUrl resolves the action path and fills the {SERVER_IP} placeholders. cancel and disconnect
 * stop both the HTTP request and any running transfer.
 */
package com.lanlazo.paprika.transfer.api;

import android.content.Context;
import android.text.TextUtils;

import com.lanlazo.paprika.transfer.http.LocalServerTransfer;
import com.lanlazo.paprika.transfer.http.ParallelTransfer;
import com.lanlazo.paprika.transfer.http.QueuedTransfer;
import com.lanlazo.paprika.transfer.local.DeviceInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferTask2 extends ApiClient {
    /**
     * Picks the transfer implementation: PASSIVE uses LocalServerTransfer and the others use
     * ParallelTransfer. SERVER_IP marks replies whose file URLs are relative to the server host.
     */
    public static final class ConnectionMode {
        public static final int NORMAL = 1;
        public static final int PASSIVE = 2;

        public static final int SERVER_IP = 3;
        private ConnectionMode() {}
    }

    public URL serverUrl;
    public String key;
    public boolean cancelled = false;
    public QueuedTransfer transfer;
    public long startedTime;
    public long elapsedTime;
    public boolean parallelTransfer;
    public String action;
    public String state;
    public int parallelNumber;
    public boolean noRetry;
    public String peerDeviceId;
    public Context context;
    public RemoteFile[] remoteFiles;
    public FileInfo[] localFiles;
    public boolean failed;
    /**
     * Sent as black_list only when non-empty; entries are unique because it is a set.
     */
    public Set<String> blackList = new HashSet<String>();
    public int connectionMode = ConnectionMode.NORMAL;
    public long maxSpeed;
    public boolean directMode;
    public boolean linkSharing;
    public boolean fileAccessError;
    /**
     * Per-remote-file byte cursors, resized to the remote file count on each sync that returns
     * files, and never raised above the server's sent value.
     */
    public long[] sentBytes = {};


    /**
     * A null newState is sent as "transfer". deviceInfo adds its own fields to the request before
     * it is posted.
     */
    public void syncWithOptions(String newState, String cause, DeviceInfo deviceInfo) throws IOException, JSONException {
        JSONObject param = new JSONObject();
        param.put("key", key);
        param.put("parallel_transfer", parallelTransfer);
        param.put("state", newState == null ? "transfer" : newState);

        if (!TextUtils.isEmpty(cause))
            param.put("cause", cause);
        if (authToken != null)
            param.put("device_id", authToken.getDeviceId());
        if (directMode)
            param.put("mode", "direct");
        // no_retry is only sent when true, and the reply then overwrites noRetry.
        if(noRetry)
            param.put("no_retry", noRetry);

        if (localFiles != null) {
            JSONArray files = new JSONArray();
            for (FileInfo fileInfo : localFiles) {
                JSONObject file = new JSONObject();
                file.put("name", fileInfo.name);
                file.put("size", fileInfo.size);
                file.put("time", fileInfo.time);
                files.put(file);
            }
            param.put("file", files);
        }

        if(blackList.size() > 0) {
            JSONArray blacks = new JSONArray();
            for(String item : blackList) {
                blacks.put(item);
            }
            param.put("black_list", blacks);
        }

        URL actionUrl = new URL(serverUrl, action);
        JSONObject res = requestJsonWithExtras(actionUrl, param, deviceInfo);

        // Cleared first, so a reply without a file array leaves getFileCount at 0.
        remoteFiles = null;
        if (!(res.isNull("file"))) {
            JSONArray files = res.getJSONArray("file");
            RemoteFile[] remoteFiles = new RemoteFile[files.length()];
            for (int i = 0; i < files.length(); ++i) {
                JSONObject file = (JSONObject) files.get(i);
                String url = file.optString("url", null);
                String name = file.getString("name");
                if(url != null) {
                    if(url.contains("{SERVER_IP}")) {
                        url = url.replace("{SERVER_IP}", serverUrl.getPort() == -1 ? serverUrl.getHost() : serverUrl.getHost() + ":" + serverUrl.getPort());
                    } else if(url.contains("{SERVER_ONLY_IP}")) {
                        url = url.replace("{SERVER_ONLY_IP}", serverUrl.getHost());
                    }
                }
                // Missing size or sent becomes -1, and a missing time becomes 0.
                long size = file.optLong("size", -1L);
                long sent = file.optLong("sent", -1L);
                int time = file.optInt("time", 0);

                remoteFiles[i] = new RemoteFile(name, url, size, sent, time);
            }
            // files sync
            this.remoteFiles = remoteFiles;

            // file cursors sync
            sentBytes = Arrays.copyOf(sentBytes, this.remoteFiles.length);
            // Arrays.copyOf drops extra cursors and pads new ones with 0, then each is clamped to
            // the server value. Example: local [500, 900] and server sent [700, 600] give [500,
            // 600]; a missing sent of -1 drives the cursor to -1.
            for(int i = 0; i < sentBytes.length; i++) {
                sentBytes[i] = Math.min(sentBytes[i], this.remoteFiles[i].sent);
            }

            // set connection mode info
            if(files.length() > 0){
                boolean passive = res.optBoolean("passive", false);
                if(passive) {
                    connectionMode = ConnectionMode.PASSIVE;
                } else {
                    connectionMode = ConnectionMode.NORMAL;
                }

                String firstUrl = ((JSONObject) files.get(0)).optString("url", "");
                if(firstUrl.contains("{SERVER_IP}")) {
                    connectionMode = ConnectionMode.SERVER_IP;
                }
            }
        }

        // Missing reply fields fall back to null state, no retry, no parallel transfer and 5
        // parallel connections.
        state = res.optString("state", null);
        noRetry = res.optBoolean("no_retry", false);
        parallelTransfer = res.optBoolean("parallel_transfer", false);
        parallelNumber = res.optInt("parallel_number", 5);
        if (res.has("key"))
            key = res.getString("key");
        if (res.has("peer_device_id"))
            peerDeviceId = res.getString("peer_device_id");

        // True only when the server reports fail for a sync in which the client did not itself
        // send fail.
        failed = !"fail".equals(newState) && "fail".equals(state);

        // Each transfer reply replaces the transfer object, but startedTime is only stamped when
        // none exists. A cancel or fail clears it, so a later transfer restarts the clock, and
        // complete measures elapsedTime from that start.
        if ("transfer".equals(state)) {
            // initial transfer
            if (transfer == null)
                startedTime = System.currentTimeMillis();

            if(connectionMode == ConnectionMode.PASSIVE) {
                transfer = new LocalServerTransfer(context);
            } else {
                transfer = new ParallelTransfer(context);
            }
            transfer.setMaxSpeed(maxSpeed);
        } else if ("complete".equals(state)) {
            // complete transfer
            elapsedTime = System.currentTimeMillis() - startedTime;
        } else if ("cancel".equals(state) || "fail".equals(state)) {
            transfer = null;
        }
    }

    /**
     * query selects the "query" action and otherwise "recv"; no local files are reported.
     */
    public TransferTask2(Context context, String key, boolean query) {
        this.context = context;
        this.key = key;
        this.action = query ? "query" : "recv";
    }

    /**
     * Uses the "send" action, so every sync reports these files' name, size and time.
     */
    public TransferTask2(Context context, String key, FileInfo[] files) {
        this.context = context;
        this.key = key;
        this.action = "send";
        this.localFiles = files;
    }

    public static class FileInfo {
        public final String name;
        public final long size;
        public final long time;

        public FileInfo(String name, long size, long time) {
            this.name = name;
            this.size = size;
            this.time = time;
        }
    }

    public static final class RemoteFile extends FileInfo {
        public final String url;
        public final long sent;

        public RemoteFile(String name, String url, long size, long sent, long time) {
            super(name, size, time);
            this.url = url;
            this.sent = sent;
        }

        @Override
        public final boolean equals(Object o) {
            if(!(o instanceof RemoteFile))
                return false;
            // Compares all five fields; url is compared null-safely with TextUtils.equals, but
            // name must be non-null on the receiver.
            return TextUtils.equals(url, ((RemoteFile) o).url) && name.equals(((RemoteFile) o).name) && size == ((RemoteFile) o).size && sent == ((RemoteFile) o).sent && time == ((RemoteFile) o).time;
        }
    }

    /**
     * Returns null before any file list is received; an index outside the list throws
     * ArrayIndexOutOfBoundsException.
     */
    public final RemoteFile getFile(int index) {
        RemoteFile file = null;
        if(remoteFiles != null) {
            file = remoteFiles[index];
        }
        return file;
    }

    public final int getFileCount() {
        if(remoteFiles == null) return 0;
        return remoteFiles.length;
    }
    /**
     * Applies to the running transfer immediately and to every transfer created by later syncs.
     */
    public final void setMaxSpeed(long maxSpeed) {
        this.maxSpeed = maxSpeed;
        if(transfer != null) {
            transfer.setMaxSpeed(this.maxSpeed);
        }
    }
    public void sync(String state) throws IOException, JSONException {
        syncWithCause(state, null);
    }

    public final void setFiles(FileInfo[] files) {
        this.localFiles = files;
    }
    @Override
    public final void disconnect() {
        super.disconnect();
        if(transfer != null) {
            transfer.cancel();
        }
    }
    public final void cancel() {
        cancelled = true;
        disconnect();
    }
    /**
     * A malformed string leaves serverUrl unchanged.
     */
    public final void setUrl(String host) {
        try {
            serverUrl = new URL(host);
        } catch (MalformedURLException e) {
            getClass().getName();
        }
    }

    /**
     * Each call sends a newly built DeviceInfo as the only extra.
     */
    public final void syncWithCause(String state, String cause) throws IOException, JSONException {
        syncWithOptions(state, cause, new DeviceInfo());
    }
}
