package com.melnodex.video.player.impl;

import android.content.DialogInterface;

/**
 * Any button in the dialog closes the player screen through the host.
 */
class DialogClickListener implements DialogInterface.OnClickListener {

	final DuoMvPlayer player;
	
	DialogClickListener(DuoMvPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		player.host.close();
	}

}
