/*
 * Decides whether the current app channel may show a feature: the config switches the gate on and
 * lists blocked channel names, and isChannelAllowed checks the channel against that list.
 */
package com.melnodex.video.config;

import com.melnodex.common.util.JsonUtils;
import com.melnodex.common.util.StringUtil;
import com.melnodex.video.DuoVideoLib;

import java.util.HashSet;

import org.json.JSONObject;

public class ChannelBlacklist {

	private boolean enabled = false;
	private HashSet<String> blacklist = new HashSet<String>();
	
	public void parseConfig(JSONObject json){
		if (json != null){
			// A missing enable key turns the gate off.
			enabled = (1 == JsonUtils.getInt(json, "enable", 0));
			
			String listStr = JsonUtils.getString(json, "blacklist", "");
			blacklist.clear();
			if(!StringUtil.isEmpty(listStr)){
				// Entries are pipe separated.
				String[] list = listStr.split("\\|");
				if (list != null){
					for (String element : list){
						blacklist.add(element);
					}
				}
			}
		}
	}
	
	public boolean isChannelAllowed(){
		// An empty channel passes whenever the gate is enabled; for example, "a|b" blocks channels
		// a and b.
		return enabled
				&& (StringUtil.isEmpty(DuoVideoLib.UMENG_CHANNEL) 
				    || !blacklist.contains(DuoVideoLib.UMENG_CHANNEL));
	}
}
