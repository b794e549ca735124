/*
 * Handles the network config reply: an applied result is saved as a string under CONFIG_KEY, while
 * a null result makes applyJson return false and starts the backup IP fetch.
 */
package com.melnodex.video.config;

import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

final class ConfigCallback implements ApiCallbacks.ResultCallback<JSONObject>{

	@Override
	public void onResult(JSONObject result) {
		if(AppConfig.applyJson(result, false)){
			// cache
			PrefUtils.putString(AppConfig.CONFIG_KEY, result.toString()); 
		}
		else{ // parse failed
			AppConfig.fetchBackupConfig();
		}
	}

	@Override
	public void onNone() {
	}
}
