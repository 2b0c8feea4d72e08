/*
 * Asks the server to start sending this task's files to a peer device, and requires login. execute
 * builds a JSON request with the peer device id, the destination directory and each file's name
 * and size. It posts the request to mydevice/upload relative to apiUrl. It then stores the
 * returned key and calls createDevice.
 */
package com.lanlazo.paprika.transfer;

import com.lanlazo.paprika.transfer.local.DeviceInfo;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadReqTask extends UploadTask {
    public String destDir;
    public String peerDeviceId;

    @Override
    public String getTaskName() {
        return "send_req";
    }

    @Override
    public final boolean requiresLogin() {
        return true;
    }

    @Override
    public final void execute() throws TaskException, IOException, JSONException {
        JSONObject requestParams = new JSONObject();
        requestParams.put("peer_device_id", peerDeviceId);
        requestParams.put("dest_dir", destDir);

        JSONArray fileJsonArray = new JSONArray();

        // Each file becomes an entry with its name and length, collected under the "file" array.
        for (UploadTask.FileInfo f : files) {
            JSONObject fileJson = new JSONObject();
            fileJson.put("path", f.getFileName());
            fileJson.put("size", f.getLength());
            fileJsonArray.put(fileJson);
        }
        requestParams.put("file", fileJsonArray);

        JSONObject respJson = httpClient.requestJsonWithExtras(new URL(apiUrl, "mydevice/upload"), requestParams, new DeviceInfo[0]);
        // key stays null if the response carries no key field.
        key = respJson.optString("key", null);
        createDevice();
    }

    protected UploadReqTask() {
        super(null, (java.io.File[]) null, null);
    }
}
