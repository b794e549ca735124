/*
 * A JavaScript-enabled WebView whose page events drive the controller view. A page start reports
 * BUFFERING, a finished page reports PLAYING, and a load error reports onError with its code. The
 * playing flag is set on page start, cleared by errors and stopPlay, and flipped by playOrPause,
 * which pauses or resumes the view. Margins, duration and progress are always 0, and seeking does
 * nothing.
 */
package com.melnodex.video.player.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnodex.video.model.VideoSource;
import com.melnodex.video.player.PlayerControl;
import com.melnodex.video.player.PlayerControlView;
import com.melnodex.video.player.VideoPlayer;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.player.state.PlayerState;

/**
 * Plays Iqiyi items by loading their page; the page's load reaches the shared controller view.
 * stopPlay unloads the page with about:blank, whose load is not reported; it and playCurrent resume
 * a web view that play/pause left paused, so the next page plays.
 */
public class DuoIqiyiPlayer extends WebView implements VideoPlayer {
    private static final String BLANK = "about:blank";
    private PlayerControlView fragment;
    private boolean playing;

    public DuoIqiyiPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // about:blank is excluded so the unload in stopPlay reports neither BUFFERING nor,
                // later, PLAYING.
                playing = !BLANK.equals(url);
                if (playing) {
                    fragment.setState(PlayerState.BUFFERING);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // An error cleared playing before the page finished, so a failed page does not
                // report PLAYING.
                if (playing) {
                    fragment.setState(PlayerState.PLAYING);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                playing = false;
                // The second argument to onError is always 0 here.
                fragment.onError(errorCode, 0);
            }
        });
    }

    public void setPlayerControl(PlayerControl control) {
        // Must run before any page loads, since the client callbacks call fragment.
        fragment = control.createView(this, VideoSource.Iqiyi);
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public int getOriTopMargin() {
        return 0;
    }

    @Override
    public int getOriLeftMargin() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getPlayProgress() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void playOrPause() {
        if (playing) {
            onPause();
        } else {
            onResume();
        }
        // Toggled after the call. Example: true leads to onPause, then playing becomes false.
        playing = !playing;
    }

    @Override
    public void retry() {
        // Retry reloads the current item's link from scratch.
        playCurrent();
    }

    @Override
    public boolean seekTo(int msec) {
        // Always false, because no seek takes place.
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
        playing = false;
        onResume();
        loadUrl(BLANK);
    }

    @Override
    public void playCurrent() {
        onResume();
        // The current item must exist here, because its link is read without a check.
        loadUrl(PlayerManager.getInstance().getCurrentItemOrNull().getLink());
    }
}
