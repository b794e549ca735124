/*
 * Answers the local proxy's requests for an MV. A complete .mp4 is sent straight from disk;
 * otherwise the request cancels any running transfer, takes the lock, and streams from the .cat
 * plus the upstream URL while extending the .cat. The session counter is the cancellation token:
 * cancel() bumps it and disconnects the live connection, and each transfer loop compares its own
 * id against it. params is one object mutated here and passed to every listener call. setSong and
 * reset pause and zero params, and pause reports onCacheCancel only when a connection was live.
 */
package com.melnodex.video.cache2.proxy;

import android.net.Uri;

import com.melnodex.video.cache2.MvCacheManager;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.storage.DirManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Cache files under getDir(13): the .cat file is the contiguous prefix downloaded so far and
 * becomes .mp4 when complete. One transfer at a time: a newer request cancels the older.
 */
public class ProxyCacheImpl implements ProxyCache {
    private static final String CAT = ".cat";
    private static final String MP4 = ".mp4";
    private static final int BUFFER_SIZE = 64 * 1024;

    private final CacheListener listener;
    private final CacheParams params = new CacheParams();
    // 当前MV的文件名：tableId-playCount
    private String name;
    // 每次取消加一，旧的传输看到变化后结束
    private volatile int session = 0;
    // 正在进行的网络连接
    private volatile HttpURLConnection upstream;
    // 同一时间只有一个传输写缓存文件
    private final Object lock = new Object();

    public ProxyCacheImpl(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Plain string concatenation, so the path from getDir must already end with a separator.
     */
    private static File file(String name, String suffix) {
        return new File(DirManager.getDir(13) + name + suffix);
    }

    @Override
    public void setSong(SongItem song, String key) {
        // Example: tableId 12 and playCount 3450 give "12-3450", the same name the server parses
        // from its URL. Only a different name pauses and zeroes the counters; the key is updated
        // every time.
        String songName = song.tableId + "-" + song.playCount;
        if (!songName.equals(name)) {
            pause();
            name = songName;
            params.downloadedSize = 0;
            params.totalSize = 0;
        }
        params.key = key;
    }

    @Override
    public void reset(boolean deleteFiles) {
        pause();
        params.downloadedSize = 0;
        params.totalSize = 0;
        // A null name means no song was set, so there are no files to delete.
        if (deleteFiles && name != null) {
            file(name, CAT).delete();
            file(name, MP4).delete();
        }
    }

    @Override
    public Uri getFinishedCacheFile() {
        File file = file(name, MP4);
        return file.exists() ? Uri.fromFile(file) : null;
    }

    @Override
    public Uri getUnfinishCacheFile() {
        File file = file(name, CAT);
        // A missing or empty .cat has length 0 and gives null; any non-empty prefix counts as
        // playable.
        return file.length() > 0 ? Uri.fromFile(file) : null;
    }

    @Override
    public void pause() {
        // With no open connection nothing was downloading, so listeners get no cancel event.
        boolean running = upstream != null;
        cancel();
        if (running)
            listener.onCacheCancel(params);
    }

    @Override
    public String getActualUri() {
        Uri uri = getFinishedCacheFile();
        return uri == null ? null : uri.toString();
    }

    @Override
    public void release() {
        pause();
    }

    // 结束正在进行的传输，返回新的序号
    private synchronized int cancel() {
        HttpURLConnection connection = upstream;
        // Disconnecting unblocks a transfer stuck in read(), which then throws. Its catch stays
        // silent because the session has already moved on.
        if (connection != null)
            connection.disconnect();
        // The incremented value becomes the caller's id. Transfers holding an older id see the
        // mismatch in their read loop and stop.
        return ++session;
    }

    @Override
    public void serve(String name, String url, long start, long end, boolean partial, OutputStream out) {
        File mp4 = file(name, MP4);
        if (mp4.exists()) {
            long total = mp4.length();
            // Example: a 1000-byte .mp4 and "bytes=200-" (end -1) give last 999, so bytes 200..999
            // are sent.
            long last = end < 0 || end >= total ? total - 1 : end;
            if (head(out, partial, start, last, total))
                copy(mp4, start, last + 1, out);
            // Serving a complete file never touches session, so it does not stop a download
            // running for another request.
            return;
        }
        // Cancelling outside the lock lets the older transfer, which holds the lock, be told to
        // stop so it can release it.
        int id = cancel();
        synchronized (lock) {
            // If a newer request cancelled while this one waited for the lock, id is stale and
            // nothing is written, not even a header.
            if (id == session)
                transfer(id, name, url, start, end, partial, out);
        }
    }

    /**
     * start within the .cat: the client gets the cached part, then the rest from upstream while it
     * is appended to the .cat (which goes on after the client leaves). start beyond the .cat: the
     * bytes are only relayed.
     */
    private void transfer(int id, String name, String url, long start, long end, boolean partial, OutputStream out) {
        File cat = file(name, CAT);
        long cached = cat.length();
        // Example: with a 500-byte .cat, start 300 downloads from 500 and appends to the file.
        // Start 800 fetches from 800 and writes nothing to disk.
        boolean write = start <= cached;
        long from = write ? cached : start;
        if (!write)
            listener.onCacheSeek(params, start);

        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            connection = open(url, from);
            // Published so cancel() can disconnect it. A cancel before this point is still caught
            // by the session check in the loop.
            upstream = connection;
            long pos = from;
            long total;
            if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                String range = connection.getHeaderField("Content-Range");
                // Example: "bytes 500-999/1000" gives total 1000.
                total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1));
            } else {
                // 服务器不支持Range时从头开始
                total = connection.getContentLength();
                // With pos 0, the FileOutputStream below truncates the .cat and rewrites it from
                // byte 0. In relay mode the loop skips the leading bytes until next is reached.
                pos = 0;
            }
            input = connection.getInputStream();

            long last = end < 0 || end >= total ? total - 1 : end;
            // alive is false when the client is gone or the range is unsatisfiable. The download
            // still goes on, so the .cat keeps growing.
            boolean alive = head(out, partial, start, last, total);
            // 客户端要的下一个字节
            long next = start;
            if (write) {
                // Bytes [start, next) come from disk. Example: cached 500, start 300, last 999
                // gives next 500; with last 399, next is 400 and nothing is sent from the network.
                next = Math.min(cached, last + 1);
                alive = alive && copy(cat, start, next, out);
                // Appends when upstream resumed at a non-zero offset; otherwise truncates.
                output = new FileOutputStream(cat, pos > 0);
                params.downloadedSize = pos;
                params.totalSize = total;
                listener.onCacheStart(params);
            }

            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // The session check runs before each read, so a newer request stops this loop within
            // one buffer.
            while (id == session && (len = input.read(buffer)) != -1) {
                if (write)
                    output.write(buffer, 0, len);
                // Clips the buffer to the bytes the client still needs. Example: pos 500, len
                // 65536, next 500, last 999 sends offset 0, length 500.
                long sendFrom = Math.max(pos, next);
                long sendTo = Math.min(pos + len, last + 1);
                if (alive && sendFrom < sendTo) {
                    alive = send(out, buffer, (int) (sendFrom - pos), (int) (sendTo - sendFrom));
                    next = sendTo;
                }
                pos += len;
                if (write) {
                    params.downloadedSize = pos;
                    // pos * 100 is computed in long before dividing, so large files do not
                    // overflow int.
                    listener.onCacheProgress(params, (int) (pos * 100 / total));
                } else if (!alive || next > last) {
                    // A relay-only transfer caches nothing, so it ends once the client leaves or
                    // has received its last byte.
                    break;
                }
            }

            // A cancelled transfer skips the rename and end event. finally still closes output,
            // leaving the partial .cat for a later resume.
            if (write && id == session) {
                output.close();
                // 先改名再通知，onCacheEnd会立即取完整文件地址
                if (pos == total)
                    cat.renameTo(file(name, MP4));
                listener.onCacheEnd(params);
            }
        } catch (Exception e) {
            // Errors caused by a newer request's disconnect are dropped; only the current transfer
            // reports.
            if (id == session)
                listener.onCacheError(params, e);
        } finally {
            close(output);
            close(input);
            if (connection != null)
                connection.disconnect();
            // Cleared only if upstream still holds this connection, so a newer transfer's
            // connection is not overwritten.
            if (upstream == connection)
                upstream = null;
        }
    }

    private static HttpURLConnection open(String url, long from) throws IOException {
        URL address = new URL(url);
        // Goes through the HTTP proxy at agentIp:agentPort when useWoProxy is set; otherwise
        // connects directly.
        HttpURLConnection connection = (HttpURLConnection) (MvCacheManager.useWoProxy
                ? address.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(MvCacheManager.agentIp, MvCacheManager.agentPort)))
                : address.openConnection());
        // A transfer from byte 0 sends no Range header and gets a plain 200 body.
        if (from > 0)
            connection.setRequestProperty("Range", "bytes=" + from + "-");
        return connection;
    }

    // 写响应头；客户端已断开或范围无效时返回false
    private static boolean head(OutputStream out, boolean partial, long start, long last, long total) {
        String header;
        // Example: start 1000 on a 1000-byte file gives last 999, so start > last and the reply is
        // 416 with an empty body.
        if (start > last) {
            header = "HTTP/1.1 416 Requested Range Not Satisfiable\r\nContent-Range: bytes */" + total
                    + "\r\nContent-Length: 0\r\n";
        } else {
            // Bounds are inclusive, so the range 200..999 gives Content-Length 800.
            header = (partial ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + last
                    + "/" + total + "\r\n" : "HTTP/1.1 200 OK\r\n")
                    + "Content-Length: " + (last - start + 1)
                    + "\r\nContent-Type: video/mp4\r\nAccept-Ranges: bytes\r\n";
        }
        // Every response closes its connection, so the client opens a new one for each range.
        byte[] bytes = (header + "Connection: close\r\n\r\n").getBytes();
        return send(out, bytes, 0, bytes.length) && start <= last;
    }

    // 把文件的[from, to)发给客户端
    private static boolean copy(File file, long from, long to, OutputStream out) {
        if (from >= to)
            return true;
        RandomAccessFile input = null;
        try {
            input = new RandomAccessFile(file, "r");
            input.seek(from);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            // Each read is capped at the bytes remaining, so nothing at or past to is sent. An
            // early end of file ends the loop and still returns true.
            while (from < to && (len = input.read(buffer, 0, (int) Math.min(buffer.length, to - from))) != -1) {
                out.write(buffer, 0, len);
                from += len;
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(input);
        }
    }

    private static boolean send(OutputStream out, byte[] buffer, int offset, int len) {
        try {
            out.write(buffer, offset, len);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close failures are ignored because the stream is being discarded anyway.
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
