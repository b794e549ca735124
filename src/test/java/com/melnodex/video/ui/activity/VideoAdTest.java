package com.melnodex.video.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.mobads.AdView;
import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.video.config.AppConfig;
import com.melnodex.video.model.BannerType;
import com.melnodex.video.player.manager.PlayerManager;

import org.cocos2dx.javascript.GameHost;
import org.cocos2dx.javascript.Loop;
import org.cocos2dx.javascript.LoopbackApp;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import soldaren.duovideolib.R;

/** The banner on the video screen, with the stand-in's config enabling it for every source. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    /**
     * Each test gets its own launcher activity, built when the field is set; close() destroys it
     * and any video screen after each test.
     */
    private final GameHost game = new GameHost();

    @After
    public void close() {
        game.close();
    }

    /** Opens category 102 as the game does and taps playlist row {@code row}. */
    private VideoPlayActivity openAndTap(int row) {
        // Waits until AppConfig enables ads with the Baidu banner type, so the screen is opened
        // with that configuration in effect.
        Loop.until(() -> AppConfig.AD_ENABLE && AppConfig.VIDEO_AD_CONF.getBannerType() == BannerType.BAIDU);
        VideoPlayActivity a = game.openVideo(102);
        game.tapRow(row);
        return a;
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bannerShowsInTheVideoOnlyLayoutAndItsCloseButtonHidesIt() {
        VideoPlayActivity a = openAndTap(4); // Youku: plays, shows the controls at once
        assertTrue(a.adContainer.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, a.adContainer.getVisibility());
        // Eight idle seconds are enough for the controls to hide.
        idle(8); // the controls hide: the video alone fills the screen
        assertEquals(View.VISIBLE, a.adContainer.getVisibility());
        View controller = (View) a.findViewById(R.id.layout_for_cal_size).getParent();
        controller.performClick(); // the controls come back
        assertEquals(View.GONE, a.adContainer.getVisibility());
        idle(8);
        assertEquals(View.VISIBLE, a.adCloseButton.getVisibility());
        a.adCloseButton.performClick();
        assertEquals(View.GONE, a.adContainer.getVisibility());
        // Showing and hiding the controls again must not bring back a banner closed for this
        // video.
        controller.performClick();
        idle(8);
        assertEquals(View.GONE, a.adContainer.getVisibility()); // closed for this video
    }

    @Test
    public void noBannerInTheVideoOnlyLayoutOverAnItemWhoseSourceAllowsNone() throws Exception {
        Loop.until(() -> PrefUtils.getString("DUO_CONFIG_JSON") != null); // the server's config is applied
        String ad = LoopbackApp.server.config().getJSONObject("videoAd").toString();
        // The section is copied through its string form, so the server's own config stays
        // unchanged. Only ykbanner is set to 0, and every other key stays as served.
        AppConfig.VIDEO_AD_CONF.parseConfig(new JSONObject(ad).put("ykbanner", 0));
        VideoPlayActivity a = openAndTap(4); // the first item (MV) loads the banner, then Youku plays
        assertTrue(a.adContainer.getChildAt(0) instanceof AdView);
        idle(8); // the controls hide
        assertEquals(View.GONE, a.adContainer.getVisibility());
    }

    @Test
    public void iqiyiItemLoadsItsPageAndItsClosedBannerReturnsAfterThreeMinutes() {
        VideoPlayActivity a = openAndTap(5); // tapped while the first item (MV) still loads
        // The page loads the current item's own link in the WebView.
        assertEquals(PlayerManager.getInstance().getCurrentItemOrNull().getLink(),
                shadowOf((android.webkit.WebView) a.findViewById(R.id.iqiyi_player)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iqiyi_player).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_melnodex_player).getVisibility());
        assertEquals(View.VISIBLE, a.adContainer.getVisibility());
        a.adCloseButton.performClick();
        // The 179 s here and the 2 s below fall on either side of three minutes. The banner must
        // still be hidden at 179 s and shown again by 181 s.
        idle(179);
        assertEquals(5, PlayerManager.getInstance().getPlayListIndex()); // the page stays
        assertEquals(View.GONE, a.adContainer.getVisibility());
        idle(2);
        assertEquals(View.VISIBLE, a.adContainer.getVisibility());
    }
}
