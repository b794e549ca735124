package com.melnodex.video.api;

import com.melnodex.base.thread.TaskRunner;
import com.melnodex.common.util.StringUtil;
import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.video.net.bean.ApiError;
import com.melnodex.video.net.http.HttpUtils;

import org.json.JSONObject;

/**
 * Runs ApiRequests on a worker. A cached body is stored under the cache key as
 * "savedMillis\nbody".
 */
public class ApiClient {

	private static final ApiClient INSTANCE = new ApiClient();

	public static ApiClient getInstance() {
		return INSTANCE;
	}

	public void requestWithFlag(ApiRequest request, ApiCallbacks.SuccessCallback<JSONObject> success,
			boolean useCache, ApiCallbacks.ResultCallback<JSONObject> result,
			ApiCallbacks.ErrorCallback error, boolean flag) {
		request(request, success, useCache, result, error);
	}

	public void request(final ApiRequest request, final ApiCallbacks.SuccessCallback<JSONObject> success,
			final boolean useCache, final ApiCallbacks.ResultCallback<JSONObject> result,
			final ApiCallbacks.ErrorCallback error) {
		TaskRunner.run(TaskRunner.TaskPriority.NET, new Runnable() {
			@Override
			public void run() {
				String key = request.getCacheKey();
				if (useCache && !StringUtil.isEmpty(key)) {
					final JSONObject cached = readCache(key, request.getCacheInterval());
					if (cached != null) {
						TaskRunner.post(() -> success.onSuccess(cached));
						return;
					}
				}
				String body = null;
				for (int i = 0; i <= request.getRetryTimes() && body == null; i++) {
					body = HttpUtils.get(request.getUrl());
				}
				if (body != null && body.isEmpty()) {
					TaskRunner.post(() -> result.onNone());
					return;
				}
				final JSONObject json = parse(body);
				if (json == null) {
					TaskRunner.post(() -> error.onError(new ApiError()));
					return;
				}
				if (!StringUtil.isEmpty(key)) {
					PrefUtils.putString(key, System.currentTimeMillis() + "\n" + body);
				}
				TaskRunner.post(() -> result.onResult(json));
			}
		});
	}

	private static JSONObject readCache(String key, int intervalSeconds) {
		String stored = PrefUtils.getString(key);
		int cut = StringUtil.isEmpty(stored) ? -1 : stored.indexOf('\n');
		if (cut < 0 || System.currentTimeMillis() - Long.parseLong(stored.substring(0, cut))
				>= intervalSeconds * 1000L) {
			return null;
		}
		return parse(stored.substring(cut + 1));
	}

	private static JSONObject parse(String body) {
		try {
			return body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}
}
