/*
 * Sends a reply to a pushed key. It posts {"status":"accept"} when accepted is true and
 * {"status":"ignore"} otherwise, to "key/push/reply/" followed by the UTF-8 URL-encoded keyId. The
 * reply body is discarded, so failure shows only as an exception thrown by the request.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.local.DeviceInfo;

public class ReplyPushKeyTask extends AuthBaseTask {
    @Override
    public String getTaskName() {
        return "task_reply_push_key";
    }

    @Override
    public final void execute() throws IOException, JSONException {
        JSONObject sendData = new JSONObject();
        sendData.put("status", accepted ? "accept" : "ignore");

        URL apiURL = new URL(apiUrl, "key/push/reply/" + URLEncoder.encode(keyId, "UTF-8"));
        httpClient.requestJsonWithExtras(
                apiURL,
                sendData,
                new DeviceInfo[0]);
    }

    protected ReplyPushKeyTask() {
        super(null);
    }

    public String keyId;
    public boolean accepted;
}
