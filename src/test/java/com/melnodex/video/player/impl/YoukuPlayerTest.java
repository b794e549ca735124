/*
 * Shows row 4 of category 102 in DuoYoukuPlayer, then feeds YoukuPlayerListener events by hand and
 * checks how the screen reacts. The events drive the ad countdown text, the seek-bar progress, the
 * end page on a time-out, and the move to the next item on completion.
 */
package com.melnodex.video.player.impl;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.ui.activity.VideoPlayActivity;
import com.youku.cloud.module.VideoInfo;

import org.cocos2dx.javascript.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soldaren.duovideolib.R;

@RunWith(RobolectricTestRunner.class)
public class YoukuPlayerTest {
    private final GameHost game = new GameHost();

    @After
    public void close() {
        game.close();
    }

    @Test
    public void youkuItemPlaysInTheYoukuViewAndItsEventsDriveThePlayerView() {
        VideoPlayActivity a = game.openVideo(102);
        game.tapRow(4);
        DuoYoukuPlayer youku = a.findViewById(R.id.youku_player);
        assertEquals(View.VISIBLE, youku.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_melnodex_player).getVisibility());
        assertTrue(youku.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.layout_loading).getVisibility()); // PLAYING

        // The listener's callbacks are invoked directly, as the player SDK would invoke them.
        YoukuPlayerListener events = new YoukuPlayerListener(youku);
        events.onAdCountUpdate(15);
        assertEquals("15 秒", ((TextView) a.findViewById(R.id.tv_ad_count)).getText().toString());
        VideoInfo info = new VideoInfo();
        info.duration = 90000;
        events.onVideoInfoGetted(true, info);
        events.OnCurrentPositionChanged(45000);
        // 45000 ms of a 90000 ms video is half the duration, shown as progress 500.
        assertEquals(500, ((SeekBar) a.findViewById(R.id.mv_progress)).getProgress());
        events.onTimeout();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_endpage).getVisibility());
        events.onComplete();
        // Completion moves the play index from row 4 to row 5.
        assertEquals(5, PlayerManager.getInstance().getPlayListIndex()); // the next item
    }
}
