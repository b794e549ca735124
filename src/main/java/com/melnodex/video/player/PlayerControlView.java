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
    View getView2();

    /**
     * Redraws the view from its current state.
     */
    void update();

    /**
     * 设置主控制器的回调。
     */
    void setCallback(Callback<Object> callback);

    /**
     * Sets the category star row and selects the star whose tableId is pid.
     */
    void setNavList(SongList<SongItem> songs, int pid);


    void setTitle(String title);

    void setVideos(List<SongItem> videos);


    void setState(PlayerState state);

    void setPresenter(VideoPlayer playerView);

    void setLoading(boolean loading);

    void setPlaying(boolean playing);

    /**
     * Progress bar bounds, given as a start offset and a length.
     */
    void setProgressRange(int offset, int length);

    void setCurrent(int progress);

    void show();

    void hide();

    void refresh();

    /**
     * 更新播放列表视图。
     *
     * @param songs 播放列表
     */
    void setVideoList(SongList<SongItem> songs, int index, boolean play);

    /**
     * Shows or hides the list view for the given songs.
     */
    void setVideoListVisible(SongList<SongItem> songs, boolean visible);

    boolean isPlaying();

    /**
     * Shows the error page with its auto-next countdown.
     */
    boolean onError(int what, int extra);

    boolean isFullscreen();

    boolean isShowing();

    /**
     * Sets the total duration shown; the parameter is a length despite its name.
     */
    void setDuration2(int progress);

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
