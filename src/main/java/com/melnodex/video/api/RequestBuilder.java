/*
 * Builds ApiRequest objects for the game.php endpoint: each public method writes a query string
 * with an act parameter and its arguments, then buildRequest appends the shared device and app
 * parameters and sets caching and retries. In the public builders, the URL without the shared
 * parameters also serves as the cache key and the append URL. Cached entries therefore do not
 * depend on the user, version or channel values. getConfigRequest accepts any host, while the
 * other builders use the host fixed when the class loads.
 */
package com.melnodex.video.api;

import com.melnodex.common.util.StringUtil;
import com.melnodex.video.DuoVideoLib;

public class RequestBuilder {

	/**
	 * Base host for every request; the backup fetcher swaps in a backup IP via getConfigRequest
	 * instead of this. The system property bblearn.server overrides it (read once, at class init).
	 */
	public static String BASE_HOST = System.getProperty("bblearn.server", "http://game.videoapp.example");
	
	/**
	 * Built once when the class loads, so reassigning BASE_HOST later changes getBaseRequest but
	 * not the home, recommend or song-list requests.
	 */
	private static String BASE_PHP_URL = BASE_HOST + "/baby/game.php?";
	/**
	 * 缓存的秒数
	 */
	private static int CACHE_SECONDS= 3600;
	private static int RETRY_COUNT = 2;

	private static StringBuilder commonParams = null;
	
	/**
	 * 获取配置的请求
	 * @param baseUrl 主机地址
	 * @return
	 */
	public static ApiRequest getConfigRequest(String baseUrl){
		StringBuilder url = new StringBuilder();
		url.append(baseUrl).append("/baby/game.php?");
		
		url.append("act=getconf");
		url.append("&did=").append(DuoVideoLib.ANDROID_ID);
		// Config requests use a 60-second cache and 2 retries instead of the CACHE_SECONDS and
		// RETRY_COUNT defaults.
		return buildRequest(url.toString(), url.toString(), 60, 2, url.toString());
	}
	
	public static ApiRequest getBaseRequest(){
		return getConfigRequest(BASE_HOST);
	}
	
	public static ApiRequest getHomeRequest(){
		StringBuilder url = new StringBuilder();
		url.append(BASE_PHP_URL);
		url.append("act=getshome");

		return makeRequest(url.toString(), url.toString(), url.toString());
	}
	
	public static ApiRequest getRecommendRequest(){
		StringBuilder url = new StringBuilder();
		url.append(BASE_PHP_URL);
		url.append("act=getvideorec");
		return makeRequest(url.toString(), url.toString(), url.toString());
	}
	
	public static ApiRequest getSongListRequest(int rid, int pg, int ps){
		StringBuilder url = new StringBuilder();
		url.append(BASE_PHP_URL);
		url.append("act=getslistv2");
		url.append("&rid=").append(rid);
		url.append("&pg=").append(pg);
		url.append("&ps=").append(ps);
		
		return makeRequest(url.toString(), url.toString(), url.toString());
	}
	
	public static String getCommonParams(){
		// Built on the first call and then reused, so later changes to the DuoVideoLib values are
		// not picked up.
		if(commonParams == null){
			commonParams = new StringBuilder();
			commonParams.append("&user=").append(DuoVideoLib.ANDROID_ID);
			commonParams.append("&ver=").append(DuoVideoLib.VERSION);
			commonParams.append("&pkg=").append(DuoVideoLib.PACKAGE_NAME);
			commonParams.append("&channel=").append(DuoVideoLib.UMENG_CHANNEL);
			commonParams.append("&isar=1");
			commonParams.append("&protect=1");
		}
		
		return commonParams.toString();
	}
	
	public static String appendCommonParams(String url){
		return url + getCommonParams();
	}

	private static ApiRequest makeSimpleRequest(String url){
		return makeRequest(url, "", "");
	}
	
	private static ApiRequest makeRequest(String url, String cacheKey,
			String appendUrl){
		return buildRequest(url, cacheKey, CACHE_SECONDS, RETRY_COUNT, appendUrl);
	}
	
	private static ApiRequest buildRequest(String url, String cacheKey, int cacheInterval,
			int retryTimes, String appendUrl){
		
		ApiRequest r = new ApiRequest();
		r.setUrl(appendCommonParams(url));
		// An empty cache key leaves the interval and retries unset, as makeSimpleRequest does; for
		// example, getHomeRequest keys on "…?act=getshome" while its URL ends in
		// "&isar=1&protect=1".
		if (!StringUtil.isEmpty(cacheKey)){
			r.setCacheKey(cacheKey);
			r.setCacheInterval(cacheInterval);
			r.setRetryTimes(retryTimes);
		}
		
		if (!StringUtil.isEmpty(appendUrl)){
			r.setAppendUrl(appendUrl);
		}
		
		return r;
	}
}
