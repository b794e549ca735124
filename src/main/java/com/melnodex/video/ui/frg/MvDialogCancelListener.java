package com.melnodex.video.ui.frg;

import android.content.DialogInterface;

/**
 * Dialog button handler (set as the negative "取消" button): the press ends playback by calling
 * exitPlay on the owning fragment.
 */
class MvDialogCancelListener implements DialogInterface.OnClickListener {
  final DuoMvFrg frag;

  MvDialogCancelListener(DuoMvFrg frg) {
    frag = frg;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // dialog and which are ignored. This button ends playback instead of only closing the dialog.
    frag.exitPlay();
  }
}
