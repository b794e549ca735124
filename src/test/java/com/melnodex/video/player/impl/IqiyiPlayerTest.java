/*
 * Checks the page player inside VideoPlayActivity: row 5 of category 102 loads its page into the
 * DuoIqiyiPlayer WebView and clears the loading view. A later MV row blanks the page and plays
 * through the video surface. The WebView's client callbacks and the surface's creation are
 * triggered by hand, as a device would.
 */
package com.melnodex.video.player.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.melnodex.video.ui.activity.VideoPlayActivity;

import org.cocos2dx.javascript.GameHost;
import org.cocos2dx.javascript.Loop;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import soldaren.duovideolib.R;

@RunWith(RobolectricTestRunner.class)
public class IqiyiPlayerTest {
    private final GameHost game = new GameHost();

    @After
    public void close() {
        game.close();
    }

    @Test
    public void iqiyiItemPlaysItsPageUntilAnMvItemStopsIt() {
        // 60 s streams that prepare at once, for the MV item played at the end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayActivity a = game.openVideo(102);
        ShadowWebView page = shadowOf((DuoIqiyiPlayer) a.findViewById(R.id.iqiyi_player));
        page.performSuccessfulPageLoadClientCallbacks(); // the device's WebView reports each load
        game.tapRow(5);
        assertTrue(page.getLastLoadedUrl().endsWith("/page/2006.html"));
        View loading = a.findViewById(R.id.layout_loading);
        assertEquals(View.GONE, loading.getVisibility()); // PLAYING
        View controls = a.findViewById(R.id.mv_control_layout);
        // Clicks are spaced 500 ms apart: the first hides the shown controls at once, the second
        // brings them back only after a further 500 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((View) controls.getParent()).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((View) controls.getParent()).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Row 0 is an MV item; leaving the page loads about:blank into the WebView.
        game.tapRow(0);
        assertEquals("about:blank", page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility()); // the blank page is not reported
        ViewGroup box = a.findViewById(R.id.mv_video_view);
        // The new video surface exists only in the fake holder until its callbacks run, so each
        // callback gets surfaceCreated.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) box.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : surface.getCallbacks()) {
            cb.surfaceCreated(surface);
        }
        // Each poll advances the main looper 100 ms until the loading view hides.
        Loop.until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the splash counts down
            return loading.getVisibility() == View.GONE; // the MV's PLAYING
        });
    }

    @Test
    public void pagePickedAgainAfterAPauseRunsInAResumedView() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayActivity a = game.openVideo(102);
        DuoIqiyiPlayer web = a.findViewById(R.id.iqiyi_player);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        game.tapRow(5);
        // The play button pauses the page through the WebView's onPause.
        a.findViewById(R.id.mv_btnplay).performClick();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        assertFalse(web.isPlaying());
        game.tapRow(0);
        // Picking row 0 and then row 5 again must call onResume on the same view and leave it
        // playing.
        game.tapRow(5);
        assertTrue(shadowOf(web).wasOnResumeCalled());
        assertTrue(web.isPlaying());
    }
}
