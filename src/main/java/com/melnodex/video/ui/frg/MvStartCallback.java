/*
 * Callback that starts the player it was built with when called. It reads neither argument and
 * always returns null.
 */
package com.melnodex.video.ui.frg;

import com.melnodex.common.callback.Callback;
import com.melnodex.video.player.impl.MvMediaPlayer;

/**
 * 需要播放mv时的异步回调对象
 */
class MvStartCallback implements Callback<Object> {
  final DuoMvFrg frag;
  final MvMediaPlayer player;

  MvStartCallback(DuoMvFrg frg, MvMediaPlayer player) {
    this.frag = frg;
    this.player = player;
  }

  @Override
  public Object call(Object p1, Object p2) {
    player.start();
    return null;
  }
}
