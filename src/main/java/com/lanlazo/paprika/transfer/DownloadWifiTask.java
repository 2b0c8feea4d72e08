/*
 * Receives files from a device on the local network. It skips every authentication step, and
 * createDevice points serverAddress at the host on port 4174 in direct mode.
 */
package com.lanlazo.paprika.transfer;

import com.lanlazo.paprika.transfer.api.TransferTask2;

import java.util.Locale;

public class DownloadWifiTask extends DownloadTask {
    public String host;

    @Override
    public final TransferTask2 newSession(String host) {
        return new TransferTask2(context, host, false);
    }

    @Override
    public String getTaskName() {
        return "recv_wifi";
    }

    @Override
    public final void ensureAuthenticated() {
    }

    @Override
    public final void authenticateDevice() {
    }

    @Override
    public final void createDevice() {
        // host must be set before this runs, or the address contains "null".
        serverAddress = String.format(Locale.ENGLISH, "http://%s:%d/api/", host, 4174);
        mode = Mode.DIRECT;
    }

    protected DownloadWifiTask() {
        super(null, null, null);
    }


}
