/*
 * Mutable record for one list entry, with public fields for songs, videos, categories and
 * downloads that callers set directly. It moves between screens through toBundle and fromBundle,
 * which share a fixed set of keys, and fromJson builds it from server JSON. copy clones it by
 * reflection over its public fields. Helper methods derive database table names and keys from
 * tableId, type and tableSuffix.
 */
package com.melnodex.video.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.melnodex.common.util.JsonUtils;
import com.melnodex.common.util.StringUtil;
import com.melnodex.video.player.state.PlayerCallbacks;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class SongItem {
	// 基本信息
	public int tableId;
	public int method;
	public int flag = 0;
	public String title;
	public String alias; // 别名
	public String album; // 专辑
	public String coverPath;
	public String artist = ""; // 歌手
	public String artistId; // package name of a recommended app
	public boolean vip = false; // 是否是vip
	public int playCount;   // 文件大小（字节）
	// 播放地址
	public String url;
	public String frmPath = null;
	public String searchKey;
	public int version;
	public String genre; // 类型

	public String webUrl; // 网址
	public VideoSource resType = VideoSource.Melnodex;
	
	public PlayerCallbacks.PlaylistListener playerType = null;
	public boolean playable = false; // 是否可以播放
	
	public String source;
	public String description;
	public String author;
	public int count; // 歌曲首数
	//标记排序
	public int sortOrder;
	//子类个数
	public int childNum;
	// self fields
	public int index = -1;
	public boolean selected = false;
	public boolean checked = false;
	public boolean hidden;

	public int position = -1; //记录其列表位置
	public Object tag; 

	// 内容
	public boolean loaded;
	public String lyricUrl;
	public Bitmap bitmap;
	public String imageUrl;//图片地址

	// 章节
	public boolean favorite;
	public boolean isNew;
	public String vipUrl;//VIP url
	public String releaseDate; // 音频发布日期
	public int popularity,quality;
	public int level;
	// 下载相关
	public int chapterCount;// 播放时长（毫秒）
	public int songCount;// 歌曲首数
	public boolean downloaded;
	public String downloadUrl;
	public int tableId_bs;
	public String coverPath_bs;
	public int method_bs;
	public String title_bs;
	public String frmPath_bs;
	public String artist_bs;
    public boolean leafCategory = false; // 是否为叶子分类
	public int type;
	public String tableSuffix="";// 表键后缀

	// 用于缓存
	public int pageIndex;
	public int sortIndex;
	public int newChapterCount;// 新增章节数

	// 文件信息
	public String name;
	public String localPath;
	public String md5;
	public long updateTime; //时间戳
	public int fileSize;
	public int duration; // 播放时长



	public int rank; //排行

	// 视频
	public int width;
	public int height;

    public boolean initialized = false;

	public SongItem() {
		initialized = false;
	}

	public SongItem(int rid, int method, String title, String searchKey) {
		this.tableId = rid;
		this.method = method;
		this.title = title;
		// An empty key is not stored, so searchKey stays null.
		if (!"".equals(searchKey)){
			this.searchKey = searchKey;
		}

		initialized = false;
	}

	/**
	 * For tableId 15, type 2 gives "15_chapter_V2", type 3 gives "15_local", and any other type
	 * gives "15_song_V2".
	 */
	public String getTableName() {
		if (type == 2) {// /TYPE_DOWNLOADMODEL
			return tableId + "_chapter_V2";

		} else if (type == 3) { // TYPE_LOCALMODEL
			return tableId + "_local";
		}
		return tableId + "_song_V2";
	}

	public String getDisplayTitle() {
		// The artist is appended only when non-empty; for example, title A and artist B give "A -
		// B".
		return StringUtil.isEmpty(artist) ? title : (title + " - " + artist);
	}
	
	public String getUrl() {
		return url;
	}

	public String getLink() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * VIP items store the address in vipUrl and leave url untouched.
	 */
	public void setPlayUrl(String url){
	    if(vip){
	        this.vipUrl = url;
	    }else{
	        this.url = url;
	    }
	}
	
	public String getTableKey(){
		// With tableId 15, suffix "x" and type 2, the key is "15x_2"; the default empty suffix
		// gives "15_2".
		return tableId + tableSuffix + "_" + type;
	}

	@Override
	public String toString() {
		return "tableid = " + tableId + "; title = " + title + "; count = " + count
				+ "; popularity = " + popularity + "; imageurl = " + imageUrl + "; bitmap = " + bitmap 
				+ "; newchapter = " + newChapterCount + " ;";
	}

	// 与窗口间数据通信
	public Bundle toBundle() {
		return toBundle(null);
	}

	public Bundle toBundle(String frmPath) {
		// The keys here must match those read in fromBundle; twelve values are put.
		Bundle bundle = new Bundle(12);
		bundle.putInt("Rid", tableId);
		bundle.putInt("Method", method);
		bundle.putString("Title", title);
		bundle.putString("SearchKey", searchKey);
		bundle.putString("Album", album);
		bundle.putString("WebUrl", webUrl);
		bundle.putString("ResType",resType.getValue());
		bundle.putBoolean("isLeafCat", leafCategory);
		bundle.putString("Url", url);
		// This writes back into the item, so the argument only takes effect when the item has no
		// path yet, and it then sticks for later calls.
		if (StringUtil.isEmpty(this.frmPath))
			this.frmPath = frmPath;
		bundle.putString("FrmPath", this.frmPath);
		bundle.putBoolean("IsVIP", vip);
		bundle.putInt("Ver", version);
		bundle.putInt("ChildNum", childNum);

		return bundle;
	}

	public static SongItem fromBundle(Bundle bundle) {
		if (bundle != null) {
			try {
				// Going through the four-argument constructor turns an empty SearchKey into null.
				SongItem md = new SongItem(bundle.getInt("Rid"),
						bundle.getInt("Method"), bundle.getString("Title"), bundle.getString("SearchKey"));
				md.album = bundle.getString("Album");
				md.frmPath = bundle.getString("FrmPath");
				md.webUrl = bundle.getString("WebUrl");
				// A missing ResType becomes Melnodex, since fromValue falls back to it.
				md.resType = VideoSource.fromValue(bundle.getString("ResType"));
				md.leafCategory = bundle.getBoolean("isLeafCat");
				md.url = bundle.getString("Url");
				md.vip = bundle.getBoolean("IsVIP");
				md.version = bundle.getInt("Ver");
				md.childNum = bundle.getInt("ChildNum");
				// Fields without bundle keys, such as artist and imageUrl, keep their defaults.
				return md;
			} catch (Throwable t) {
			}
		}

		// Null comes back for a null bundle or if any read throws.
		return null;
	}

	public static SongItem fromJson(JSONObject json) {
		SongItem result = null;
		if (json != null) {
			try {
				SongItem item = new SongItem();
				item.tableId = JsonUtils.getInt(json, "id");
				item.method = JsonUtils.getInt(json, "method");
				// A missing name gets a fixed default title, and a missing restype becomes
				// Melnodex.
				item.title = JsonUtils.getString(json, "name", "童谣乐园");
				item.album = JsonUtils.getString(json, "album", ""); // 专辑
				item.searchKey = JsonUtils.getString(json, "searchKey", "");
				item.resType = VideoSource.fromValue(JsonUtils.getString(json, "restype", "melnodex"));
				result = item;

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		// Null for a null object or when any read throws; the stack trace is printed.
		return result;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static SongItem copy(SongItem source){
		if (source == null) {
			return null;
		}
		// Fields are copied by reference, so the copy shares bitmap, tag, playerType and other
		// objects with the source.
		SongItem ret = new SongItem();
	
		Class c = source.getClass();
		// getFields returns public fields only, which covers every field declared here.
		Field[] fields = c.getFields();
		for (Field f : fields){
			f.setAccessible(true);
			try {
				// A failing field is printed and skipped, and the copy keeps its default for it.
				f.set(ret, f.get(source));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
