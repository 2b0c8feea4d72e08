/*
 * Sends one request to device/nearby/close with no body and ignores the response; executeTask
 * retries and maps any failure.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;

public class CloseNearbyTask extends AuthBaseTask {
    @Override
    public String getTaskName() {
        return "task_close_nearby";
    }

    @Override
    public final void execute() throws IOException, JSONException {
        httpClient.requestJsonWithExtras(new URL(apiUrl, "device/nearby/close"), null);
    }

    protected CloseNearbyTask() {
        super(null);
    }
}
