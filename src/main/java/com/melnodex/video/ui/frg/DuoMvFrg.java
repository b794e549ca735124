/*
 * Plays the current playlist item's MV with an MvMediaPlayer on a SurfaceView that is built anew
 * for each URI. loadMvUrl decides from the cache, downloads and network state whether to go ahead;
 * requestNewMv then releases the player and asks MvCache to prepare a URL. MvUrlListener,
 * registered in onAttach, receives the URI, rebuilds the player and surface, and SurfaceCallback
 * attaches the display and starts playback after the host's ad. A CountdownTimer drives onTimer,
 * which reports progress and, while nothing plays, counts waitTicks toward one re-prepare and then
 * an error state. The player is created lazily by obtainPlayer and nulled on pause and in
 * requestNewMv, so the next call builds a fresh one with listeners attached.
 */
package com.melnodex.video.ui.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melnodex.base.log.Logger;
import com.melnodex.base.util.CountdownTimer;
import com.melnodex.base.util.NetworkUtil;
import com.melnodex.base.util.Toast;
import com.melnodex.base.thread.TaskRunner;
import com.melnodex.common.util.StringUtil;
import com.melnodex.video.cache.MvCache;
import com.melnodex.video.message.EventType;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.model.VideoSource;
import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.player.PlayerControl;
import com.melnodex.video.player.VideoPlayer;
import com.melnodex.video.player.PlayerControlView;
import com.melnodex.video.player.impl.MvMediaPlayer;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.player.state.PlayList;
import com.melnodex.video.player.state.PlayerState;

import java.io.File;

import soldaren.duovideolib.R;

public class DuoMvFrg extends BaseFragment implements CountdownTimer.TickListener, VideoPlayer {
    private RelativeLayout videoContainer;
    /**
     * Lazily created by obtainPlayer; set to null in pausePlay and requestNewMv so that the next
     * obtainPlayer builds a new instance.
     */
    MvMediaPlayer player;
    boolean switchedNetwork = false;
    Uri videoUri = null;
    public static final String QUALITYTYPE_HIGH = "MP4";

    public String videoType = null;

    PlayerSurfaceView surfaceView = null;
    SurfaceCallback surfaceCallback = null;
    CountdownTimer timer = new CountdownTimer(this);
    int savedPosition = 0;
    int preparedDuration = 0;
    int lastPosition = 0;
    boolean pendingPlay = false;
    /**
     * Timer ticks spent waiting for playback: -1 means not counting, and 0 starts counting (set
     * when a URL is requested or a surface is created).
     */
    int waitTicks = -1;
    /**
     * Tick period in milliseconds; onTimer divides its timeouts by it, so at 1000 ms the
     * re-prepare fires on tick 13 and the error on tick 33.
     */
    int tickIntervalMs = 1000;
    /**
     * True when the URI came from a cache file or a download; getBufferPercent then uses the file
     * length or 100 instead of the player's buffering.
     */
    boolean cacheMode = false;
    boolean viewDestroyed = false;
    PlayerControlView playerControl = null;
    /**
     * True only while playing a cache file that is not yet finished, as set by
     * MvUrlListener.onGetMvPlayerCacheFile.
     */
    boolean fromCache = false;
    boolean paused = false;
    String logSource = "";
    public static final String Tag = "DuoMvFrg";
    /**
     * Resume positions for an unfinished cache file; MvUrlListener picks one of these two by
     * isMp4.
     */
    int mp4CachePosition = 0;
    int otherCachePosition = 0;
    protected static final int MAX_NETWORK_RETRIES = 5;
    /**
     * Receives URL, cache and download results for OBSERVER_MVCACHE events; it is attached in
     * onAttach and detached in onDetach.
     */
    private MvUrlCallback mvCacheObserver = new MvUrlListener(this);

    private boolean firstResume = true;

    /**
     * Consecutive loads that found neither a cached copy nor a network; it is reset whenever a
     * load can go ahead.
     */
    private int networkRetryCount = 0;
    private PlayerControl host;
    private boolean wasPlaying = true;

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MvSeekCompleteListener(this);

    private MvMediaPlayer.MediaStateListener playerCallback = new MvPlayerEventListener(this);

    /**
     * Stored by the first setVideoSize call that has a nonzero width; the margins are what
     * getOriTopMargin and getOriLeftMargin report.
     */
    private int videoWidth = 0, videoHeight = 0;
    private int oriLeftMarginPx = 0, oriTopMarginPx = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(Tag, "onCreateView");

        // Cleared here and set in onDestroyView; onTimer stops the timer once it sees that the
        // view is gone.
        viewDestroyed = false;
        View view = inflater.inflate(R.layout.fragment_duo_video_player, container, false);
        videoContainer = (RelativeLayout) view.findViewById(R.id.mv_video_view);

        // The hosting activity must implement PlayerControl or this cast fails; the overlay it
        // builds is used by setupSurface, seekTo and the error paths.
        playerControl = ((PlayerControl) getActivity()).createView(this, VideoSource.Melnodex);

        SongItem mvItem = PlayerManager.getInstance().getCurrentItemOrNull();
        applyMvInfo(mvItem);

        return view;
    }

    @Override
    public void onDestroyView() {
        Logger.debug(Tag, "onDestroyView");
        if (timer != null) {
            timer.stop();
        }
        viewDestroyed = true;

        super.onDestroyView();
    }

    /**
     * Synchronized so that concurrent callers cannot create two players; the listeners are
     * attached before init, so any player created here carries them.
     */
    synchronized MvMediaPlayer obtainPlayer() {
        if (player == null) {
            Logger.debug(Tag, "create new media player");
            player = MvMediaPlayer.newInstance();
            player.setStateListener(playerCallback);
            player.setOnSeekCompleteListener(seekCompleteListener);
            player.init(getActivity());
        }
        return player;
    }

    protected boolean isMp4() {
        return QUALITYTYPE_HIGH.equals(videoType);
    }

    @Override
    public void onAttach(Activity activity) {

        // host provides close and playAt, which exitPlay and stopAndNext rely on.
        host = (PlayerControl) activity;
        MvCache.getInstance().autoClearOldCacheFiles();
        com.melnodex.video.message.MessageManager.getInstance().attach(EventType.OBSERVER_MVCACHE, mvCacheObserver);

        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        com.melnodex.video.message.MessageManager.getInstance().detach(EventType.OBSERVER_MVCACHE, mvCacheObserver);
        super.onDetach();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back exits playback and reports the key as handled; every other key returns false so
        // that the activity can process it.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Logger.debug(Tag, "KEYCODE_BACK");
                exitPlay();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    void initPlayer() {
        obtainPlayer();
    }

    private void setFullScreen(boolean bFullScreen) {
        final Window window = getActivity().getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        // Only the FLAG_FULLSCREEN bit is set or cleared; the other window flags are kept.
        if (bFullScreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(attrs);
    }

    protected boolean keepScreenOn = false;

    /**
     * Item id and the count of repeated failures for it, both maintained by updatePlayRetry.
     */
    protected long currentMvId = 0;
    protected int sameMvRetries = 0;
    /**
     * Both are set together in playItem on a mobile network, but only while needReload is still
     * false.
     */
    protected boolean forceRestart = false;
    protected boolean needReload = false;

    /**
     * Forces MP4 quality, marks a play as pending, releases and drops the current player, then
     * asks MvCache to prepare the item; the answer arrives later at MvUrlListener, which builds
     * the new player.
     */
    private void requestNewMv() {

        videoType = QUALITYTYPE_HIGH;
        pendingPlay = true;
        startedPlaying = false;
        obtainPlayer().release();
        player = null;

        requestMvUrl();    //请求播放地址
    }

    public void resumePlay() {
        Logger.debug(Tag, "fragment resume");
        timer.start(tickIntervalMs);
        // The first resume is skipped because the initial load is triggered elsewhere (loadMvUrl
        // clears the flag when that load comes first); later resumes reload the URL.
        if (firstResume) {
            firstResume = false;
        } else {
            loadMvUrl();
        }
    }

    /**
     * Logs the source only when the playlist has a current item.
     */
    void logPlayStart(String source) {
        String args = "";
        SongItem mvItem = PlayerManager.getInstance().getPlayList().getCurrent();
        if (mvItem != null) {
            args = "&rid=" + mvItem.tableId;
            Logger.error("startPlay", "logStartPlay:" + source);
        }
    }

    /**
     * Entry point for starting the current item, used on resume, on playItem and on retry.
     */
    public void loadMvUrl() {
        Logger.info(Tag, "loadMVUrl in, thread id:" + Thread.currentThread().getId());
        firstResume = false;
        cacheMode = false;
        videoType = QUALITYTYPE_HIGH;

        // The timer restarts on every load so that onTimer can time the coming request.
        timer.start(tickIntervalMs);

        PlayList playList = PlayerManager.getInstance().getPlayList();
        // With no playlist the method returns silently, after the timer has already been started.
        if (playList == null) {
            return;
        }
        SongItem mvItem = playList.getCurrent();
        // A missing item or an empty link ends the load with a toast, and the timer keeps running.
        if (mvItem == null || StringUtil.isEmpty(mvItem.getLink())) {
            Toast.show("该视频无法播放");
            return;
        }

        Uri cacheUri = MvCache.getDownloads().getDownloadedUri(mvItem, videoType);
        String file = MvCache.getInstance().getCacheFilePath(mvItem, videoType);

        // A downloaded URI or a cache file path means the item can play without a network, so the
        // load goes ahead without checking one.
        if (cacheUri != null || !TextUtils.isEmpty(file)) {
            networkRetryCount = 0;
            requestNewMv();
        } else if (NetworkUtil.isAvailable()) {
            networkRetryCount = 0;
            if (NetworkUtil.isMobile()) {
                Toast.show("当前正在使用移动网络，请注意流量");
            }
            requestNewMv();
        } else {
            // Without cache or network each call skips to the next item; the sixth consecutive
            // such call (count above 5) shows a dialog instead, and only if an activity is
            // attached, otherwise it still skips.
            networkRetryCount++;
            if (networkRetryCount > MAX_NETWORK_RETRIES && getActivity() != null) {
                new AlertDialog.Builder(getActivity()).setMessage("当前网络不可用，建议您播放已下载资源。").
                        setNegativeButton("取消",
                                new MvDialogCancelListener(DuoMvFrg.this)).show();
            } else {
                Logger.debug(Tag, "no network, try next one, times:" + networkRetryCount);
                stopAndNext();
            }
        }
    }

    public void pausePlay() {
        Logger.debug(Tag, "fragment pasue");

        timer.stop();
        initPlayer();
        MvMediaPlayer playerCore = obtainPlayer();
        // The position is kept unless the player reports state 2, so that the next load can seek
        // back to it.
        if (playerCore.getState() != 2) {
            savedPosition = playerCore.getCurrentPosition();
        }
        wasPlaying = playerCore.isPlaying();
        // The old player is released on a task, and player is cleared so that resume creates a new
        // one.
        TaskRunner.run(TaskRunner.TaskPriority.IMMEDIATELY, new PlayerReleaseTask(playerCore));

        player = null;
        if (surfaceCallback != null) {
            surfaceCallback = null;
        }
        // Landscape is turned back to portrait and fullscreen is cleared before the video
        // container is emptied.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreen(false);

        clearVideoView();
    }

    /**
     * Starts waitTicks at 0 so that onTimer times this request; with no current item, waitTicks is
     * left unchanged and nothing is prepared.
     */
    private void requestMvUrl() {
        SongItem mvItem = PlayerManager.getInstance().getCurrentItemOrNull();
        if (mvItem != null) {
            Logger.debug(Tag, "requestMvUrl");
            waitTicks = 0;
            MvCache.getInstance().prepare(mvItem, videoType);
        }
    }

    /**
     * Called by MvUrlListener before setupSurface: the new SurfaceCallback is what setupSurface
     * registers, and obtainPlayer recreates the player if pause or requestNewMv cleared it.
     */
    void resetPlayer() {
        // 设置surface
        surfaceCallback = new SurfaceCallback();

        preparedDuration = 0;
        obtainPlayer();
    }


    @Override
    public View getVideoView() {
        return surfaceView;
    }

    /**
     * Playback is not started directly; MvStartCallback runs it only after the control reports
     * that the ad is done.
     */
    void runOnPlayer(MvMediaPlayer mediaPlayer) {
        playerControl.doAfterAd(new MvStartCallback(this, mediaPlayer));
    }

    public void setVideoSize(int newW, int newH) {
        // Fit the surface to the screen with the video's aspect ratio and remember the margins.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int ScreenW = metrics.widthPixels;
        int ScreenH = metrics.heightPixels;
        // The layout is computed only on the first call with a nonzero width while no size is
        // stored; later calls only update the fixed buffer size below.
        if (newW != 0 && videoWidth == 0 && videoHeight == 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Example: screen 1080x1920 and video 1280x720 give 1.78 > 0.5625, so the top margin
            // is (1920 - 1080*720/1280)/2 = (1920 - 607)/2 = 656 by integer division; equal ratios
            // take the else branch and give a margin of 0.
            if ((ScreenH * 1.0 / ScreenW) > (newH * 1.0 / newW)) {
                int margin_top = (ScreenH - ScreenW * newH / newW) / 2;
                lp.setMargins(0, margin_top, 0, margin_top);
                oriTopMarginPx = margin_top;
            } else {
                int margin_left = (ScreenW - ScreenH * newW / newH) / 2;
                lp.setMargins(margin_left, 0, margin_left, 0);
                oriLeftMarginPx = margin_left;
            }
            surfaceView.setLayoutParams(lp);
            videoHeight = newH;
            videoWidth = newW;
            if (playerControl != null) {
                // Posted as a task because the loading indicator is hidden through the control.
                TaskRunner.post(new MvHideLoadingRunnable(this));
            }
        }
        if (surfaceView != null && newW != 0 && newH != 0) {
            // The fixed buffer size follows every call that has nonzero dimensions, even after the
            // layout is fixed.
            surfaceView.getHolder().setFixedSize(newW, newH);
        }
    }

    @Override
    public boolean isAutoShowControls() {
        return true;
    }

    @Override
    public int getOriTopMargin() {
        return oriTopMarginPx;
    }

    @Override
    public int getOriLeftMargin() {
        return oriLeftMarginPx;
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    boolean warnedSeekLimit = false;

    boolean startedPlaying = false;
    boolean stopRequested = false;
    boolean notified = false;

    //计时器任务周期调用
    @Override
    public void onTimer() {
        checkPlayProgress();
        if (!playerControl.isAdShowing() && (obtainPlayer() == null || !obtainPlayer().isPlaying())) {
            if (viewDestroyed) {
                Logger.debug(Tag, "onTimer, Frg has destroyed, return");
                timer.stop();
                return;
            }

            if (waitTicks >= 0) {
                waitTicks++;

                SongItem mvItem = PlayerManager.getInstance().getCurrentItemOrNull();

                // Past 12 s of waiting the item is prepared once more, and checkMvTimeout with
                // markMvTimeout allow this only once per item id.
                if (waitTicks > RETRY_TIMEOUT_MS / tickIntervalMs && mvItem != null && !checkMvTimeout(mvItem.tableId)) {
                    MvCache.getInstance().prepare(mvItem, videoType);
                    markMvTimeout(mvItem.tableId);
                } else if (waitTicks > ERROR_TIMEOUT_MS / tickIntervalMs) {
                    waitTicks = -1;
                    Logger.error("devtrace", "playNextMv");

                    updatePlayRetry();
                    if (playerControl != null) {
                        playerControl.setState(PlayerState.ERROR);
                    }
                    timeoutRetried = false;
                }
            }
        }
    }

    /**
     * A new table id resets the count to 0, and the same id increments it; for example, failures
     * on ids 7, 7 and 9 leave sameMvRetries at 0, then 1, then 0.
     */
    protected void updatePlayRetry() {
        SongItem mvItem = PlayerManager.getInstance().getCurrentItemOrNull();
        if (mvItem != null) {
            if (currentMvId != mvItem.tableId) {
                currentMvId = mvItem.tableId;
                sameMvRetries = 0;
            } else {
                sameMvRetries++;
            }
        }
    }

    private static final int RETRY_TIMEOUT_MS = 12 * 1000;
    private static final int ERROR_TIMEOUT_MS = 32 * 1000;
    private boolean timeoutRetried = false;
    private long lastTimeoutMvId = 0;

    // 针对加链超时重试的情况
    private boolean checkMvTimeout(long mvid) {
        if (lastTimeoutMvId != mvid) {
            lastTimeoutMvId = mvid;
            timeoutRetried = false;
        }
        return timeoutRetried;
    }

    // 设置链接超时重试
    private void markMvTimeout(long mvid) {
        if (lastTimeoutMvId != mvid) {
            lastTimeoutMvId = mvid;
        }
        timeoutRetried = true;
    }

    /**
     * Percent of the video that can be seeked to: the player's buffering for network playback, 100
     * for a finished cache file or a download, and for an unfinished cache file its length scaled
     * against the current item's playCount.
     */
    private int getBufferPercent() {
        int percent = 0;
        if (cacheMode) {
            if (fromCache) {
                // The unfinished cache playing is measured: the finished path does not exist yet.
                String file = videoUri.getPath();
                if (!TextUtils.isEmpty(file)) {
                    File cacheFile = new File(file);
                    if (cacheFile.exists()) {
                        long cacheLen = cacheFile.length();
                        // Example: a 3,000,000-byte file with playCount 12,000,000 gives 25.
                        percent = (int) (cacheLen * 1.0f / PlayerManager.getInstance().getCurrentItemOrNull().playCount * 1.0f * 100.0f);
                    }
                }
            } else {
                percent = 100;
            }
        } else {
            MvMediaPlayer curPlayer = obtainPlayer();
            if (curPlayer != null) {
                percent = curPlayer.getBufferPercentage();
            }
        }
        return percent;
    }

    public void addSurfaceView(PlayerSurfaceView surfaceView, RelativeLayout.LayoutParams layoutParams) {
        videoContainer.setClipChildren(true);
        videoContainer.addView(surfaceView, layoutParams);
    }

    /**
     * Removes the surface and hides the container; showVideoView makes it visible again after
     * setupSurface adds a new surface.
     */
    public void clearVideoView() {
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
    }

    public void showVideoView() {
        videoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only while the fragment is resumed and the player is playing: records lastPosition and posts
     * an MvProgressTask so that the control updates.
     */
    void checkPlayProgress() {
        if (isResumed()) {
            MvMediaPlayer mediaPlayer = obtainPlayer();
            if (mediaPlayer.isPlaying()) {
                lastPosition = mediaPlayer.getCurrentPosition();
                if (playerControl != null) {
                    com.melnodex.video.message.MessageManager.getInstance().post(new MvProgressTask(this, mediaPlayer));
                }
            }
        }
    }

    public void applyMvInfo(SongItem mvItem) {
        if (mvItem != null && playerControl != null) {
            String mvName = mvItem.title;
            playerControl.setTitle(mvName);
            // The control's duration comes from the item's chapterCount, not from the player.
            playerControl.setDuration(mvItem.chapterCount);
        }
    }

    /**
     * Registered by setupSurface; when the surface exists it attaches the display, loads videoUri,
     * restores savedPosition and starts through the ad gate, and it does nothing while no URI is
     * set.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug(Tag, "surfaceCreated");

            MvMediaPlayer mediaPlayer = obtainPlayer();
            if (mediaPlayer == null || videoUri == null) {
                return;
            }
            mediaPlayer.setDisplay(holder);

            mediaPlayer.setVideoUri(videoUri);
            if (savedPosition != 0) {
                mediaPlayer.seekTo(savedPosition);
            }

            runOnPlayer(mediaPlayer);
            if (playerControl != null) {
                playerControl.show();
            }
            //缓存计数器
            waitTicks = 0;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug(Tag, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    @Override
    public boolean isPlaying() {
        // State code 4 is the same value that playOrPause treats as playing.
        return obtainPlayer().getState() == 4;
    }

    /**
     * The surface callback is removed first so that the surface no longer drives the player, then
     * the cache is released and the host is asked to close.
     */
    public void exitPlay() {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        MvCache.getInstance().release();
        host.close();
    }

    @Override
    public void playOrPause() {
        MvMediaPlayer mediaPlayer = obtainPlayer();
        if (mediaPlayer.getState() == 4) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /*
    *    结束视频播放
     */
    public void stopAndNext() {
        stopPlay();
        host.playAt(PlayerManager.getInstance().getPlayListIndex() + 1);
    }

    /**
     * Clears positions and cacheMode but not videoType or waitTicks; stopPlay resets waitTicks
     * itself.
     */
    private void resetState() {
        savedPosition = 0;
        switchedNetwork = false;
        preparedDuration = 0;
        lastPosition = 0;
        cacheMode = false;
    }

    /**
     * A null item does nothing; otherwise title and duration are refreshed, positions are zeroed
     * and the player is released before the reload.
     */
    private void playItem(SongItem mvItem) {
        if (mvItem != null) {
            applyMvInfo(mvItem);
            savedPosition = 0;
            lastPosition = 0;
            if (NetworkUtil.isMobile() && !needReload) {
                needReload = true;
                forceRestart = true;
            }
            obtainPlayer().release();
            Logger.debug(Tag, "playNext");
            loadMvUrl();
        }
    }

    @Override
    public void stopPlay() {
        Logger.debug(Tag, "Stop play mv");
        obtainPlayer().release();
        clearVideoView();
        resetState();
        waitTicks = -1; // the stopped item's load is no longer timed, so no timeout hits the next item
    }

    @Override
    public void playCurrent() {
        SongItem mv = PlayerManager.getInstance().getCurrentItemOrNull();
        playItem(mv);
    }

    @Override
    public int getDuration() {
        return obtainPlayer().getDuration();
    }

    /**
     * Compares the target, as a percent of the duration, with getBufferPercent: inside the buffer
     * it seeks and starts; beyond it, if MvCache can serve more, it stops the cache, clamps to the
     * duration and shows buffering; otherwise it toasts. It returns true only in the beyond-buffer
     * case.
     */
    @Override
    public boolean seekTo(int position) {
        final String LC_SEEKTO = "SeekTo";
        boolean result = false;
        MvMediaPlayer mediaPlayer = obtainPlayer();
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getDuration();
            int bufferPercent = getBufferPercent();
            // The position is converted to a percent of the duration for the buffer check. A target
            // at or over 100 percent does nothing.
            int targetPlayPercent = (int) (position * 1.0f / duration * 100.0f);
            Logger.debug(Tag, "changeProgress, bufPercent:" + bufferPercent + ", playPercent:" + targetPlayPercent);

            // Example: position 90,000 of 240,000 gives 37, so with bufferPercent 50 it seeks
            // directly; a duration of 0 with a positive position gives an infinite float, which
            // casts to Integer.MAX_VALUE and is ignored.
            if (targetPlayPercent < 100) {
                if (targetPlayPercent <= bufferPercent) {
                    Logger.error("SeekTo", "track seeTo::" + position);
                    if (position < 0) {
                        position = 0;
                    }
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();
                } else if (MvCache.getInstance().isCacheAvailable()) {
                    if (position > duration) {
                        position = duration;
                    }

                    MvCache.getInstance().stop();
                    lastPosition = position;
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();
                    result = true;
                    Logger.debug(LC_SEEKTO, "at buffer outter:" + targetPlayPercent + ">" + bufferPercent + ",but <" + duration);
                    playerControl.setState(PlayerState.BUFFERING);
                } else {
                    // warnedSeekLimit is never reset, so this toast appears at most once per
                    // fragment.
                    if (!warnedSeekLimit) {
                        warnedSeekLimit = true;
                        Toast.show("无法调整进度，请下载完成后重试");
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void retry() {
        Logger.debug(Tag, "retryPlay");
        // The cache is restarted for the current item before loadMvUrl asks it to prepare again.
        MvCache.getInstance().restart(PlayerManager.getInstance().getCurrentItemOrNull(), videoType);
        loadMvUrl();
    }

    @Override
    public int getPlayProgress() {
        return obtainPlayer().getCurrentPosition();
    }

    /**
     * Ignores touch and trackball events by returning false so that they pass on, and measures
     * itself from the player's video size.
     */
    class PlayerSurfaceView extends SurfaceView {

        public PlayerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public PlayerSurfaceView(Context context) {
            super(context);
        }

        public PlayerSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            return super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onTrackballEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // obtainPlayer creates a player if none exists, so measuring can create one.
            MvMediaPlayer playerCore = obtainPlayer();
            if (playerCore != null) {
                int videoWidth = playerCore.getVideoWidth();
                int videoHeight = playerCore.getVideoHeight();

                // getDefaultSize uses the video size only for an unspecified spec, and the spec
                // size otherwise.
                int width = getDefaultSize(videoWidth, widthMeasureSpec);
                int height = getDefaultSize(videoHeight, heightMeasureSpec);
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Being static, it holds only the player to release and no reference to the fragment;
     * pausePlay runs it through TaskRunner.
     */
    private static class PlayerReleaseTask implements Runnable {
        private MvMediaPlayer playerRef;

        public PlayerReleaseTask(MvMediaPlayer player) {
            playerRef = player;
        }

        @Override
        public void run() {
            if (playerRef != null) {
                playerRef.release();
            }
        }

    }
}
