package com.melnodex.video.config;

import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

/**
 * Stores the raw response and applies it; runs instead of ConfigCallback when the request is
 * answered from the cache.
 */
final class SaveConfigCallback implements ApiCallbacks.SuccessCallback<JSONObject>{

	@Override
	public void onSuccess(JSONObject result) {		
		if(result != null){
			// cache
			PrefUtils.putString(AppConfig.CONFIG_KEY, result.toString()); 
			AppConfig.applyJson(result, true);
		}
	}
}
