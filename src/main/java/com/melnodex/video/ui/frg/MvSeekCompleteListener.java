/*
 * Forwards the platform player's seek-complete event to the fragment's player control, whichever
 * player sent it.
 */
package com.melnodex.video.ui.frg;

import android.media.MediaPlayer;

class MvSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
  final DuoMvFrg frag;

  MvSeekCompleteListener(DuoMvFrg frg) {
    frag = frg;
  }

  @Override
  public void onSeekComplete(MediaPlayer mp) {
    frag.playerControl.onSeekComplete();
  }
}
