/*
 * Runs the upload against a local PassiveTransferServer instead of the remote API. createDevice
 * only points serverAddress at loopback port 4174 and forces DIRECT mode, and the authentication
 * hooks do nothing. WifiSession answers each API call in-process by handing the JSON body to the
 * server's buildPassiveResponse. transferWithRetry starts that server, repeats runSession while
 * the state stays "transfer", and finally waits for the server thread to end.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import com.lanlazo.paprika.transfer.api.PassiveTransferServer;
import com.lanlazo.paprika.transfer.api.TransferTask2;
import com.lanlazo.paprika.transfer.local.NetworkDeviceInfo;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadWifiTask extends UploadTask {

    public PassiveTransferServer wifiServer;

    private final class WifiSession extends TransferTask2 {
        public WifiSession(Context context, TransferTask2.FileInfo[] fileInfos) {
            super(context, null, fileInfos);
            // noRetry makes the first TaskException in transferWithRetry final instead of retried.
            noRetry = true;
        }

        @Override
        public final String request(URL url, String body) throws IOException {
            try {
                // The URL is ignored, and a JSONException from parsing or building the response
                // becomes a bare IOException.
                return UploadWifiTask.getWifiServer(UploadWifiTask.this).buildPassiveResponse(new JSONObject(body)).toString();
            } catch (JSONException e) {
                throw new IOException();
            }
        }
    }

    @Override
    public String getTaskName() {
        return "send_wifi";
    }

    @Override
    public final void ensureAuthenticated() {
        // Do nothing
    }

    @Override
    public final void createDevice() {
        serverAddress = String.format(Locale.ENGLISH, "http://127.0.0.1:%d/api/", 4174);
        mode = TransferTask.Mode.DIRECT;
    }

    @Override
    public final void authenticateDevice() {
        // Do nothing
    }


    @Override
    public final TransferTask2 newSession(String server) {
        return new WifiSession(context, buildFileInfos());
    }

    @Override
    public final boolean transferWithRetry(TransferTask2 session) {
        // A server that fails to start ends the task as unsuccessful before any session runs.
        if (!wifiServer.start()) {
            return false;
        }

        String state = null;
        // Counts attempts: with 3-second pauses after each failure, at most 10 attempts are made
        // before the error state is reported.
        int stateCount = 1;
        while (!canceled.get()) {
            try {
                runSession(session);
                state = session.state;
                if (!"transfer".equals(state)) {
                    break;
                }
            } catch (TaskException e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    getClass().getName();
                    e.getMessage();
                }
                // Cancellation takes precedence over retrying. A user cancel tells the session
                // "USER_CANCELED", a session-side cancel just syncs "cancel", and a failing sync
                // is ignored.
                if (canceled.get() || session.cancelled) {
                    try {
                        if (canceled.get()) {
                            session.syncWithCause("cancel", "USER_CANCELED");
                        } else {
                            session.sync("cancel");
                        }
                        break;
                    } catch (Exception e2) {
                        // Do nothing
                        break;
                    }
                } else if (stateCount >= 10 || session.noRetry) {
                    updateState(2, e.errorDetailCode);
                    try {
                        session.syncWithOptions("fail", getErrorName(e.errorDetailCode), NetworkDeviceInfo.getNetworkInfo(getContext()));
                    } catch (Exception e2) {
                        // Do nothing
                    }
                    break;
                }
                waitSeconds(3);
                stateCount++;
            }
        }

        // Success means the last state read was "complete"; a loop left by cancel or failure keeps
        // the state read before, or null.
        boolean success = "complete".equals(state);

        PassiveTransferServer server = wifiServer;
        // Gives the server thread up to 10 seconds to end on its own before stopping it; an
        // interrupt skips the stop.
        try {
            if (server.serverThread != null) {
                server.serverThread.join(10000L);
                if (server.serverThread.isAlive()) {
                    server.stop();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return success;
    }

    protected UploadWifiTask() {
        super(null, (java.io.File[]) null, null);
    }

    public static PassiveTransferServer getWifiServer(UploadWifiTask task) {
        return task.wifiServer;
    }
}
