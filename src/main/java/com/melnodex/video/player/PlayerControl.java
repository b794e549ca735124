package com.melnodex.video.player;

import com.melnodex.video.model.VideoSource;

/**
 * 播放器相关的回调操作。
 */
public interface PlayerControl {
    /**
     * Builds the view for the given source, bound to the given presenter.
     */
    PlayerControlView createView(VideoPlayer playerView, VideoSource source);

    void show();

    /**
     * 下一首。
     */
    void next();

    /**
     * 播放。
     */
    void start();

    /**
     * The item ended or failed: plays the next one.
     */
    void pause();

    /**
     * 上一首。
     */
    void playPrevious();

    /**
     * @param fullscreen {@code true} 全屏，否则退出全屏。
     */
    void setFullscreen(boolean fullscreen);

    /**
     * Value plus a force flag. Item rows pass a tableId here with force false.
     */
    void setProgress(int value, boolean force);

    /**
     * Plays the playlist item at this index.
     */
    void seekTo(int index);
}
