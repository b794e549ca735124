/*
 * Banner ad settings parsed from the videoAd object. The channel gate comes from the parent class.
 * This class adds per-source flags, the ad app and position ids, a banner type, a play-count
 * threshold, and id white and black lists, and isAdEnabled combines them all.
 */
package com.melnodex.video.config;

import com.melnodex.common.util.JsonUtils;
import com.melnodex.common.util.StringUtil;
import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.video.model.BannerType;
import com.melnodex.video.model.VideoSource;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerAdConfig extends ChannelBlacklist {
	
	private boolean ddBannerEnabled = false;
	private boolean ykBannerEnabled = false;
	private boolean iqiyiBannerEnabled = false;

	private String bdAppId = "";
	private String bdPosId = "";
	private BannerType bannerType = BannerType.NULL;
	private int skipAdThreshold = 0;
	
	private HashSet<Integer> bannerWhiteList = new HashSet<Integer>();
	private HashSet<Integer> bannerBlackList = new HashSet<Integer>();
	
	@Override
	public void parseConfig(JSONObject json) {
		if(json != null){
			// The parent reads enable and blacklist from the same object, so both layers refresh
			// together.
			super.parseConfig(json);
			
			ddBannerEnabled = (1 == JsonUtils.getInt(json, "ddbanner", 0));
			ykBannerEnabled = (1 == JsonUtils.getInt(json, "ykbanner", 0));
			iqiyiBannerEnabled = (1 == JsonUtils.getInt(json, "iqybanner", 0));
			
			// A missing bannertype yields BAIDU, while an unknown code such as 9 yields NULL.
			bannerType = BannerType.fromCode(JsonUtils.getInt(json, "bannertype", BannerType.BAIDU.getCode()));
			// With the default of 1000, isAdEnabled stays false until the stored play count
			// reaches 1000; 999 plays still returns false.
			skipAdThreshold = JsonUtils.getInt(json, "bannerskipad", 1000);
			
			parseIdList(json, "bannerwlist", bannerWhiteList);
			parseIdList(json, "bannerblist", bannerBlackList);
			
			bdAppId = JsonUtils.getString(json, "bdappid", "");
			bdPosId = JsonUtils.getString(json, "bdposid", "");
		}
	}

	public String getAppId() {
		return bdAppId;
	}
	
	public String getAdPosId() {
		return bdPosId;
	}
	
	public BannerType getBannerType() {
		return bannerType;
	}

	private void parseIdList(JSONObject json, String key, HashSet<Integer> idList){
		JSONArray arr = JsonUtils.getJSONArray(json, key);
		// Cleared before reading, so a key that is absent from a new config empties the list
		// instead of keeping old ids.
		idList.clear();
		if (arr != null){
			int length = arr.length();
			// Non-integer entries are skipped.
			for (int i = 0; i < length; i++){
				try {
					idList.add(arr.getInt(i));
				} 
				catch (Exception e) {
				}
			}
		}
	}
	
	@Override
	public boolean isChannelAllowed(){
		return super.isChannelAllowed();
	}
	
	/**
	 * Channel, both ad ids and the play threshold gate everything; after that the whitelist wins
	 * over the blacklist, and otherwise the flag for the source decides, with Melnodex, Web and
	 * Other sharing ddBannerEnabled.
	 */
	public boolean isAdEnabled(VideoSource source, int id){
		if (!isChannelAllowed()
				|| StringUtil.isEmpty(bdAppId)
				|| StringUtil.isEmpty(bdPosId)
				|| (PrefUtils.getInt("key_video_play_times", 0) < skipAdThreshold))
		{
			return false;
		}
		
		if (bannerWhiteList.contains(id)){
			return true;
		}
		else if (bannerBlackList.contains(id)){
			return false;
		}
		else{
			return (source == VideoSource.Youku) ? ykBannerEnabled
					: ((source==VideoSource.Iqiyi) ? iqiyiBannerEnabled : ddBannerEnabled);
		}
	}
	
}
