package com.melnodex.video.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.video.DuoVideoLib;
import com.melnodex.video.api.RequestBuilder;
import com.melnodex.video.model.VideoSource;

import org.cocos2dx.javascript.LoopbackApp;
import org.cocos2dx.javascript.Loop;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1's config: AppConfig.loadConfig as App.onCreate calls it, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private static final String KEY = "DUO_CONFIG_JSON";

    /** Lets App.onCreate's own load finish, then drops both cached copies and the applied values. */
    @Before
    public void settle() {
        Loop.until(() -> PrefUtils.getString(KEY) != null);
        // Clears both the applied-config key and the base request's response cache, so each test
        // starts without a cached config.
        PrefUtils.putString(KEY, null);
        PrefUtils.putString(RequestBuilder.getBaseRequest().getCacheKey(), null);
        // -1 differs from the server's 0 and from the cached 5 used below, so any applied value
        // shows up.
        AppConfig.INSTALL_TYPE = -1;
        AppConfig.IS_SHOW_BANNER = false;
        AppConfig.VIDEO_AD_CONF = new BannerAdConfig();
    }

    @Test
    public void serverConfigIsAppliedAndCached() throws Exception {
        AppConfig.loadConfig();
        // The key is written once the server's answer has been applied.
        Loop.until(() -> PrefUtils.getString(KEY) != null);
        assertEquals(0, AppConfig.INSTALL_TYPE);
        assertTrue(AppConfig.AD_ENABLE && AppConfig.IS_SHOW_BANNER);
        assertEquals("stub-pos-id", AppConfig.VIDEO_AD_CONF.getAdPosId());
        // The cached JSON is the server's raw response, videoAd block included.
        assertEquals("stub-app-id", new JSONObject(PrefUtils.getString(KEY)).getJSONObject("videoAd").getString("bdappid"));
    }

    @Test
    public void cachedConfigIsAppliedBeforeTheServerAnswers() {
        PrefUtils.putString(KEY, "{\"installtype\":5}");
        AppConfig.loadConfig();
        // The cached value is applied synchronously inside loadConfig, before any server answer.
        assertEquals(5, AppConfig.INSTALL_TYPE);
        // The server's answer then replaces it.
        Loop.until(() -> AppConfig.INSTALL_TYPE == 0);
    }

    @Test
    public void serverConfigReplacesTheCachedAdBlacklists() {
        // A cached config that blacklists this build's channel and banner 3017.
        PrefUtils.putString(KEY, "{\"videoAd\":{\"enable\":1,\"blacklist\":\"" + DuoVideoLib.UMENG_CHANNEL
                + "\",\"bannerblist\":[3017]}}");
        AppConfig.loadConfig();
        // This pos id shows that the server's config has replaced the cached one.
        Loop.until(() -> "stub-pos-id".equals(AppConfig.VIDEO_AD_CONF.getAdPosId()));
        // the server's config lists neither the channel nor 3017
        assertTrue(AppConfig.VIDEO_AD_CONF.isAdEnabled(VideoSource.Melnodex, 3017));
    }

    @Test
    public void serverDownThenBackupIpsTriedInOrder() {
        // The first two backup IPs point at port 1 on loopback, so those attempts never count as
        // server requests.
        AppConfig.DEF_IP_1 = "127.0.0.1:1";
        AppConfig.DEF_IP_2 = "127.0.0.1:1";
        AppConfig.DEF_IP_3 = LoopbackApp.host;
        int before = LoopbackApp.server.requestCount();
        // Three failures use up the main host's three tries.
        LoopbackApp.server.failNext(3);
        AppConfig.loadConfig();
        Loop.until(() -> PrefUtils.getString(KEY) != null);
        assertEquals(0, AppConfig.INSTALL_TYPE);
        assertEquals("stub-pos-id", AppConfig.VIDEO_AD_CONF.getAdPosId());
        // three tries of the main host, then only the third backup IP reaches the server
        assertEquals(before + 4, LoopbackApp.server.requestCount());
    }

    /** A failure a broken run left unused must not reach the next test. */
    @After
    public void clearFailures() {
        // failNext(0) drops any failures still queued on the shared server.
        LoopbackApp.server.failNext(0);
    }
}
