/*
 * States given to the control view's setState; DuoMvPlayer sets BUFFERING on far seeks and ERROR
 * on stalls.
 */
package com.melnodex.video.player.state;

public enum PlayerState {
	ADSHOW,
        STOPPED,
        PAUSED, 
        PLAYING, 
        BUFFERING, 
        PREPAREING, 
        PREPARED, 
        TRACKEND, 
        SEEKING, 
        DLOADCOMPELETE,
	ERROR,COMPLETED
};
