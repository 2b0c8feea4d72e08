/*
 * A Runnable that hands its Socket to LocalServerTransfer.serve; an IOException is printed as a
 * stack trace rather than propagated.
 */
package com.quadabex.propack;

import com.lanlazo.paprika.transfer.http.LocalServerTransfer;

import java.io.IOException;
import java.net.Socket;

public final class SocketHandlerTask implements Runnable {
    public final Socket socket;

    public SocketHandlerTask(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final void run() {
        try {
            LocalServerTransfer.serve(this.socket);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
