/*
 * Quality levels plus two enums that declare no constants.
 */
package com.melnodex.video.player.state;

public class PlayerEnums {

	public enum VideoQuality {
		STANDARD, HEIGHT, SUPER, P1080
	}

	public enum PlaybackEventType {

	}

	public enum PlaybackStateType {

	}
}
