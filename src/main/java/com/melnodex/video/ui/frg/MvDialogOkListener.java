package com.melnodex.video.ui.frg;

import android.content.DialogInterface;

/**
 * Dialog positive-button handler: any button press ends playback by calling exitPlay on the owning
 * fragment.
 */
class MvDialogOkListener implements DialogInterface.OnClickListener {
  final DuoMvFrg frag;

  MvDialogOkListener(DuoMvFrg frg) {
    frag = frg;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    frag.exitPlay();
  }
}
