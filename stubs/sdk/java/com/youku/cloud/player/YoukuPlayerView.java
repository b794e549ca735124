// Stand-in for the Youku cloud SDK's player view. It decodes nothing: playing a video id reports
// loading, loaded and prepared (and, with auto play, the real video start) to its PlayerListener on
// the main thread, and keeps the play position by the clock while playing.
package com.youku.cloud.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.youku.cloud.module.PlayerErrorInfo;

public class YoukuPlayerView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerListener listener;
    private YoukuUIListener uiListener; // called by the SDK's own controls, which are not rebuilt
    private boolean autoPlay;
    private boolean loaded;
    private boolean playing;
    private int position;
    private long startedAt;

    public YoukuPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setUIListener(YoukuUIListener uiListener) {
        this.uiListener = uiListener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void playYoukuVideo(final String vid) {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        playing = false;
        position = 0;
        listener.onLoading();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(vid)) {
                    listener.onError(0, new PlayerErrorInfo());
                    return;
                }
                loaded = true;
                listener.onLoaded();
                listener.onPrepared();
                if (autoPlay) {
                    play();
                    listener.onRealVideoStart();
                }
            }
        });
    }

    public void play() {
        if (loaded && !playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
    }

    public void seekTo(int msec) {
        position = msec;
        startedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSeekComplete();
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        pause();
        loaded = false;
    }
}
