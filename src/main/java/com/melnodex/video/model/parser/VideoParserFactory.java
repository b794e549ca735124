package com.melnodex.video.model.parser;

import com.melnodex.common.util.JsonUtils;
import com.melnodex.video.model.SongItem;

import org.json.JSONObject;

/**
 * Builds list items with SongItem.fromJson plus the fields the screens read: play url, image,
 * vip mark, file size in bytes (playCount), duration in ms (chapterCount) and, for a recommended
 * app, its package name (artistId).
 */
public class VideoParserFactory {

	/**
	 * Created eagerly, so there is one instance with no locking.
	 */
	private static final VideoParserFactory INSTANCE = new VideoParserFactory();

	public static VideoParserFactory getInstance() {
		return INSTANCE;
	}

	public SongItem create(JSONObject json) {
		SongItem item = SongItem.fromJson(json);
		// A null from fromJson is returned as is.
		if (item != null) {
			item.url = JsonUtils.getString(json, "url", "");
			item.imageUrl = JsonUtils.getString(json, "img", "");
			// vip is true only for exactly 1.
			item.vip = (1 == JsonUtils.getInt(json, "vip", 0));
			// Missing fields become empty strings and zeros, never null.
			item.playCount = JsonUtils.getInt(json, "filesize", 0);
			item.chapterCount = JsonUtils.getInt(json, "duration", 0);
			item.artistId = JsonUtils.getString(json, "pkg", "");
		}
		return item;
	}
}
