package com.melnodex.video.player;

import android.view.View;

import com.melnodex.common.callback.Callback;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.model.SongList;
import com.melnodex.video.player.state.PlayerState;

import java.util.List;

/**
 * 播放器的视图。
 */
public interface PlayerControlView {
    /**
     * 获取播放器的 View。
     */
    View getView();

    /**
     * Stops the splash ad countdown while preparing and the auto-next countdown; called when the
     * screen pauses or closes.
     */
    void pauseCountdowns();

    /**
     * 设置主控制器的回调。
     */
    void doAfterAd(Callback<Object> callback);

    /**
     * Sets the category star row and selects the star whose tableId is pid.
     */
    void setNavList(SongList<SongItem> songs, int pid);


    void setTitle(String title);

    void setVideos(List<SongItem> videos);


    /**
     * The Iqiyi player sets BUFFERING when a page starts loading and PLAYING when it finishes.
     */
    void setState(PlayerState state);

    /**
     * The player this view drives playback through.
     */
    void setPresenter(VideoPlayer player);

    void setYoukuLogoVisible(boolean visible);

    void setVisible(boolean visible);

    /**
     * Progress bar bounds, given as a start offset and a length.
     */
    void setProgressRange(int offset, int length);

    void setAdCountdown(int seconds);

    void show();

    void hide();

    void resumeCountdown();

    /**
     * 更新播放列表视图。
     *
     * @param songs 播放列表
     */
    void setVideoList(SongList<SongItem> songs, int index, boolean hasMore);

    /**
     * Appends a loaded page to the list; hasMore enables loading the page after it.
     */
    void appendVideoList(SongList<SongItem> songs, boolean hasMore);

    boolean isAdShowing();

    /**
     * Shows the error page with its auto-next countdown.
     */
    boolean onError(int what, int extra);

    boolean isLocked();

    /**
     * Whether the video fills the screen, i.e. the controls are hidden.
     */
    boolean isVideoFullscreen();

    /**
     * Sets the total duration shown.
     */
    void setDuration(int duration);

    /**
     * Buffered percent.
     */
    void onBufferingUpdate(int percent);

    /**
     * Playback position in ms.
     */
    void onPositionChanged(int position);

    /**
     * Ends the buffering display.
     */
    void onSeekComplete();
}
