/*
 * Robolectric tests that send RequestBuilder requests through ApiClient to LoopbackApp's server.
 * The server's request count tells cached answers from fetched ones, and failures injected by the
 * server test the retries. send waits through Loop.until for the first callback, then returns the
 * names of those that fired.
 */
package com.melnodex.video.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.video.net.bean.ApiError;

import org.cocos2dx.javascript.LoopbackApp;
import org.cocos2dx.javascript.Loop;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** RequestBuilder's requests through ApiClient, with the flags VideoPlayActivity passes. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Records which callbacks fire; each must run on the main thread. */
    static class Calls implements ApiCallbacks.SuccessCallback<JSONObject>,
            ApiCallbacks.ResultCallback<JSONObject>, ApiCallbacks.ErrorCallback {
        final List<String> fired = new ArrayList<>();

        private void note(String what) {
            // Asserts that every callback runs on the main looper's thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            fired.add(what);
        }

        @Override public void onSuccess(JSONObject r) { note("success"); }
        @Override public void onResult(JSONObject r) { note("result"); }
        @Override public void onNone() { note("none"); }
        @Override public void onError(ApiError e) { note("error"); }
    }

    private static List<String> send(ApiRequest request) {
        Calls calls = new Calls();
        // One Calls object fills all three callback roles, so fired records every callback in
        // order.
        ApiClient.getInstance().request(request, calls, true, calls, calls);
        Loop.until(() -> !calls.fired.isEmpty());
        return calls.fired;
    }

    private static int requests() {
        return LoopbackApp.server.requestCount();
    }

    /** App.onCreate's config load must be over so that its requests do not mix with ours. */
    @Before
    public void settle() {
        Loop.until(() -> PrefUtils.getString("DUO_CONFIG_JSON") != null);
    }

    @Test
    public void cachedListAnsweredWithinItsIntervalAndFetchedAfterIt() {
        int before = requests();
        // The first home request is fetched and answers through onResult. The second, within the
        // cache interval, answers from the cache through onSuccess without a request, so the count
        // rises by one.
        assertEquals(Arrays.asList("result"), send(RequestBuilder.getHomeRequest()));
        assertEquals(Arrays.asList("success"), send(RequestBuilder.getHomeRequest()));
        assertEquals(before + 1, requests());

        String key = RequestBuilder.getHomeRequest().getCacheKey();
        String stored = PrefUtils.getString(key);
        // The stored value is a millisecond timestamp, a newline, then the body.
        int cut = stored.indexOf('\n');
        // stored an hour (the interval) ago
        PrefUtils.putString(key, (Long.parseLong(stored.substring(0, cut)) - 3600 * 1000L) + stored.substring(cut));
        // Now older than the interval, the entry is fetched again, giving onResult and one more
        // server request.
        assertEquals(Arrays.asList("result"), send(RequestBuilder.getHomeRequest()));
        assertEquals(before + 2, requests());
    }

    @Test
    public void failedRequestRetriedThenReportedThroughOnError() {
        int before = requests();
        // Two failures then a success make three requests for one call, still answered by
        // onResult; three failures use up the retries, so onError fires after three more.
        LoopbackApp.server.failNext(2);
        assertEquals(Arrays.asList("result"), send(RequestBuilder.getSongListRequest(101, 0, 30)));
        assertEquals(before + 3, requests());
        LoopbackApp.server.failNext(3);
        assertEquals(Arrays.asList("error"), send(RequestBuilder.getSongListRequest(102, 0, 30)));
        assertEquals(before + 6, requests());
    }

    /** A failure a broken run left unused must not reach the next test. */
    @After
    public void clearFailures() {
        LoopbackApp.server.failNext(0);
    }
}
