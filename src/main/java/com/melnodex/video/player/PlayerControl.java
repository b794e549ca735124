package com.melnodex.video.player;

import com.melnodex.video.model.VideoSource;

/**
 * 播放器相关的回调操作。
 */
public interface PlayerControl {
    /**
     * Registers the player for its source and returns the shared controller view.
     */
    PlayerControlView createView(VideoPlayer player, VideoSource source);

    /**
     * Closes the player screen.
     */
    void close();

    /**
     * Loads the next page of the current category's list.
     */
    void loadNextPage();

    /**
     * Plays the next item of the playlist.
     */
    void playNext();

    /**
     * The item ended: plays the next one.
     */
    void onCompletion();

    /**
     * 上一首。
     */
    void playPrevious();

    /**
     * @param fullscreen {@code true} 全屏，否则退出全屏。
     */
    void setFullscreen(boolean fullscreen);

    /**
     * Switches to category pid and loads its first page; autoPlay also starts playing it. The
     * star row passes a nav item's tableId here with autoPlay false.
     */
    void switchCategory(int pid, boolean autoPlay);

    /**
     * Plays the playlist item at this index.
     */
    void playAt(int index);
}
