/*
 * Receives MvCache results for DuoMvFrg and turns each playable URI into a new player and surface.
 * The three URI callbacks differ by source (network, cache file, download) and set cacheMode and
 * fromCache to match, which getBufferPercent and seekTo read later. Each calls resetPlayer before
 * setupSurface, because setupSurface registers the SurfaceCallback that resetPlayer creates; that
 * callback starts playback once the surface exists. Results are ignored unless the fragment is
 * resumed, and a null URI is only logged.
 */
package com.melnodex.video.ui.frg;

import android.net.Uri;
import android.widget.RelativeLayout;

import com.melnodex.base.log.Logger;
import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.player.state.PlayerState;

class MvUrlListener implements MvUrlCallback {
    final DuoMvFrg fragment;

    MvUrlListener(DuoMvFrg frg) {
        this.fragment = frg;
    }


    @Override
    public void onRequestStart() {
    }


    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onGetMvPlayerUrl(Uri uri) {
        // Results that arrive while the fragment is paused are dropped; resumePlay reloads the URL
        // later.
        if (fragment.isResumed()) {
            fragment.cacheMode = false;
            if (uri != null) {
                fragment.fromCache = false;
                fragment.resetPlayer();
                setupSurface(uri);
                // The fresh player seeks to the position saved by pausePlay; SurfaceCallback seeks
                // again after it sets the URI.
                if (fragment.savedPosition != 0) {
                    fragment.obtainPlayer().seekTo(fragment.savedPosition);
                    Logger.debug(DuoMvFrg.Tag, "--1--------------onGetMVPlayerUrl---seekTo-" + fragment.savedPosition);
                    Logger.debug(DuoMvFrg.Tag, "--1--------------onGetMVPlayerUrl---seekTo-" + fragment.savedPosition);
                }
                fragment.logPlayStart("network");
            } else {
                Logger.error(DuoMvFrg.Tag, "get mv antistealingurl error!");
            }
        }
    }

    @Override
    public void onGetMvPlayerCacheFile(Uri uri, boolean finished) {
        Logger.error("devtrace", "onGetMVPlayerCacheFile");
        if (fragment.isResumed()) {
            fragment.cacheMode = true;
            fragment.logSource = "";
            if (uri != null) {
                // The finished flag is inverted here: fromCache is true only for an unfinished cache
                // file, which selects the stored mp4 or other resume position below.
                fragment.fromCache = !finished;
                fragment.resetPlayer();
                setupSurface(uri);

                if (fragment.fromCache) {
                    if (fragment.isMp4()) {
                        fragment.savedPosition = fragment.mp4CachePosition;
                    } else {
                        fragment.savedPosition = fragment.otherCachePosition;
                    }
                }

                // Only the log source differs between a finished and an unfinished cache file.
                if (finished)
                    fragment.logPlayStart("finish_cache");
                else
                    fragment.logPlayStart("unfinish_cache");

                Logger.debug(DuoMvFrg.Tag, "startplay：" + uri.toString() + " pos:" + fragment.savedPosition);
            } else {
                Logger.error(DuoMvFrg.Tag, "get cache mv antistealingurl error!");
            }
        }
    }

    @Override
    public void onGetMvDownloadFile(Uri uri) {
        if (fragment.isResumed()) {
            fragment.cacheMode = true;
            fragment.logSource = "";
            if (uri != null) {
                fragment.fromCache = false;
                fragment.resetPlayer();
                setupSurface(uri);

                Logger.debug(DuoMvFrg.Tag, "startplay：" + uri.toString() + " pos:" + fragment.savedPosition);

                // A completed download counts as fully buffered, so the control shows 100.
                fragment.playerControl.onBufferingUpdate(100);
                fragment.logPlayStart("download");
            } else {
                Logger.error(DuoMvFrg.Tag, "get download mv antistealingurl error!");
            }
        }
    }

    /**
     * Stores the URI, replaces any old surface with a new PlayerSurfaceView wired to
     * fragment.surfaceCallback, adds it full size as a media overlay and shows the controls;
     * surfaceCreated fires later and starts playback.
     */
    private void setupSurface(Uri uri) {
        fragment.videoUri = uri;
        fragment.clearVideoView();
        fragment.surfaceView = fragment.new PlayerSurfaceView(fragment.getActivity());
        fragment.surfaceView.getHolder().setType(3);
        fragment.surfaceView.getHolder().addCallback(fragment.surfaceCallback);
        fragment.surfaceView.setFocusable(true);
        fragment.surfaceView.setFocusableInTouchMode(true);
        fragment.surfaceView.requestFocus();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fragment.surfaceView.setLayoutParams(params);
        fragment.surfaceView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        fragment.addSurfaceView(fragment.surfaceView, params);
        fragment.surfaceView.setZOrderMediaOverlay(true);
        fragment.playerControl.show();
        fragment.showVideoView();

        fragment.surfaceView.requestLayout();
        fragment.surfaceView.invalidate();
        fragment.surfaceView.requestFocus();
    }

    @Override
    public void onExit(boolean quick) {
        fragment.exitPlay();
    }

    @Override
    public void onDownloadProgress(int progress) {
    }

    /**
     * Counts a failure for the current item and shows the error state; cacheMode is left as it
     * was.
     */
    @Override
    public void onGetMvUrlError(int error) {
        fragment.logSource = "";
        fragment.fromCache = false;
        Logger.error(DuoMvFrg.Tag, "get mv antistealingurl error:" + error);
        fragment.updatePlayRetry();
        fragment.playerControl.setState(PlayerState.ERROR);
    }

    @Override
    public void onCacheProgress(int progress) {

    }

    @Override
    public void onReset(long position) {
        // Only the notified flag is cleared; the position argument is not used.
        fragment.notified = false;
    }

}
