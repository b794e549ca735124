package com.melnodex.video.api;

/**
 * One GET request of the content API; cacheInterval is in seconds, retryTimes counts the tries
 * after the first one.
 */
public class ApiRequest {

	private String url;
	private String cacheKey;
	private int cacheInterval;
	private int retryTimes;
	private String appendUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public int getCacheInterval() {
		return cacheInterval;
	}

	public void setCacheInterval(int cacheInterval) {
		this.cacheInterval = cacheInterval;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public void setAppendUrl(String appendUrl) {
		this.appendUrl = appendUrl;
	}
}
