/*
 * Runs a small local HTTP server so that a remote client can fetch queued items by GET or deliver
 * them by PUT, instead of this side connecting out. runTransfers puts each item's path and query
 * into the static pathRegistry and opens one shared ServerSocket, which is reference-counted
 * across sessions. It then polls until every item URL is in completedUrls, or until no client
 * turns up in time. Handler2 finds the session for a request URI, drops that registry entry,
 * records its socket in connectedSockets, and either streams the item out or writes the request
 * body into it. cancel closes the recorded sockets, and releaseServer closes the server socket
 * when the last session lets go of it.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;

import com.quadabex.propack.FileContentProducer;
import com.quadabex.propack.ServerAcceptTask;
import com.quadabex.propack.SocketHandlerTask;
import com.lanlazo.paprika.transfer.media.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class LocalServerTransfer extends QueuedTransfer {
    /**
     * One listening socket is shared by every session; it is created, closed and nulled only while
     * holding the LocalServerTransfer class lock.
     */
    public static ServerSocket serverSocket;
    public static Thread serverThread;
    /**
     * refCount counts the sessions holding the shared server, and port caches the port picked by
     * findFreePort.
     */
    public static int refCount, port;
    /**
     * Set to the current time whenever a request matches one of this session's items;
     * waitForClient reads it to judge whether a client is still active.
     */
    public long lastActivity;
    /**
     * Sockets currently serving this session, so that cancel can close them and the polling loop
     * knows a client is present.
     */
    public List<Socket> connectedSockets = Collections.synchronizedList(new ArrayList<Socket>());
    /**
     * URLs already served or received; runTransfers treats the session as done once this list is
     * as long as items.
     */
    public List<URL> completedUrls = Collections.synchronizedList(new ArrayList<URL>());
    public static List<Thread> threads = new ArrayList<>();

    /**
     * Maps the request path, with "?query" appended when present, to the session that owns it.
     * Entries are removed when first requested or when the session ends.
     */
    public static ConcurrentHashMap<String, LocalServerTransfer> pathRegistry = new ConcurrentHashMap<>();

    public LocalServerTransfer(Context c) {
        super(c);
    }

    /**
     * Static helper that stores the time on the given session and returns that same value.
     */
    public static long setLastActivity(LocalServerTransfer transfer, long time) {
        transfer.lastActivity = time;
        return time;
    }

    public static List getCompletedUrls(LocalServerTransfer transfer) {
        return transfer.completedUrls;
    }

    public static List getConnectedSockets(LocalServerTransfer transfer) {
        return transfer.connectedSockets;
    }

    @Override
    public final void cancel() {
        cancelled.set(true);
        // Iterating a synchronizedList needs its lock held by hand, and closing a socket makes any
        // read or write blocked on it in a handler thread fail.
        synchronized (connectedSockets) {
            for (Socket socket : connectedSockets) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles a single request on one accepted socket; session stays null unless the request URI
     * matches a registered path.
     */
    public final static class Handler2 implements HttpRequestHandler {
        public Socket socket;
        public LocalServerTransfer session;

        public Handler2(Socket socket) {
            this.socket = socket;
        }

        @Override
        public final void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
            String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
            // Only GET and PUT are served, and any other method ends the request with an
            // IOException.
            if (!method.equals("GET") && !method.equals("PUT")) {
                throw new IOException(method + " method not supported");
            }

            final String uri = request.getRequestLine().getUri();
            // The lookup uses the exact request URI. Removing the hit means a second request for
            // the same URI gets 404 unless some session registers that path again.
            session = pathRegistry.get(uri);

            if (session == null) {
                getClass().getName();
                String message = "Not Found (No http): " + uri;
                response.setStatusCode(404);
                return;
            } else {
                pathRegistry.remove(uri);
            }

            Item item = null;
            // items is a plain ArrayList, and QueuedTransfer.transfer clears it under this same
            // lock.
            synchronized (session.items) {
                for (Item it : session.items) {
                    String path = it.url.getPath();
                    if (it.url.getQuery() != null) {
                        path += "?" + it.url.getQuery();
                    }
                    if (path.equals(uri)) {
                        // Skips items that are already completed, so when two items share a path,
                        // later requests pick the first one still pending.
                        if (getCompletedUrls(session).indexOf(it.url) == -1) {
                            item = it;
                            break;
                        }
                    }
                }
            }

            if (item == null) {
                getClass().getName();
                String message = "Not Found: " + uri;
                response.setStatusCode(404);
                return;
            }

            // A recorded socket keeps runTransfers from timing out while a client is active; serve
            // removes it again in its finally block.
            getConnectedSockets(session).add(socket);
            setLastActivity(session, System.currentTimeMillis());

            if (method.equals("GET")) {
                getClass().getName();
                Uri uri1 = item.uri;
                long total = item.size, modified = item.modified;
                URL url = item.url;

                EntityTemplate body;
                long offset = 0;
                // Only the start of a Range header is used and any end is ignored; a start too
                // large for a long makes parseLong throw NumberFormatException.
                final Header header = request.getFirstHeader("Range");
                if (header != null) {
                    final Pattern p = Pattern.compile("bytes=(\\d+)-(\\d*)");
                    final Matcher m = p.matcher(header.getValue());
                    if (m.find()) {
                        offset = Long.parseLong(m.group(1));
                    }
                }
                // EntityTemplate calls the producer to write the body only when the response is
                // sent, starting from the parsed offset.
                body = new EntityTemplate(new FileContentProducer(this, uri1, offset, total, url));
                response.setEntity(body);

                // For total 5000 and "Range: bytes=1000-", the reply is 206 with "bytes
                // 1000-4999/5000". "bytes=0-" or no Range header gives 200.
                if (offset > 0) {
                    response.setStatusCode(206);
                    response.addHeader("Content-Range", String.format(
                            "bytes %d-%d/%d", offset, total - 1, total));
                } else {
                    response.setStatusCode(200);
                }
                response.addHeader("Last-Modified", formatDate(modified));
            } else if (method.equals("PUT")) {
                getClass().getName();
                URL url = item.url;
                Uri uri1 = item.uri;

                // Only requests that carry an entity are written; for "Content-Range: bytes
                // 500-999/1000" the data is written starting at offset 500.
                if (request instanceof HttpEntityEnclosingRequest) {
                    long offset = 0;
                    final Header header = request.getFirstHeader("Content-Range");
                    if (header != null) {
                        final Pattern p = Pattern.compile("bytes (\\d+)-(\\d*).*");
                        final Matcher m = p.matcher(header.getValue());
                        if (m.find()) {
                            offset = Long.parseLong(m.group(1));
                        }
                    }
                    InputStream content = ((HttpEntityEnclosingRequest) request).getEntity().getContent();
                    try {
                        session.writeFromStream(url, content, uri1, offset, -1);
                    } catch (IOException e) {
                        session.cancel();
                    } finally {
                        // The URL is marked completed even when the write fails, so the polling
                        // loop can still reach its end condition.
                        getCompletedUrls(session).add(url);
                    }

                    long lastModifiedTime = 0;
                    Header lastModifiedHeader = request.getLastHeader("Last-Modified");
                    // The client's Last-Modified time is applied to the target Uri only when it
                    // parses to a positive value.
                    if (lastModifiedHeader != null) {
                        lastModifiedTime = parseDate(lastModifiedHeader.getValue());
                    }

                    if (uri1 != null && lastModifiedTime > 0 && !FileUtils.setLastModified(session.context, uri1, lastModifiedTime)) {
                        getClass().getName();
                        String message = "set modified time error: " + uri1.toString();
                    }
                }
            }
        }
    }

    /**
     * Handles exactly one request on the socket and then closes it. A fresh Handler2 per socket
     * keeps its session field private to this connection, and the finally block removes the socket
     * from that session even when handling throws.
     */
    public static void serve(final Socket socket) throws IOException {
        BasicHttpProcessor httpProcessor = new BasicHttpProcessor();
        httpProcessor.addInterceptor(new ResponseDate());
        httpProcessor.addInterceptor(new ResponseServer());
        httpProcessor.addInterceptor(new ResponseContent());
        httpProcessor.addInterceptor(new ResponseConnControl());

        HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
        Handler2 handler = new Handler2(socket);
        registry.register("*", handler);

        HttpService httpService = new HttpService(httpProcessor, new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());
        httpService.setHandlerResolver(registry);

        HttpParams params = new BasicHttpParams();
        // Reads on the bound connection time out after 5000 ms and use 8 KiB buffers.
        params
                .setIntParameter("http.socket.timeout", 5000)
                .setIntParameter("http.socket.buffer-size", 8 * 1024)
                .setBooleanParameter("http.connection.stalecheck", false)
                .setBooleanParameter("http.tcp.nodelay", false);

        try {
            DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();

            serverConnection.bind(socket, params);

            HttpContext httpContext = new BasicHttpContext(null);

            try {
                httpService.handleRequest(serverConnection, httpContext);
            } catch (HttpException e) {
                // Turns HttpException into IOException so callers only deal with IOException.
                throw new IOException(e.getMessage());
            }

            socket.close();
        } finally {
            if (handler.session != null) {
                handler.session.connectedSockets.remove(socket);
            }
        }
    }

    /**
     * Probes the candidate ports in order and keeps the first one that can be opened and closed.
     * The result is cached in port, so later calls skip probing. If none can be bound it returns
     * 0, and a ServerSocket on port 0 gets an ephemeral port from the system.
     */
    public static int findFreePort() {
        if (port == 0) {
            int[] ports = new int[]{8080, 8000, 8888, 8668, 3882};
            ServerSocket serverSocket;
            for (int i : ports) {
                try {
                    serverSocket = new ServerSocket(i);
                    serverSocket.close();
                    port = i;
                    break;
                } catch (IOException e) {
                }
            }
        }
        return port;
    }

    public static void acceptLoop() throws IOException {
        ServerSocket server;
        // Reads the static field again on every pass, so once releaseServer sets it to null the
        // loop stops.
        while ((server = serverSocket) != null) {
            try {
                Socket socket = server.accept();
                // Each accepted client gets a 10-second read timeout and its own thread, which is
                // added to threads.
                socket.setSoTimeout(10000);
                Thread t = new Thread(new SocketHandlerTask(socket));
                threads.add(t);
                t.start();
            } catch (InterruptedIOException ignore) {
            } catch (SocketException e) {
                String message = "accept exception: " + e.getMessage();
                // Closing the server socket makes accept throw SocketException, and a closed
                // socket ends the loop.
                if (server.isClosed()) break;
            }
        }
    }

    /**
     * Uses the same class lock as the creation block in runTransfers. The last holder closes the
     * socket and waits for the accept thread to finish.
     */
    public static synchronized void releaseServer() {
        refCount--;
        if (refCount == 0) {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                    serverSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                serverThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean waitForClient() {
        // The allowed wait in seconds grows by one for every 200 items, so 400 items give 17
        // seconds.
        int waitTime = items.size() / 200 + 15;
        int count = 0;

        // Returns true as soon as all items are done, a client is connected, or the last request
        // came within waitTime seconds; otherwise it checks again once a second. lastActivity
        // starts at 0, so the recency test fails until a first request arrives. Cancellation or
        // running out of checks returns false.
        while (count++ < waitTime && !cancelled.get()) {
            if (completedUrls.size() == items.size()) {
                return true;
            }

            if (connectedSockets.size() > 0) {
                return true;
            }

            if (System.currentTimeMillis() - lastActivity < waitTime * 1000) {
                return true;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public final void runTransfers(int maxConnection) throws IOException {
        completedUrls.clear();

        // Paths are registered before the server starts, so a request arriving right away already
        // finds its session.
        for (Item i : items) {
            String path = i.url.getPath();
            if (i.url.getQuery() != null) {
                path += "?" + i.url.getQuery();
            }
            pathRegistry.put(path, this);
        }

        boolean serverHeld = false;
        // If the server socket can't be opened, the break skips taking a reference, so serverHeld
        // stays false and releaseServer is not called for this session.
        createServer:
        synchronized (LocalServerTransfer.class) {
            if (serverSocket == null) {
                final int port = findFreePort();
                try {
                    serverSocket = new ServerSocket(port);
                    serverSocket.setReuseAddress(true);
                    serverSocket.setSoTimeout(10000);
                } catch (IOException e) {
                    e.printStackTrace();
                    break createServer;
                }

                serverThread = new Thread(new ServerAcceptTask());
                serverThread.start();
            }

            ++refCount;
            serverHeld = true;
        }

        try {
            // Allows up to 36000 checks 500 ms apart, about 5 hours, not counting time spent in
            // waitForClient, which is only called while no socket is connected.
            int maxWaitingTime = 36000;

            int count = 0;
            while (count < maxWaitingTime) {
                if (connectedSockets.size() == 0) {
                    if (!waitForClient()) {
                        throw new IOException("Passive wait timeout");
                    }
                }
                if (completedUrls.size() == items.size()) {
                    break;
                }

                ++count;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The flag is set by cancel, which a failed PUT also calls.
            if (cancelled.get()) {
                throw new IOException("Closed session");
            }
        } finally {
            // Closes leftover client sockets, removes every registry entry that still points to
            // this session, and gives back the server reference only if one was taken.
            cancel();
            pathRegistry.values().removeAll(Collections.singleton(this));
            if (serverHeld) {
                releaseServer();
            }
        }
    }

}
