/*
 * Holds app-wide flags from the server config and loads them in two stages: the last saved JSON is
 * applied at once, then a fresh request is sent whose callbacks save and apply the reply. If the
 * reply cannot be applied, or the request fails, the backup fetch starts on a background task.
 */
package com.melnodex.video.config;

import com.melnodex.base.thread.TaskRunner;
import com.melnodex.common.util.JsonUtils;
import com.melnodex.common.util.StringUtil;
import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.video.api.ApiClient;
import com.melnodex.video.api.RequestBuilder;

import org.json.JSONObject;

public class AppConfig{

	static final String CONFIG_KEY = "DUO_CONFIG_JSON";
	
	public static String DEF_IP_1 = "203.0.113.10";
	public static String DEF_IP_2 = "203.0.113.11";
	public static String DEF_IP_3 = "203.0.113.12";

	public static BannerAdConfig VIDEO_AD_CONF = new BannerAdConfig();
	public static boolean AD_ENABLE = false;
	public static boolean PRAISE_ENABLE = false;
	
	public static boolean SEND_APP_LIST = false;
	public static int INSTALL_TYPE = 0;
	
	public static boolean IS_SHOW_BANNER = false;
	
	public static void loadConfig(){
		String json = PrefUtils.getString(CONFIG_KEY);
		
		if (!StringUtil.isEmpty(json)){
			// Applying the stored copy first gives the flags their last known values before the
			// network replies.
			parseJsonString(json, true);
		}
		
		ApiClient.getInstance().request(RequestBuilder.getBaseRequest(), new SaveConfigCallback(), true, 
				new ConfigCallback(), new ErrorConfigCallback());
		
	}
	
	static void fetchBackupConfig(){
		TaskRunner.execute(TaskRunner.TaskPriority.IMMEDIATELY, new BackupIpFetcher());
	}
	
	static boolean parseJsonString(String json, boolean fromCache){
		if (!StringUtil.isEmpty(json)){
			try {
				// Malformed JSON throws here and is caught below, so the caller just gets false.
				return applyJson(new JSONObject(json), fromCache);
			}
			catch (Exception e) {}
		}
		
		return false;
	}
	
	static boolean applyJson(JSONObject json, boolean fromCache){
		if (json != null){
			
			// Missing keys fall back to these defaults: ads and praise on, app list off, install
			// type 0; any non-null object counts as applied.
			AppConfig.AD_ENABLE = (1 == JsonUtils.getInt(json, "adEnable", 1));
			AppConfig.PRAISE_ENABLE = (1 == JsonUtils.getInt(json, "praise", 1));
			AppConfig.SEND_APP_LIST =(1 == JsonUtils.getInt(json, "applist", 0));
			AppConfig.INSTALL_TYPE = JsonUtils.getInt(json, "installtype", 0);

			// 默认不显示
			AppConfig.IS_SHOW_BANNER = JsonUtils.getBoolean(json, "showbanner", false);
			
			JSONObject videoAdJs = JsonUtils.getJSONObject(json, "videoAd");
			// Without a videoAd object, the banner settings keep their previous values.
			if (videoAdJs != null){
				VIDEO_AD_CONF.parseConfig(videoAdJs);
			}
			return true;
		}
		
		return false;
	}
}
