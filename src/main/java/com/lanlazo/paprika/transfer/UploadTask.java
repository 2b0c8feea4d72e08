/*
 * Describes an outgoing transfer of a list of files and drives it against the server API. The
 * constructors flatten File arrays, walking directories, or copy FileInfo lists into UploadFile
 * entries, and that order becomes the file index used from then on. createDevice makes the names
 * unique, creates or updates a key on the server, and stores the returned key, link, server and
 * times. newSession builds a session from buildFileInfos, and updateSession polls it and aligns
 * fileStates with the server's file list by index. syncSessions races a primary and a secondary
 * session, and reportErrorState sends analytics about the finished or failed task.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quadabex.propack.PrimarySessionTask;
import com.quadabex.propack.SecondarySessionTask;
import com.quadabex.propack.ThumbnailUploader;
import com.lanlazo.paprika.transfer.api.TransferTask2;
import com.lanlazo.paprika.transfer.http.ResumableTransfer;
import com.lanlazo.paprika.transfer.local.DeviceInfo;
import com.lanlazo.paprika.transfer.local.NetworkDeviceInfo;
import com.lanlazo.paprika.transfer.media.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends TransferTask {
    /**
     * Upload order: index i here matches remote file i in updateSession and entry i of
     * buildFileInfos.
     */
    public List<UploadFile> files;
    /**
     * Defaults to 86400 (24*60*60); option 4097 changes it, and it is sent to the server only in
     * UPLOAD mode.
     */
    public int timeout = 24 * 60 * 60;
    public String region;
    public int secureLevel;
    public byte [] thumbnail;
    public String linkUrl;
    /**
     * Server "created_time" from createDevice; subtracted from totalSize, which holds
     * "expires_time", to give the key's lifetime.
     */
    public long createdTime;
    public String launcherPackageName;
    public String launcherLinkUrl;
    public boolean watch;

    public interface FileInfo {
        @NonNull
        Uri getUri();
        @NonNull
        String getFileName();
        long getLength();
        long getLastModified();
    }

    /**
     * Mutable per-file snapshot whose setters are synchronized; createDevice may rename an entry
     * before the server request.
     */
    protected final class UploadFile implements FileInfo {
        public Uri uri;
        public String fileName;
        public long length;
        public long lastModified;

        public UploadFile(Uri uri, String fileName, long length, long lastModified) {
            update(uri, fileName, length, lastModified);
        }

        public UploadFile(Context context, File file, String fileName) {
            Uri uri = Uri.fromFile(file);
            // Length and modification time are read through FileUtils from the file URI, and the
            // time is divided by 1000 here, whereas the other constructor stores the caller's
            // value unchanged.
            update(uri, fileName, FileUtils.length(context, uri), FileUtils.lastModified(context, uri) / 1000);
        }

        public final synchronized void update(Uri uri, String fileName, long length, long lastModified) {
            this.uri = uri;
            // A null name falls back to the URI's last path segment, so a plain file passed to
            // collectFiles at top level keeps its own name.
            this.fileName = fileName == null ? uri.getLastPathSegment() : fileName;
            this.length = length;
            this.lastModified = lastModified;
        }

        public final synchronized void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override
        @NonNull
        public final Uri getUri() {
            return uri;
        }

        @Override
        @NonNull
        public final String getFileName() {
            return fileName;
        }

        @Override
        public final long getLength() {
            return length;
        }

        @Override
        public final long getLastModified() {
            return lastModified;
        }
    }

    public UploadTask(Context context, File[] files) {
        this(context, files, Mode.DIRECT);
    }

    public UploadTask(Context context, List<? extends FileInfo> files) {
        this(context, files, Mode.DIRECT);
    }

    /**
     * Each file or directory is walked by collectFiles.
     */
    public UploadTask(Context context, File[] files, Mode mode) {
        super(context);

        this.mode = mode;

        // Directories expand to one entry per contained file, so the list can be longer than the
        // array.
        List<UploadFile> uploadFiles = new ArrayList<>();
        for (File file : files) {
            uploadFiles.addAll(collectFiles(context, file, null));
        }
        this.files = uploadFiles;
    }

    public UploadTask(Context context, List<? extends FileInfo> files, Mode mode) {
        super(context);

        this.mode = mode;

        // Each FileInfo is copied into a new UploadFile, so later changes to the caller's objects
        // are not seen; one null or empty name aborts the whole constructor.
        List<UploadFile> uploadFiles = new ArrayList<>(files.size());
        for (FileInfo file : files) {
            if (TextUtils.isEmpty(file.getFileName())) {
                throw new IllegalArgumentException("FileName cannot be empty");
            }
            uploadFiles.add(new UploadFile(file.getUri(), file.getFileName(), file.getLength(), file.getLastModified()));

        }
        this.files = uploadFiles;
        // A null key makes createDevice call "key/create" rather than update an existing key.
        thumbnail = null;
        key = null;
    }

    /**
     * Recursive walk that returns only files, with each directory carried into the names through
     * namePrefix: a top-level "photos" holding "a.jpg" and "sub/b.jpg" yields "photos/a.jpg" and
     * "photos/sub/b.jpg".
     */
    public final List<UploadFile> collectFiles(Context context, File file, String namePrefix) {
        List<UploadFile> result = new ArrayList<UploadFile>();

        if (file.isDirectory()) {
            // An empty directory would add nothing, so a zero-length ".empty" file is created in
            // it on disk to keep the folder in the upload; if creation fails it is only printed,
            // and the directory still adds nothing.
            if (file.listFiles().length == 0) {
                try {
                    new File(file, ".empty").createNewFile();
                    file.listFiles();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            for (File child : file.listFiles()) {
                // The directory's own name is used only at the top level, because below that the
                // accumulated prefix already contains it.
                String filename = namePrefix == null ? file.getName() : namePrefix;
                filename += '/' + child.getName();
                result.addAll(collectFiles(context, child, filename));
            }
        } else {
            result.add(new UploadFile(context, file, namePrefix));
        }

        return result;
    }

    @Override
    public String getTaskName() {
        // DIRECT is reported as "send"; UPLOAD and HYBRID both as "upload".
        return mode == Mode.DIRECT ? "send" : "upload";
    }

    @Override
    public final void reportErrorState(int retCode, int error) {
        // A cancel is not reported when nothing has been transferred yet
        if (error == 258 && (fileStates == null || fileStates.length > 0 && fileStates[0].getTransferSize() == 0)) {
            // Only the first file's transferred byte count is checked, and an empty, non-null
            // fileStates array still falls through and is reported.
            return;
        }

        String task = getTaskName();
        Map<String, String> flurryParams = new HashMap<>();
        // retCode 1 reports a finished task, with error 257, 258 or 259 mapped to success, cancel
        // or fail; another error keeps the "transfer_success" action but sets no "result". retCode
        // 2 reports an error state by name, and any other retCode reports nothing.
        switch (retCode) {
            case 1:
                String action = "transfer_success";
                switch (error) {
                    case 257:
                        action = "transfer_success";
                        flurryParams.put("result", "success");
                        break;
                    case 258:
                        action = "transfer_cancel";
                        flurryParams.put("result", "cancel");
                        break;
                    case 259:
                        action = "transfer_fail";
                        flurryParams.put("result", "fail");
                        break;
                }

                // Prefers the primary session if it has a transfer, otherwise the secondary if it
                // has one, and is null when neither started.
                TransferTask2 session = primarySession != null && primarySession.transfer != null ? primarySession : (secondarySession != null && secondarySession.transfer != null ? secondarySession : null);

                if (fileStates != null) {
                    sendGaEvent(task, action, "transfer_file_number", fileStates.length);
                    flurryParams.put("number", Integer.toString(fileStates.length));

                    long total = 0;
                    Map<String, Integer> types = new HashMap<>();
                    for (FileState st : fileStates) {
                        total += Math.max(st.getFileSize(), 0);

                        String type = "";
                        // lastIndexOf > 0 ignores a dot in first position, so "photo.JPG" counts
                        // as "jpg" while ".bashrc" and "README" both count under "".
                        int ext = st.getPathName().lastIndexOf('.');
                        if (ext > 0) {
                            type = st.getPathName().substring(ext + 1).toLowerCase(Locale.getDefault());
                        }

                        if (types.containsKey(type)) {
                            types.put(type, types.get(type) + 1);
                        } else {
                            types.put(type, 1);
                        }
                    }

                    sendGaEvent(task, action, "transfer_file_size", total);
                    flurryParams.put("size", Long.toString(total));
                    flurryParams.put("size_readable", formatSize(total));
                    flurryParams.put("size_round", roundSize(total));

                    String typeString = "";
                    for (Map.Entry<String, Integer> x : types.entrySet()) {
                        sendGaEvent(task, action, "transfer_file_type_" + x.getKey(), x.getValue());
                        // Builds comma-joined "type:count" pairs such as "jpg:2,png:1"; their
                        // order follows HashMap iteration and is not fixed.
                        typeString += typeString.isEmpty() ? "" : ",";
                        typeString += x.getKey();
                        typeString += ":";
                        typeString += x.getValue();
                    }
                    flurryParams.put("type", typeString);

                    if (session != null && session.elapsedTime > 0) {
                        long transferSize = 0;
                        for (FileState st : fileStates) {
                            transferSize += st.getTransferSize();
                        }
                        // Uses bytes actually transferred rather than file sizes. With elapsedTime
                        // in milliseconds, 6,000,000 bytes over 3000 gives 2,000,000 bytes per
                        // second, and the elapsedTime > 0 guard prevents division by zero.
                        long speed = transferSize * 1000 / session.elapsedTime;
                        sendGaEvent(task, action, "transfer_file_speed", speed);
                        flurryParams.put("speed", Long.toString(speed));
                        flurryParams.put("speed_readable", formatSize(speed) + "/s");
                        flurryParams.put("speed_round", roundSize(speed));
                    }
                }

                if (session != null) {
                    switch (session.connectionMode) {
                        case TransferTask2.ConnectionMode.NORMAL:
                            trackEvent(task, action, "transfer_mode_active");
                            flurryParams.put("mode", "active");
                            break;
                        case TransferTask2.ConnectionMode.PASSIVE:
                            trackEvent(task, action, "transfer_mode_passive");
                            flurryParams.put("mode", "passive");
                            break;
                        case TransferTask2.ConnectionMode.SERVER_IP:
                            trackEvent(task, action, "transfer_mode_server");
                            flurryParams.put("mode", "server");
                            break;
                    }
                }

                if (networkType != null) {
                    trackEvent(task, action, "transfer_network_" + networkType);
                    flurryParams.put("network", networkType);
                }

                // With no session, the GA events above have already been sent, but the Flurry
                // event is dropped.
                if (session == null) {
                    return;
                }
                break;
            case 2:
                String errorStateString = stateToString(error).toLowerCase();
                trackEvent(task, "task_error", errorStateString);
                flurryParams.put("error", errorStateString);
                break;
            default:
                return;
        }

        // Reached only for retCode 2, or for retCode 1 with a session.
        trackFlurry(task, flurryParams);
    }

    @Override
    public final void onFileFinished(FileState st) {

    }

    @Override
    public final void transferFile(ResumableTransfer transfer, URL url, FileState st, long offset) throws ResumableTransfer.ResponseException {
        new StringBuilder().append(st.getFile().getPath()).append(" => ").append(url.toString());
        getClass().getName();
        transfer.download(st.getFile(), offset, st.getFileSize(), st.timestamp, url);
    }

    @Override
    public void run() {
        super.run();
    }

    @Override
    public final boolean syncSessions(TransferTask2 primary, TransferTask2 secondary) {
        // Each session gets its own single-thread executor; shutdown right after submit lets each
        // thread end with its task.
        ExecutorService secondaryExecutor = Executors.newSingleThreadExecutor();
        ExecutorService primaryExecutor = Executors.newSingleThreadExecutor();
        Future<Boolean> secondaryRunner = secondaryExecutor.submit(new SecondarySessionTask(this, secondary));
        Future<Boolean> primaryRunner = primaryExecutor.submit(new PrimarySessionTask(this, primary));
        secondaryExecutor.shutdown();
        primaryExecutor.shutdown();
        // A null result means that runner has not finished yet, and a runner that throws counts as
        // false.
        Boolean primaryResult = null;
        Boolean secondaryResult = null;
        long primaryStop = 0;

        // Loops until a result is decided; on cancel it returns false without stopping either
        // runner.
        while (!canceled.get()) {
            if (primaryResult == null) {
                try {
                    // A zero-second get only polls the primary; the loop is paced mainly by the
                    // one-second wait on the secondary below.
                    primaryResult = primaryRunner.get(0, TimeUnit.SECONDS);
                    primaryStop = System.currentTimeMillis();
                } catch (TimeoutException ignore) {
                } catch (Exception e) {
                    primaryResult = false;
                }
            } else if (secondary.transfer == null) {
                if (System.currentTimeMillis() - primaryStop > 3000) {
                    secondary.cancel();
                    try {
                        secondaryRunner.get(5, TimeUnit.SECONDS);
                    } catch (Exception ignore) {
                    }
                    return primaryResult;
                }
            } else if (secondaryResult == Boolean.FALSE) {
                return primaryResult;
            }

            if (secondaryResult == null) {
                try {
                    secondaryResult = secondaryRunner.get(1, TimeUnit.SECONDS);
                    // A successful secondary wins outright: the primary is canceled and given up
                    // to 5 seconds, and true is returned even if the primary finished earlier.
                    if (secondaryResult == Boolean.TRUE) {
                        primary.cancel();
                        try {
                            primaryRunner.get(5, TimeUnit.SECONDS);
                        } catch (Exception ignore) {
                        }
                        return secondaryResult;
                    }
                } catch (TimeoutException ignore) {
                } catch (Exception e) {
                    secondaryResult = false;
                }
            }
        }

        return false;
    }

    @Override
    public final boolean updateSession(TransferTask2 session, String state, NetworkDeviceInfo deviceInfo) throws IOException, JSONException {
        final long startTime = System.currentTimeMillis();
        // Re-syncs up to 10 times while the server answers "no_request", stopping early on any
        // other state, on cancel, or once elapsed milliseconds exceed the key lifetime. With
        // expires 1000 and created 400, that limit is 600 * 1000 ms.
        for (int i = 0; i < 10 && !canceled.get(); i ++) {
            session.syncWithOptions(state, null, deviceInfo);

            if (!"no_request".equals(session.state))
                break;

            if (System.currentTimeMillis() - startTime > (totalSize - createdTime) * 1000)
                break;
        }
        FileState [] fsList = fileStates;
        int oldFileCount = fsList == null ? 0 : fsList.length;
        int newFileCount = session.getFileCount();
        if (newFileCount > 0) {
            if (newFileCount != files.size()) {
                getClass().getName();
                String.format("Wrong file count %s != %s", newFileCount, files.size());
            }

            // Existing states are kept by index: Arrays.copyOf pads with null when the server
            // reports more files and drops the tail when it reports fewer.
            TransferTask.FileState[] newFileStates = fileStates;
            if (newFileStates != null) {
                if (newFileStates.length != newFileCount) {
                    newFileStates = Arrays.copyOf(newFileStates, newFileCount);
                    fileStates = newFileStates;
                }
            } else {
                newFileStates = new TransferTask.FileState[newFileCount];
                fileStates = newFileStates;
            }
            // Remote file i is paired with local entry i, taking sent bytes, size and time from
            // the server and the URI and name locally; existing states are reinitialized in place.
            for (int i = 0; i < newFileCount; i++) {
                TransferTask2.RemoteFile f = session.getFile(i);
                UploadFile uploadFile = files.get(i);
                if (newFileStates[i] == null) {
                    newFileStates[i] = new FileState(context, uploadFile.getUri(), uploadFile.fileName, f.sent, f.size, f.time);
                } else {
                    newFileStates[i].initialize(context, uploadFile.getUri(), uploadFile.fileName, f.sent, f.size, f.time);
                }
            }
        }

        // True only on the call where file states first appear, that is, none existed before and
        // the server now lists files.
        return oldFileCount == 0 && newFileCount > 0;
    }

    /**
     * One entry per file in list order, carrying its current, possibly renamed, name, its length
     * and its lastModified.
     */
    public final TransferTask2.FileInfo[] buildFileInfos() {
        TransferTask2.FileInfo[] infos = new TransferTask2.FileInfo[files.size()];
        for (int i = 0; i < infos.length; i ++) {
            UploadFile f = files.get(i);
            infos[i] = new TransferTask2.FileInfo(f.fileName, f.getLength(), f.getLastModified());
        }
        return infos;
    }

    @Override
    public TransferTask2 newSession(String server) {
        return new TransferTask2(context, server, buildFileInfos());
    }

    @Override
    public final void reportResult(String state) {
        // The "no_request" state is recorded as error 532 before the base class handles the state.
        if ("no_request".equals(state)) {
            updateState(2, 532);
        }

        super.reportResult(state);
    }

    @Override
    public String stateToString(int error) {
        if (error == 532)
            return "ERROR_NO_REQUEST";
        else
            return super.stateToString(error);
    }

    public static class Option extends TransferTask.Option {}
    public static class DetailedState extends TransferTask.DetailedState {}
    public static class Value extends TransferTask.Value {}

    public interface IOption extends TransferTask.IOption {}

    @Override
    public void setOption(int type, Object option) {
        // Base option handling runs first, then codes 4097 to 4102 set this task's fields. The
        // casts unbox the Object, so a wrong type throws ClassCastException and a null throws
        // NullPointerException in the int and boolean cases.
        super.setOption(type, option);
        switch (type) {
            case 4097:
                timeout = (int) option;
                break;
            case 4098:
                secureLevel = (int) option;
                break;
            case 4099:
                region = (String) option;
                break;
            case 4100:
                launcherPackageName = (String) option;
                break;
            case 4101:
                launcherLinkUrl = (String) option;
                break;
            case 4102:
                watch = (boolean) option;
                break;
        }
    }

    @Override
    public Object getValue(int type) {
        switch (type) {
            case 4096:
                return linkUrl;
            case 4097:
                return createdTime;
            case 4098:
                // Key lifetime in the server's units, or 0 before an expiry is stored; for expires
                // 1000 and created 400 this gives 600.
                return totalSize != 0 ? totalSize - createdTime : 0l;
        }
        return super.getValue(type);
    }

    @Override
    public void createDevice() throws TaskException, IOException, JSONException {
        // Renaming happens only while no file states exist, so names already paired with a session
        // are not changed on later calls.
        if (fileStates == null) {
            // Make file names unique by appending "-N" before the extension
            for (int i = 0; i < files.size(); i ++) {
                UploadFile f = files.get(i);
                String fileName = f.fileName;
                String ext = "";
                {
                    // dot > 0 keeps a leading-dot name whole, so ".bashrc" becomes ".bashrc-1" and
                    // "README" becomes "README-1".
                    int dot = fileName.lastIndexOf('.');
                    if (dot > 0) {
                        ext = fileName.substring(dot);
                        fileName = fileName.substring(0, dot);
                    }
                }

                // Each name is compared only with earlier files, which may already be renamed. For
                // three files named "a.txt", the second becomes "a-1.txt", and the third tries
                // "a.txt" and "a-1.txt" before settling on "a-2.txt". If all 100 candidates
                // collide, the name stays unchanged.
                for (int cnt = 0; cnt < 100; cnt ++) {
                    String newFileName = cnt == 0 ? f.fileName : String.format("%s-%d%s", fileName, cnt, ext);
                    boolean duplicate = false;
                    for (int j = 0; j < i; j ++) {
                        if (newFileName.equals(files.get(j).fileName)) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate) {
                        if (cnt > 0)
                            f.setFileName(newFileName);
                        break;
                    }
                }
            }
        }

        JSONObject obj = new JSONObject();
        if (key != null)
            obj.put("key", key);
        obj.put("region", region);
        if (launcherPackageName != null)
            obj.put("launcher_package_name", launcherPackageName);
        if (launcherLinkUrl != null)
            obj.put("launcher_link_url", launcherLinkUrl);
        obj.put("watch", watch);
        switch (mode) {
            case DIRECT:
                obj.put("mode", "direct");
                break;
            case UPLOAD:
                obj.put("mode", "upload");
                break;
            case HYBRID:
                obj.put("mode", "hybrid");
                break;
        }
        if (timeout > 0 && mode == Mode.UPLOAD)
            obj.put("timeout", timeout);
        if (secureLevel > 0)
            obj.put("secure", secureLevel);
        JSONArray arr = new JSONArray();
        for (UploadFile f : files) {
            JSONObject fObj = new JSONObject();
            fObj.put("name", f.fileName);
            fObj.put("size", f.getLength());
            arr.put(fObj);
        }
        obj.put("file", arr);

        URL url;
        // A key from an earlier call or from the caller is updated at "key/update/<encoded key>";
        // otherwise a new key is created. URLEncoder uses form encoding, so a space becomes "+".
        if (key != null) {
            url = new URL(apiUrl, "key/update/" + URLEncoder.encode(key, "UTF-8"));
        } else {
            url = new URL(apiUrl, "key/create");
        }
        JSONObject res = httpClient.requestJsonWithExtras(url, obj, new DeviceInfo[0]);

        // Every response field overwrites the task's value, so a field missing from the response
        // resets it to null or 0; totalSize receives "expires_time".
        key = res.optString("key", null);
        region = res.optString("region", null);
        linkUrl = res.optString("link", null);
        serverAddress = res.optString("server", null);
        totalSize = res.optLong("expires_time", 0);
        createdTime = res.optLong("created_time", 0);

        // A response without a key fails with TaskException 514, after the other fields have
        // already been overwritten.
        if (key == null) {
            throw new TaskException(514);
        }

        String thumbUrl = res.optString("thumbnail_url", null);
        // The thumbnail is sent on a separate thread only when the server returns a thumbnail URL
        // and thumbnail bytes are set, and createDevice does not wait for it.
        if (thumbUrl != null && thumbnail != null) {
            new Thread(new ThumbnailUploader(this, thumbUrl)).start();
        }
    }

    public static byte[] getThumbnail(UploadTask task) {
        return task.thumbnail;
    }
}
