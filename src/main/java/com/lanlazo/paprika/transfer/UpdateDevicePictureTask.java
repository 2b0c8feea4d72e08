/*
 * Uploads the device's profile picture in two steps: it asks the API at device/upload/profile for
 * an upload URL, then sends pictureData there through ThumbnailLoader. Missing data fails with an
 * IOException before any request.
 */
package com.lanlazo.paprika.transfer;

import com.lanlazo.paprika.transfer.local.DeviceInfo;
import com.lanlazo.paprika.transfer.media.ThumbnailLoader;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDevicePictureTask extends AuthBaseTask {
    public byte[] pictureData;

    protected UpdateDevicePictureTask() {
        super(null);
    }

    @Override
    public final void execute() throws IOException, JSONException {
        if (pictureData == null) {
            throw new IOException("No image date");
        }

        JSONObject requestResult = httpClient.requestJsonWithExtras(new URL(apiUrl, "device/upload/profile"), null, new DeviceInfo[]{});

        // When the reply has no upload_url, nothing is uploaded and no error is raised.
        String url = requestResult.optString("upload_url", null);
        if (url != null) {
            ThumbnailLoader.upload(new URL(url), pictureData);
        }
    }

    @Override
    public String getTaskName() {
        return "task_update_device_picture";
    }
}
