/*
 * Opens VideoPlayActivity for a category id and checks what the parsed list page produced on
 * screen: the row count, the star buttons, whether load-more is on, and the first item that starts
 * playing. Each test builds its own activity and destroys it at the end.
 */
package com.melnodex.video.model.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.ui.widget.PullAndLoadListView;
import com.melnodex.video.api.RequestBuilder;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.ui.activity.VideoPlayActivity;

import org.cocos2dx.javascript.LoopbackApp;
import org.cocos2dx.javascript.Loop;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import soldaren.duovideolib.R;

/** The list pages VideoPlayActivity loads, parsed by VideoListParser as the activity calls it. */
@RunWith(RobolectricTestRunner.class)
public class VideoListParserTest {
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void media() {
        // Every data source lasts 60000 ms and prepares with no delay, so the first item can reach
        // playback.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private ListView open(int cid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("cid", cid);
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.mv_playlist);
        // The list is filled asynchronously after the page arrives, so this polls until at least
        // one row is shown.
        Loop.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private int stars() {
        return ((ViewGroup) controller.get().findViewById(R.id.stars_layout)).getChildCount();
    }

    private static boolean loadMore(ListView list) throws Exception {
        // The flag is private, so it is read by reflection; this requires the playlist view to be
        // a PullAndLoadListView.
        java.lang.reflect.Field f = PullAndLoadListView.class.getDeclaredField("loadMoreEnabled");
        f.setAccessible(true);
        return f.getBoolean(list);
    }

    @Test
    public void categoryPageWithNavAndMore() throws Exception {
        // Play logs already received are counted here, so that only logs arriving after this point
        // are searched.
        int logs = LoopbackApp.server.playLogs().size();
        ListView list = open(101);
        assertEquals(30, list.getAdapter().getCount());
        assertEquals(2, stars());
        assertTrue(loadMore(list));
        SongItem first = PlayerManager.getInstance().getCurrentItemOrNull();
        assertEquals(1001, first.tableId);
        assertEquals(40000, first.playCount);
        assertTrue(first.url.endsWith("/video/1001.mp4"));
        assertTrue(((SongItem) list.getAdapter().getItem(4)).vip);
        // the play log of the item that started reaches the server
        Loop.until(() -> LoopbackApp.server.playLogs().stream().skip(logs).anyMatch(q -> q.contains("rid=1001")));
        controller.pause().stop().destroy();
    }

    @Test
    public void cachedPageWithoutNavOrMore() throws Exception {
        String page = "{\"list\":[{\"id\":1002,\"name\":\"两只老虎\",\"url\":\"http://" + LoopbackApp.host + "/video/1002.mp4\"}]}";
        // The home request's cache entry is a timestamp, a newline and the page JSON; this page
        // has one item and neither stars nor more pages.
        PrefUtils.putString(RequestBuilder.getHomeRequest().getCacheKey(), System.currentTimeMillis() + "\n" + page);
        ListView list = open(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, stars());
        assertTrue(!loadMore(list));
        assertEquals(1002, PlayerManager.getInstance().getCurrentItemOrNull().tableId);
        controller.pause().stop().destroy();
    }
}
