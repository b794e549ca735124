/*
 * Any request error for the config starts the backup IP fetch, whatever the error holds.
 */
package com.melnodex.video.config;

import com.melnodex.video.api.ApiCallbacks;
import com.melnodex.video.net.bean.ApiError;

final class ErrorConfigCallback implements ApiCallbacks.ErrorCallback{

	@Override
	public void onError(ApiError error) {
		AppConfig.fetchBackupConfig();
	}

}
