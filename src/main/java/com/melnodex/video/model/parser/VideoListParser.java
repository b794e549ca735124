package com.melnodex.video.model.parser;

import com.melnodex.common.util.JsonUtils;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.model.SongList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListParser<T> {

	/**
	 * Parses the array under key into a list, empty when the key is missing, never null. The last
	 * two arguments are null at every call site and not read.
	 */
	@SuppressWarnings("unchecked")
	public SongList<T> parse(JSONObject root, String key, VideoParserFactory factory,
			Object reserved1, Object reserved2) {
		SongList<T> list = new SongList<T>();
		JSONArray array = JsonUtils.getJSONArray(root, key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				SongItem item = factory.create(array.optJSONObject(i));
				// Entries the factory rejects are dropped, so the list can be shorter than the
				// array.
				if (item != null) {
					// The cast is unchecked. A T that is not a SongItem type fails later, where
					// elements are read.
					list.add((T) item);
				}
			}
		}
		return list;
	}
}
