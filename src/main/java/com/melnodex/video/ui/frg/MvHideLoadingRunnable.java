/*
 * Tells the fragment's player control that a seek has completed, as MvSeekCompleteListener does.
 */
package com.melnodex.video.ui.frg;

class MvHideLoadingRunnable implements Runnable {
  final DuoMvFrg frag;

  MvHideLoadingRunnable(DuoMvFrg frg) {
    this.frag = frg;
  }

  @Override
  public void run() {
    frag.playerControl.onSeekComplete();
  }
}
