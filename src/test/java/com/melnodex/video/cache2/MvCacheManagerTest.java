/*
 * Drives the MV cache end to end on a Robolectric device. Each test calls MvCache's prepare,
 * restart or continuePlay with a SongItem and reads the outcome from an observer attached to the
 * message hub. The observer's callbacks become strings in a shared list, which next() consumes in
 * arrival order. Playback is imitated by reading the returned loopback URL over HTTP. The files
 * the cache writes are then checked in directory 13, named tableId-playCount with .mp4 for
 * finished data and .cat for a partial one.
 */
package com.melnodex.video.cache2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.melnodex.video.cache.MvCache;
import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;
import com.melnodex.video.message.EventType;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.storage.DirManager;

import org.cocos2dx.javascript.Loop;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** MV source order and the caching proxy, through MvCache.prepare and an observer on the hub as DuoMvFrg joins them. */
@RunWith(RobolectricTestRunner.class)
public class MvCacheManagerTest {
    /**
     * Root URL of the content server, read from a JVM system property; tests append
     * /video/<id>.mp4 to it.
     */
    private static final String BASE = System.getProperty("bblearn.server");
    /**
     * A copy-on-write list lets the observer add events on whatever thread calls it while next()
     * polls and removes them on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Records only the callbacks these tests check, each as one prefixed string: "url " plus a
     * player Uri, "cache " plus a Uri and its finished flag, "download " plus a Uri, or "error "
     * plus a code.
     */
    private final MvUrlCallback observer = new MvUrlCallback() {
        public void onRequestStart() { }
        public void onMessage(String msg) { }
        public void onGetMvPlayerUrl(Uri uri) { events.add("url " + uri); }
        public void onGetMvPlayerCacheFile(Uri uri, boolean finished) { events.add("cache " + uri + " " + finished); }
        public void onGetMvDownloadFile(Uri uri) { events.add("download " + uri); }
        public void onExit(boolean quick) { }
        public void onDownloadProgress(int progress) { }
        public void onGetMvUrlError(int error) { events.add("error " + error); }
        public void onCacheProgress(int progress) { }
        public void onReset(long position) { }
    };

    @Before
    public void attach() {
        MvCache.getInstance().release(); // a singleton: start as a fresh screen does
        MessageManager.getInstance().attach(EventType.OBSERVER_MVCACHE, observer);
    }

    @After
    public void leave() {
        MvCache.getInstance().release();
        // Detaching keeps this observer from collecting events raised after the test, since the
        // hub is a shared singleton.
        MessageManager.getInstance().detach(EventType.OBSERVER_MVCACHE, observer);
    }

    @Test
    public void firstPlayStreamsThroughProxyIntoCacheAndReplayNeedsNoNetwork() throws Exception {
        byte[] source = read(BASE + "/video/1006.mp4", null);
        // The file size goes into playCount, which names the cache files: an item 1006 of 95433
        // bytes would map to 1006-95433.mp4.
        SongItem item = item(1006, BASE, source.length);
        MvCache.getInstance().prepare(item, "MP4");
        String url = next();
        // The first play of an uncached item gets a local proxy address rather than the server
        // URL; substring(4) strips the "url " prefix.
        assertTrue(url, url.startsWith("url http://127.0.0.1:"));
        assertArrayEquals(source, read(url.substring(4), null));
        File mp4 = cacheFile(item, ".mp4");
        // The .mp4 only exists once the download has completed, so the test polls for it instead
        // of checking at once.
        Loop.until(mp4::exists);
        assertArrayEquals(source, Files.readAllBytes(mp4.toPath()));
        assertFalse(cacheFile(item, ".cat").exists());

        // With the network off, the second prepare can only be served from the finished file,
        // which is reported with finished true.
        network(false);
        MvCache.getInstance().prepare(item, "MP4");
        assertEquals("cache " + Uri.fromFile(mp4) + " true", next());
    }

    @Test
    public void interruptedDownloadLeavesCatThatContinuedPlayCompletes() throws Exception {
        byte[] source = read(BASE + "/video/1007.mp4", null);
        // A 90000-byte file, for example, gives cut 30000, so the server sends bytes 0 to 29999
        // and then closes.
        int cut = source.length / 3;
        // a CDN node that drops the connection after a third of the file
        ServerSocket cdn = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = cdn.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        // Skips the request headers up to the blank line; the request itself is
                        // ignored, so a Range header gets the same truncated answer.
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                        OutputStream out = s.getOutputStream();
                        // The header promises the full length, so the client sees the early close
                        // as a dropped connection, not a complete response.
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + source.length + "\r\n\r\n").getBytes());
                        out.write(source, 0, cut);
                    }
                }
            } catch (IOException e) {
                // closed at the end of the test
            }
        });
        // A daemon thread cannot keep the JVM alive if its accept loop is never ended.
        thread.setDaemon(true);
        thread.start();
        try {
            SongItem item = item(1007, "http://127.0.0.1:" + cdn.getLocalPort(), source.length);
            MvCache.getInstance().prepare(item, "MP4");
            // read() returns whatever arrived before the drop instead of throwing.
            read(next().substring(4), null);
            File cat = cacheFile(item, ".cat");
            // The .cat holds exactly the bytes that arrived before the connection dropped.
            Loop.until(() -> cat.length() == cut);

            MvCache.getInstance().prepare(item, "MP4");
            assertEquals("cache " + Uri.fromFile(cat) + " false", next());

            item.url = BASE + "/video/1007.mp4"; // the next CDN node
            // continuePlay takes the new URL and must return true and hand out a fresh proxy URL.
            assertTrue(MvCache.getInstance().continuePlay(item, "MP4", 1000));
            String url = next();
            assertTrue(url, url.startsWith("url http://127.0.0.1:"));
            // a seek beyond the cached part is relayed, the .cat stays the prefix
            int seek = cut + 1000;
            // With cut 30000, seek is 31000, and the proxy must answer that range with the file's
            // tail from that offset.
            assertArrayEquals(Arrays.copyOfRange(source, seek, source.length), read(url.substring(4), "bytes=" + seek + "-"));
            // Data relayed for a range beyond the prefix is not written into the .cat.
            assertEquals(cut, cat.length());
            // A full read from offset 0 continues after the cached prefix and completes the file
            // as the .mp4.
            assertArrayEquals(source, read(url.substring(4), null));
            File mp4 = cacheFile(item, ".mp4");
            Loop.until(mp4::exists);
            assertArrayEquals(source, Files.readAllBytes(mp4.toPath()));
        } finally {
            // Closing the server socket makes accept() throw, which ends the thread's loop.
            cdn.close();
        }
    }

    @Test
    public void downloadedFileIsPlayedBeforeTheCache() throws Exception {
        SongItem item = item(1008, BASE, 95433);
        File download = new File(DirManager.getDir(2) + "1008-95433.mp4");
        Files.write(download.toPath(), new byte[95433]);
        // Both a downloaded file and a finished cache file exist, so the event shows which one
        // prepare prefers.
        Files.write(cacheFile(item, ".mp4").toPath(), new byte[95433]);
        MvCache.getInstance().prepare(item, "MP4");
        assertEquals("download " + Uri.fromFile(download), next());
    }

    @Test
    public void withoutNetworkTheObserverGetsTheErrorAndRetryPlaysOnceItIsBack() {
        SongItem item = item(1009, BASE, 103352);
        network(false);
        MvCache.getInstance().prepare(item, "MP4");
        // Error code 3 is what prepare reports with the network down.
        assertEquals("error 3", next());
        network(true);
        MvCache.getInstance().restart(item, "MP4");
        assertTrue(next().startsWith("url http://127.0.0.1:"));
    }

    @Test
    public void autoClearDeletesCacheFilesOlderThanSevenDaysAndClearCacheSetsTheRestAside() throws Exception {
        long day = 24 * 60 * 60 * 1000L;
        File old = new File(DirManager.getDir(13) + "1010-111271.mp4");
        File recent = new File(DirManager.getDir(13) + "1011-119190.cat");
        Files.write(old.toPath(), new byte[10]);
        Files.write(recent.toPath(), new byte[10]);
        old.setLastModified(System.currentTimeMillis() - 8 * day);
        recent.setLastModified(System.currentTimeMillis() - 6 * day);
        // once per process: this sandbox may have run it already
        java.lang.reflect.Field started = MvCacheManager.class.getDeclaredField("autoClearStarted");
        started.setAccessible(true);
        started.set(null, false);
        MvCache.getInstance().autoClearOldCacheFiles();
        // Deletion happens asynchronously, so the test polls until the old file is gone.
        Loop.until(() -> !old.exists());
        assertTrue(recent.exists());
        MvCache.getInstance().clearCache();
        assertFalse(recent.exists());
    }

    private String next() {
        // Blocks until some callback has been recorded, then takes the oldest.
        Loop.until(() -> !events.isEmpty());
        return events.remove(0);
    }

    private static SongItem item(int id, String host, int size) {
        SongItem item = new SongItem();
        item.tableId = id;
        item.title = "mv " + id;
        item.url = host + "/video/" + id + ".mp4";
        item.playCount = size;
        return item;
    }

    private static File cacheFile(SongItem item, String suffix) {
        return new File(DirManager.getDir(13) + item.tableId + "-" + item.playCount + suffix);
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a Wi-Fi network that is available; it is connected, with a matching detailed
        // state, only when on is true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on));
    }

    /** What the player would read from url (up to a dropped connection). */
    private static byte[] read(String url, String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) connection.setRequestProperty("Range", range);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An IOException ends the loop but keeps what was received, so a dropped transfer returns
        // its prefix; if the connection cannot be opened at all, the array is empty.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // connection dropped
        }
        return out.toByteArray();
    }
}
