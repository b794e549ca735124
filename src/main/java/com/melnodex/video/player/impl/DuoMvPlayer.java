/*
 * Plays the current playlist item as video inside a RelativeLayout, drawing through a TextureView
 * surface into an MvMediaPlayer and reporting to a PlayerControlView obtained from the hosting
 * PlayerControl. loadMvUrl picks a path from download, cache and network state, then
 * playLocalOrNetwork drops the media player and asks the MvCache singleton to prepare a URL.
 * startPlayback acts only once both videoUri and surface are set, restores seekPosition and hands
 * the start to the control view. A CountdownTimer calls onTimer each tick to push progress and
 * count stalled ticks.
 */
package com.melnodex.video.player.impl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnodex.base.log.Logger;
import com.melnodex.base.util.CountdownTimer;
import com.melnodex.base.util.NetworkUtil;
import com.melnodex.base.util.Toast;
import com.melnodex.common.util.StringUtil;
import com.melnodex.video.cache.MvCache;
import com.melnodex.video.log.PlayLogger;
import com.melnodex.video.message.EventType;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.model.VideoSource;
import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.player.PlayerControl;
import com.melnodex.video.player.VideoPlayer;
import com.melnodex.video.player.PlayerControlView;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.player.state.PlayerState;

import java.io.File;

@SuppressLint("NewApi")
public class DuoMvPlayer extends RelativeLayout implements CountdownTimer.TickListener, VideoPlayer {
    public static final String Tag = "DuoMvPlayer";
    PlayerControl host;


    /**
     * Returns false for touch and trackball events so the video surface does not consume them; key
     * presses keep the default handling.
     */
    private class VideoTextureView extends TextureView {

        public VideoTextureView(Context context) {
            super(context);
        }

        public VideoTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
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
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Quality key passed to MvCache and the downloads lookup; loadMvUrl and playLocalOrNetwork set
     * quality to this value before requesting a URL.
     */
    public static final String QUALITYTYPE_HIGH = "MP4";
    MvMediaPlayer mediaPlayer;
    boolean hasStartedPlaying = false;
    Uri videoUri = null;
    public String quality = null;

    private VideoTextureView textureView= null;

    Surface surface = null;
    CountdownTimer timer = new CountdownTimer(this);
    int seekPosition = 0;
    int preparedDuration = 0;
    int playedPosition = 0;
    boolean started = false;
    /**
     * Stall counter for onTimer: -1 turns counting off, while startPlayback and requestMvUrl set
     * it to 0 to start counting idle ticks.
     */
    int retryCounter = -1;
    /**
     * Tick length in milliseconds; onTimer divides both timeouts by it, so at 1000 the re-request
     * fires after 12 idle ticks and the forced error after 32.
     */
    int timerInterval = 1000;
    boolean isLocalCache = false;
    private static final int SWITCH_TIMEOUT_MS = 12000;
    private static final int FORCE_NEXT_TIMEOUT_MS = 32000;
    boolean destroyed = false;
    PlayerControlView fragment = null;
    private Context context = null;

    /**
     * The context must implement PlayerControl or the cast throws. Registers for cache URL events,
     * which releaseTimer detaches.
     */
    public DuoMvPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        destroyed = false;

        host = (PlayerControl)context;
        fragment = host.createView(this, VideoSource.Melnodex);

        MvCache.getInstance().autoClearOldCacheFiles();
        com.melnodex.video.message.MessageManager.getInstance()
                .attach(EventType.OBSERVER_MVCACHE, observer);
        setCurrentMv(PlayerManager.getInstance().getCurrentItemOrNull());

    }

    @Override
    public boolean isAutoShowControls() {
        return true;
    }

    @Override
    public int getOriTopMargin() {
        return 0;
    }

    @Override
    public int getOriLeftMargin() {
        return 0;
    }

    /**
     * removeTextureView runs first so the previous view is dropped before a new full-size
     * transparent one is added; the surface listener is attached after the view is in the layout.
     */
    final void createTextureView() {
        removeTextureView();


        textureView = new VideoTextureView(context);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(params);
        textureView.setBackgroundColor(Color.TRANSPARENT);
        addTextureView(textureView, params);
        textureView.setSurfaceTextureListener(surfaceListener);

    }

    /**
     * 添加TextureView 到容器中，提供类重写
     *
     * @param textureView
     * @param params
     */
    public void addTextureView(VideoTextureView textureView, LayoutParams params) {
        setClipChildren(true);
        // createTextureView assigns the field just before this call, so the field is the view just
        // built; setVisibility undoes the hiding done by removeTextureView.
        addView(this.textureView, params);
        setVisibility(VISIBLE);
    }

    public void removeTextureView() {
        removeAllViews();
        this.setVisibility(View.GONE);
    }

    /**
     * Final teardown: stops the timer, detaches the cache observer, sets destroyed so onTimer and
     * updateProgress stop working, and releases the MvCache singleton.
     */
    public void releaseTimer() {
        if(timer != null){
            timer.stop();
        }
        com.melnodex.video.message.MessageManager.getInstance()
                .detach(EventType.OBSERVER_MVCACHE, observer);
        destroyed = true;
        MvCache.getInstance().release();
    }

    private TextureView.SurfaceTextureListener surfaceListener = new SurfaceListener(this);

    /**
     * Lazily builds the player, attaches the state and seek listeners, and initializes it with the
     * context; synchronized so concurrent callers share one instance. stopPlay and playNext
     * release the player but keep it, while playLocalOrNetwork nulls the field so the next call
     * builds a new one.
     */
    synchronized MvMediaPlayer getOrCreateMediaPlayer() {
        if (mediaPlayer == null) {
            Logger.debug(Tag, "create new media player");
            mediaPlayer = MvMediaPlayer.newInstance();
            mediaPlayer.setStateListener(playerListener);
            mediaPlayer.setOnSeekCompleteListener(seekListener);
            mediaPlayer.init(context);
        }
        return mediaPlayer;
    }

    /**
     * Returns without effect unless both videoUri and surface are set; resetting retryCounter to 0
     * lets onTimer count from the start.
     */
    final void startPlayback() {
        if (videoUri != null && surface != null) {
            MvMediaPlayer player = getOrCreateMediaPlayer();
            if (player != null) {
                player.setVideoSurface(surface);
                player.setVideoUri(videoUri);
                if (seekPosition != 0) {
                    player.seekTo(seekPosition);
                }
                startPlayer(player);
                if (fragment != null) {
                    fragment.show();
                }
                retryCounter = 0;
            }
        }
    }

    protected boolean isMp4Quality() {
        return QUALITYTYPE_HIGH.equals(quality);
    }

    boolean needSeek = false;
    boolean prepared = false;
    String statusText = "";

    /**
     * Releasing and nulling the player makes the next getOrCreateMediaPlayer call build a new one
     * with fresh listeners before MvCache is asked for the URL.
     */
    private void playLocalOrNetwork() {
        quality = "MP4";
        started = true;
        pending = false;
        MvMediaPlayer player = getOrCreateMediaPlayer();
        player.release();
        mediaPlayer = null;
        requestMvUrl();

    }

    int mp4SeekPosition = 0;
    int streamSeekPosition = 0;

    private MvUrlCallback observer = new AntiStealingUrlListener(this);

    /**
     * The first resume is skipped; each later one restarts the timer and reruns loadMvUrl, and
     * startPlayback then reuses the seekPosition saved by onFragmentPause.
     */
    public void onFragmentResume() {
        Logger.debug(Tag, "fragment resume");
        if (firstResume) {
            firstResume = false;
        } else {
            if (timer != null) {
                timer.start(timerInterval);
            }
            loadMvUrl();
        }

    }

    private boolean firstResume = true;

    private void reportPlayStart() {
        SongItem current = PlayerManager.getInstance().getPlayList().getCurrent();
        if (current != null) {
            PlayLogger.sendLog("play_net_video", "start_play",
                    "&rid=" + current.tableId);
        }
    }

    private int networkRetryCount = 0;
    protected static final int MAX_NETWORK_RETRY = 5;

    /**
     * With no current item or an empty URL only a toast is shown. A downloaded URI or cache path
     * plays directly. With neither, a connected network resets the counter and plays, warning on
     * mobile data; offline, calls 1 to 5 in a row skip to the next item through playNextOnError
     * and the sixth and later show a dialog, as 6 > MAX_NETWORK_RETRY.
     */
    public void loadMvUrl() {
        Logger.info(Tag, "loadMVUrl in, thread id:" + Thread.currentThread().getId());

        isLocalCache = false;
        quality = QUALITYTYPE_HIGH;
        if (timer != null) {
            timer.start(timerInterval);
        }
        SongItem item = PlayerManager.getInstance().getPlayList().getCurrent();
        if (item != null && !StringUtil.isEmpty(item.getUrl())) {
            Uri uri = MvCache.getDownloads().getDownloadedUri(item, quality);

            String dlPath = MvCache.getInstance().getCacheFilePath(item, quality);//缓存路径
            if (uri == null && TextUtils.isEmpty(dlPath)) {
                if (NetworkUtil.isConnected()) {
                    networkRetryCount = 0;
                    if (NetworkUtil.isMobile()) {
                        Toast.show("当前正在试用移动网络，请注意流量");
                    }
                    playLocalOrNetwork();
                } else {
                    networkRetryCount++;
                    if (networkRetryCount > MAX_NETWORK_RETRY && context != null) {
                        new AlertDialog.Builder(context)
                                .setMessage("当前网络不可用，建议您播放已下载资源。")
                                .setNegativeButton("取消", new DialogClickListener(this))
                                .show();
                    } else {
                        Logger.debug(Tag, "no network, try next one, times:"
                                + networkRetryCount);
                        playNextOnError();
                    }
                }
            } else {
                networkRetryCount = 0;
                playLocalOrNetwork();
            }
        } else {
            Toast.show("该视频无法播放");
        }

    }

    public void onFragmentPause() {
        Logger.debug(Tag, "fragment pasue");
        if (timer != null) {
            timer.stop();
        }
        // The error or completed state is excluded from reading the position; that saved position
        // is restored by startPlayback on resume.
        MvMediaPlayer player = getOrCreateMediaPlayer();

        int pos = 0;
        if (player.getState() != MvMediaPlayer.STATE_ERROR_OR_COMPLETED) {
            pos = player.getCurrentPosition();
        }
        // Read before stopPlay releases the player.
        wasPlaying = player.isPlaying();
        stopPlay();
        // Assigned after stopPlay because resetState inside it sets seekPosition back to 0.
        seekPosition = pos;
    }

    /**
     * Resetting retryCounter lets onTimer notice a request that never leads to playback; nothing
     * happens without a current item.
     */
    private void requestMvUrl() {

        SongItem item = PlayerManager.getInstance().getCurrentItemOrNull();
        if (item != null) {
            Logger.debug(Tag, "requestMvUrl");
            retryCounter = 0;
            MvCache.getInstance().prepare(item, quality);//请求地址
        }
    }

    @Override
    public View getVideoView() {
        return textureView;
    }

    /**
     * 是否可以单独移动, 即子view移动是否会引起主布局移动
     */
    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    private boolean wasPlaying = true;

    private MvMediaPlayer.MediaStateListener playerListener = new MvStateListener(this);
    private MediaPlayer.OnSeekCompleteListener seekListener = new SeekCompleteListener(
            this);

    /**
     * The start goes through the control view's doAfterAd with a PrepareStartCallback for this
     * player; fragment must be non-null here.
     */
    void startPlayer(MvMediaPlayer mediaPlayer) {

        fragment.doAfterAd(new PrepareStartCallback(this, mediaPlayer));

    }

    private boolean skipPending = false;
    long skipMvId = 0;

    /**
     * Progress is pushed every tick; stall handling runs only while no ad shows and the player is
     * not playing. With interval 1000 and retryCounter 0: ticks 1 to 12 only count; tick 13
     * exceeds 12 and, once per item, asks MvCache to prepare again; tick 33 exceeds 32, records
     * the failure, sets ERROR and sets retryCounter to -1 so counting stops.
     */
    @Override
    public void onTimer() {
        updateProgress();
        if (!fragment.isAdShowing()
                && (getOrCreateMediaPlayer() == null || !getOrCreateMediaPlayer()
                .isPlaying())) {

            if (destroyed) {
                Logger.debug(Tag, "onTimer, Frg has destroyed, return");
                timer.stop();
            } else {

                if (retryCounter >= 0) {
                    retryCounter++;
                    SongItem currentItem = PlayerManager.getInstance()
                            .getCurrentItemOrNull();
                    if (retryCounter > SWITCH_TIMEOUT_MS / timerInterval
                            && currentItem != null
                            && !shouldSkip(currentItem.tableId)) {
                        MvCache.getInstance().prepare(currentItem, quality);
                        markSkip(currentItem.tableId);
                    } else {

                        if (retryCounter > FORCE_NEXT_TIMEOUT_MS / timerInterval) {
                            retryCounter = -1;
                            Logger.info(Tag, "playNextMv");
                            recordPlayTime();
                            if (fragment != null) {
                                fragment.setState(PlayerState.ERROR);
                            }
                            skipPending = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * sameMvCount counts forced errors in a row on the same tableId; a new id is stored and
     * restarts the count at 0.
     */
    protected void recordPlayTime() {
        SongItem item = PlayerManager.getInstance().getCurrentItemOrNull();
        if (item != null) {
            if (lastMvId != item.tableId) {
                lastMvId = item.tableId;
                sameMvCount = 0;
            } else {
                sameMvCount++;
            }
        }
    }


    /**
     * A new id replaces skipMvId and clears the flag, so each item gets one timed re-request; the
     * same id returns what markSkip set.
     */
    private boolean shouldSkip(long mvId) {
        if (skipMvId != mvId) {
            skipMvId = mvId;
            skipPending = false;
        }
        return skipPending;
    }

    private void markSkip(long mvId) {
        if (skipMvId != mvId) {
            skipMvId = mvId;
        }
        skipPending = true;
    }


    boolean toastShown = false;
    boolean pending = false;
    boolean completed = false;
    boolean isRetrying = false;

    /**
     * Local cache with needSeek: cache file length over the current item's playCount, times 100,
     * so 500 over 1000 gives 50, and a missing file gives 0. Local cache without needSeek counts
     * as 100; network playback uses the player's buffer percentage.
     */
    private int getBufferPercent() {
        int bufPercent = 0;
        if (isLocalCache) {
            if (needSeek) {
                String dlCache = MvCache.getInstance().getCacheFilePath(
                        PlayerManager.getInstance().getCurrentItemOrNull(), quality);
                if (!TextUtils.isEmpty(dlCache)) {
                    File cache = new File(dlCache);
                    if (cache != null && cache.exists()) {
                        bufPercent = (int) (1.0f * cache.length() * 1.0f
                                / PlayerManager.getInstance().getCurrentItemOrNull().playCount * 100);
                    }
                }
            } else {
                bufPercent = 100;
            }

        } else {
            MvMediaPlayer player = getOrCreateMediaPlayer();
            if (player != null) {
                bufPercent = player.getBufferPercentage();
            }
        }
        return bufPercent;
    }

    /**
     * Skipped after releaseTimer and while not playing; a ProgressUpdateTask is posted only when a
     * control view exists.
     */
    void updateProgress() {
        if (!destroyed) {
            MvMediaPlayer player = getOrCreateMediaPlayer();
            if (player.isPlaying()) {
                playedPosition = player.getCurrentPosition();
                if (fragment != null) {
                    com.melnodex.video.message.MessageManager.getInstance()
                            .post(new ProgressUpdateTask(this, player));
                }
            }
        }

    }

    protected boolean retried = false;
    protected long lastMvId = 0;
    protected int sameMvCount = 0;
    protected boolean forceNetwork = false;
    protected boolean networkNoticeShown = false;

    public void setCurrentMv(SongItem item) {
        if (item != null && fragment != null) {
            fragment.setTitle(item.title);
            fragment.setDuration(item.chapterCount);
        }
    }

    @Override
    public boolean isPlaying() {
        MvMediaPlayer player = getOrCreateMediaPlayer();
        return player.getState() == MvMediaPlayer.STATE_PLAYING;
    }

    @Override
    public void playOrPause() {
        MvMediaPlayer player = getOrCreateMediaPlayer();
        if (player.getState() == MvMediaPlayer.STATE_PLAYING) {
            player.pause();
        } else {
            player.start();
        }
    }

    /**
     * With no playlist the index is -1, so playAt receives 0.
     */
    public void playNextOnError() {
        stopPlay();
        host.playAt(PlayerManager.getInstance().getPlayListIndex() + 1);
    }

    private void resetState() {
        seekPosition = 0;
        hasStartedPlaying = false;
        preparedDuration = 0;
        playedPosition = 0;
        isLocalCache = false;
    }

    /**
     * A null item is ignored. On mobile data the first call per player sets networkNoticeShown and
     * forceNetwork; the player is released and loadMvUrl chooses the source again.
     */
    private void playNext(SongItem item) {
        if (item != null) {
            setCurrentMv(item);
            seekPosition = 0;
            playedPosition = 0;

            if (NetworkUtil.isMobile() && !networkNoticeShown) {
                networkNoticeShown = true;
                forceNetwork = true;
            }

            MvMediaPlayer player = getOrCreateMediaPlayer();
            player.release();
            Logger.debug(Tag, "playNext");
            loadMvUrl();
        }

    }

    /**
     * Clearing surface and videoUri keeps startPlayback idle until both are set again; resetState
     * runs last so no saved position carries over.
     */
    @Override
    public void stopPlay() {
        Logger.debug(Tag, "Stop play mv");
        MvMediaPlayer player = getOrCreateMediaPlayer();
        player.release();
        player.setVideoSurface(null);
        surface = null;
        videoUri = null;
        removeTextureView();
        resetState();
    }

    @Override
    public void playCurrent() {
        playNext(PlayerManager.getInstance().getCurrentItemOrNull());
    }

    @Override
    public int getDuration() {
        return getOrCreateMediaPlayer().getDuration();
    }

    /**
     * Targets beyond the buffer seek only when MvCache reports a usable cache, showing BUFFERING
     * and returning true; otherwise a toast appears once per player. Inside the buffer the seek,
     * clamped at 0, returns false. Targets at 100 percent or more are ignored.
     */
    @Override
    public boolean seekTo(int progress) {
        boolean handled = false;
        final MvMediaPlayer player = getOrCreateMediaPlayer();
        if (player != null) {
            int duration = player.getDuration();
            int bufPercent = getBufferPercent();
            // Example: duration 200000 and progress 150000 give 75. A zero duration gives infinity
            // for positive progress, cast to Integer.MAX_VALUE and ignored, and NaN for zero, cast
            // to 0.
            int prePercent = (int) (1.0f * progress / duration * 100);
            Logger.debug(Tag, "changeProgress, bufPercent:" + bufPercent
                    + ", playPercent:" + prePercent);

            if (prePercent < 100) {
                if (prePercent > bufPercent) {
                    if (progress > duration) {
                        progress = duration;
                    }

                    if (MvCache.getInstance().isCacheAvailable()) {
                        MvCache.getInstance().stop();
                        playedPosition = progress;
                        player.seekTo(progress);
                        player.start();
                        Logger.debug("SeekTo", "at buffer outter:"
                                + prePercent + ">" + bufPercent
                                + ",but <" + duration);
                        fragment.setState(PlayerState.BUFFERING);
                        handled = true;
                    } else {
                        if (!toastShown) {
                            toastShown = true;
                            Toast.show("无法调整进度，请下载完成后重试");
                        }
                    }

                } else {

                    int target = progress < 0 ? 0 : progress;
                    Logger.info("SeekTo", "track seeTo::" + progress);
                    player.seekTo(target);
                    player.start();
                }
            }
        }
        return handled;
    }

    /**
     * MvCache restarts the current item at the current quality before the full loadMvUrl path runs
     * again.
     */
    @Override
    public void retry() {
        Logger.debug(Tag, "retryPlay");
        MvCache.getInstance().restart(PlayerManager.getInstance().getCurrentItemOrNull(), quality);
        loadMvUrl();
    }

    @Override
    public int getPlayProgress() {
        return getOrCreateMediaPlayer().getCurrentPosition();
    }
}
