package com.melnodex.video.api;

import com.melnodex.video.net.bean.ApiError;

/**
 * Exactly one callback fires per request, on the main thread: success for an answer from the
 * cache, result (or none for an empty body) for an answer from the network, otherwise error.
 */
public class ApiCallbacks {

	public interface SuccessCallback<T> {
		void onSuccess(T result);
	}

	public interface ResultCallback<T> {
		void onResult(T result);

		void onNone();
	}

	public static abstract class AbstractResultCallback<T> implements ResultCallback<T> {
		@Override
		public void onNone() {
		}
	}

	public interface ErrorCallback {
		void onError(ApiError error);
	}
}
