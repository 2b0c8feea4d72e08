/*
 * Runs a blocking HTTP server on the PassiveTransferServer's server socket. Each pass accepts one
 * client, builds a fresh HttpCore service whose single wildcard handler is the server's
 * RecvHandler, handles one request on that connection and closes it. The loop goes on until the
 * server's socket field is cleared or the socket is closed; closing it makes a blocked accept
 * throw SocketException.
 */
package com.quadabex.propack;

import com.lanlazo.paprika.transfer.api.PassiveTransferServer;
import com.lanlazo.paprika.transfer.http.LocalServerTransfer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * Serves HTTP on server.serverSocket one connection at a time: accept, handle one request, close, repeat.
 */
public final class HttpServerLoop implements Runnable {
    public final PassiveTransferServer server;

    public HttpServerLoop(PassiveTransferServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        while (true) {
            // The field is read again on each pass, so clearing it stops the loop after the
            // current connection.
            ServerSocket serverSocket = server.serverSocket;
            // A null server.serverSocket ends the loop. It is checked before every accept.
            if (serverSocket == null) {
                return;
            }
            try {
                // Blocks until a client connects.
                final Socket socket = serverSocket.accept();

                BasicHttpProcessor httpproc = new BasicHttpProcessor();
                httpproc.addInterceptor(new ResponseDate());
                httpproc.addInterceptor(new ResponseServer());
                httpproc.addInterceptor(new ResponseContent());
                httpproc.addInterceptor(new ResponseConnControl());

                HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
                // The pattern * sends every request path to one receive handler.
                registry.register("*", server.new RecvHandler((byte) 0));

                HttpService httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
                httpService.setHandlerResolver(registry);

                HttpParams params = new BasicHttpParams();
                // Each read on the connection times out after 5000 ms, and Nagle's algorithm stays
                // on because TCP_NODELAY is false.
                params
                        .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
                        .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                        .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, false);

                DefaultHttpServerConnection socketHttpServerConnection = null;

                try {
                    socketHttpServerConnection = new DefaultHttpServerConnection();
                    socketHttpServerConnection.bind(socket, params);
                    BasicHttpContext basicHttpContext = new BasicHttpContext(null);

                    try {
                        // Only one request is handled per connection, even if the client asked to
                        // keep it alive.
                        httpService.handleRequest(socketHttpServerConnection, basicHttpContext);

                    } catch (HttpException e) {
                        // Wrapping the HttpException as IOException routes it to the outer
                        // handler, which prints it and moves on to the next accept.
                        throw new IOException(e.getMessage());
                    }
                    socket.close();
                } finally {
                    // The connection is closed even when binding or handling fails.
                    if(socketHttpServerConnection != null) {
                        socketHttpServerConnection.close();
                    }
                }

                socket.close();

            } catch (InterruptedIOException e) {
            } catch (SocketException e) {
                // log tag and message are built, nothing is logged
                new StringBuilder("accept exception: ").append(e.getMessage());
                // A SocketException ends the loop once the server socket is closed; one from a
                // client connection is skipped. Timeouts are ignored, and other I/O errors are
                // printed before the next accept.
                if (serverSocket.isClosed()) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
