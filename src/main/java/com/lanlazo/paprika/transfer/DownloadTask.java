/*
 * Receives a transfer's files into a download folder and turns each remote file into a local one.
 * executeTask checks that the folder exists and probes whether it accepts special characters,
 * which sets sanitizeNames. updateSession syncs the local list with the session and creates a
 * DownloadFileState per remote file, with a unique and possibly sanitized name and a temporary
 * ".sendanywhere" target. transferFile writes into that target, and onFileFinished replaces any
 * existing file, renames the target into place and sets its time. A lack of disk space becomes
 * TaskException 534, both in the query pass and during the transfer.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.lanlazo.paprika.transfer.api.TransferTask2;
import com.lanlazo.paprika.transfer.http.ResumableTransfer;
import com.lanlazo.paprika.transfer.local.NetworkDeviceInfo;
import com.lanlazo.paprika.transfer.media.FileUtils;
import com.lanlazo.paprika.transfer.media.HashUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the files of a transfer key into downloadPath. Data is written under a temporary
 * ".sendanywhere" name, and onFileFinished renames it to the final name once the file is complete.
 */
public class DownloadTask extends TransferTask {

    /**
     * Settings that applyOption copies into downloadPath, useServerTime, overwrite and
     * checkExisting when an option implements this interface.
     */
    public interface IOption extends TransferTask.IOption {
        Uri getDownloadPath();
        boolean isUseServerTime();
        boolean isOverwrite();
        boolean isCheckExisting();
    }

    public static class Option extends TransferTask.Option {
    }

    public static class DetailedState extends TransferTask.DetailedState {
    }

    public static class Value extends TransferTask.Value {
    }

    /**
     * Replaces each of \ ? : * " > < | with "_" and each tab with a space, so "a:b?.txt" becomes
     * "a_b_.txt"; forward slashes are kept, so folder parts of a path survive.
     */
    public static String sanitizeFileName(String name) {
        return name.replaceAll("[\\\\?:*\"><|]", "_").replaceAll("\t", " ");
    }

    @Override
    public String getTaskName() {
        return "recv";
    }

    /**
     * Folder that every file name is resolved against; set by applyOption, setOption 4100 or run,
     * and rootUri overrides it in run.
     */
    public Uri downloadPath;
    public boolean useServerTime = true;
    public boolean checkExisting = true;
    public boolean overwrite = true;
    /**
     * Set by the probe in executeTask before super.executeTask, so updateSession sees its final
     * value.
     */
    public boolean sanitizeNames = false;
    /**
     * Both exclusion filters are tested against the final file name; a match marks the file
     * skipped.
     */
    public Pattern excludePattern;
    public String[] excludeNames;
    /**
     * Filled by createDevice for link-sharing keys and returned by getValue(4096).
     */
    public String termsUrl;
    public Uri rootUri;

    public DownloadTask(Context context, String key, Uri rootUri) {
        super(context);
        this.key = key;
        this.rootUri = rootUri;
    }

    /**
     * A plain BaseTask option can only change the api URL, and only when it gives a non-null one;
     * the other fields change only when the option implements the matching interface.
     */
    public void applyOption(BaseTask.IOption option) {
        if (option.getApiUrl() != null) {
            setApiUrl(option.getApiUrl());
        }
        if (option instanceof AuthBaseTask.IOption) {
            AuthBaseTask.IOption authOption = (AuthBaseTask.IOption) option;
            ((AuthBaseTask) this).profileName = authOption.getProfileName();
            ((AuthBaseTask) this).authKey = authOption.getAuthKey();
            authValue.token = authOption.getToken();
        }
        if (option instanceof TransferTask.IOption) {
            enabled = ((TransferTask.IOption) option).isEnabled();
        }
        if (option instanceof DownloadTask.IOption) {
            DownloadTask.IOption downloadOption = (DownloadTask.IOption) option;
            downloadPath = downloadOption.getDownloadPath();
            useServerTime = downloadOption.isUseServerTime();
            overwrite = downloadOption.isOverwrite();
            checkExisting = downloadOption.isCheckExisting();
        }
    }

    @Override
    public final String getErrorName(int code) {

        // Codes that are not listed map to null.
        switch (code) {
            case 524:
                return "USER_CANCELED";
            case 514:
            case 523:
                return "PROTOCOL_ERROR";
            case 0:
                return "RETRY_EXCEEDED";
            case 522:
                return "SERVER_FILE_ERROR";
            case 533:
            case 534:
            case 535:
                return "FILE_ACCESS_ERROR";
        }
        return null;
    }

    /**
     * isTempFile returns the skipped flag. Such files get no target in transferFile and are left
     * alone by onFileFinished.
     */
    public final class DownloadFileState extends FileState {
        public Uri targetUri;
        public boolean skipped;

        public DownloadFileState(Context context, Uri uri, String pathName, long serverSize, long fileSize, long timestamp, boolean skipped) {
            super(context, uri, pathName, serverSize, fileSize, timestamp);
            this.skipped = skipped;
        }

        @Override
        public final boolean isTempFile() {
            return skipped;
        }

        @Override
        public final Uri getTempUri() {
            return targetUri;
        }

        @Override
        public final synchronized void initialize(Context context, Uri uri, String pathName, long serverSize, long fileSize, long timestamp) {
            super.initialize(context, uri, pathName, serverSize, fileSize, timestamp);
            // names that would grow too long get a hashed temporary name
            if (FileUtils.getFileName(context, uri).length() + ".sendanywhere".length() > 255) {
                // The parent of uri is used as the folder, so the hashed name sits next to the
                // target; a 250-character name gives 250 + 13 = 263 > 255 and takes this branch.
                targetUri = FileUtils.getChildUri(context, FileUtils.getParentUri(context, uri), HashUtils.hash(FileUtils.getFileName(context, uri)) + ".sendanywhere");
            } else {
                // The suffix goes on the whole uri string, so ".../a.txt" becomes
                // ".../a.txt.sendanywhere".
                targetUri = Uri.parse(uri.toString() + ".sendanywhere");
            }
        }
    }

    /**
     * Tries the name as given, then base(1)ext up to base(99)ext, returning the first one
     * isTargetAvailable accepts; if all 100 are refused, the original name comes back. "photo.jpg"
     * gives "photo(1).jpg".
     */
    public final String uniqueFileName(String filePath, long fileSize) {
        if (isTargetAvailable(filePath, fileSize))
            return filePath;

        String baseName, extName;
        int p = filePath.lastIndexOf('.');
        // p > 0 means a leading dot is not an extension, so ".bashrc" becomes ".bashrc(1)".
        if (p > 0) {
            baseName = filePath.substring(0, p);
            extName = filePath.substring(p);
        } else {
            baseName = filePath;
            extName = "";
        }
        String candidate = null;
        for (int i = 1; i < 100; i++) {
            candidate = String.format("%s(%d)%s", baseName, i, extName);
            if (candidate.length() > 255) {
                // The base is cut by the excess so the candidate is exactly 255 characters; a
                // 260-character candidate loses 5 characters from the end of the base, and the
                // "(n)" and extension are kept.
                candidate = String.format("%s(%d)%s", baseName.substring(0, baseName.length() - (candidate.length() - 255)), i, extName);
            }
            if (isTargetAvailable(candidate, fileSize))
                return candidate;
        }
        return filePath;
    }

    /**
     * Order matters. A same-size existing file is accepted first, and updateSession then reuses it
     * as partial data. After that, any other existing file rejects the name when overwrite is off.
     * Last, a name already claimed by another file in this transfer is rejected.
     */
    public final boolean isTargetAvailable(String fileName, long fileSize) {
        Uri fileUri = FileUtils.getChildUri(context, downloadPath, fileName);

        if (checkExisting && FileUtils.exists(context, fileUri) && FileUtils.length(context, fileUri) == fileSize) {
            return true;
        }

        if (!overwrite && FileUtils.exists(context, fileUri)) {
            return false;
        }

        // fileStates is null before the first session sync, and then only the disk checks apply.
        if (fileStates != null) {
            for (FileState fileState : fileStates) {
                if (fileState != null && fileName.equals(fileState.getPathName())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean updateSession(TransferTask2 session, String state, NetworkDeviceInfo info) throws TaskException, IOException, JSONException {
        boolean result = false;
        for (int reloop = 0; reloop < 2; reloop++) {
            boolean cleanup = false;
            // On the first transfer call, checkExisting decides the path: when it is off, the
            // temporary files are deleted after the states are built, so downloads restart from
            // zero; when it is on, the call switches to query so the server first sees what is
            // already on disk.
            if ("transfer".equals(state) && fileStates == null) {
                if (!checkExisting) {
                    cleanup = true;
                } else {
                    state = "query";
                }
            }
            if (fileStates != null) {
                TransferTask2.FileInfo[] fileInfos = new TransferTask2.FileInfo[fileStates.length];
                for (int i = 0; i < fileInfos.length; i++) {
                    // Reports the temporary file while the file is incomplete, and the final file
                    // once it is complete or when there is no temporary uri.
                    Uri fileUri = fileStates[i].getTempUri();
                    if (fileUri == null || fileStates[i].isComplete()) {
                        fileUri = fileStates[i].getFile();
                    }
                    long fileSize;
                    if (fileStates[i].isTempFile()) {
                        // Skipped files report their expected size instead of a length on disk.
                        fileSize = fileStates[i].getFileSize();
                    } else {
                        if (FileUtils.exists(context, fileUri)) {
                            fileSize = FileUtils.length(context, fileUri);
                        } else {
                            // -1 marks a file with nothing on disk; the time is sent in seconds.
                            fileSize = -1;
                        }
                    }
                    fileInfos[i] = new TransferTask2.FileInfo(fileStates[i].getPathName(), fileSize, FileUtils.lastModified(context, fileUri) / 1000);
                }
                session.setFiles(fileInfos);
            }
            session.syncWithOptions(state, null, info);
            int fileCount = session.getFileCount();
            if (fileCount > 0) {

                if (fileStates != null) {
                    if (fileStates.length != fileCount) {
                        // copyOf keeps the existing states and pads new slots with null, or drops
                        // the extra ones when the server lists fewer files.
                        fileStates = Arrays.copyOf(fileStates, fileCount);
                    }
                } else {
                    fileStates = new DownloadFileState[fileCount];
                }
                for (int i = 0; i < fileCount; i++) {
                    TransferTask2.RemoteFile file = session.getFile(i);
                    if (fileStates[i] != null) {
                        // Known file: progress is updated, and result stays unchanged unless the
                        // server reports a different size.
                        fileStates[i].updateTransferSize(file.sent);
                        if (file.size == fileStates[i].getFileSize()) {
                            continue;
                        }
                        fileStates[i].fileSize = file.size;
                    } else {
                        String filePath = file.name;
                        // Names with a ".." segment between / or \ are rejected with 523, which
                        // getErrorName calls PROTOCOL_ERROR; "a/../b" fails but "a..b" passes.
                        if (hasParentSegment(filePath)) {
                            throw new TaskException(523, "Invalid file name");
                        }
                        if (sanitizeNames) {
                            filePath = sanitizeFileName(filePath);
                        }

                        // Uniqueness is checked after sanitizing, so two names that sanitize to
                        // the same text get different suffixes.
                        filePath = uniqueFileName(filePath, file.size);
                        Uri fileUri = FileUtils.getChildUri(context, downloadPath, filePath);
                        boolean skipped = false;
                        // With either list set, names found in excludeNames or matching
                        // excludePattern are skipped. The test uses the name after
                        // sanitizing and renaming.
                        if (excludeNames != null || excludePattern != null) {
                            skipped = false;
                            if ((excludeNames != null && Arrays.asList(excludeNames).contains(filePath)) ||
                                    (excludePattern != null && excludePattern.matcher(filePath).matches())) {
                                skipped = true;
                            }
                        }
                        fileStates[i] = new DownloadFileState(context, fileUri, filePath, file.sent, file.size, file.time, skipped);


                        // move an existing file of the same size to the temporary name
                        if (checkExisting && !fileStates[i].isTempFile() && FileUtils.exists(context, fileUri) && FileUtils.length(context, fileUri) == file.size) {
                            // The data moves to the temporary name, so the next query pass reports
                            // its full length as already received.
                            FileUtils.rename(context, fileStates[i].getFile(), FileUtils.getFileName(context, fileStates[i].getTempUri()));
                        }
                    }
                    result = true;
                }
            }
            // Runs after the states exist, so each file's temporary uri is known.
            if (cleanup && fileStates != null) {
                for (FileState fileState : fileStates) {
                    if (fileState != null) {
                        FileUtils.delete(context, fileState.getTempUri());
                    }
                }
            }
            // The server's reply decides the next step: unless it leaves the session in "query",
            // this pass ends the loop.
            if (!"query".equals(session.state)) {
                break;
            }

            // Bytes still needed: each non-skipped file's size minus what its temporary file
            // holds. A 100 MB file with 40 MB on disk adds 60 MB.
            long fileSize = 0;
            for (FileState fileState : fileStates) {
                if (!fileState.isTempFile()) {
                    fileSize += fileState.getFileSize() - (FileUtils.exists(context, fileState.getTempUri()) ? FileUtils.length(context, fileState.getTempUri()) : 0);
                }
            }
            long freeSpace = FileUtils.getAvailableSpace(getContext(), downloadPath);
            // A free space of -1 skips the check; otherwise the need must fit in 95% of free
            // space, so with 1000 MB free, anything over 950 MB fails.
            if (freeSpace != -1 && fileSize > freeSpace * 95 / 100) {
                throw new TaskException(534, "ENOSPC (No space left on device)");
            }

            state = "transfer";
        }
        return result;
    }

    @Override
    public final void transferFiles(TransferTask2 session) throws TaskException, IOException {
        try {
            super.transferFiles(session);
        } catch (IOException e) {
            if (FileUtils.getAvailableSpace(getContext(), downloadPath) == 0) {
                throw new TaskException(534, e.getMessage());
            }
            boolean isNoSpaceLeft = false;
            if (Build.VERSION.SDK_INT >= 21) {
                if (e.getCause() instanceof ErrnoException) {
                    ErrnoException errno = (ErrnoException) e.getCause();
                    if (errno.errno == OsConstants.ENOSPC) {
                        isNoSpaceLeft = true;
                    }
                }
            } else {
                if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                    isNoSpaceLeft = true;
                }
            }
            if (isNoSpaceLeft) {
                throw new TaskException(534, e.getMessage());
            }
            throw e;
        }
    }

    @Override
    public void runSession(TransferTask2 session) {
        try {
            super.runSession(session);
        } catch (Throwable e) {
            if (e instanceof TaskException) {
                int code = ((TaskException) e).errorDetailCode;
                if (code == 535 || code == 534 || code == 533) {
                    session.fileAccessError = true;
                }
            }
            throw rethrow(e);
        }
    }

    @Override
    public final void onFileFinished(FileState fileState) throws FileNotFoundException {
        if (fileState.isTempFile()) {
            return;
        }
        if (fileState.isComplete()) {
            if (FileUtils.exists(context, fileState.getFile())) {
                FileUtils.delete(context, fileState.getFile());
            }
            FileUtils.rename(context, fileState.getTempUri(), new File(fileState.getPathName()).getName());
        }
        long modifiedTime;
        if (useServerTime && fileState.timestamp > 0) {
            // The server time is in seconds; 1700 becomes 1700000 ms. Zero or negative server
            // times fall back to the current time.
            modifiedTime = fileState.timestamp * 1000;
        } else {
            modifiedTime = System.currentTimeMillis();
        }
        FileUtils.setLastModified(context, fileState.getFile(), modifiedTime);
    }

    @Override
    public void reportResult(String error) {
        // Sets state 532, which stateToString names ERROR_NO_EXIST_KEY, before the base class
        // reports the result.
        if ("wrong_key".equals(error)) {
            updateState(2, 532);
        }
        super.reportResult(error);
    }

    @Override
    public final void executeTask() {
        try {
            String extStorageDirectory = Environment.getExternalStorageDirectory()
                    .getPath();
            // Only folders under external storage need the mount check; an unmounted disk gives
            // 535.
            if (downloadPath.getPath().startsWith(extStorageDirectory)) {
                String state = Environment.getExternalStorageState();
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    updateState(2, 535);
                    throw new TaskException(535,
                            "Disk not mounted");
                }
            }

            Uri path = downloadPath;

            // Creates the folder if it is missing, then fails with 533 if it still does not exist.
            if (!FileUtils.exists(context, path)) {
                FileUtils.makeDirectory(context, path);
            }
            if (!FileUtils.exists(context, path)) {
                updateState(2, 533);
                throw new TaskException(533, "Cannot find path");
            }

            // probe whether the target accepts special characters in names
            Uri testUri = FileUtils.getChildUri(context, path, ".?");
            // If ".?" can be created, names are kept as they are and the probe is deleted;
            // otherwise sanitizeNames is turned on.
            if (!FileUtils.exists(context, testUri)) {
                FileUtils.createFile(context, testUri);
            }
            if (FileUtils.exists(context, testUri)) {
                sanitizeNames = false;
                FileUtils.delete(context, testUri);
            } else {
                sanitizeNames = true;

                // "._" is what sanitizeFileName makes of the probe name ".?", and it is removed
                // when present.
                Uri excludeUri = FileUtils.getChildUri(context, path, "._");
                if (FileUtils.exists(context, excludeUri)) {
                    FileUtils.delete(context, excludeUri);
                }
            }
            super.executeTask();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final boolean syncSessions(TransferTask2 remote, TransferTask2 relay) {
        // The relay session goes first; the remote one is tried only when the relay fails and the
        // task is not canceled.
        boolean result = transferWithRetry(relay);
        if (!result && !canceled.get()) {
            result = transferWithRetry(remote);
        }
        return result;
    }

    @Override
    public final void transferFile(ResumableTransfer trans, URL url, FileState fileState, long timestamp) throws IOException {
        if (!fileState.isTempFile()) {
            Uri fileUri = fileState.getFile();
            Uri tempFileUri = fileState.getTempUri();
            Uri parentFileUri = FileUtils.getParentUri(context, fileUri);
            if (!FileUtils.exists(context, parentFileUri)) {
                if (FileUtils.isFileUri(parentFileUri)) {
                    FileUtils.toFile(parentFileUri).mkdirs();
                } else {
                    FileUtils.ensureExists(context, parentFileUri, false);
                }
            }
            // Data goes to the temporary uri, and onFileFinished moves it to the final name.
            trans.prepare(url, tempFileUri, timestamp);
        } else {
            // Skipped files get no destination, and the file size is passed where other files pass
            // the timestamp.
            trans.prepare(url, null, fileState.getFileSize());
        }
    }

    @Override
    public Object getValue(int id) {
        switch (id) {
            case 4096:
                return termsUrl;
            default:
                return super.getValue(id);
        }
    }

    @Override
    public void createDevice() throws TaskException, IOException, JSONException {
        try {
            URL url = new URL(apiUrl, "key/search/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
            JSONObject json = httpClient.requestJsonWithExtras(url, null);
            if (json.optBoolean("is_link_sharing", false)) {

                termsUrl = json.optString("terms_url", null);
                String accessToken = json.optString("authz_key", null);
                String newKey = json.optString("device_id", null);
                DownloadLinkSharingTask.saveSession(context, accessToken, newKey);
                throw new TaskException(536);
            }
            key = json.optString("key", key);
            sessionId = json.optString("device_id", null);
            serverAddress = json.optString("server", null);
            String serverMessage = json.optString("key", null);
            if(serverMessage == null)
                throw new TaskException(532);

            String mode = json.optString("mode", "direct");

            // An unknown mode leaves this.mode unchanged.
            if (mode.equals("direct")) {
                this.mode = Mode.DIRECT;
            } else if (mode.equals("upload")) {
                this.mode = Mode.UPLOAD;
            } else if (mode.equals("hybrid")) {
                this.mode = Mode.HYBRID;
            }
            totalSize = json.optLong("expires_time", 0L);
        } catch (IOException e) {
            if (httpClient.responseCode == 404) {
                throw new TaskException(532);
            } else {
                throw e;
            }
        }
    }

    @Override
    public void run() {

        // rootUri wins when set; otherwise the SendAnywhere folder on external storage is used
        // only if no path was set before.
        if(rootUri == null) {
            if(downloadPath == null)
                downloadPath = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SendAnywhere"));
        }
        else {
            downloadPath = rootUri;
        }
        super.run();
    }

    @Override
    public void setOption(int option, Object value) {
        super.setOption(option, value);
        switch (option) {
            case 4098:
                checkExisting = (boolean) value;
                break;
            case 4097:
                overwrite = (boolean) value;
                break;
            case 4099:
                useServerTime = (boolean) value;
                break;
            case 4100:
                downloadPath = (Uri) value;
                break;
        }
    }

    @Override
    public String stateToString(int state) {
        switch (state) {
            case 535:
                return "ERROR_FILE_DISK_NOT_MOUNTED";
            case 534:
                return "ERROR_FILE_NO_DISK_SPACE";
            case 533:
                return "ERROR_FILE_NO_DOWNLOAD_PATH";
            case 532:
                return "ERROR_NO_EXIST_KEY";
            case 536:
                return "ERROR_LINK_SHARING_KEY";
            default:
                return super.stateToString(state);
        }
    }

    /**
     * Splits on both / and \, and a null name counts as having no parent segment.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    // rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
