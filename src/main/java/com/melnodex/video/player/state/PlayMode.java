/*
 * Play modes that PlayList.next uses to move its cursor.
 */
package com.melnodex.video.player.state;

public enum PlayMode {
    ORDER, CIRCLE, SINGLE
}
