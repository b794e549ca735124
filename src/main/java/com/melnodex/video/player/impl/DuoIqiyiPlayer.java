package com.melnodex.video.player.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.melnodex.video.player.PlayerControl;

/**
 * Plays Iqiyi items by loading their page; loadUrl, onPause, onResume and destroy are WebView's.
 */
public class DuoIqiyiPlayer extends WebView {
    PlayerControl host;

    public DuoIqiyiPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerControl(PlayerControl control) {
        host = control;
    }
}
