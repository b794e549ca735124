/*
 * Keeps one process-wide PlayList and the play mode; getters return null or -1 while no playlist
 * is set. setPlayList with an index replaces the list and applies mPlayMode, while the boolean
 * overload creates a list at index 0 or appends to the existing one.
 */
package com.melnodex.video.player.manager;

import com.melnodex.video.model.SongItem;
import com.melnodex.video.model.SongList;
import com.melnodex.video.player.state.PlayList;
import com.melnodex.video.player.state.PlayMode;

public class PlayerManager {

	private static PlayerManager instance = new PlayerManager();

	public PlayerManager() {
	}

	public static PlayerManager getInstance() {
		return instance;
	}

	protected PlayList playList = null;

	private boolean canPlay() {
		return true;
	}

	/**
	 * Static, so shared by every PlayerManager; defaults to CIRCLE and is copied into lists built
	 * by the index overload of setPlayList.
	 */
	public static PlayMode mPlayMode = PlayMode.CIRCLE;

	public void setPlayMode(PlayMode playMode) {
		mPlayMode = playMode;
		if (playList != null) {
			playList.setPlayMode(playMode);
		}
	}

	public PlayList getPlayList() {
		return playList;
	}

	public SongItem getCurrentItem() {
		PlayList playList = getPlayList();
		return playList != null ? playList.getCurrent() : null;
	}

	public int getCurrentItemId() {
		PlayList playList = getPlayList();
		// The tableId of the item at the cursor; -1 if there is no current item or no playlist.
		return playList != null ? playList.getCurrentItemId() : -1;
	}

	public SongItem getCurrentItemOrNull() {
		PlayList playList = getPlayList();
		return playList != null ? playList.getCurrent() : null;
	}

	public PlayMode getPlayModeValue() {
		return mPlayMode;
	}

	public int getPlayListIndex() {
		PlayList playList = getPlayList();
		return playList != null ? playList.getIndex() : -1;
	}

	/**
	 * canPlay always returns true, so this always replaces the list and returns true.
	 */
	public boolean setPlayList(SongList<SongItem> songList, int selectedIndex) {
		if (canPlay()) {
			playList = new PlayList(new SongItem(), songList, selectedIndex);
			playList.setPlayMode(mPlayMode);
			return true;
		}
		return false;
	}

	/**
	 * A list created here keeps PlayList's default ORDER mode, as mPlayMode is not applied; later
	 * calls append and leave the cursor unchanged.
	 */
	public void setPlayList(SongList<SongItem> songList, boolean playFirst) {

		if (playList == null) {
			playList = new PlayList(new SongItem(), songList, 0);
		} else {
			playList.appendAll(songList);
		}
	}

	public void setIndex(int index) {
		if (playList != null) {
			playList.setIndex(index);
		}
	}
}
