package com.lanlazo.paprika.transfer;

import android.net.Uri;
import android.util.Base64;
import android.util.JsonWriter;

import com.quadabex.propack.FileSortComparator;
import com.lanlazo.paprika.transfer.local.RequestExtra;
import com.lanlazo.paprika.transfer.media.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadResTask extends UploadTask {
    public class DeviceInfo {
        public DeviceInfo(String profileName, String deviceName, String deviceId, String osType) {
        }
    }

    public static class Value extends UploadTask.Value {
    }

    public static interface IOption extends UploadTask.IOption {
        public byte[] createThumbnail(File file, int thumbnailSizeX, int thumbnailSizeY, String thumbnailType);
    }

    public static class Option extends UploadTask.Option {
    }

    /**
     * Directory where listing files are written; each one served is marked for deletion on exit.
     */
    public File cacheDir;
    /**
     * Maps a first path segment, without its slash, to a local base directory. For example, "docs"
     * -> "/data/docs" lets "/docs/a.txt" resolve to "/data/docs/a.txt".
     */
    public Map<String, String> directoryMap;
    public DeviceInfo requestDevice;
    public boolean listMode;
    /**
     * Source of thumbnails for listings; when null, listings contain no thumbnail entries.
     */
    public IOption thumbnailOption;

    @Override
    public String getTaskName() {
        return listMode ? "send_res_list" : "send_res";
    }

    @Override
    public final boolean requiresLogin() {
        return true;
    }

    @Override
    public final void execute() throws TaskException, IOException, JSONException {
        JSONObject respJson;

        JSONObject params = new JSONObject();
        respJson = httpClient.requestJsonWithExtras(
                new URL(apiUrl, "mydevice/download/info/" + URLEncoder.encode(transferKey, "UTF-8")), params, new RequestExtra[0]);

        // A missing or null "file" field leaves files as it was.
        if (!respJson.isNull("file")) {
            JSONArray fileJsonArray = respJson.getJSONArray("file");
            files = new ArrayList<>();
            for (int i = 0; i < fileJsonArray.length(); i++) {
                JSONObject fileJson = (JSONObject) fileJsonArray.get(i);
                String requestPath = fileJson.optString("path", null);
                // Thumbnail size defaults to 64x64 when the request omits it.
                int thumbnailSizeX = fileJson.optInt("thumbnail_size_x", 64);
                int thumbnailSizeY = fileJson.optInt("thumbnail_size_y", 64);
                String thumbnailType = fileJson.optString("thumbnail_type", null);

                if (requestPath.startsWith("list://")) {
                    // Depth 0 names subdirectories in the listing but writes no separate listing
                    // files for them.
                    List<String> listFileNames = createListFiles(requestPath.substring(7), 0, thumbnailSizeX, thumbnailSizeY, thumbnailType);
                    for (String listFileName : listFileNames) {
                        File file = new File(cacheDir, listFileName);
                        file.deleteOnExit();

                        Uri fileUri = Uri.fromFile(file);
                        files.add(new UploadFile(fileUri, listFileName,
                                FileUtils.length(context, fileUri) , FileUtils.lastModified(context, fileUri) / 1000));
                    }

                    listMode = true;
                } else {
                    // Paths that match no directoryMap key, or that escape their base, resolve to
                    // null and are skipped silently.
                    String resolvedPath = resolvePath(requestPath);
                    if (resolvedPath != null) {
                        files.addAll(collectFiles(context, new File(resolvedPath), null));
                    }
                }
            }
        }

        if (respJson.has("req_device")) {
            JSONObject deviceJson = respJson.getJSONObject("req_device");
            requestDevice = new DeviceInfo(deviceJson.optString("profile_name", null),
                    deviceJson.optString("device_name", null),
                    deviceJson.optString("device_id", null),
                    deviceJson.optString("os_type", null));
        }

        createDevice();
    }

    /**
     * Writes one JSON listing file per directory into cacheDir and returns their names. Listings
     * of subdirectories come first and this directory's name comes last; depth > 0 recurses that
     * many levels. Write errors are printed rather than thrown, so a name is returned even if its
     * file is incomplete.
     */
    public final List<String> createListFiles(String dirPath, int depth,
                                         int thumbnailSizeX, int thumbnailSizeY,
                                         String thumbnailType) {
        List<String> fileNames = new ArrayList<>();
        String listFileName = null;
        try {
            // The name joins the device id with the URL-encoded path, so the same directory always
            // overwrites the same cache file.
            listFileName = String.format(".sa_list_%s_%s", authValue.getDeviceId(), URLEncoder.encode(dirPath, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            File file = new File(cacheDir, listFileName);
            fos = new FileOutputStream(file);
            JsonWriter writer = new JsonWriter(new OutputStreamWriter(fos, "UTF-8"));
            writer.beginObject();
            // Thumbnail settings are written only when the request asked for a thumbnail type.
            if (thumbnailType != null) {
                writer.name("thumbnail_size_x").value(thumbnailSizeX);
                writer.name("thumbnail_size_y").value(thumbnailSizeY);
                writer.name("thumbnail_type").value(thumbnailType);
            }

            // The root listing has one "dir" entry per directoryMap key, using the virtual "/key"
            // path.
            if (dirPath.equals("/")) {
                writer.name("type").value("root");
                writer.name("file");
                writer.beginArray();
                for (String key : directoryMap.keySet()) {
                    writer.beginObject();
                    writer.name("path").value("/" + key);
                    writer.name("type").value("dir");
                    writer.endObject();
                }
                writer.endArray();
            } else {
                String resolvedPath = resolvePath(dirPath);
                File dirFile = resolvedPath != null ? new File(resolvedPath) : null;
                // A path that does not resolve, or is not a directory, yields an object holding
                // only the thumbnail settings.
                if (dirFile != null && dirFile.isDirectory()) {
                    writer.name("type").value("dir");

                    File[] subFiles = dirFile.listFiles();
                    if (subFiles != null) {
                        Arrays.sort(subFiles, new FileSortComparator(this));

                        writer.name("file");
                        writer.beginArray();
                        // One clock covers the whole directory, including time spent in nested
                        // listings. Once 10 seconds have passed, the remaining files get no
                        // thumbnail.
                        long startCreateThumbnailTimestamp = System.currentTimeMillis();
                        for (File f : subFiles) {
                            writer.beginObject();
                            // Entries use the virtual request path, not the resolved local one, so
                            // local base directories are not exposed.
                            File fullPath = new File(dirPath, f.getName());

                            writer.name("path").value(fullPath.toString());
                            writer.name("time").value(f.lastModified() / 1000);

                            if (f.isDirectory()) {
                                // Children are typed "d" or "f", unlike the "root" and "dir" types
                                // used for whole listings.
                                writer.name("type").value("d");
                                if (depth>0) {
                                    fileNames.addAll(createListFiles(fullPath.toString(), depth-1, thumbnailSizeX, thumbnailSizeY, thumbnailType));
                                }
                            } else {
                                writer.name("type").value("f");
                                writer.name("size").value(f.length());

                                if (thumbnailType != null && thumbnailOption != null) {
                                    // 10s timeout
                                    if (System.currentTimeMillis() - startCreateThumbnailTimestamp < 10 * 1000) {
                                        byte[] thumbnail = thumbnailOption.createThumbnail(f, thumbnailSizeX, thumbnailSizeY, thumbnailType);
                                        if (thumbnail != null) {
                                            // The thumbnail is stored as Base64 without line
                                            // breaks, so it fits one JSON string.
                                            writer.name("thumbnail").value(Base64.encodeToString(thumbnail, Base64.NO_WRAP));
                                        }
                                    }
                                }
                            }

                            writer.endObject();
                        }
                        writer.endArray();
                    }
                }
            }

            writer.endObject();
            writer.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        fileNames.add(listFileName);
        return fileNames;
    }

    /**
     * Replaces the leading "/key" with its mapped directory; for example, "/docs/a/b.txt" becomes
     * "/data/docs/a/b.txt". Returns null when no key matches or when the remainder climbs above
     * the base. If several keys match, the last one in map iteration order wins.
     */
    public final String resolvePath(String path) {
        String p = null;

        for (Map.Entry<String, String> entry : directoryMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Requiring equality or a following slash stops "/docs" from matching "/docsx".
            if (path.equals("/" + key) || path.startsWith("/" + key + "/")) {
                // The substring drops "/key", so only the part below the base is checked.
                if (!staysWithinBase(path.substring(key.length() + 1))) {
                    continue;
                }
                // Quoting treats regex characters in the key or value literally; only the first
                // occurrence is replaced.
                p = path.replaceFirst(Pattern.quote("/" + key), Matcher.quoteReplacement(value));
            }
        }

        return p;
    }

    /**
     * Counts depth across the segments. "/a/../.." goes 1, 0, -1 and is rejected, while "/a/../b"
     * ends at 1 and passes; empty and "." segments are ignored.
     */
    private static boolean staysWithinBase(String relative) {
        int depth = 0;
        for (String segment : relative.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                if (--depth < 0) {
                    return false;
                }
            } else {
                depth++;
            }
        }
        return true;
    }

    @Override
    public Object getValue(int key) {
        switch (key) {
            case 65536:
                return requestDevice;
            case 65537:
                return listMode;
        }
        return super.getValue(key);
    }

    @Override
    public void setOption(int key, Object value) {
        // The parent sees every option first. Key 65537 also sets directoryMap, which resolvePath
        // and root listings depend on.
        super.setOption(key, value);
        switch (key) {
            case 65537 :
                directoryMap = (Map<String, String>) value;
                break;
        }
    }

    protected UploadResTask() {
        super(null, null, null);
    }
}
