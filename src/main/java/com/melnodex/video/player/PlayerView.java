/*
 * Builds the player overlay from an inflated layout and keeps it in step with playback. setState
 * and the player callbacks pick an internal mode that shows the ad/loading splash, the buffering
 * tip, the error end page with its auto-next countdown, or the playing controls. Taps toggle
 * between a full-screen video and a controls layout. There, applyScale sets margins on the video
 * view and the info layout from offsets that computeLayoutOffsets measures once from a placeholder
 * view. Position updates drive the seek bar and time text, scroll gestures record a seek offset or
 * adjust a volume level, and two TickTimers run the auto-next countdown and the controls
 * auto-hide. The constructor attaches a play observer to MessageManager and hide detaches it, so
 * hide must run when the view is dropped.
 */
package com.melnodex.video.player;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnodex.common.callback.Callback;
import com.melnodex.common.timer.TickTimer;
import com.melnodex.base.log.Logger;
import com.melnodex.core.util.ListUtils;
import com.melnodex.base.util.Toast;
import com.melnodex.ui.util.ViewHolder;
import com.melnodex.ui.util.ViewUtils;
import com.melnodex.ui.widget.DuoImageView;
import com.melnodex.ui.widget.PullAndLoadListView;
import com.melnodex.ui.widget.VerticalSeekBar;
import com.melnodex.video.message.MessageManager;
import com.melnodex.video.message.EventType;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.model.SongList;
import com.melnodex.video.observer.PlayObserver;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.player.state.PlayList;
import com.melnodex.video.player.state.PlayerState;
import com.melnodex.video.throttle.DisplayUtil;
import com.melnodex.video.throttle.ImageLoaderUtil;
import com.melnodex.video.throttle.TimeUtil;
import com.melnodex.video.ui.adapter.BaseVideoAdapter;
import com.melnodex.video.ui.view.VideoSplashAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Locale;

import soldaren.duovideolib.R;

/**
 * Player overlay view: shows the controls, playlist, star row, ad/loading splash and end page, and
 * animates between the full-screen video and the controls layout, where the video is scaled into
 * a slot. The most recently constructed instance is kept in sInstance until it is hidden.
 */
public class PlayerView implements View.OnClickListener, PlayerControlView {
    private static final String AD_DURATION_SHORT_KEY = "ad_duration_short_v2";
    private static final String AD_DURATION_LONG_KEY = "ad_duration_long_v2";

    /**
     * Modes passed to switchMode. The error/end-page mode is written as the literal 6 throughout,
     * so that value has no constant here.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_PREPARE = 1;//准备状态，显示广告界面，结束界面会隐藏
    private static final int MODE_PLAYING = 2;//播放状态
    private static final int MODE_PAUSED = 3;
    private static final int MODE_COMPLETED = 4;//一集完成状态
    private static final int MODE_BUFFERING = 5;
    private static final int MODE_STOPPED = 7;
    // Screen modes: the video fills the screen, or the controls are shown with the video scaled
    // into layout_for_cal_size.
    static final int SCREEN_VIDEO = 0;
    static final int SCREEN_CONTROLS = 1;
    /**
     * Set while the 400 ms show/hide animation runs. toggleControls returns early in this state,
     * so a tap during the animation does nothing.
     */
    private static final int SCREEN_ANIMATING = 2;
    private static final int GESTURE_BRIGHTNESS = 4;
    /**
     * Starting value of nextCountdown, the seconds shown before auto-next when the error end page
     * appears.
     */
    private static final int AUTO_NEXT_SECONDS = 10;
    private static final int GESTURE_NONE = 1;
    private static final int GESTURE_SEEK = 2;
    private static final int GESTURE_VOLUME = 3;
    /**
     * Static reference to the latest constructed view. hide clears it only if it still points to
     * that instance, so an older view's hide cannot clear a newer one.
     */
    private static PlayerView sInstance;
    private View.OnTouchListener touchListener = new TouchListener(this);
    PlaylistAdapter playlistAdapter;
    /**
     * When true, onClick ignores every view except the lock button, and scroll gestures are
     * cancelled outside MODE_PREPARE.
     */
    private boolean locked;
    private ImageView lockButton;
    private View titleLayout;
    private View controlLayout;
    private DuoImageView playButton;
    private DuoImageView nextButton;
    private DuoImageView playModeButton;
    private SeekBar progressBar;
    TextView timeText;

    int pendingSeekPosition = 0;
    private SeekBar.OnSeekBarChangeListener progressListener = new ProgressSeekListener(this);
    private SeekBar.OnSeekBarChangeListener volumeListener = new SeekTrackingListener(this);
    VideoPlayer videoPlayer;
    /**
     * itemList and indicatorViews are parallel: setNavList adds to both for each item, and
     * updateSelectedStar reads index i of one against index i of the other.
     */
    private SongList<SongItem> itemList = new SongList<>();
    private SongList<ImageView> indicatorViews = new SongList<>();
    private boolean firstPlay = true;
    private View endPageView = null;
    private TextView titleText = null;
    private TextView bufferingTipsText = null;
    /**
     * Last nonzero position in ms that onPositionChanged accepted; formatTimeText adds the
     * gesture's seek offset to it.
     */
    private int currentPosition = 0;
    /**
     * Total length in ms. 0 means unknown, so getTotalDuration asks videoPlayer lazily, and
     * resetState clears it for each new video.
     */
    private int duration = 0;
    private int savedState = 0;
    /**
     * Level changed by adjustVolume and clamped to the range 0 to volumeSeekBar's max.
     */
    private int volumeLevel = 0;
    /**
     * Set on ADSHOW and PLAYING; until then a horizontal scroll does not start a seek gesture.
     */
    private boolean canSeek = false;
    /**
     * Ticks once a second for the auto-next countdown on the end page; switchMode stops it for
     * every mode other than 6.
     */
    private TickTimer nextTimer = null;
    private RelativeLayout rootView = null;
    /**
     * One of SCREEN_VIDEO, SCREEN_CONTROLS or SCREEN_ANIMATING; it starts with the full-screen
     * video.
     */
    int screenMode = SCREEN_VIDEO;
    private ImageView youkuLogo = null;
    /**
     * Every switchMode hides this text, and setAdCountdown shows it again.
     */
    private TextView adCountText = null;
    private LinearLayout starsLayout = null;
    /**
     * Latches once the player's own progress passes 5000 ms; resetState clears it for the next
     * video.
     */
    private boolean playReported = false;
    private RelativeLayout controlsLayout = null;
    /**
     * Last mode passed to switchMode. It is compared with 6 so a repeated error does not restart
     * the countdown, and with MODE_PREPARE for splash countdown pause/resume and for locked
     * gestures.
     */
    private int currentMode = MODE_IDLE;
    private boolean isPlaying = false;
    /**
     * True from ADSHOW or PLAYING until COMPLETED or the next PREPAREING. It guards the tap that
     * toggles the controls.
     */
    private boolean canToggleControls = false;
    /**
     * The retry button clears this, so a later error shows no countdown; resetState sets it back
     * for the next video.
     */
    private boolean autoPlayNext = true;
    private int currentTableId = 0;

    Activity activity;
    /**
     * pid of the highlighted star, stored by updateSelectedStar.
     */
    private int selectedPid = 0;
    /**
     * Seconds left before auto-next; set to AUTO_NEXT_SECONDS when the end page's countdown
     * starts.
     */
    int nextCountdown = 0;
    GestureDetector gestureDetector;
    /**
     * Whole seconds to move relative to the current position, taken from the horizontal drag at 10
     * px per second; applySeekOffset turns it into ms.
     */
    private int seekOffsetSeconds = 0;
    private Boolean coverShown = false;

    /**
     * First item given to setVideos; loadCover shows its image.
     */
    SongItem currentVideo = null;
    private DisplayImageOptions storyImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_story).cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(8)).cacheOnDisk(true).build();
    private View infoLayout;
    PlayerControl playerCallback;
    /**
     * Used for the star images in setNavList: a default drawable while loading or for an empty
     * URL, with both memory and disk caching.
     */
    private DisplayImageOptions starImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_star).showImageOnLoading(R.drawable.default_star)
            .cacheInMemory(true).cacheOnDisk(true).build();
    PullAndLoadListView playlistView;
    private VerticalSeekBar volumeSeekBar;

    /**
     * Package-level entry to the private applyScale. progressScale runs from 0 (full-screen video)
     * to 1 (video in the controls slot).
     */
    static void scaleVideo(PlayerView playerView, double progressScale) {
        playerView.applyScale(progressScale);
    }

    /**
     * Package-level entry to the private setControlsVisible.
     */
    static void showControls(PlayerView playerView, boolean isShow) {
        playerView.setControlsVisible(isShow);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Registered with MessageManager for OBSERVER_PLAY in the constructor and detached in hide;
     * both calls must use this same instance.
     */
    private PlayObserver playObserver = new BooleanCallbackListener(this);

    public PlayerView(Activity activity, PlayerControl callback) {
        this.activity = activity;
        this.playerCallback = callback;
        // Set before the views are built, so the newest instance replaces any earlier one even
        // when initViews is skipped.
        sInstance = this;

        if (this.activity != null && this.playerCallback != null) {
            initViews();
        }

        MessageManager.getInstance()
                .attach(EventType.OBSERVER_PLAY,
                        playObserver);
        switchMode(MODE_PREPARE);
    }

    @Override
    public void setPresenter(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        // If the controls layout is already shown, the full scale is applied again so the new
        // presenter's video view lands in the slot.
        if (screenMode == SCREEN_CONTROLS) {
            applyScale(1.0);
        }
    }

    private void initViews() {
        gestureDetector = new GestureDetector(activity, new PlayerGestureListener(), null);
        rootView = (RelativeLayout) activity.getLayoutInflater().inflate(
                R.layout.view_video_plugin, null);

        rootView.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(rootView);
        controlsLayout = (RelativeLayout) holder.findView(R.id.mv_control_layout);
        controlsLayout.setOnTouchListener(touchListener);
        adLoadingView = (VideoSplashAdView) holder.findView(R.id.layout_loading);
        endPageView = holder.findView(R.id.layout_endpage);
        holder.findView(R.id.btn_retryplay).setOnClickListener(this);

        titleText = (TextView) holder.findView(R.id.mv_title);
        holder.findView(R.id.mv_btnreturn).setOnClickListener(this);

        titleLayout = holder.findView(R.id.mv_title_layout);
        controlLayout = holder.findView(R.id.mv_control_layout);
        lockButton = (ImageView) holder.findView(R.id.video_lock_op);
        lockButton.setOnClickListener(this);
        playButton = (DuoImageView) holder.findView(R.id.mv_btnplay);
        playButton.setOnClickListener(this);
        nextButton = (DuoImageView) holder.findView(R.id.mv_btnnext);
        nextButton.setOnClickListener(this);
        timeText = (TextView) holder.findView(R.id.mv_time);
        progressBar = (SeekBar) holder.findView(R.id.mv_progress);
        progressBar.setOnSeekBarChangeListener(progressListener);
        playModeButton = (DuoImageView) holder.findView(R.id.mv_btn_playmode);
        playModeButton.setOnClickListener(this);

        adCountText = (TextView) holder.findView(R.id.tv_ad_count);

        bufferingTipsText = (TextView) holder.findView(R.id.tv_bufferring_tips);
        nextTipsText = (TextView) holder.findView(R.id.play_next_tips);
        // The next tips stay invisible until the error countdown starts in switchMode.
        nextTipsText.setVisibility(View.INVISIBLE);
        youkuLogo = (ImageView) holder.findView(R.id.youku_logo_iv);

        initPlaylist(holder);
        initRecApp(holder);

        TextView buyVipTv = (TextView) holder.findView(R.id.buy_vip_tv);
        buyVipTv.setVisibility(View.GONE);
        infoLayout = holder.findView(R.id.mv_info_layout);
        starsLayout = (LinearLayout) holder.findView(R.id.stars_layout);
        // onInit is an empty public hook. It runs after every view is found and before the initial
        // mode is applied.
        onInit();
        // 初始为准备模式
        switchMode(MODE_PREPARE);
    }

    private void initRecApp(ViewHolder holder) {
        recAppView = (ImageView) holder.findView(R.id.rec_app_iv);
        // recAppView serves both as the cover image that loadCover fills and as the click target
        // of InstallPromptClickListener.
        recAppView.setOnClickListener(new InstallPromptClickListener(this));
    }

    @Override
    public void setYoukuLogoVisible(boolean visible) {
        if (youkuLogo != null) {
            if (visible == true) {
                youkuLogo.setVisibility(View.VISIBLE);
            } else {
                youkuLogo.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initPlaylist(ViewHolder holder) {
        try {
            // Pull-to-refresh is turned off and only load-more is used. An exception from any step
            // is caught and ignored, so the listeners after the failing step are not set.
            playlistView = (PullAndLoadListView) holder.findView(R.id.mv_playlist);

            playlistView.setOnItemClickListener(new ItemClickListener(this));
            playlistView.setOnExtScrollListener(new ScrollStateListener(this));
            playlistView.setRefreshable(false);

            playlistView.setOnLoadMoreListener(new LoadMoreListener(this));
        } catch (Exception e) {

        }
    }

    @Override
    public void doAfterAd(Callback<Object> callback) {
        // With a null callback or no splash view, the callback is dropped and never called.
        if (callback == null || adLoadingView == null) {
            return;
        }
        adLoadingView.doAfterAd(callback);
    }

    @Override
    public boolean isAdShowing() {
        return adLoadingView != null && adLoadingView.isAdShowing();
    }

    @Override
    public boolean isLocked() {
        return locked;
    }


    /**
     * Locking first hides the controls, so the video fills the screen. Unlocking hides the lock
     * button.
     */
    public void toggleLock() {
        locked = !locked;
        if (locked) {
            lockButton.setImageResource(R.drawable.video_lock);
            // hideControlsIfShown toggles only from SCREEN_CONTROLS; from the full-screen or
            // animating state nothing changes.
            hideControlsIfShown();
            Toast.show("屏幕已锁定");
        } else {
            lockButton.setImageResource(R.drawable.video_unlock);
            hideView(lockButton);
            Toast.show("屏幕已解锁");
        }
    }

    protected void applySeekOffset() {
        if (videoPlayer != null) {
            // Adds the drag offset to the player's own progress, not to currentPosition, and only
            // in seek gesture mode. For example, offset 12 at progress 30000 seeks to 42000; the
            // sum goes to seekTo unclamped.
            if (gestureMode == GESTURE_SEEK) {
                int newPosition = videoPlayer.getPlayProgress() + (seekOffsetSeconds * 1000);//1s = 1000ms
                videoPlayer.seekTo(newPosition);
            }
        }
    }

    /**
     * distanceY is subtracted, so a positive value lowers the level. For example, level 10 with
     * distanceY 3 gives 7, and level 2 with distanceY 5 clamps at 0.
     */
    protected void adjustVolume(int distanceY) {
        if (volumeSeekBar != null) {
            volumeLevel -= distanceY;
            if (volumeLevel < 0) {
                volumeLevel = 0;
            } else {
                int maxLevel = volumeSeekBar.getMax();
                if (volumeLevel > maxLevel) {
                    volumeLevel = maxLevel;
                }
            }
            volumeSeekBar.setProgressAndThumb(volumeLevel);
        }
    }

    /**
     * Builds the preview text for a seek gesture: currentPosition plus forwardDuration seconds,
     * clamped to the range 0 to total, as mm:ss | mm:ss. For example, position 65000, forward 10
     * and total 200000 give 75000, shown as 01:15 | 03:20. Minutes do not wrap at 60, so 3700000
     * ms shows 61:40.
     */
    protected String formatTimeText(int forwardDuration) {
        int pos = currentPosition;
        int totalDuration = getTotalDuration();
        pos = pos + forwardDuration * 1000;
        if (pos > totalDuration) {
            pos = totalDuration;
        } else if (pos < 0) {
            pos = 0;
        }
        int currentSecond = pos / 1000;
        int currentSecondOfMinute = currentSecond % 60;
        int currentMinute = pos / 1000 / 60;
        int totalSecond = totalDuration / 1000;
        int totalSecondOfMinute = totalSecond % 60;
        int totalMinute = totalDuration / 1000 / 60;
        return String.format(Locale.getDefault(), "%02d:%02d | %02d:%02d", currentMinute, currentSecondOfMinute,
                totalMinute,
                totalSecondOfMinute);
    }

    /**
     * Previous state given to setState; BUFFERING reads it to skip the buffering tip during
     * preparation.
     */
    PlayerState playState;

    @Override
    public void setNavList(SongList<SongItem> songList, int pid) {
        starsLayout.removeAllViews();

        int itemWidth = DisplayUtil.dip2px(activity, 59.0f);
        for (SongItem storyItem : songList) {
            itemList.add(storyItem);
            RelativeLayout starLayout = new RelativeLayout(activity);
            ImageView starImage = new ImageView(activity);
            ImageView indicatorImage = new ImageView(activity);
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            starLayout.addView(indicatorImage, indicatorParams);
            indicatorViews.add(indicatorImage);
            starLayout.addView(starImage, indicatorParams);
            ImageLoaderUtil.displayImage(storyItem.imageUrl, starImage, starImageOptions,
                    0);

            LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                    itemWidth,
                    itemWidth, 1.0f);
            // setMargins takes pixels, so this 40 is not density-scaled, unlike itemWidth.
            starParams.setMargins(40, 0, 0, 0);
            starLayout.setOnClickListener(new ItemSelectListener(this, storyItem));
            starsLayout.addView(starLayout, starParams);
        }
        updateSelectedStar(pid);
    }

    /**
     * Appends a loaded page to the list shown. The page joins the play queue only while the queue
     * is the list shown, as after a row tap or a list loaded to play.
     */
    @Override
    public void appendVideoList(SongList<SongItem> list, boolean hasMore) {
        // The adapter is created lazily here, in setVideoList and in refreshCurrentVideo;
        // whichever runs first creates it.
        if (playlistView.getAdapter() == null) {
            playlistAdapter = new PlaylistAdapter(activity);
            playlistView.setAdapter(playlistAdapter);
        }
        PlayList queue = PlayerManager.getInstance().getPlayList();
        // The check runs before addData below, so it compares the queue against the rows shown so
        // far, not including this page.
        if (queue != null && queue.isSameAs(new PlayList(queue.currentItem, playlistAdapter.getItems(), 0))) {
            PlayerManager.getInstance().setPlayList(list, false);
        }
        playlistAdapter.addData(list);
        playlistView.setLoadMoreEnabled(hasMore);
    }

    @Override
    public void setVideoList(SongList<SongItem> datas, int highLightIndex, boolean hasMore) {
        if (playlistView.getAdapter() == null) {
            playlistAdapter = new PlaylistAdapter(activity);
            playlistView.setAdapter(playlistAdapter);
        }
        playlistAdapter.setData(datas);
        playlistView.setLoadMoreEnabled(hasMore);

        SongItem currentItem = PlayerManager.getInstance().getCurrentItemOrNull();
        if (currentItem != null) {
            int tableId = currentItem.tableId;
            int index = ListUtils.indexOf(datas, t -> t.tableId == tableId);
            if (index >= 0) {
                playlistAdapter.setHighlight(playlistView, index);
                playlistView.setSelection(index);

            } else {
                playlistAdapter.setHighlight(playlistView, -1);
                playlistView.setSelection(0);
            }
        } else {
            playlistAdapter.setHighlight(playlistView, highLightIndex);
            playlistView.setSelection(highLightIndex);
        }

    }

    /**
     * The nav items carry their category pid in tableId. The star whose tableId equals pid gets the
     * selected background.
     */
    final void updateSelectedStar(int pid) {
        selectedPid = pid;
        // Relies on itemList and indicatorViews having the same length and order.
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).tableId == pid) {
                indicatorViews.get(i).setImageResource(R.drawable.bg_star_selected);
            } else {
                indicatorViews.get(i).setImageResource(R.drawable.bg_star_normal);
            }
        }
    }

    /**
     * Updates the title and the highlight for PlayerManager's current item. The tableId search
     * only decides whether the item is in the shown list. The row highlighted is PlayerManager's
     * play-list index, not sameIndex.
     */
    public void refreshCurrentVideo() {

        SongItem currentItem = PlayerManager.getInstance().getCurrentItemOrNull();
        if (currentItem != null) {
            titleText.setText(currentItem.title);

            if (playlistView.getAdapter() == null) {
                playlistAdapter = new PlaylistAdapter(activity);
                playlistView.setAdapter(playlistAdapter);
            }
            int sameIndex = ListUtils.indexOf(playlistAdapter.getItems(),
                    t -> t.tableId == currentItem.tableId);

            if (sameIndex >= 0) {
                playlistAdapter.setHighlight(playlistView,
                        PlayerManager.getInstance().getPlayListIndex());

                playlistView.setSelection(PlayerManager.getInstance()
                        .getPlayListIndex());
            } else {
                playlistAdapter.setHighlight(playlistView, -1);
                playlistView.setSelection(0);
            }
        }
    }

    public void onInit() {
    }

    /**
     * Detaches from play events and stops both timers. After playerCallback is cleared, the
     * return, next and controls toggle actions do nothing.
     */
    @Override
    public void hide() {
        MessageManager.getInstance().detach(
                EventType.OBSERVER_PLAY, playObserver);
        if (nextTimer != null) {
            nextTimer.stop();
        }
        if (controlsTimer != null) {
            controlsTimer.stop();
        }
        playerCallback = null;
        // Clears the static reference only if no newer instance has replaced it.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /**
     * Called on PREPAREING before a new video. It clears per-video values so that getTotalDuration
     * asks the player again and playReported can latch again, and it stops the controls hide
     * timer.
     */
    private void resetState() {
        duration = 0;
        titleText.setText("");
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        timeText.setText("00:00/00:00");
        playReported = false;
        autoPlayNext = true;
        isPlaying = false;
        canToggleControls = false;
        coverShown = false;
        stopHideTimer();
    }


    private void switchMode(int mode) {
        // The ad countdown text is hidden on every mode change until setAdCountdown shows it
        // again. The splash shows only for MODE_PREPARE, the buffering tip only for
        // MODE_BUFFERING.
        adCountText.setVisibility(View.GONE);
        boolean visible = mode == MODE_PREPARE;
        updateSplashState(visible, false);
        // 6: 出错，显示结束页
        endPageView.setVisibility(mode == 6 ? View.VISIBLE : View.GONE);
        // Any mode other than 6 stops the auto-next countdown.
        if (mode != 6) {
            if (nextTimer != null) {
                nextTimer.stop();
            }
        }
        boolean isBuffering = (mode == MODE_BUFFERING);
        bufferingTipsText.setVisibility(isBuffering ? View.VISIBLE : View.GONE);
        switch (mode) {
            case MODE_PLAYING:
                // The controls are shown automatically only on the first PLAYING transition for
                // the lifetime of this view.
                if (firstPlay && videoPlayer != null && videoPlayer.isAutoShowControls()) {
                    firstPlay = false;
                    showControlsIfHidden();
                }
                bufferingActive = false;
                break;
            case 6:
                // The countdown starts only when entering 6 from another mode while autoPlayNext
                // holds, so a repeated error keeps the running timer. For example, after retry
                // clears autoPlayNext, a later error shows the end page without the tip.
                if (autoPlayNext && (6 != currentMode)) {
                    nextCountdown = AUTO_NEXT_SECONDS;
                    nextTipsText.setVisibility(View.VISIBLE);
                    nextTipsText.setText(nextCountdown + "秒后自动播放下一首");
                    // A new TickTimer is created on each start and ticks every 1000 ms;
                    // CountdownCallback receives the ticks.
                    nextTimer = new TickTimer(new CountdownCallback(this));
                    nextTimer.start(1000);
                } else {
                    nextTipsText.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }

        currentMode = mode;
    }

    private void updateSplashState(boolean adShow, boolean isPaused) {
        if (adShow) {
            // Passes the current item's title and tableId to the splash, or null and 0 when
            // nothing is current. switchMode always passes isPaused as false.
            SongItem currentItem = PlayerManager.getInstance().getCurrentItemOrNull();
            if (currentItem != null) {
                adLoadingView.onAdReady(currentItem.title, currentItem.tableId, 0, isPaused);
            } else {
                adLoadingView.onAdReady(null, 0, 0, isPaused);
            }
        } else {
            adLoadingView.hideAd();
        }
    }

    @Override
    public void onClick(View v) {
        Logger.debug("playerlog", "onclick");
        // While locked, only the lock button works, so unlocking stays possible.
        if (locked && v.getId() != R.id.video_lock_op) {
            return;
        }
        int id = v.getId();
        if (id == R.id.mv_btnreturn) {
            if (playerCallback != null) {
                playerCallback.close();
            }
        } else if (id == R.id.video_lock_op) {
            toggleLock();
        } else if (id == R.id.mv_btnplay) {
            if (videoPlayer != null) {
                // The icon is chosen from the state before toggling. Pausing shows the play icon
                // and stops the auto-hide, so the controls stay up while paused.
                if (videoPlayer.isPlaying()) {
                    playButton.setStatusImage("mv_play");
                    stopHideTimer();
                } else {
                    playButton.setStatusImage("mv_pause");
                }
                videoPlayer.playOrPause();
            }
        } else if (id == R.id.btn_retryplay) {
            // Retry cancels auto-next: it hides the tip, clears autoPlayNext so later errors start
            // no countdown, and stops both timers before asking the player to retry.
            nextTipsText.setVisibility(View.INVISIBLE);
            autoPlayNext = false;
            if (nextTimer != null) {
                nextTimer.stop();
            }
            stopHideTimer();
            if (videoPlayer != null) {
                videoPlayer.retry();
            }
        } else if (id == R.id.mv_btnnext) {
            if (playerCallback != null) {
                playerCallback.playNext();
            }
        } else if (id == R.id.mv_btn_playmode) {
            onPlayModeClick();
        } else if (id == R.id.main_layout) {
            // The tap toggles the controls only once playback (or its ad) has started.
            if (canToggleControls) {
                toggleControls();
            }
        } else if (id == R.id.buy_vip_tv) {
        }
    }

    @Override
    public void setAdCountdown(int seconds) {
        Logger.debug("playerlog", "onAdCount::" + seconds);

        // A negative value leaves the text unchanged; 0 and above are shown with a unit suffix.
        if (seconds >= 0) {
            String countText = String.valueOf(seconds);
            countText += " 秒";
            adCountText.setText(countText);
            adCountText.setVisibility(View.VISIBLE);
        }
    }

    private void onPlayModeClick() {
    }

    private void onLockChanged(boolean isLocked) {
    }

    /**
     * While the stored duration is 0 or negative, each call asks videoPlayer again; with no
     * presenter, the stored value is returned. Once positive, it is not re-read until resetState
     * or setDuration.
     */
    final int getTotalDuration() {
        if (duration <= 0) {
            if (videoPlayer != null) {
                duration = videoPlayer.getDuration();
            }
        }
        return duration;
    }

    @Override
    public void setTitle(String s) {
        titleText.setText(s);
    }

    @Override
    public void setDuration(int duration) {
        // getTotalDuration may first load the player's value; either way, duration ends up equal
        // to the argument.
        int totalDuration = getTotalDuration();
        if (totalDuration != duration) {
            this.duration = duration;
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The percent is scaled by 10 to the per-mille scale that onPositionChanged also uses; for
        // example, 45 gives 450.
        progressBar.setSecondaryProgress(percent * 10);
    }

    /**
     * While true, onPositionChanged ignores updates. PLAYING, ADSHOW and seek completion clear it.
     */
    boolean bufferingActive = false;

    boolean seeking = false;

    boolean seekResult = false;

    /**
     * Receives the playback position in ms. Updates are skipped while buffering, while the user
     * drags the seek bar, and when the position is 0.
     */
    @Override
    public void onPositionChanged(int pos) {
        if (bufferingActive) {
            return;
        }
        if (!seeking) {
            if (pos == 0) {
                return;
            }
            currentPosition = pos;
            int progress = 0;
            int totalDuration = getTotalDuration();
            if (totalDuration != 0) {
                // Progress is per mille of the total; for example, pos 30000 of 120000 gives 250.
                // A value outside 0 to the bar's max is not applied, but the time text still
                // updates.
                progress = (int) (pos * 1000f / totalDuration);
                if (progress >= 0 && progress <= progressBar.getMax()) {
                    progressBar.setProgress(progress);
                }
                timeText.setText(String.format("%s/%s", TimeUtil.formatTime(pos),
                        TimeUtil.formatTime(totalDuration)));
            }
            int realProgress = videoPlayer != null ? videoPlayer.getPlayProgress() : 0;

            // Checks the player's own progress rather than pos, and latches only once per video.
            if (!playReported && realProgress > 5 * 1000) {
                PlayerManager.getInstance().getCurrentItemOrNull();
                PlayerManager.getInstance().getCurrentItem();

                playReported = true;
            }

        }
    }

    public void startHideTimer() {
        // The timer is created once and restarted only if idle, so repeated calls do not reset a
        // running countdown. ControlsHideTickListener receives its ticks.
        if (controlsTimer == null) {
            controlsTimer = new TickTimer(new ControlsHideTickListener(this));
        }
        if (!controlsTimer.isRunning()) {
            controlsTimer.startRepeat(250, 25);
        }
    }

    final void stopHideTimer() {
        if (controlsTimer != null) {
            if (controlsTimer.isRunning()) {
                controlsTimer.stop();
            }
        }
    }

    @Override
    public void setState(PlayerState state) {
        Logger.debug("playerlog", "PlayerState::" + state.toString());
        switch (state) {
            case PREPAREING:
                // Per-video state is reset before the title and highlight are refreshed and the
                // splash is shown.
                resetState();
                refreshCurrentVideo();
                switchMode(MODE_PREPARE);
                break;
            case ADSHOW:
            case PLAYING:
                // ADSHOW shares the PLAYING path, so taps and seeks work during an ad. Only
                // PLAYING sets isPlaying, which gestures require, and starts the auto-hide timer.
                if (state == PlayerState.PLAYING) {
                    isPlaying = true;
                    startHideTimer();
                }
                canToggleControls = true;
                switchMode(MODE_PLAYING);
                playButton.setStatusImage("mv_pause");
                bufferingActive = false;
                canSeek = true;
                break;
            case PAUSED:
                playButton.setStatusImage("mv_play");
                break;
            case COMPLETED:
                switchMode(MODE_COMPLETED);
                if (playerCallback != null) {
                    playerCallback.onCompletion();
                }
                isPlaying = false;
                canToggleControls = false;
                break;
            case BUFFERING:
                // Buffering reported while still preparing keeps the splash instead of the tip.
                // playState here is still the previous state, because it is updated at the end.
                if (this.playState != PlayerState.PREPAREING && this.playState != PlayerState.PREPARED) {
                    switchMode(MODE_BUFFERING);
                }
                break;
            case ERROR:
                switchMode(6);
                break;
            default:
                break;
        }
        this.playState = state;
    }

    /**
     * Edge offsets in px of the video slot, applied in full at progressScale 1 by applyScale.
     * offsetLeft 0 doubles as not measured yet.
     */
    private int offsetLeft = 0;
    private int offsetRight = 0;
    private int offsetTop = 0;
    private int offsetBottom = 0;
    /**
     * Ratio of slot size to root size, taking the smaller of the width and height ratios so the
     * scaled video fits the slot.
     */
    private double scale = 1.0;

    /**
     * Measures the layout_for_cal_size placeholder against rootView to get the scale factor and
     * edge offsets of the video in the controls layout. This needs laid-out views, because a width
     * or height of zero would make scale 0 or infinite. It runs only while offsetLeft is still 0.
     */
    private void computeLayoutOffsets() {
        View calcView = rootView.findViewById(R.id.layout_for_cal_size);
        int[] location = new int[2];
        calcView.getLocationInWindow(location);

        int calcWidth = calcView.getWidth();
        int calcHeight = calcView.getHeight();

        int rootWidth = rootView.getWidth();
        int rootHeight = rootView.getHeight();

        // For example, a 540x360 slot in a 1080x1920 root gives 0.5 and 0.1875, so scale is
        // 0.1875.
        scale = Math.min(1.0 * calcWidth / rootWidth, 1.0 * calcHeight
                / rootHeight);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controlsLayout
                .getLayoutParams();
        int originLeftMargin = params.leftMargin;
        // Centers horizontally using half the slack between the slot width plus both margins and
        // the scaled root width; for example, (540 + 0 - 1080 * 0.1875) / 2 = 168.75, truncated to
        // 168.
        int leftMargin = (int) ((calcWidth + (params.leftMargin + params.rightMargin) - rootWidth
                * scale) / 2);
        params.setMargins(leftMargin, params.topMargin, leftMargin,
                (int) (calcHeight + params.bottomMargin - rootHeight * scale));
        controlsLayout.setLayoutParams(params);

        // offsetLeft combines the added margin with the slot's window x. offsetRight and
        // offsetBottom are the part of the root's right and bottom edges left after scaling, minus
        // the left and top offsets.
        offsetLeft = leftMargin - originLeftMargin + location[0];
        offsetTop = location[1];
        offsetRight = (int) (rootView.getRight() * (1 - scale)) - offsetLeft;
        offsetBottom = (int) (rootView.getBottom() * (1 - scale)) - offsetTop;
    }

    @Override
    public void show() {
        // offsetLeft == 0 is used as "not measured yet". If the measured offset really comes out
        // as 0, show() does nothing and toggleControls() measures again on each toggle.
        if (offsetLeft == 0) {
            return;
        }
        // Margins are applied again for the current screen mode; during SCREEN_ANIMATING nothing
        // is applied.
        if (screenMode == SCREEN_VIDEO) {
            applyScale(0);
        } else if (screenMode == SCREEN_CONTROLS) {
            applyScale(1.0);
        }
    }

    @Override
    public boolean isVideoFullscreen() {
        return screenMode == SCREEN_VIDEO;
    }

    private void toggleControls() {
        if (screenMode == SCREEN_ANIMATING) {
            return;
        }
        View videoView = videoPlayer != null ? videoPlayer.getVideoView() : null;
        if (videoView == null) {
            return;
        }
        if (playerCallback == null) {
            return;
        }

        // Measured lazily on the first toggle, once the views have been laid out.
        if (offsetLeft == 0) {
            computeLayoutOffsets();
        }
        // Passes the pre-toggle state, so true means the controls are being hidden and the video
        // is going full screen.
        playerCallback.setFullscreen(screenMode == SCREEN_CONTROLS);

        // Animating needs API 11 for ValueAnimator and the presenter's switch; otherwise the
        // change is applied at once.
        if (videoPlayer.isAnimationEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (screenMode == SCREEN_CONTROLS) {
                // Hiding removes the controls first, then animates 100 down to 1. Showing hides
                // the cover, then animates 1 up to 100.
                setControlsVisible(false);
                animateLayout(100, 1, 400, new HideAnimationListener(this));
            } else {
                recAppView.setVisibility(View.GONE);
                animateLayout(1, 100, 400, new ShowAnimationListener(this));
            }
            // Only the non-animated branch below sets the final mode directly. Here the mode stays
            // SCREEN_ANIMATING until something else changes it.
            screenMode = SCREEN_ANIMATING;
        } else {
            // Without animation, hiding shows the cover image and then places the video
            // full-screen. Showing hides the cover, places the video in the slot and starts the
            // auto-hide.
            if (screenMode == SCREEN_CONTROLS) {
                loadCover();
                setControlsVisible(false);
                applyScale(0.0);
                screenMode = SCREEN_VIDEO;
            } else {
                recAppView.setVisibility(View.GONE);
                setControlsVisible(true);
                applyScale(1.0);
                screenMode = SCREEN_CONTROLS;
                startHideTimer();
            }
        }
    }

    @Override
    public void setVideos(List<SongItem> list) {
        // Only the first item is kept; a null or empty list leaves currentVideo as it was.
        if (list != null && list.size() > 0)
            currentVideo = list.get(0);
    }

    /**
     * Shows the first video's image in recAppView when the controls are hidden. It is skipped if
     * the activity is finishing.
     */
    final void loadCover() {
        if (!(currentVideo == null || activity == null || activity
                .isFinishing())) {
            coverShown = true;
            recAppView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(currentVideo.imageUrl)
                    .into(recAppView);
        }
    }

    @SuppressLint("NewApi")
    private void animateLayout(int start, int end, int duration,
                               AnimatorListenerAdapter listener) {
        // Animates integers from start to end over duration ms. FractionUpdateListener gets the
        // larger endpoint as totalValue, which is 100 for both uses in toggleControls.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(duration);
        int totalValue = Math.max(start, end);
        valueAnimator
                .addUpdateListener(new FractionUpdateListener(this, totalValue));
        valueAnimator.addListener(listener);
        valueAnimator.start();
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        // Fades in over 500 ms on API 11 and above; below that, the view just appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator
                    .ofFloat(view, "alpha", new float[]{0.0F, 1.0F})
                    .setDuration(500L).start();
        }
    }

    private void hideView(View view) {
        // No fade-out; the view disappears at once.
        view.setVisibility(View.GONE);
    }

    private void setControlsVisible(boolean isShow) {
        View[] views = new View[]{titleLayout, controlsLayout, playlistView};
        for (int i = 0, size = views.length; i < size; i++) {
            View view = views[i];
            if (isShow) {
                showView(view);
            } else {
                hideView(view);
            }
        }
        onLockChanged(false);
        // The lock button hides only when unlocked with the controls hidden. While locked it stays
        // visible even in full screen, so it can still be tapped to unlock.
        if (locked == false && isShow == false) {
            lockButton.setVisibility(View.GONE);
        } else {
            lockButton.setVisibility(View.VISIBLE);
        }

        // The splash's title layout is shown when the controls hide, and hidden when they show.
        if (isShow) {
            adLoadingView.hideTitleLayout();
        } else {
            adLoadingView.showTitleLayout();
        }
    }

    final void hideControlsIfShown() {
        // Does nothing while animating or in the full-screen state.
        if (screenMode == SCREEN_CONTROLS) {
            toggleControls();
        }
    }

    private void showControlsIfHidden() {
        // Does nothing while animating or when the controls are already shown.
        if (screenMode == SCREEN_VIDEO) {
            toggleControls();
        }
    }

    /**
     * Positions the video view for an animation fraction in [0, 1], where 0 is the full-screen
     * video and 1 is the video scaled into the controls layout. It does nothing until a presenter
     * and a video view exist.
     */
    private void applyScale(double progressScale) {
        if (videoPlayer == null) {
            return;
        }
        View mVideoView = videoPlayer.getVideoView();
        if (mVideoView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // The original margins are scaled by a factor that goes from 1 at progressScale 0 to scale
        // at 1, then the slot offsets are added in proportion. For example, leftMargin 20, scale
        // 0.25 and progressScale 1 give 20 * 0.25 = 5, plus offsetLeft 168, for 173.
        int topMargin = videoPlayer.getOriTopMargin();
        int leftMargin = videoPlayer.getOriLeftMargin();

        double yOffset = topMargin * (1 - progressScale + scale * progressScale);
        double xOffset = leftMargin * (1 - progressScale + scale * progressScale);
        leftMargin = (int) (xOffset + offsetLeft * progressScale);
        int rightMargin = (int) (xOffset + offsetRight * progressScale);
        topMargin = (int) (yOffset + offsetTop * progressScale);
        int bottomMargin = (int) (yOffset + offsetBottom * progressScale);
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        mVideoView.setLayoutParams(params);

        // infoLayout follows only the slot offsets, without the video's original margins, so it
        // covers the slot at 1 and the whole root at 0.
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        leftMargin = (int) (offsetLeft * progressScale);
        rightMargin = (int) (offsetRight * progressScale);
        topMargin = (int) (offsetTop * progressScale);
        bottomMargin = (int) (offsetBottom * progressScale);
        infoParams.setMargins(leftMargin, topMargin, rightMargin,
                bottomMargin);
        infoLayout.setLayoutParams(infoParams);
    }

    @Override
    public void onSeekComplete() {
        // Position updates resume once the seek completes.
        bufferingActive = false;
        bufferingTipsText.setVisibility(View.GONE);
    }

    @Override
    public void setProgressRange(int offset, int length) {
    }

    @Override
    public boolean onError(int what, int extra) {
        // Shows the end page; true reports the error as handled to the caller.
        switchMode(6);
        return true;
    }

    /**
     * Current scroll gesture. It is reset to GESTURE_NONE on each down in the controls layout, and
     * when locked.
     */
    private int gestureMode = GESTURE_NONE;
    /**
     * touchStartX stays fixed for the whole seek drag, while touchStartY moves after each volume
     * step.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Auto-hide timer for the controls, created by startHideTimer and stopped by stopHideTimer,
     * resetState and hide.
     */
    private TickTimer controlsTimer = null;
    TextView nextTipsText = null;
    private ImageView recAppView;
    private ImageView tipIcon;
    private TextView tipText;
    private ProgressBar loadingBar;
    private VideoSplashAdView adLoadingView = null;

    @Override
    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pauseCountdowns() {
        // The splash countdown pauses only in MODE_PREPARE; the auto-next timer is stopped in any
        // mode.
        if (currentMode == MODE_PREPARE) {
            if (adLoadingView != null) {
                adLoadingView.pauseCountdown();
            }
        }
        if (nextTimer != null) {
            nextTimer.stop();
        }
    }

    @Override
    public void resumeCountdown() {
        // Only the splash countdown is restarted, through resetCountdown; a stopped auto-next
        // timer is not restarted here.
        if (currentMode == MODE_PREPARE) {
            if (adLoadingView != null) {
                adLoadingView.resetCountdown();
            }
        }
    }


    /**
     * Gestures are handled only while playing in SCREEN_CONTROLS, where the controls layout that
     * receives them is shown. The first scroll decides
     * seek or volume by its dominant axis. Seek is chosen only after playback has allowed it
     * (canSeek).
     */
    private class PlayerGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (!PlayerView.this.isPlaying || (screenMode != SCREEN_CONTROLS)) {
                return true;
            }
            // While locked, gestures are cancelled outside the prepare mode.
            if (PlayerView.this.isLocked()
                    && currentMode != MODE_PREPARE) {
                gestureMode = GESTURE_NONE;
                return true;
            }
            if (gestureMode == GESTURE_NONE) {
                // Only the first scroll picks the mode. For example, dx 12 and dy 3 pick seek if
                // canSeek holds, and dx 2 and dy 9 pick volume. A horizontal start without canSeek
                // leaves the mode at NONE, so the next scroll decides again.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (canSeek) {
                        touchStartX = e2.getX();
                        gestureMode = GESTURE_SEEK;
                    }
                } else {
                    touchStartY = e2.getY();
                    gestureMode = GESTURE_VOLUME;
                }
            } else if (gestureMode == GESTURE_SEEK) {
                // The offset is measured from the first seek point at 10 px per second: 155 px
                // right gives 15 s, and 40 px left gives -4 s, truncated toward zero.
                seekOffsetSeconds = (int) ((e2.getX() - touchStartX) / 10.0f);
            } else if (gestureMode == GESTURE_VOLUME) {
                // Moves under 4 px are ignored. Each step is 4 px and the anchor jumps to the
                // current point, so a 13 px downward move gives 3 steps and the leftover 1 px is
                // dropped.
                if (Math.abs(e2.getY() - touchStartY) < 4.0f) {
                    return true;
                }
                int volumeSteps = (int) ((e2.getY() - touchStartY) / 4.0f);
                adjustVolume(volumeSteps);
                touchStartY = e2.getY();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (PlayerView.this.isPlaying && screenMode == SCREEN_CONTROLS) {
                // Each new touch in an active controls layout clears the previous gesture, so the
                // next scroll picks the mode again.
                gestureMode = GESTURE_NONE;
                return super.onDown(e);
            } else {
                return true;
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Uses the same rule as a tap on main_layout in onClick: no toggling before playback
            // or its ad has started.
            if (canToggleControls) {
                toggleControls();
            }

            return true;
        }
    }

    class PlaylistAdapter extends BaseVideoAdapter<SongItem> {
        /**
         * Index of the one row drawn with the selected background; -1 means none.
         */
        private int highlightIndex = -1;

        public PlaylistAdapter(Context context) {
            super(context);
        }

        private void setHighlight(ListView listView, int newIndex) {
            // Redraws only the old and the new row through ViewUtils.refreshItem; passing the same
            // index does nothing.
            if (newIndex != highlightIndex) {
                int oldIndex = highlightIndex;
                highlightIndex = newIndex;
                ViewUtils.refreshItem(listView, this, oldIndex);
                ViewUtils.refreshItem(listView, this, newIndex);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and cached in its tag. The
            // background is set on every bind because a recycled row may still carry the
            // highlight.
            if (convertView == null) {
                convertView = getInflater().inflate(
                        R.layout.video_item_gallery_image, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.thumbView = (ImageView) convertView
                        .findViewById(R.id.video_image_item);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.video_text_item);
                holder.vipMarkView = (ImageView) convertView.findViewById(R.id.item_vip_mark);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (highlightIndex == position) {
                convertView.setBackgroundResource(R.drawable.bg_video_playlist_selected_item);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_video_playlist_item);
            }
            SongItem item = (SongItem) getItem(position);
            holder.titleView.setText(item.title);
            ImageLoaderUtil.loadImage(item.imageUrl,
                    holder.thumbView);
            holder.vipMarkView.setVisibility(item.vip ? View.VISIBLE : View.GONE);
            return convertView;
        }

        /**
         * Inside PlaylistAdapter this nested class shadows the imported ViewHolder, so getView
         * uses this one.
         */
        private class ViewHolder {
            public ImageView thumbView;
            public TextView titleView;
            public ImageView vipMarkView;
        }
    }


}
