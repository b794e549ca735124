package com.melnodex.video.player;

import android.content.DialogInterface;

/**
 * Negative-button handler of the install prompt; it closes the dialog whatever button index it
 * gets.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final InstallPromptClickListener owner;

    DismissDialogListener(InstallPromptClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
