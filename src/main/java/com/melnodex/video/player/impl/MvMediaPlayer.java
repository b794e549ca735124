/*
 * Keeps one android MediaPlayer together with a current state and a target state, so callers can
 * call start, pause and seekTo at any time. setVideoUri releases any earlier player, builds a new
 * one, wires its callbacks to update the state and forward to stateListener, then starts async
 * preparation. Calls made before preparation only record targetState or seekWhenPrepared. init,
 * setStateListener and setOnSeekCompleteListener must come before setVideoUri, because it reads
 * what they set.
 */
package com.melnodex.video.player.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Wraps android.media.MediaPlayer like a VideoView. States: 0 idle, 1 preparing, 2 error or
 * completed, 3 prepared, 4 playing, 5 paused. start() before prepared only sets the target state;
 * the listener starts the player from onPrepared. Each state change reaches the listener on the
 * main thread.
 */
public class MvMediaPlayer {
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_ERROR_OR_COMPLETED = 2;
    static final int STATE_PREPARED = 3;
    static final int STATE_PLAYING = 4;
    static final int STATE_PAUSED = 5;

    /**
     * Package-visible so StateChangeRunnable can call it; the player callbacks use it without a
     * null check, so it must be set before setVideoUri.
     */
    MediaStateListener stateListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Context context;
    private Surface surface;
    private SurfaceHolder holder;
    private int state = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Set by the completion callback and cleared by start and release; lets a finished player
     * count as in playback state although state is 2.
     */
    private boolean completed = false;
    /**
     * 0 means no pending seek, so seekTo(0) before preparation records nothing.
     */
    private int seekWhenPrepared = 0;
    private int bufferPercent = 0;

    public static MvMediaPlayer newInstance() {
        return new MvMediaPlayer();
    }

    public void setStateListener(MediaStateListener listener) {
        stateListener = listener;
    }

    /**
     * Read only when setVideoUri builds a player, so a listener set later reaches only the next
     * player.
     */
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Used by the next setVideoUri; null is allowed.
     */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
    }

    /**
     * Creates a new MediaPlayer on the calling (main) thread and prepares the uri; playback starts
     * only through start().
     */
    public void setVideoUri(Uri uri) {
        release();
        mediaPlayer = new MediaPlayer();
        // Runs on the looper of the building thread, so not before setState(STATE_PREPARING)
        // below. State becomes prepared first so that seekTo sees a playback state and seeks now
        // instead of storing the position again.
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            stateListener.onPrepared(this);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            completed = true;
            targetState = STATE_ERROR_OR_COMPLETED;
            setState(STATE_ERROR_OR_COMPLETED);
            stateListener.onCompletion(this);
        });
        // If the listener returns false, MediaPlayer also calls the completion listener, which
        // sets completed, so start() can then restart the player.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            targetState = STATE_ERROR_OR_COMPLETED;
            setState(STATE_ERROR_OR_COMPLETED);
            return stateListener.onError(this, what, extra);
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            stateListener.onBufferingUpdate(this, percent);
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) ->
                stateListener.onVideoSizeChanged(this, width, height));
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        try {
            mediaPlayer.setDataSource(context.getApplicationContext(), uri);
            // A SurfaceHolder, when set, wins over the Surface.
            if (holder != null) {
                mediaPlayer.setDisplay(holder);
            } else {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | IllegalArgumentException e) {
            targetState = STATE_ERROR_OR_COMPLETED;
            setState(STATE_ERROR_OR_COMPLETED);
            stateListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Starts or resumes once prepared; before that it only sets the target state to playing.
     */
    public void start() {
        // Also true after completion, so start() replays a finished video.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            completed = false;
            setState(STATE_PLAYING);
        }
        // Set even before preparation, so the listener can check getTargetState in onPrepared.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Before prepared, the position is applied once prepared.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
        targetState = STATE_IDLE;
        completed = false;
    }

    public int getState() {
        return state;
    }

    public int getTargetState() {
        return targetState;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercent : 0;
    }

    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    private boolean isInPlaybackState() {
        // State 3, 4 or 5 gives true; state 2 gives true only after completion, not after an
        // error; states 0 and 1 give false.
        return mediaPlayer != null && (state > STATE_ERROR_OR_COMPLETED || completed);
    }

    private void setState(int newState) {
        // The field changes at once, but the listener runs later and reads getState() then, so two
        // quick changes give two calls that both see the latest state.
        state = newState;
        handler.post(new StateChangeRunnable(this));
    }

    /**
     * This class calls onStateChanged (through StateChangeRunnable), onPrepared, onCompletion,
     * onError, onBufferingUpdate and onVideoSizeChanged; the other three are not called here.
     */
    public interface MediaStateListener {
        void onStateChanged(MvMediaPlayer mp);

        boolean onError(MvMediaPlayer mp, int what, int extra);

        void onPrepared(MvMediaPlayer mp);

        void onBufferingUpdate(MvMediaPlayer mp, int percent);

        void onVideoSizeChanged(MvMediaPlayer mp, int width, int height);

        // Each listener overrides only some of the next four.
        default void onCompletion(MvMediaPlayer mp) {
        }

        default void onTextureSizeChanged(MvMediaPlayer mp, int width, int height) {
        }

        default void onStart(MvMediaPlayer mp) {
        }

        default void onProgress(MvMediaPlayer mp, int position, int duration) {
        }
    }
}
