/*
 * Video sources, each with the lowercase string used in bundles and the JSON restype field;
 * fromValue maps those strings back.
 */
package com.melnodex.video.model;

public enum VideoSource {
	Melnodex("melnodex"),
	
	Web("web"),
	
	Iqiyi("iqiyi"),
	
	Youku("youku"),
	
	Other("other");
	
	
	/**
	 * The initializer is always replaced by the constructor argument.
	 */
	private String value = "melnodex";
	
	private VideoSource(String value){
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Null or unrecognized values, including "melnodex", fall through to Melnodex.
	 */
	public static VideoSource fromValue(String value){
		if ("youku".equals(value)){
			return Youku;
		}
		else if("web".equals(value)){
			return Web;
		}
		else if("iqiyi".equals(value)){
			return Iqiyi;
		}
		else if("other".equals(value)){
			return Other;
		}
		
		return Melnodex;
	}
	
	
}
