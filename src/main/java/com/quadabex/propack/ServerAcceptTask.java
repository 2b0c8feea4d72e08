package com.quadabex.propack;

import com.lanlazo.paprika.transfer.http.LocalServerTransfer;

import java.io.IOException;

/**
 * Runs the local file server's accept loop until its socket is closed.
 */
public final class ServerAcceptTask implements Runnable {
    @Override
    public final void run() {
        try {
            LocalServerTransfer.acceptLoop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
