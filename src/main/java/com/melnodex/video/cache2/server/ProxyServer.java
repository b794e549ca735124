/*
 * Binds a system-chosen port on loopback, hands out proxy URLs built from the current song, and
 * turns each incoming GET into one ProxyCache.serve call with the parsed range. getProxyUrl
 * returns null until start has run. stop closes the listening socket, which ends the accept loop,
 * and every tracked client socket. clients is guarded by this instance's monitor so stop can close
 * sockets while handlers run. Each handler removes its own socket when it finishes.
 */
package com.melnodex.video.cache2.server;

import android.net.Uri;

import com.melnodex.base.log.Logger;
import com.melnodex.video.cache2.proxy.ProxyCache;
import com.melnodex.video.model.SongItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Local HTTP server on 127.0.0.1 that the media player plays from:
 * http://127.0.0.1:port/tableId-playCount.mp4?url=<encoded CDN url>, answered by the proxy cache.
 * One thread accepts, one thread per connection.
 */
public class ProxyServer implements Runnable {
    private static final String LOG_TAG = "Video_proxyserver";

    private final ProxyCache cache;
    private SongItem song;
    private ServerSocket serverSocket;
    private final List<Socket> clients = new ArrayList<>();

    public ProxyServer(ProxyCache cache) {
        this.cache = cache;
    }

    public void setSong(SongItem song, boolean continuing) {
        Logger.debug(LOG_TAG, "setSong rid:" + song.tableId + ", continuing:" + continuing);
        // Only the stored song affects later proxy URLs; continuing is only logged.
        this.song = song;
    }

    public synchronized void start() throws IOException {
        // A second start while running does nothing.
        if (serverSocket != null)
            return;
        // Port 0 lets the system pick a free port, read back later through getLocalPort; the
        // backlog is 8.
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "ProxyServer");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null)
                serverSocket.close();
            for (Socket socket : clients)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Nulling serverSocket makes getProxyUrl return null and lets start bind again.
        serverSocket = null;
        clients.clear();
    }

    // 播放器使用的代理地址，服务未启动时为null
    public synchronized String getProxyUrl(String cdnUrl) {
        if (serverSocket == null || song == null)
            return null;
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + song.tableId + "-" + song.playCount
                + ".mp4?url=" + Uri.encode(cdnUrl);
    }

    @Override
    public void run() {
        // Read once, so this loop keeps its own socket. Closing that socket makes accept throw,
        // which ends the loop.
        ServerSocket server = serverSocket;
        try {
            while (true) {
                Socket socket = server.accept();
                synchronized (this) {
                    clients.add(socket);
                }
                Thread thread = new Thread(new Handler(socket), "ProxyHandler");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            Logger.debug(LOG_TAG, "server closed");
        }
    }

    /**
     * One request: "GET /name.mp4?url=... HTTP/1.1" with an optional "Range: bytes=a-[b]".
     */
    private class Handler implements Runnable {
        final Socket socket;

        Handler(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String request = reader.readLine();
                // With no Range header, these defaults make serve reply with the whole file as a
                // 200.
                long start = 0;
                long end = -1;
                boolean partial = false;
                String line;
                // Headers end at the first empty line; only the Range header is used.
                while ((line = reader.readLine()) != null && line.length() > 0) {
                    if (line.toLowerCase().startsWith("range:")) {
                        // Example: "Range: bytes=200-" gives start 200 and leaves end at -1;
                        // "bytes=200-399" gives end 399.
                        String range = line.substring(line.indexOf('=') + 1).trim();
                        int dash = range.indexOf('-');
                        start = Long.parseLong(range.substring(0, dash));
                        if (dash < range.length() - 1)
                            end = Long.parseLong(range.substring(dash + 1));
                        partial = true;
                    }
                }
                Logger.debug(LOG_TAG, request + " range:" + start + "-" + end);
                // The second token of the request line is the path with its query.
                // "/12-3450.mp4?url=..." yields the name 12-3450 once the extension is cut.
                Uri uri = Uri.parse(request.split(" ")[1]);
                String name = uri.getLastPathSegment();
                cache.serve(name.substring(0, name.lastIndexOf('.')), uri.getQueryParameter("url"),
                        start, end, partial, socket.getOutputStream());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the socket ends the response body, as the Connection: close header
                    // announced.
                    socket.close();
                } catch (IOException e) {
                }
                // Locks the outer instance, the same monitor that stop and run use for clients.
                synchronized (ProxyServer.this) {
                    clients.remove(socket);
                }
            }
        }
    }
}
