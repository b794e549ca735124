/*
 * A RelativeLayout holding one SDK player view that fills it; playback calls are forwarded to that
 * view. SDK events go to a listener built with this instance. playUrl remembers the last URL so
 * retry can replay it, and stopPlay releases the SDK view. Margins and duration report 0, while
 * progress and the playing state come from the SDK view.
 */
package com.melnodex.video.player.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnodex.video.model.VideoSource;
import com.melnodex.video.player.PlayerControl;
import com.melnodex.video.player.PlayerControlView;
import com.melnodex.video.player.VideoPlayer;
import com.melnodex.video.player.manager.PlayerManager;
import com.youku.cloud.player.YoukuPlayerView;
import com.youku.cloud.player.YoukuUIListener;

/**
 * Wraps the Youku SDK player view; its events reach the shared controller view through
 * YoukuPlayerListener.
 */
public class DuoYoukuPlayer extends RelativeLayout implements VideoPlayer {
    /**
     * Set by setPlayerControl; null until then.
     */
    PlayerControlView fragment;
    private final YoukuPlayerView playerView;
    private String url;

    public DuoYoukuPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new YoukuPlayerView(context);
        playerView.setPlayerListener(new YoukuPlayerListener(this));
        // The SDK view fills this layout, and getVideoView returns it rather than the layout.
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerControl(PlayerControl control) {
        fragment = control.createView(this, VideoSource.Youku);
    }

    public void refreshLayout() {
        requestLayout();
    }

    public void setAutoPlay(boolean autoPlay) {
        playerView.setAutoPlay(autoPlay);
    }

    public void setUIListener(YoukuUIListener listener) {
        playerView.setUIListener(listener);
    }

    public void playUrl(String url) {
        // Stored before playing, so retry can replay the same URL.
        this.url = url;
        playerView.playYoukuVideo(url);
    }

    public void pausePlay() {
        playerView.pause();
    }

    public void resumePlay() {
        playerView.play();
    }

    public void release() {
        playerView.release();
    }

    @Override
    public View getVideoView() {
        return playerView;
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
     * The SDK reports the duration through PlayerListener.onVideoInfoGetted instead.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getPlayProgress() {
        return playerView.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public void playOrPause() {
        // Decides by the SDK view's current state, so repeated calls alternate between pause and
        // play.
        if (playerView.isPlaying()) {
            pausePlay();
        } else {
            resumePlay();
        }
    }

    @Override
    public void retry() {
        // Replays the last URL passed to playUrl, not the current playlist item.
        playUrl(url);
    }

    @Override
    public boolean seekTo(int msec) {
        playerView.seekTo(msec);
        // Always false: the seek goes straight to the SDK view, never through the cache.
        return false;
    }

    @Override
    public boolean isAutoShowControls() {
        return true;
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    @Override
    public void stopPlay() {
        // Releases the SDK view; url is kept.
        release();
    }

    @Override
    public void playCurrent() {
        // Goes through playUrl, so this link becomes the URL that retry replays.
        playUrl(PlayerManager.getInstance().getCurrentItemOrNull().getLink());
    }
}
