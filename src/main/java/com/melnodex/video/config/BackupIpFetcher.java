/*
 * Tries the three default IPs in order and requests the config from each; the first reply that
 * parses is applied and saved under CONFIG_KEY, and if none parses the config is left unchanged.
 */
package com.melnodex.video.config;

import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.video.api.RequestBuilder;
import com.melnodex.video.net.http.HttpUtils;

final class BackupIpFetcher implements Runnable{

	@Override
	public void run() {
		String[] ips = {
				AppConfig.DEF_IP_1,
				AppConfig.DEF_IP_2,
				AppConfig.DEF_IP_3
		};
		
		for (int i = 0; i < ips.length; i++){
			String data = HttpUtils.get(RequestBuilder.getConfigRequest("http://" + ips[i]).getUrl());
			if (AppConfig.parseJsonString(data, false)){
				PrefUtils.putString(AppConfig.CONFIG_KEY, data);
				break;
			}
		}
	}
}
