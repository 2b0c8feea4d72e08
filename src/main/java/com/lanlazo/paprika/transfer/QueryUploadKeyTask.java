/*
 * Fetches the upload keys the server holds from the "user/upload/list" endpoint and turns the JSON
 * reply into an array of UploadKey entries, each with the files uploaded under it. execute sends
 * one request with no body and no device extras, then fills the public uploadKeys field, which
 * callers read after the task has run.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.local.DeviceInfo;

public class QueryUploadKeyTask extends AuthBaseTask {
    protected QueryUploadKeyTask() {
        super(null);
    }

    @Override
    public String getTaskName() { return "task_query_uploaded_key"; }

    @Override
    public final void execute() throws IOException, JSONException {

        JSONObject data = httpClient.requestJsonWithExtras(
                new URL(apiUrl, "user/upload/list"),
                null,
                new DeviceInfo[0]);

        // Cleared before parsing so that a reply with no "key" array leaves null here, not the
        // result of an earlier run.
        this.uploadKeys = null;

        if(!data.isNull("key")) {
            JSONArray keyArray = data.getJSONArray("key");
            // Sized from the reply and filled slot by slot in reply order.
            this.uploadKeys = new UploadKey[keyArray.length()];

            for (int i = 0; i < keyArray.length(); ++i) {
                // The cast throws ClassCastException if an array element is not a JSON object.
                JSONObject key = (JSONObject) keyArray.get(i);

                // Stays null when the entry has no "file" array. An empty array gives a
                // zero-length array instead.
                UploadKey.UploadedFile[] uploadedFiles = null;
                if(!key.isNull("file")) {
                    JSONArray fileArray = key.getJSONArray("file");
                    uploadedFiles = new UploadKey.UploadedFile[fileArray.length()];

                    for (int j = 0; j < fileArray.length(); ++j) {
                        JSONObject file = (JSONObject) fileArray.get(j);

                        // A missing name or thumbnail URL comes through as null because of the
                        // null defaults. A missing size or time comes through as 0 through
                        // optLong.
                        uploadedFiles[j] = new UploadKey.UploadedFile(
                                file.optString("name", null),
                                file.optLong("size"),
                                file.optLong("time"),
                                file.optString("thumbnail_url", null));
                    }
                }

                this.uploadKeys[i] = new UploadKey(
                        key.optString("key", null),
                        key.optString("device_id", null),
                        key.optLong("created_time"),
                        key.optLong("expires_time"),
                        uploadedFiles);
            }
        }
    }

    /**
     * Null before execute and after a reply without keys.
     */
    public UploadKey[] uploadKeys;

    public static class Value extends BaseTask.Value {

    }

    public static final class UploadKey {
        public UploadKey(String key, String deviceId, long createdTime, long expiresTime, UploadedFile[] uploadedFiles) {
        }

        public static final class UploadedFile {
            public UploadedFile(String name, long size, long createdTime, String thumbnailUrl) {
            }
        }
    }
}
