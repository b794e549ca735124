package com.melnodex.video.log;

import com.melnodex.base.thread.TaskRunner;
import com.melnodex.video.api.RequestBuilder;
import com.melnodex.video.net.http.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayLogger {

	/**
	 * Sends one play log line to the content server on a worker; args is a ready query part such
	 * as "&rid=12". The reply is not read.
	 */
	public static void sendLog(String category, String type, String args) {
		// UTF-8 is a required charset, so the catch is not reached in practice.
		try {
			// category and type are encoded here. args is appended as given, so it must already be
			// encoded.
			final String url = RequestBuilder.appendCommonParams(RequestBuilder.BASE_HOST
					+ "/baby/game.php?act=playlog&cat=" + URLEncoder.encode(category, "UTF-8")
					+ "&type=" + URLEncoder.encode(type, "UTF-8") + args);
			// Returns at once. The request runs on a worker.
			TaskRunner.run(TaskRunner.TaskPriority.NORMAL, () -> HttpUtils.get(url));
		} catch (UnsupportedEncodingException e) {
		}
	}
}
