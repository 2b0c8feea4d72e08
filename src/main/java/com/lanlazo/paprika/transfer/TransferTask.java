/*
 * Runs a file transfer for a key through up to two server-side sessions and reports the outcome.
 * executeTask waits for a network, then creates a primary session marked direct and a secondary
 * one sharing the key, token and server address. run then either lets syncSessions drive both in
 * hybrid mode off mobile networks, or retries the secondary through transferWithRetry. Each round
 * in runSession reports the local status through updateSession and, while the session's state is
 * "transfer", queues the files still to send on the session's QueuedTransfer. The progress
 * listener maps each URL back to its file through urlIndexMap, and every state change also reaches
 * reportErrorState for analytics.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.quadabex.propack.HttpClientCancelRunnable;
import com.quadabex.propack.TransferCancelRunnable;
import com.lanlazo.paprika.transfer.api.TransferTask2;
import com.lanlazo.paprika.transfer.http.QueuedTransfer;
import com.lanlazo.paprika.transfer.http.ResumableTransfer;
import com.lanlazo.paprika.transfer.local.NetworkDeviceInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public abstract class TransferTask extends AuthBaseTask {
    public enum Mode {
        DIRECT, UPLOAD, HYBRID
    }

    public interface IOption extends AuthBaseTask.IOption {
        boolean isEnabled();
    }

    public static class Option extends AuthBaseTask.Option {
    }

    public static class State extends AuthBaseTask.State {
    }

    public static class DetailedState extends AuthBaseTask.DetailedState {
    }

    public static class Value extends BaseTask.Value {
    }

    /**
     * A fileSize of -1 means the size is not known yet; onProgress fills it in from the transfer's
     * total once one arrives.
     */
    public class FileState {
        public Uri fileUri;
        public String pathName;
        public long fileSize;
        public long transferSize;
        public long timestamp;
        public boolean started = false;
        public boolean finished = false;

        public FileState(Context context, Uri uri, String pathName, long transferSize, long fileSize, long timestamp) {
            initialize(context, uri, pathName, transferSize, fileSize, timestamp);
        }

        public long getFileSize() {
            return fileSize;
        }

        public boolean isTempFile() {
            return false;
        }

        public Uri getTempUri() {
            throw new IllegalStateException("Temp file path is not resolved.");
        }

        /**
         * Progress only ever raises transferSize, so a late lower report, such as 400 after 500,
         * leaves it at 500; temp files are never updated.
         */
        public final synchronized void updateTransferSize(long value) {
            if (!isTempFile()) {
                transferSize = Math.max(transferSize, value);
            }
        }

        /**
         * Re-initialising keeps the larger of the old and new transferSize, so bytes already
         * counted survive; every other field is replaced outright.
         */
        public synchronized void initialize(Context context, Uri uri, String pathName, long transferSize, long fileSize, long timestamp) {
            this.fileUri = uri;
            this.pathName = pathName;
            this.transferSize = Math.max(this.transferSize, transferSize);
            this.fileSize = fileSize;
            this.timestamp = timestamp;
        }

        /**
         * Example: with fileSize 1000, transferSize must reach 1000; with fileSize -1, any
         * positive count is done, but 0 is not.
         */
        public final synchronized boolean isTransferDone() {
            return (fileSize != -1 && transferSize >= fileSize)
                    || (fileSize == -1 && transferSize > 0)
                    || isTempFile();
        }

        public Uri getFile() {
            return this.fileUri;
        }

        public String getPathName() {
            return this.pathName;
        }

        /**
         * A negative stored size reads as 0, so per-file sums in reportErrorState never drop below
         * zero.
         */
        public synchronized long getTransferSize() {
            return (transferSize >= 0 ? transferSize : 0);
        }

        /**
         * finished alone is not enough: the byte count must also pass isTransferDone.
         */
        public boolean isComplete() {
            return finished && isTransferDone();
        }
    }

    /**
     * run only tests for HYBRID, so DIRECT and UPLOAD take the same path there.
     */
    public Mode mode = Mode.DIRECT;
    public FileState[] fileStates;
    public long totalSize;
    public String key;
    public String sessionId;
    public TransferTask2 primarySession;
    public TransferTask2 secondarySession;
    public String serverAddress;
    /**
     * Set through setOption id 257 and copied into each session's parallelTransfer in executeTask.
     */
    public boolean enabled;
    public String networkType;

    /**
     * Filled by transferFiles so that progress callbacks, which only carry the URL, can find the
     * file's index in fileStates.
     */
    public final Map<URL, Integer> urlIndexMap = new HashMap<>();

    /**
     * Starts true but is overwritten on the first pass of authenticateDevice.
     */
    public AtomicBoolean networkAvailable = new AtomicBoolean(true);

    public TransferTask(Context context) {
        super(context);
    }

    public abstract boolean updateSession(TransferTask2 task, String state, NetworkDeviceInfo networkInfo)
            throws TaskException, IOException, JSONException;

    public abstract boolean syncSessions(TransferTask2 active, TransferTask2 passive);

    /**
     * Records the latest state and data, posts message 1 to the handler with an array of group,
     * state and payload, then hands group and state to reportErrorState, so every change, progress
     * included, reaches the analytics hook.
     */
    @Override
    public void changeState(int groupId, int stateId, Object obj) {
        if (stateId != this.lastState || obj != this.lastData) {
            this.lastState = stateId;
            this.lastData = obj;
        }

        this.handler.obtainMessage(1, new Object[]{Integer.valueOf(groupId), Integer.valueOf(stateId), obj}).sendToTarget();

        reportErrorState(groupId, stateId);
    }

    /**
     * The flag is set first so loops polling canceled stop; the cancel runnables run on new
     * threads so the caller does not block, and the HTTP client one starts only when a client
     * exists.
     */
    public void cancel() {
        this.canceled.set(true);
        if (this.httpClient != null) {
            new Thread(new HttpClientCancelRunnable(this)).start();
        }
        new Thread(new TransferCancelRunnable(this)).start();
    }

    /**
     * Options are matched by numeric id: 1 sets the API URL, 17 to 19 set three string ids held on
     * the task, and 257 sets the enabled flag; other ids are ignored.
     */
    public void setOption(int valueId, Object obj) {
        if (valueId == 1) {
            setApiUrl((String) obj);
        }
        switch (valueId) {
            case 17: {
                this.pushId = (String) obj;
                break;
            }
            case 18: {
                this.oneSignalId = (String) obj;
                break;
            }
            case 19: {
                this.profileName = (String) obj;
                break;
            }
        }
        if (valueId == 257) {
            this.enabled = (Boolean) obj;
        }
    }

    /**
     * Each call builds a fresh session for the same key; executeTask calls this twice and
     * configures both.
     */
    public TransferTask2 newSession(String key) {
        return new TransferTask2(context, key, false);
    }

    /**
     * transferFiles installs a new listener on each call, so the lastUpdate throttle starts over
     * with each round.
     */
    protected class TransferProgressListener implements ResumableTransfer.ProgressListener {
        public long lastUpdate = 0;
        public TransferTask2 session;

        public TransferProgressListener(TransferTask2 session) {
            this.session = session;
        }

        /**
         * Callbacks for URLs missing from urlIndexMap, or for files with no state, are ignored;
         * otherwise the byte count is stored on the FileState and in the session's sentBytes
         * before any state is emitted.
         */
        @Override
        public void onProgress(URL url, Uri uri, long p, long total, int type) throws FileNotFoundException {
            Integer fileIndex;
            synchronized (urlIndexMap) {
                fileIndex = urlIndexMap.get(url);
            }

            if (fileIndex == null) {
                return;
            }

            FileState state = fileStates[fileIndex];
            if (state == null) {
                return;
            }

            // The transfer's total is adopted only while the size is still unknown, so a known
            // size is never overwritten.
            if (state.getFileSize() < 0 && total >= 0) {
                state.fileSize = total;
            }
            state.updateTransferSize(p);

            long[] sentBytes = session.sentBytes;
            // transferFiles compares these counts with the remote file sizes to skip finished
            // files; indexes outside the array are dropped.
            if (sentBytes != null && fileIndex < sentBytes.length) {
                sentBytes[fileIndex] = p;
            }

            // Once a file is finished, later callbacks for it emit no further state.
            if (state.finished) {
                return;
            }

            // type: 1 = started, 3 = finished, anything else = in progress
            if (type == 3 && state.isTransferDone()) {
                // finished is set before onFileFinished, and the check above stops later callbacks
                // from repeating it.
                state.finished = true;
                onFileFinished(state);
            }

            // A start counts as a resume (25606) if the file started before, otherwise as a new
            // file (25604). A finish counts as an end (25605) only if it just passed
            // isTransferDone, otherwise as a pause (25607). Progress is labelled by
            // connectionMode: 1 active, 2 passive, anything else server.
            int stateId;
            if (type == 1) {
                stateId = (state.started ? 25606 : 25604);
            } else if (type == 3) {
                stateId = (state.finished ? 25605 : 25607);
            } else if (session.connectionMode == 1) {
                stateId = 25601;
            } else if (session.connectionMode == 2) {
                stateId = 25602;
            } else {
                stateId = 25603;
            }

            // started is set only after the id is chosen, so a file's first start reports 25604
            // and later starts report 25606.
            if (type == 1) {
                state.started = true;
            }

            long curTime = System.currentTimeMillis();

            // Start and finish events always go out. Type 2 progress is throttled to one every 100
            // ms and dropped while another state is pending; for example, with lastUpdate at 1000,
            // a call at 1060 is dropped and one at 1130 is posted. Files of unknown size and temp
            // files emit nothing.
            if (state.getFileSize() != -1
                    && (type != 2
                    || (!hasPendingState() && curTime - lastUpdate >= 100))
                    && !state.isTempFile()) {
                changeState(100, stateId, state);
                lastUpdate = curTime;
            }
        }
    }

    public abstract void transferFile(ResumableTransfer resumableTransfer, URL url, FileState file, long offset) throws IOException;

    public abstract void createDevice() throws TaskException, IOException, JSONException;

    @Override
    public void execute() throws TaskException, IOException, JSONException {
        createDevice();
    }

    /**
     * Runs the session repeatedly while it stays in "transfer" and retries failures; returns true
     * only if the last state read was "complete", so a first attempt that throws returns false
     * with state still null.
     */
    public boolean transferWithRetry(TransferTask2 session) {
        String state = null;
        int tryCount = 1;

        while (!canceled.get()) {
            try {
                runSession(session);
                state = session.state;

                // keep going while the server still reports an ongoing transfer
                if (!"transfer".equals(state)) {
                    break;
                }
            } catch (TaskException e) {
                e.printStackTrace();

                // Failures that are not cancels retry after a 3 second pause. tryCount is never
                // reset by successful rounds, so at most 10 failures, with 9 pauses, occur in
                // total; the failure seen at tryCount 10 stops retrying.
                if (!canceled.get() && !session.cancelled) {
                    if (tryCount < 10 && !session.noRetry) {
                        waitSeconds(3);
                        ++tryCount;
                        continue;
                    }
                    // The error is posted, then synced as "fail" with its name from getErrorName;
                    // any error from that sync is ignored so it cannot replace the original
                    // failure.
                    updateState(2, e.errorDetailCode);
                    try {
                        session.syncWithOptions("fail", getErrorName(e.errorDetailCode), NetworkDeviceInfo.getNetworkInfo(getContext()));
                    } catch (Exception ignored) {
                    }
                } else {
                    // A cancel of the whole task sends the USER_CANCELED cause; a cancel of this
                    // session alone sends a plain "cancel".
                    try {
                        if (canceled.get()) {
                            session.syncWithCause("cancel", "USER_CANCELED");
                        } else {
                            session.sync("cancel");
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
        }

        return "complete".equals(state);
    }

    /**
     * Maps the final status to group 1 results: 257 for "complete"; 258 for "cancel", or whenever
     * the task was cancelled; 259 for "fail", for null, and for any other value such as a leftover
     * "transfer".
     */
    public void reportResult(String status) {
        if (canceled.get()) {
            updateState(1, 258);
        } else if (status == null || status.equals("fail")) {
            updateState(1, 259);
        } else if (status.equals("complete")) {
            updateState(1, 257);
        } else if (status.equals("cancel")) {
            updateState(1, 258);
        } else {
            updateState(1, 259);
        }
    }

    /**
     * One round: waits for a network, reports the local status through updateSession, and
     * transfers only if the session's state afterwards is "transfer". While updating, I/O errors
     * become code 515, JSON errors 514 and anything else 0. While transferring, a bad URL becomes
     * 523, other I/O errors 522 and anything else 0.
     */
    public void runSession(TransferTask2 session) throws TaskException {
        authenticateDevice();
        TransferTask2 resultSession = session;

        try {
            updateState(10, 2572);

            NetworkDeviceInfo nwInfo = NetworkDeviceInfo.getNetworkInfo(getContext());
            networkType = nwInfo.networkType;
            // Cancel takes precedence: a cancelled session reports "cancel" even when every file
            // is complete; with no file list yet, the status is "transfer".
            String status = canceled.get() || session.cancelled ? "cancel" : (isAllComplete() ? "complete" : "transfer");

            boolean modified = updateSession(session, status, nwInfo);

            updateState(10, 2573);

            // The file list is republished with state 2574 only when updateSession reports a
            // change.
            if (modified) {
                changeState(10, 2574, fileStates);
            }
        } catch (IOException e) {
            throw new TaskException(515, e.getMessage());
        } catch (JSONException e) {
            throw new TaskException(514, e.getMessage());
        } catch (TaskException e) {
            // TaskException is rethrown unchanged so its own code is not replaced by 0 in the
            // catch-all below.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(0, e.getMessage());
        }

        // resultSession is the same object as session, so this reads whatever state updateSession
        // left on it.
        String status = resultSession.state;

        if ("complete".equals(status)) {
            return;
        } else if ("transfer".equals(status)) {
            if (fileStates == null) {
                throw new TaskException(514, null);
            }

            // direct mode limits the speed of the other session while transferring
            if (resultSession.directMode) {
                secondarySession.setMaxSpeed(51200L);
            }

            try {
                transferFiles(resultSession);
            } catch (MalformedURLException e) {
                throw new TaskException(523, e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                throw new TaskException(522, e.getMessage());
            } catch (TaskException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw new TaskException(0, e.getMessage());
            } finally {
                // The cap on the other session is reset to 0 in finally, whether the transfer
                // succeeds or throws.
                if (resultSession.directMode) {
                    secondarySession.setMaxSpeed(0L);
                }
            }
        }
    }

    /**
     * Returns false while there is no file list and true for an empty one; the array is locked
     * during the scan.
     */
    public final boolean isAllComplete() {
        if (fileStates == null) {
            return false;
        }

        synchronized (fileStates) {
            for (FileState state : fileStates) {
                if (!(state.isComplete())) {
                    return false;
                }
            }
        }

        return true;
    }

    public abstract void onFileFinished(FileState file) throws FileNotFoundException;

    /**
     * Queues the files to send on the session's QueuedTransfer, then starts it; each queued file
     * first has its URL recorded in urlIndexMap so the listener can map progress back to it.
     */
    public void transferFiles(TransferTask2 session) throws TaskException, IOException {
        QueuedTransfer queuedTransfer = session.transfer;

        queuedTransfer.setListener(new TransferProgressListener(session));

        URL url = null;

        try {
            // The loop stops early on cancel, but transfer below still runs whatever was already
            // queued.
            for (int i = 0; !(i >= fileStates.length || canceled.get()); ++i) {
                boolean skipFile = false;
                FileState state = fileStates[i];

                long[] sentBytes = session.sentBytes;
                // A file is skipped only when its sent count equals the remote size and it is also
                // marked finished; either condition alone still re-queues it.
                if (sentBytes != null && i < sentBytes.length
                        && session.remoteFiles != null && i < session.remoteFiles.length
                        && sentBytes[i] == session.remoteFiles[i].size) {
                    skipFile = true;
                }

                if (!(skipFile && state.finished)) {
                    TransferTask2.RemoteFile remoteFile = session.getFile(i);
                    url = new URL(remoteFile.url);

                    urlIndexMap.put(url, i);

                    // Resumes from the server's sent offset, clamped so that a negative value
                    // starts at 0.
                    transferFile(queuedTransfer, url, state, Math.max(remoteFile.sent, 0));
                }
            }

            // Runs parallelNumber transfers at once when parallel transfer is on, otherwise one at
            // a time.
            queuedTransfer.transfer(session.parallelTransfer ? session.parallelNumber : 1);
        } catch (ConnectException e) {
            if (session.connectionMode == 1) {
                int port = url.getPort();
                if (port < 0) {
                    port = url.getDefaultPort();
                }

                session.blackList.add(url.getHost() + ":" + port);
            }
            throw e;
        }
    }

    /**
     * Waits for a network and posts 2570 before the base task runs, then builds both sessions with
     * the key as it stands after that call; 2571 publishes the key only if one is set.
     */
    @Override
    public void executeTask() throws TaskException {
        authenticateDevice();
        updateState(10, 2570);
        super.executeTask();

        primarySession = newSession(key);
        primarySession.directMode = true;
        secondarySession = newSession(key);

        // Both sessions get the same start time, device credentials, parallel flag and, when one
        // is configured, server address.
        for (TransferTask2 session : new TransferTask2[]{primarySession, secondarySession}) {
            session.startedTime = startTime;
            session.setAuthToken(new AuthTokenValue(authValue.getDeviceId(), authValue.getDeviceSecret()));
            session.parallelTransfer = enabled;

            if (this.serverAddress != null) {
                session.setUrl(serverAddress);
            }
        }

        if (key != null) {
            changeState(10, 2571, key);
        }
    }

    @Override
    public void run() {
        // Both sessions are cleared first so that the check below can tell whether executeTask got
        // far enough to create them.
        primarySession = null;
        secondarySession = null;

        try {
            executeTask();
        } catch (TaskException e) {
            // A failure reports a cancel result if the task was cancelled; otherwise it reports
            // the error and then a fail result.
            if (canceled.get()) {
                updateState(1, 258);
            } else {
                updateState(2, e.errorDetailCode);
                updateState(1, 259);
            }
        }

        // With no sessions there is nothing to run or report.
        if (primarySession == null && secondarySession == null) {
            return;
        }

        TransferTask2 resultSession = null;

        NetworkDeviceInfo nwInfo = NetworkDeviceInfo.getNetworkInfo(getContext());

        // Hybrid mode on a non-mobile network syncs both sessions. The primary's result is used
        // only if it has a transfer and ended "complete".
        if (mode == Mode.HYBRID && !("mobile".equals(nwInfo.networkType))) {
            syncSessions(primarySession, secondarySession);

            if (primarySession.transfer != null && "complete".equals(primarySession.state)) {
                resultSession = primarySession;
            } else {
                resultSession = secondarySession;

                // failed is checked only on the session whose result is used, and adds error 524
                // before the final result.
                if (resultSession.failed) {
                    updateState(2, 524);
                }
            }
        } else {
            // Outside hybrid mode only the secondary session runs; the boolean result is unused,
            // and the final state is read from the session itself.
            transferWithRetry(secondarySession);
            resultSession = secondarySession;

            if (resultSession.failed) {
                updateState(2, 524);
            }
        }

        reportResult(resultSession.state);
    }

    // Waits up to 1800 seconds for an active network connection, checking every 10 seconds.
    public void authenticateDevice() {
        // The network is checked on the first pass and on every tenth pass after it. The loop ends
        // early on cancel or a live network, and 2575 is posted once, only when the first check
        // finds no network. An interrupt also ends the wait. The method returns normally even if a
        // network never appears.
        for (int i = 0; i < 1800; i++) {
            if (i % 10 == 0) {
                ConnectivityManager cman = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cman != null ? cman.getActiveNetworkInfo() : null;

                if (info != null) {
                    networkAvailable.set(true);
                } else {
                    networkAvailable.set(false);
                }
            }

            if (this.canceled.get() || networkAvailable.get()) {
                break;
            }

            if (i == 0) {
                updateState(10, 2575);
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Values by numeric id: 256 key, 257 file list (an empty array rather than null), 258 session
     * id, 259 total size, 260 mode; any other id gives null.
     */
    public Object getValue(int valueId) {
        switch (valueId) {
            case 256: {
                return key;
            }
            case 257: {
                return fileStates != null ? fileStates : new FileState[0];
            }
            case 258: {
                if (sessionId != null) {
                    return sessionId;
                } else if (primarySession != null && primarySession.peerDeviceId != null) {
                    return primarySession.peerDeviceId;
                } else if (secondarySession != null && secondarySession.peerDeviceId != null) {
                    return secondarySession.peerDeviceId;
                } else {
                    return null;
                }
            }
            case 259: {
                return totalSize;
            }
            case 260: {
                return mode;
            }
        }
        return null;
    }

    public static TransferTask2 getPrimarySession(TransferTask task) {
        return task.primarySession;
    }

    public static TransferTask2 getSecondarySession(TransferTask task) {
        return task.secondarySession;
    }

    /**
     * Rounds to one significant decimal digit. For 1234 the exponent is 1000 and (long)(1.234 +
     * 0.5) is 1, giving "1000"; 1560 gives "2000"; 9600 gives 10 × 1000, "10000".
     */
    public static String roundSize(long bytes) {
        if (bytes <= 0) {
            return "0";
        }

        double value = bytes;
        double exp = Math.pow(10, (int) Math.log10(value));
        return String.valueOf((long) (value / exp + 0.5) * (long) exp);
    }

    /**
     * Picks the largest 1024-based unit not above the value and rounds half up to a whole number:
     * 1536 bytes has height 1, and 1536 / 1024 = 1.5 becomes (int)(2.0) = 2, giving "2 kB"; 500
     * stays "500 B".
     */
    public static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "0";
        }

        String[] unit = {"B", "kB", "MB", "GB", "TB"};
        double value = bytes;
        int height = (int) (Math.log10(value) / Math.log10(1024));
        double exp = Math.pow(1024, height);
        return String.valueOf((int) (value / exp + 0.5)) + " " + unit[height];
    }

    /**
     * Names sent with a "fail" sync; codes not listed map to null.
     */
    public String getErrorName(int errorCode) {
        final String name;
        switch (errorCode) {
            case 524:
                name = "USER_CANCELED";
                break;
            case 514:
            case 523:
                name = "PROTOCOL_ERROR";
                break;
            case 522:
                name = "SERVER_FILE_ERROR";
                break;
            case 0:
                name = "RETRY_EXCEEDED";
                break;
            default:
                name = null;
        }
        return name;
    }

    /**
     * reportErrorState lowercases these labels into analytics error names; ids not listed fall
     * back to the base task.
     */
    @Override
    public String stateToString(int stateId) {
        switch (stateId) {
            case 100:
                return "TRANSFERRING";
            case 522:
                return "ERROR_FILE_NETWORK";
            case 523:
                return "ERROR_FILE_WRONG_PROTOCOL";
            case 524:
                return "ERROR_FILE_BY_PEER";
            case 2570:
                return "PREPARING_REQUEST_KEY";
            case 2571:
                return "PREPARING_UPDATED_KEY";
            case 2572:
                return "PREPARING_REQUEST_MODE";
            case 2573:
                return "PREPARING_UPDATED_MODE";
            case 2574:
                return "PREPARING_UPDATED_FILE_LIST";
            case 2575:
                return "PREPARING_WAIT_NETWORK";
            case 25601:
                return "TRANSFERRING_ACTIVE";
            case 25602:
                return "TRANSFERRING_PASSIVE";
            case 25603:
                return "TRANSFERRING_SERVER";
            case 25604:
                return "TRANSFERRING_START_NEW_FILE";
            case 25605:
                return "TRANSFERRING_END_FILE";
            case 25606:
                return "TRANSFERRING_RESUME";
            case 25607:
                return "TRANSFERRING_PAUSE";
            default:
                return super.stateToString(stateId);
        }
    }

    /**
     * Group 2 sends the lowercased state name as a task error. Group 1 builds a result report with
     * file count, size, types, speed, connection mode and network. Other groups send nothing.
     */
    @Override
    public void reportErrorState(int group, int errorCode) {
        String taskName = getTaskName();
        Map<String, String> params = new HashMap<>();

        if (group == 2) {
            final String errorName = stateToString(errorCode).toLowerCase();
            trackEvent(taskName, "task_error", errorName);
            params.put("error", errorName);
            trackFlurry(taskName, params);
        } else if (group == 1) {
            String event = "transfer_success";
            String alias;

            // Codes other than 257 to 259 keep the success event name but add no result parameter.
            switch (errorCode) {
                case 257:
                    event = "transfer_success";
                    alias = "success";
                    params.put("result", alias);
                    break;
                case 258:
                    event = "transfer_cancel";
                    alias = "cancel";
                    params.put("result", alias);
                    break;
                case 259:
                    event = "transfer_fail";
                    alias = "fail";
                    params.put("result", alias);
                    break;
            }

            // prefer the primary session when it has a transfer, else the secondary one
            TransferTask2 session = getPrimarySession(this);

            if (session == null || session.transfer == null) {
                session = getSecondarySession(this);
                if (session != null && session.transfer == null) {
                    session = null;
                }
            }

            FileState[] files = this.fileStates;

            if (files != null) {
                sendGaEvent(taskName, event, "transfer_file_number", files.length);
                params.put("number", Integer.toString(files.length));

                long size = 0;
                Map<String, Integer> fileTypeMap = new HashMap<>();
                int dotIndex;

                String ext;
                for (FileState file : files) {
                    // Unknown sizes (-1) count as 0 in the total.
                    size += Math.max(file.getFileSize(), 0);
                    ext = "";
                    // The extension is the text after the last dot, lowercased; names with no dot,
                    // or only a leading one such as ".profile", count under the empty extension.
                    dotIndex = file.getPathName().lastIndexOf('.');

                    if (dotIndex > 0) {
                        ext = file.getPathName().substring(dotIndex + 1).toLowerCase(Locale.getDefault());
                    }

                    fileTypeMap.put(ext, (fileTypeMap.containsKey(ext) ? fileTypeMap.get(ext) + 1 : 1));
                }

                sendGaEvent(taskName, event, "transfer_file_size", size);
                params.put("size", Long.toString(size));
                params.put("size_readable", formatSize(size));
                params.put("size_round", roundSize(size));

                ext = "";

                // The type parameter joins extension:count pairs with commas, for example
                // "jpg:3,pdf:1"; their order follows HashMap iteration and is not fixed.
                for (Map.Entry pair : fileTypeMap.entrySet()) {
                    sendGaEvent(taskName, event, "transfer_file_type_" + pair.getKey(), (Integer) pair.getValue());
                    ext = ext + (ext.isEmpty() ? "" : ",") + pair.getKey() + ":" + pair.getValue();
                }

                params.put("type", ext);

                // Speed is the total of transferred bytes times 1000 over elapsedTime, labelled
                // per second: 5,000,000 bytes over 2000 gives 2,500,000, shown as "2 MB/s" and
                // rounded to "3000000".
                if (session != null && session.elapsedTime > 0) {
                    long fileSize = 0;

                    for (FileState file : files) {
                        fileSize += file.getTransferSize();
                    }

                    fileSize = fileSize * 1000 / session.elapsedTime;
                    sendGaEvent(taskName, event, "transfer_file_speed", fileSize);
                    params.put("speed", Long.toString(fileSize));
                    params.put("speed_readable", formatSize(fileSize) + "/s");
                    params.put("speed_round", roundSize(fileSize));
                }
            }

            if (session != null) {
                switch (session.connectionMode) {
                    case 1:
                        trackEvent(taskName, event, "transfer_mode_active");
                        params.put("mode", "active");
                        break;
                    case 2:
                        trackEvent(taskName, event, "transfer_mode_passive");
                        params.put("mode", "passive");
                        break;
                    case 3:
                        trackEvent(taskName, event, "transfer_mode_server");
                        params.put("mode", "server");
                        break;
                }
            }

            if (networkType != null) {
                trackEvent(taskName, event, "transfer_network_" + networkType);
                params.put("network", networkType);
            }

            // The collected parameters go to trackFlurry only when a session with a transfer was
            // found, while the events above are sent regardless.
            if (session != null) {
                trackFlurry(taskName, params);
            }
        }
    }
}
