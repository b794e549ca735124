/*
 * Banner types with the numeric codes sent in the config's bannertype field.
 */
package com.melnodex.video.model;

public enum BannerType {
	NULL(0),
	MELNODEX(1),
	BAIDU(2),
	TOUTIAO(3),
	GDT(4),
	;
	
	private int code = 0;
	
	private BannerType(int code){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}
	
	/**
	 * Codes outside 1 to 4, such as 0 or 9, map to NULL.
	 */
	public static BannerType fromCode(int code){
		switch (code) {
		case 1:
			return MELNODEX;
		case 2:
			return BAIDU;
		case 3:
			return TOUTIAO;
		case 4:
			return GDT;
		default:
			return NULL;
		}
	}
}
