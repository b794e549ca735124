/*
 * Runs VideoPlayActivity under Robolectric from a launch intent carrying a category id and drives
 * it through the main looper. The tests cover lists, stars, play order, the MV player's state, the
 * end page, locking, full-screen toggling, seeking and resuming. Every wait goes through run(),
 * which advances the looper 50 ms a step and fires surfaceCreated once for each new SurfaceView.
 * The fields stalled and broken steer the decoder shadow by item id. The fragment's player, URI
 * and surface view are read by reflection.
 */
package com.melnodex.video.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnodex.child.story.thirdparty.cocos.NativeInteraction;
import com.melnodex.video.cache.MvCache;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.player.impl.MvMediaPlayer;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.storage.DirManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Loop;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import soldaren.duovideolib.R;

/** The video screen as the game opens it: list, playlist, stars, MV player, end page and controls. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Set only by the test that launches through AppActivity; close() checks it for null.
     */
    private ActivityController<AppActivity> host;
    private ActivityController<VideoPlayActivity> screen;
    private VideoPlayActivity a;
    /**
     * Holders already given surfaceCreated, so each surface is created once; the set's size also
     * counts the surfaces the player has made.
     */
    private final Set<SurfaceHolder> created = new HashSet<>();
    /**
     * Id of the item whose stream never finishes preparing; 0 matches no item.
     */
    private int stalled;
    /**
     * Id of the item whose playback fails 100 ms in; 0 matches no item.
     */
    private int broken;

    @Before
    public void device() {
        // Each test starts as a fresh process would: no playlist yet, no URL requests counted.
        ReflectionHelpers.setField(PlayerManager.getInstance(), "playList", null);
        ReflectionHelpers.setField(MvCache.getInstance(), "successCount", 0);
        // The device's decoder: every MV lasts 60 s; the stream of item "stalled" never gets ready.
        // The decoder fails on item "broken" as soon as it plays.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000,
                    current().tableId == stalled ? -1 : 0);
            if (current().tableId == broken) {
                info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
            }
            return info;
        });
    }

    @After
    public void close() {
        // screen is always set, since every test opens the screen through open().
        screen.pause().stop().destroy();
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    @Test
    public void homeListPlaysFirstItemThenNextButton() {
        host = Robolectric.buildActivity(AppActivity.class).setup();
        NativeInteraction.PlayVideo();
        // The game call starts VideoPlayActivity from the host; the intent it started is taken
        // from the host's shadow and opened here.
        open(shadowOf(host.get()).getNextStartedActivity());
        playing(1001);
        assertEquals(8, list().getAdapter().getCount());
        assertEquals("小星星", text(R.id.mv_title));
        assertTrue(uri().toString().contains("1001"));
        click(R.id.mv_btnnext);
        playing(2001);
        assertEquals("小熊过河", text(R.id.mv_title));
        assertTrue(uri().toString().contains("2001"));
    }

    @Test
    public void starReplacesListAndRowTapPlaysFromIt() {
        open(0, 1001);
        ViewGroup stars = a.findViewById(R.id.stars_layout);
        assertEquals(2, stars.getChildCount());
        stars.getChildAt(1).performClick();
        // Clicking star 1 swaps in another list, so the test waits until row 0 is no longer 1001.
        run(() -> item(0) != 1001);
        assertEquals(6, list().getAdapter().getCount());
        assertEquals(2001, item(0));
        // Swapping lists leaves the playing item alone.
        assertEquals(1001, current().tableId);
        list().performItemClick(list().getAdapter().getView(3, null, list()), 3, 3);
        playing(2004);
        assertEquals("司马光砸缸", text(R.id.mv_title));
    }

    @Test
    public void loadMoreAtListEndAppendsNextPageAndKeepsPlayingItem() {
        open(101, 1001);
        assertEquals(30, list().getAdapter().getCount());
        // Selecting row 29, the last of 30, triggers loading the next page.
        list().setSelection(29);
        run(() -> list().getAdapter().getCount() > 30);
        // 30 rows plus a page of 4 makes 34, the last being 1034.
        assertEquals(34, list().getAdapter().getCount());
        assertEquals(1001, item(0));
        assertEquals(1034, item(33));
        assertEquals(1001, current().tableId);
        // Loading more must not restart item 1001, which is still in state 4.
        assertEquals(4, player().getState());
        assertTrue(uri().toString().contains("1001"));
        // The appended page is in the play queue: next after row 30 plays row 31.
        a.playAt(29);
        playing(1030);
        click(R.id.mv_btnnext);
        playing(1031);
    }

    @Test
    public void loadMoreOfAStarListLeavesThePlayQueue() {
        open(102, 2001);
        ((ViewGroup) a.findViewById(R.id.stars_layout)).getChildAt(0).performClick();
        run(() -> item(0) == 1001);
        list().setSelection(29);
        run(() -> list().getAdapter().getCount() > 30);
        // The play queue keeps its 6 items, so the star list's extra page is not appended to it.
        assertEquals(6, PlayerManager.getInstance().getPlayList().size());
        assertEquals(2001, current().tableId);
    }

    @Test
    public void emptyCategoryShowsEmptyListAndPlaysNothing() {
        open(999);
        // An empty page still sets a play list, one that is empty.
        run(() -> PlayerManager.getInstance().getPlayList() != null);
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(null, current());
        assertFalse(a.isFinishing());
    }

    @Test
    public void offlineSkipsToAStoredItem() throws Exception {
        offline();
        // A finished cache file for 1002, with its size of 47919 bytes in the name, is the only
        // item playable offline.
        Files.write(Paths.get(DirManager.getDir(13) + "1002-47919.mp4"), new byte[47919]);
        open(0, 1002);
        // Item 1002 sits at index 2 of the home list.
        assertEquals(2, PlayerManager.getInstance().getPlayListIndex());
    }

    @Test
    public void offlineWithNothingStoredTellsSo() {
        offline();
        open(0);
        run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("当前网络不可用，建议您播放已下载资源。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void completionPlaysNextItem() {
        open(0, 1001);
        // 61000 ms runs past the 60000 ms duration, so completion fires.
        idle(61000);
        playing(2001);
        assertTrue(uri().toString().contains("2001"));
    }

    @Test
    public void stalledItemShowsEndPageAndRetryReloadsIt() {
        stalled = 1001;
        View end = endPage();
        // Cleared only after endPage() has prepared the item, so the retry prepares it normally.
        stalled = 0;
        click(R.id.btn_retryplay);
        playing(1001);
        assertEquals(View.GONE, end.getVisibility());
    }

    @Test
    public void retryAfterDecoderErrorsPlaysTheItem() {
        broken = 1001;
        // Playback fails 100 ms in, and the end page shows once the player gives up.
        open(0);
        View end = a.findViewById(R.id.layout_endpage);
        run(() -> end.getVisibility() == View.VISIBLE);
        broken = 0;
        click(R.id.btn_retryplay);
        playing(1001);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void endPageCountsTenSecondsThenPlaysNextItem() {
        stalled = 1001;
        endPage();
        // The countdown shows inside the video box, not under the playlist.
        View tips = a.findViewById(R.id.play_next_tips), box = a.findViewById(R.id.layout_for_cal_size);
        int[] tipsAt = new int[2], boxAt = new int[2];
        tips.getLocationOnScreen(tipsAt);
        box.getLocationOnScreen(boxAt);
        // The bottom of the tips must be at or above the bottom of the box, in screen coordinates.
        assertTrue(tipsAt[1] + tips.getHeight() <= boxAt[1] + box.getHeight());
        idle(10000);
        // Right at 10000 ms the current item is still 1001; playing() then waits for 2001.
        assertEquals(1001, current().tableId);
        playing(2001);
    }

    @Test
    public void lockBlocksOtherButtonsUntilUnlocked() {
        open(0, 1001);
        click(R.id.video_lock_op);
        idle(10);
        assertEquals("屏幕已锁定", ShadowToast.getTextOfLatestToast());
        click(R.id.mv_btnnext);
        click(R.id.mv_btnplay);
        click(R.id.mv_btnreturn);
        // While locked, Back is consumed instead of finishing the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(10);
        assertFalse(a.isFinishing());
        assertEquals(1001, current().tableId);
        assertEquals(4, player().getState());
        click(R.id.video_lock_op);
        click(R.id.mv_btnplay);
        // Once unlocked, the play button toggles state 4 to 5 and back.
        assertEquals(5, player().getState());
        click(R.id.mv_btnplay);
        assertEquals(4, player().getState());
        click(R.id.mv_btnreturn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void tapTogglesFullScreenWithAnimation() {
        open(0, 1001);
        View controls = a.findViewById(R.id.mv_control_layout);
        // A top margin above 1 means the video is scaled into the box between the controls; 1 or
        // less means it fills from the top.
        View video = ReflectionHelpers.getField(frg(), "surfaceView");
        // The first PLAYING enters full screen: controls shown, the video scaled into the box between them.
        run(() -> top(video) > 1 && controls.getVisibility() == View.VISIBLE);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap.
        controls.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(800);
        assertEquals(View.GONE, controls.getVisibility());
        assertTrue(top(video) <= 1);
        ((View) controls.getParent()).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        assertTrue(top(video) <= 1);
        idle(500);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(top(video) > 1);
    }

    @Test
    public void seekInsideBufferSeeksBeyondIsRefused() throws Exception {
        open(0, 1001);
        // The device's decoder reports half of the stream buffered.
        MediaPlayer mp = ReflectionHelpers.getField(player(), "mediaPlayer");
        ((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener")).onBufferingUpdate(mp, 50);
        // A horizontal drag on the controls seeks 1 s per 10 px.
        View controls = a.findViewById(R.id.mv_control_layout);
        int pos = player().getCurrentPosition();
        long t = SystemClock.uptimeMillis();
        // Down at x=100, then moves to 130 and 230, 20 ms apart: 130 px would be 13 s, and the
        // check asks for at least 9 s.
        for (float x : new float[]{100, 130, 230}) {
            controls.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, x == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        controls.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 230, 100, 0));
        idle(10);
        assertTrue(player().getCurrentPosition() >= pos + 9000);
        // 200 per mille of 60000 ms is 12000 ms, inside the 30000 ms buffered.
        seek(200);
        assertTrue(player().getCurrentPosition() >= 12000);
        // Thread.sleep lets wall-clock time pass, which idle() does not advance.
        Thread.sleep(500); // the seek bar takes one release per 500 ms
        // 800 per mille is 48000 ms, beyond the buffer, so the seek is refused with a toast.
        seek(800);
        idle(10);
        assertEquals("无法调整进度，请下载完成后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(player().getCurrentPosition() < 48000);
    }

    @Test
    public void seekInsideAnUnfinishedCacheSeeks() throws Exception {
        // Half of item 1001 (40000 bytes) is in the unfinished cache.
        Files.write(Paths.get(DirManager.getDir(13) + "1001-40000.cat"), new byte[20000]);
        open(0, 1001);
        assertTrue(uri().toString().endsWith("1001-40000.cat"));
        // 12000 ms is 20 percent of the stream, inside the 50 percent already in the .cat.
        seek(200);
        assertTrue(player().getCurrentPosition() >= 12000);
    }

    @Test
    public void leavingAndReturningResumesWhereItStopped() {
        open(0, 1001);
        idle(5000);
        int pos = player().getCurrentPosition();
        // Leaves and returns to the activity without destroying it.
        screen.pause().stop().restart().resume();
        playing(1001);
        assertTrue(player().getCurrentPosition() >= pos);
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private void seek(int permille) {
        SeekBar bar = a.findViewById(R.id.mv_progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // Progress is set between start and stop tracking, as a drag would set it.
        bar.setProgress(permille);
        l.onStopTrackingTouch(bar);
        idle(10);
    }

    private static int top(View v) {
        return ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin;
    }

    /** Opens the home list, its first item stalling, and runs until the time-out shows the end page. */
    private View endPage() {
        open(0);
        // One surface and state 1 mean the first prepare has started and is stalling.
        run(() -> created.size() == 1 && player().getState() == 1);
        // 13000 ms passes the 12 s point, so a second surface appears.
        idle(13000); // asked for again after 12 s
        run(() -> created.size() == 2);
        View end = a.findViewById(R.id.layout_endpage);
        // At most 100 steps of 500 ms, which is 50 s, for the end page to show.
        for (int s = 0; s < 100 && end.getVisibility() != View.VISIBLE; s++) {
            idle(500); // given up 32 s after the splash
        }
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals("10秒后自动播放下一首", text(R.id.play_next_tips));
        return end;
    }

    private int item(int i) {
        return ((SongItem) list().getAdapter().getItem(i)).tableId;
    }

    private void open(int cid, int first) {
        open(cid);
        playing(first);
    }

    private void open(int cid) {
        open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("cid", cid));
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        a = screen.get();
    }

    /** Runs the screen (50 ms a step) until cond holds, creating each new video surface as the device would. */
    private void run(BooleanSupplier cond) {
        Loop.until(() -> {
            idle(50);
            ViewGroup box = a.findViewById(R.id.mv_video_view);
            // box is null until the layout exists, and each SurfaceView child gets its callbacks
            // only once.
            for (int i = 0; box != null && i < box.getChildCount(); i++) {
                ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) box.getChildAt(i)).getFakeSurfaceHolder();
                if (created.add(h)) {
                    for (SurfaceHolder.Callback cb : h.getCallbacks()) {
                        cb.surfaceCreated(h);
                    }
                }
            }
            return cond.getAsBoolean();
        });
    }

    private void playing(int rid) {
        // Holds once item rid is current and the player is in state 4.
        run(() -> current() != null && current().tableId == rid && player() != null && player().getState() == 4);
    }

    private static SongItem current() {
        return PlayerManager.getInstance().getCurrentItemOrNull();
    }

    private Object frg() {
        return a.getSupportFragmentManager().findFragmentById(R.id.melnodex_player_holder);
    }

    private MvMediaPlayer player() {
        return ReflectionHelpers.getField(frg(), "player");
    }

    private Uri uri() {
        // The URI the fragment last gave the player, such as one ending in 1001-40000.cat for a
        // partial cache.
        return ReflectionHelpers.getField(frg(), "videoUri");
    }

    private ListView list() {
        return a.findViewById(R.id.mv_playlist);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view handles clicks.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within that time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
