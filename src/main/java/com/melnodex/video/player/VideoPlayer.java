package com.melnodex.video.player;

import android.view.View;

/**
 * The player behind the shared view: the view drives playback through it.
 */
public interface VideoPlayer {
    /**
     * The surface the view scales and moves.
     */
    View getVideoView();

    /**
     * Letterbox margins of the video view in px.
     */
    int getOriTopMargin();

    /**
     * Pairs with getOriTopMargin. The Iqiyi player returns 0 for both.
     */
    int getOriLeftMargin();

    /**
     * Duration in ms.
     */
    int getDuration();

    /**
     * Position in ms.
     */
    int getPlayProgress();

    /**
     * For the Iqiyi player, this is the flag its page loads and playOrPause keep.
     */
    boolean isPlaying();

    void playOrPause();

    /**
     * Drops the cache entry of the current item and loads its URL again.
     */
    void retry();

    /**
     * Seeks to a position in ms; true when the seek went beyond the buffer through the cache.
     */
    boolean seekTo(int msecond);

    /**
     * Whether the view shows its controls (with the video scaled down) on the first PLAYING.
     */
    boolean isAutoShowControls();

    /**
     * Whether the layout switch is animated.
     */
    boolean isAnimationEnabled();

    /**
     * Releases the player, clears the video view and resets the state.
     */
    void stopPlay();

    /**
     * Plays the current item of the playlist.
     */
    void playCurrent();
}
