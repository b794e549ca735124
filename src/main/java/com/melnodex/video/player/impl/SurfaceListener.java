/*
 * Keeps the player's surface field in step with the TextureView: it gets a new Surface when the
 * texture becomes available, followed by startPlayback, and goes back to null when the texture is
 * destroyed.
 */
package com.melnodex.video.player.impl;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Hands the texture's surface to the player, which starts once it also has a URI.
 */
class SurfaceListener implements TextureView.SurfaceTextureListener {

	final DuoMvPlayer player;

	SurfaceListener(DuoMvPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		player.surface = new Surface(surfaceTexture);
		player.startPlayback();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		player.surface = null;
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}

}
