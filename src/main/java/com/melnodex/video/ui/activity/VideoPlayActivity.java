/*
 * Full-screen video screen that plays a list of SongItems, choosing a player surface per item from
 * its resType: a fragment for Melnodex and Other, and separate Youku and Iqiyi views. onCreate
 * builds one shared PlayerControlView and an ad container, then sends a recommend request and an
 * initial playlist request. Their callbacks reach handlePlayListResult, which fills the
 * controller's nav and video lists and hands the list to PlayerManager. playAt, playNext,
 * playPrevious and onCompletion move PlayerManager's index and call playCurrentItem, which routes
 * to playVideo. The last played rid and pid are kept in preferences, so a later load can return to
 * them.
 */
package com.melnodex.video.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.analytics.agent.UmengAnalytics;
import com.melnodex.common.util.JsonUtils;
import com.melnodex.base.log.Logger;
import com.melnodex.core.util.ListUtils;
import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.dynamicdex.DuoMobAdUtils;
import com.melnodex.mobads.IAdView;
import com.melnodex.mobads.IAdViewListener;
import com.melnodex.video.config.AppConfig;
import com.melnodex.video.log.PlayLogger;
import com.melnodex.video.model.BannerType;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.model.SongList;
import com.melnodex.video.model.VideoSource;
import com.melnodex.video.model.parser.VideoListParser;
import com.melnodex.video.model.parser.VideoParserFactory;
import com.melnodex.video.api.ApiCallbacks;
import com.melnodex.video.api.ApiClient;
import com.melnodex.video.api.ApiRequest;
import com.melnodex.video.api.RequestBuilder;
import com.melnodex.video.player.PlayerControl;
import com.melnodex.video.player.PlayerControlView;
import com.melnodex.video.player.PlayerView;
import com.melnodex.video.player.VideoPlayer;
import com.melnodex.video.player.impl.DuoIqiyiPlayer;
import com.melnodex.video.player.impl.DuoYoukuPlayer;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.player.state.PlayList;
import com.melnodex.video.player.state.PlayerState;
import com.melnodex.video.ui.frg.DuoMvFrg;
import com.melnodex.video.throttle.DisplayUtil;
import com.melnodex.video.throttle.RequestThrottle;
import com.youku.cloud.base.UrlContainer;

import java.util.HashMap;

import org.json.JSONObject;

import soldaren.duovideolib.R;

/**
 * 最普通的播放界面MV以及优酷
 */
public class VideoPlayActivity extends FragmentActivity implements
		PlayerControl {

	/**
	 * Layout made visible by playVideo for the Melnodex and Other sources and hidden for the rest.
	 */
	private FrameLayout playerContainer;
	private DuoMvFrg mvFragment;
	/**
	 * Package-private so AdCloseClickListener and AdCountdownCallback can toggle it. It is created
	 * in onCreate and is non-null from then on.
	 */
	ViewGroup adContainer = null;
	/**
	 * Null until addAdView runs after a successful ad load. The ad listeners and showAdIfNeeded
	 * reach it directly.
	 */
	ImageView adCloseButton = null;
	private DuoYoukuPlayer youkuPlayer;
	private DuoIqiyiPlayer iqiyiPlayer;
	/**
	 * Read from AppConfig in onCreate. Only BAIDU and GDT make showAdIfNeeded load an ad.
	 */
	private BannerType adType = BannerType.NULL;
	/**
	 * Preference key for the tableId of the last item played. playVideo writes it and
	 * handlePlayListResult reads it.
	 */
	private static String lastPlayRidKey = "last_play_rid";
	/**
	 * Preference key for the last category pid. switchCategory and handlePlayListResult write it.
	 */
	private static String lastPlayPidKey = "last_play_pid";
	/**
	 * Set on the first showAdIfNeeded call, so loadAd runs at most once per activity instance.
	 */
	private boolean adShown = false;

	/**
	 * Source of the item now playing. It starts as Melnodex and is replaced in playVideo by each
	 * item's resType. It selects which player is stopped, paused, resumed or released.
	 */
	VideoSource playerType = VideoSource.Melnodex;

	private String tag = "VideoPlayActivity";
	/**
	 * True while the ad must stay hidden for the current item. playVideo clears it for each new
	 * item and sets it again when ads are off for that item.
	 */
	boolean adDismissed = false;
	/**
	 * Players registered through createView, keyed by source. A source with no entry makes
	 * stopCurrentPlayer do nothing and makes the play methods fall back to their own view.
	 */
	HashMap<VideoSource, VideoPlayer> playerViews = new HashMap<VideoSource, VideoPlayer>();
	private PlayerControlView playerController;
	/**
	 * Category whose list is loaded. It is set from cid, from the server's "curpid" and by
	 * switchCategory, and is used by loadNextPage and by the ad check in playVideo.
	 */
	private int currentPid = 0;
	private static int pageSize = 30;
	/**
	 * Category from the launching intent's "cid" extra. 0 selects the home request, and only then
	 * may a saved pid take over in handlePlayListResult.
	 */
	private int cid = 0;
	/**
	 * Last page requested for currentPid. loadNextPage increments it before requesting, and the
	 * paged callbacks reset it to 0.
	 */
	int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug(tag, "onCreate");
		// Both flags are passed as value and mask, so only these two window bits change.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#000000")));
		// Android requires requestWindowFeature before any content is set, so this must stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The controller is created before the layout so it can be added as mainLayout's last
		// child and draw above the layout's own children.
		playerController = getPlayerController();
		setContentView(R.layout.activity_video);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		mainLayout.addView(playerController.getView(), mainLayout.getChildCount(),
				new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));

		mvFragment = (DuoMvFrg) getSupportFragmentManager()
				.findFragmentById(R.id.melnodex_player_holder);
		playerContainer = (FrameLayout) findViewById(R.id.layout_melnodex_player);
		// Ad banner of 320x48 dp, aligned to the top with a 120 dp left margin. It is added after
		// the controller so it draws above it.
		adContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(this, 320), DisplayUtil.dip2px(this, 48));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		lp.setMargins(DisplayUtil.dip2px(this, 120), 0, 0, 0);
		mainLayout.addView(adContainer, lp);
		adType = AppConfig.VIDEO_AD_CONF.getBannerType();

		initYoukuPlayer();
		initIqiyiPlayer();

		// A missing intent or extra leaves cid at 0, which selects the home request in
		// loadInitialPlaylist.
		Intent intent = getIntent();
		if (intent != null) {
			cid = intent.getIntExtra("cid", 0);
		}
		loadRecommendList();
		loadInitialPlaylist();
	}

	private void initIqiyiPlayer() {
		iqiyiPlayer = (DuoIqiyiPlayer) findViewById(R.id.iqiyi_player);
		iqiyiPlayer.setPlayerControl(this);
	}

	private void initYoukuPlayer() {
		youkuPlayer = (DuoYoukuPlayer) findViewById(R.id.youku_player);
		youkuPlayer.setPlayerControl(this);
		youkuPlayer.refreshLayout();
		youkuPlayer.setAutoPlay(true);
		youkuPlayer.setUIListener(new YoukuPlayerListener(this));
	}

	/**
	 * Called by a player to register itself. A non-null player with a non-null type is stored in
	 * playerViews, replacing any earlier one for that type. Every caller gets the same shared
	 * controller back.
	 */
	@Override
	public PlayerControlView createView(VideoPlayer player, VideoSource type) {
		if (type != null) {
			if (player != null) {
				playerViews.put(type, player);
			}
		}
		return getPlayerController();
	}

	private PlayerControlView getPlayerController() {
		if (playerController == null) {
			playerController = new PlayerView(this, this);
		}
		return playerController;
	}

	/**
	 * Empty override: any orientation request made on this activity has no effect.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
	}

	/**
	 * Releases the Youku player and destroys the Iqiyi view. getPlayerController creates a
	 * controller when none exists, so it never returns null and hide always runs.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, "onDestroy");
		if (youkuPlayer != null) {
			youkuPlayer.release();
		}
		if (getPlayerController() != null) {
			getPlayerController().hide();
		}
		if (iqiyiPlayer != null) {
			iqiyiPlayer.destroy();
		}
	}

	/**
	 * Back while fullscreen is consumed and does nothing here. Otherwise the Melnodex source stops
	 * and uses the default back handling, and every other source releases the Youku player and
	 * finishes explicitly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debug(tag, "on back keydown in");
			PlayerControlView playerController = getPlayerController();
			// A locked controller makes back return true with no other effect.
			if (playerController != null && playerController.isLocked()) {
				ret = true;
			} else {
				if (playerType == VideoSource.Melnodex) {
					stopCurrentPlayer();
					// For Melnodex, the key goes on to the default handling once the current
					// player has stopped.
					ret = super.onKeyDown(keyCode, event);
				} else {
					if (youkuPlayer != null) {
						youkuPlayer.pausePlay();
						youkuPlayer.release();
					}
					if (playerController != null) {
						playerController.pauseCountdowns();
					}
					finish();
					// Returning true keeps the default back handling from running after finish.
					ret = true;
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Same teardown as the back key but without the lock check. YoukuPlayerListener calls it for
	 * the Youku player's own back button.
	 */
	final void closePlayer() {
		if (playerType == VideoSource.Melnodex) {
			stopCurrentPlayer();
		} else {
			if (youkuPlayer != null) {
				youkuPlayer.pausePlay();
				youkuPlayer.release();
			}
		}
		PlayerControlView playerController = getPlayerController();
		if (playerController != null) {
			playerController.pauseCountdowns();
		}
		finish();
	}

	/**
	 * Runs when the activity handles a configuration change itself. The Youku player is paused and
	 * laid out again for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (youkuPlayer != null) {
			youkuPlayer.pausePlay();
			youkuPlayer.refreshLayout();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and page end, paired with the calls in onResume.
		UmengAnalytics.onPause(this);
		UmengAnalytics.onPageEnd("VideoPlayActivity");

		// mvFragment is dereferenced without a null check, so it must exist whenever the source is
		// Melnodex.
		if (playerType == VideoSource.Melnodex) {
			mvFragment.pausePlay();
		}
		if (youkuPlayer != null) {
			youkuPlayer.pausePlay();
			youkuPlayer.refreshLayout();
		}
		if (playerController != null) {
			playerController.pauseCountdowns();
		}
		// The Iqiyi view is paused only when it is the current source and only on API levels above
		// 11.
		if (playerType == VideoSource.Iqiyi && iqiyiPlayer != null) {
			if (Build.VERSION.SDK_INT > 11) {
				iqiyiPlayer.onPause();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onResume(this);
		UmengAnalytics.onPageStart("VideoPlayActivity");
		PlayList pl = PlayerManager.getInstance().getPlayList();
		// With no playlist yet, nothing is resumed: countdowns and players keep the paused state
		// left by onPause.
		if (pl == null || pl.size() == 0) {
			return;
		}
		if (playerController != null) {
			playerController.resumeCountdown();
		}
		// Only the current source's player resumes, and the Youku view is also laid out again.
		if (playerType == VideoSource.Melnodex) {
			mvFragment.resumePlay();
		}
		if (playerType == VideoSource.Youku) {
			if (youkuPlayer != null) {
				youkuPlayer.resumePlay();
				youkuPlayer.refreshLayout();
			}
		}
		if (playerType == VideoSource.Iqiyi) {
			if (iqiyiPlayer != null) {
				if (Build.VERSION.SDK_INT > 11) {
					iqiyiPlayer.onResume();
				}
			}
		}
	}

	/**
	 * The ad is shown only in fullscreen, and only if the current video allows one and the user
	 * has not dismissed it for that video. Leaving fullscreen always hides it.
	 */
	@Override
	public void setFullscreen(boolean fullscreen) {
		if (fullscreen) {
			if (!adDismissed) {
				adContainer.setVisibility(View.VISIBLE);
			}
		} else {
			adContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (youkuPlayer != null) {
			youkuPlayer.refreshLayout();
		}
	}

	/**
	 * The new intent is not read, so cid and the current list stay as they were. Only the Youku
	 * layout is refreshed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (youkuPlayer != null) {
			youkuPlayer.refreshLayout();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Stops the current source's player, moves PlayerManager to pos and plays the item there. pos
	 * is not checked here.
	 */
	@Override
	public void playAt(int pos) {
		stopCurrentPlayer();
		PlayerManager.getInstance().setIndex(pos);
		playCurrentItem();
	}

	/**
	 * Requests the next page of currentPid and appends it through handlePlaylistPage. After a
	 * category switch page is 0, so successive calls request pages 1, 2, 3 with pageSize 30 each.
	 */
	@Override
	public void loadNextPage() {
		page++;
		ApiRequest request = RequestBuilder.getSongListRequest(currentPid,
				page, pageSize);
		ApiCallbacks.SuccessCallback<JSONObject> success = new PlayListLoadCallback(
				this);
		PlayListLoadHandler successHandler = new PlayListLoadHandler(this);
		ApiCallbacks.ErrorCallback error = new PlayListErrorCallback(this);
		ApiClient.getInstance().request(request, success, true, successHandler, error);
	}

	/**
	 * Advances to the next item. The shared "videoplaynext" throttle key, 500 ms, keeps this and
	 * onCompletion() from skipping two items when both fire together.
	 */
	@Override
	public void playNext() {
		if (!RequestThrottle.tryAcquire("videoplaynext", 500)) {
			return;
		}
		stopCurrentPlayer();
		int current = PlayerManager.getInstance().getPlayListIndex();
		++current;
		PlayerManager.getInstance().setIndex(current);
		playCurrentItem();
	}

	/**
	 * Runs when an item finishes. It advances one item exactly as playNext does, inside the same
	 * throttle window.
	 */
	@Override
	public void onCompletion() {
		if (!RequestThrottle.tryAcquire("videoplaynext", 500)) {
			return;
		}
		stopCurrentPlayer();
		int current = PlayerManager.getInstance().getPlayListIndex();
		++current;
		PlayerManager.getInstance().setIndex(current);
		playCurrentItem();
	}

	/**
	 * Not throttled, unlike playNext and onCompletion.
	 */
	@Override
	public void playPrevious() {
		stopCurrentPlayer();
		int current = PlayerManager.getInstance().getPlayListIndex();
		--current;
		PlayerManager.getInstance().setIndex(current);
		playCurrentItem();
	}

	/**
	 * Switches to category pid: the pid is persisted and page 0 is requested. The callbacks reset
	 * page to 0 so loadNextPage() continues from page 1.
	 */
	@Override
	public void switchCategory(int pid, boolean playItem) {
		currentPid = pid;
		// The pid is saved before the request is sent, so it persists even if the request fails.
		PrefUtils.putInt(lastPlayPidKey, pid);
		ApiRequest request = RequestBuilder.getSongListRequest(pid, 0, pageSize);
		ApiCallbacks.SuccessCallback<JSONObject> success = new PagedSuccessCallback(
				this, playItem);
		PagedCallback successHandler = new PagedCallback(
				this, playItem);
		ApiCallbacks.ErrorCallback error = new PagedErrorCallback(this);
		ApiClient.getInstance().request(request, success, true, successHandler, error);
	}

	/**
	 * Null when no player has been registered for playerType through createView.
	 */
	private VideoPlayer getCurrentPlayerView() {
		return playerViews.get(playerType);
	}

	private void stopCurrentPlayer() {
		VideoPlayer currentPlayer = getCurrentPlayerView();
		if (currentPlayer != null) {
			currentPlayer.stopPlay();
		}
	}

	/**
	 * Parses only the "list" array with the shared parser factory and replaces the controller's
	 * recommended videos. "nav" and "hasmore" are not read here.
	 */
	void showRecommendList(JSONObject root) {
		VideoListParser<SongItem> listParser = new VideoListParser<SongItem>();
		SongList videoList = listParser.parse(root, "list",
				VideoParserFactory.getInstance(), null, null);
		getPlayerController().setVideos(videoList);
	}

	/**
	 * Shared by the initial-load and category-switch callbacks. It parses "list" and "nav", sets
	 * the nav bar when there is more than one entry, finds the last played item by rid, and starts
	 * playback when startPlay is true.
	 */
	void handlePlayListResult(JSONObject root, boolean startPlay) {
		VideoListParser<SongItem> listParser = new VideoListParser<SongItem>();
		SongList videoList = listParser.parse(root, "list",
				VideoParserFactory.getInstance(), null, null);
		VideoListParser<SongItem> videoParser = new VideoListParser<SongItem>();
		SongList recommendNav = videoParser.parse(root, "nav",
				VideoParserFactory.getInstance(), null, null);
		PlayerControlView playerController = getPlayerController();

		// A nav with one entry or none counts as absent: no nav list is set, and the field
		// currentPid keeps its value.
		boolean hasRecommendNav = recommendNav != null
				&& recommendNav.size() > 1;
		if (hasRecommendNav) {
			int lastPlayPid = PrefUtils.getInt(lastPlayPidKey, 0);
			// This local shadows the field of the same name. The else branch copies it into
			// this.currentPid.
			int currentPid = JsonUtils.getInt(root, "curpid", 0);
			// On the home list (no cid asked for), the last played pid takes over when it is
			// nonzero, differs from the server's "curpid", and is still one of the nav entries.
			boolean playLastPid = cid == 0 && lastPlayPid != 0 && lastPlayPid != currentPid;
			if (playLastPid) {
				playLastPid = ListUtils.indexOf(recommendNav,
						new PidFilter(this, lastPlayPid)) >= 0;
			}
			// Example: cid 0, saved pid 7, curpid 3, and a nav entry with tableId 7. The nav
			// highlights 7, switchCategory(7, true) runs, and this response's list is dropped. The
			// pid-7 response comes back here through the paged callbacks, and if its curpid is 7
			// the else branch keeps it.
			if (playLastPid) {
				playerController.setNavList(recommendNav, lastPlayPid);
				switchCategory(lastPlayPid, true);
				return;
			} else {
				playerController.setNavList(recommendNav, currentPid);
				// Saves the server's pid, so the next load compares against it.
				PrefUtils.putInt(lastPlayPidKey, currentPid);
				this.currentPid = currentPid;
			}
		}
		int index = 0;
		// With a saved rid, index becomes the position LastRidFilter finds; with none saved, index
		// stays 0.
		int lastPlayRid = PrefUtils.getInt(lastPlayRidKey, 0);

		if (lastPlayRid != 0) {
			index = ListUtils.indexOf(videoList,
					new LastRidFilter(this, lastPlayRid));
		}
		// Paging is enabled only when "hasmore" is 1. A missing key reads as the default 0.
		playerController.setVideoList(videoList, index,
				JsonUtils.getInt(root, "hasmore", 0) == 1);
		if (startPlay) {
			// PlayerManager's list is replaced only when startPlay is true. Otherwise the
			// controller shows the list and playback is left as it was.
			PlayerManager.getInstance().setPlayList(videoList, index);
			playCurrentItem();
		}
	}

	private void playCurrentItem() {
		// An empty list has no current item: nothing plays.
		SongItem toplay = PlayerManager.getInstance().getCurrentItemOrNull();
		if (toplay == null) {
			return;
		}
		PlayerControlView playerController = getPlayerController();
		if (playerController != null) {
			playerController.setState(PlayerState.PREPAREING);
		}
		playVideo(toplay);
	}

	/**
	 * Starts one item in this order: clear adDismissed, pause Youku when leaving it, switch
	 * playerType, decide on the ad, show the matching surface, save the rid, call the source's
	 * play method, then record the play.
	 */
	private void playVideo(SongItem toplay) {
		adDismissed = false;
		PlayerControlView playerController = getPlayerController();
		playerController.setState(PlayerState.PREPAREING);
		playerController.setVisible(true);
		if (youkuPlayer != null && playerType == VideoSource.Youku) {
			// Pauses the Youku player only when switching away from it. Staying on Youku leaves
			// playback to playYoukuVideo.
			if (VideoSource.Youku != toplay.resType) {
				youkuPlayer.pausePlay();
			}
		}
		playerType = toplay.resType;
		// The ad check uses the new playerType and currentPid. When it fails, adDismissed is set
		// so setFullscreen keeps the container hidden for this item.
		if (AppConfig.AD_ENABLE
				&& AppConfig.VIDEO_AD_CONF.isAdEnabled(this.playerType, currentPid)) {
			showAdIfNeeded();
		} else {
			adDismissed = true;
			adContainer.setVisibility(View.GONE);
		}
		getPlayerController().setYoukuLogoVisible(playerType == VideoSource.Youku);
		// Exactly one player surface is visible. Melnodex and Other share the fragment container.
		youkuPlayer
				.setVisibility(playerType == VideoSource.Youku ? View.VISIBLE
						: View.GONE);
		iqiyiPlayer
				.setVisibility(playerType == VideoSource.Iqiyi ? View.VISIBLE
						: View.GONE);
		playerContainer
				.setVisibility(playerType == VideoSource.Melnodex
						|| playerType == VideoSource.Other ? View.VISIBLE
						: View.GONE);

		// Saved before playback starts, so a later handlePlayListResult finds this item even if
		// its playback fails.
		PrefUtils.putInt(lastPlayRidKey, toplay.tableId);
		// Every source other than Youku and Iqiyi, Other included, goes to playMelnodexVideo.
		if (playerType == VideoSource.Youku) {
			playYoukuVideo(toplay);

		} else if (playerType == VideoSource.Iqiyi) {
			playIqiyiVideo(toplay);
		} else {
			playMelnodexVideo(toplay);
		}
		// Running play count in preferences, increased by one on each playVideo call.
		PrefUtils.putInt("key_video_play_times",
				PrefUtils.getInt("key_video_play_times", 0) + 1);
		// 播放次数
		UmengAnalytics.onEvent(VideoPlayActivity.this, "playvideo");
		PlayLogger.sendLog("", "game_play_video", "&rid=" + toplay.tableId);
	}

	/**
	 * Parses a further page's "list" and appends it with the has-more flag. This method itself
	 * changes neither PlayerManager nor the nav.
	 */
	void handlePlaylistPage(JSONObject root) {
		VideoListParser<SongItem> listParser = new VideoListParser<SongItem>();
		SongList videoList = listParser.parse(root, "list",
				VideoParserFactory.getInstance(), null, null);
		boolean hasMore = JsonUtils.getInt(root, "hasmore", 0) == 1;
		getPlayerController().appendVideoList(videoList, hasMore);
	}

	/**
	 * The recommend request carries no pid or page, and a success goes to showRecommendList.
	 */
	protected void loadRecommendList() {
		ApiRequest request = RequestBuilder.getRecommendRequest();
		// api handlers
		ApiCallbacks.SuccessCallback<JSONObject> success = new RecommendSuccessCallback(
				this);
		RecommendResultCallback successHandler = new RecommendResultCallback(
				this);
		ApiCallbacks.ErrorCallback error = new RecommendErrorCallback(this);
		ApiClient.getInstance().requestWithFlag(request, success, true, successHandler, error,
				false);
	}

	/**
	 * cid 0 asks for the home list, which can carry a nav and a "curpid". A nonzero cid becomes
	 * currentPid and its page is requested directly, page 0 on the first call.
	 */
	protected void loadInitialPlaylist() {
		ApiRequest request;
		if (cid == 0) {
			request = RequestBuilder.getHomeRequest();
		} else {
			currentPid = cid;
			request = RequestBuilder.getSongListRequest(cid, page, pageSize);
		}
		ApiCallbacks.SuccessCallback<JSONObject> success = new PlayListSuccessCallback(
				this);
		ApiCallbacks.ResultCallback<JSONObject> successHandler = new PlayListCallback(
				this);
		ApiCallbacks.ErrorCallback error = new InitialPlayListErrorCallback(this);
		ApiClient.getInstance().requestWithFlag(request, success, true, successHandler, error,
				false);
	}

	/**
	 * BAIDU and GDT both go through loadAd, which only calls requestBaiduAd. Every other banner
	 * type keeps the container hidden.
	 */
	private void showAdIfNeeded() {
		if (this.adType == BannerType.BAIDU || this.adType == BannerType.GDT) {
			PlayerControlView playerController = getPlayerController();
			// The container is shown only while the video is fullscreen, matching setFullscreen.
			if (playerController != null && getPlayerController().isVideoFullscreen()) {
				adContainer.setVisibility(View.VISIBLE);
			}
			if (!adShown) {
				adShown = true;
				if (adCloseButton != null) {
					adCloseButton.setVisibility(View.GONE);
				}
				// On the first load, addAdView ends by hiding the container, so even in fullscreen
				// the banner appears only on a later setFullscreen(true) or showAdIfNeeded call.
				loadAd();
			}
		} else {
			adContainer.setVisibility(View.GONE);
		}
	}

	private void loadAd() {
		// 加载广告
		requestBaiduAd();
	}

	/**
	 * The listener is a MobAdViewListener, so onAdShow reveals the close button. A null ad view
	 * hides the container and leaves adCloseButton null.
	 */
	private void requestBaiduAd() {
		IAdViewListener baiduAdViewListener = new MobAdViewListener(this);
		IAdView adView = DuoMobAdUtils.Ins.BaiduIns.getAdViewIns(this, AppConfig.VIDEO_AD_CONF.getAppId(),
				AppConfig.VIDEO_AD_CONF.getAdPosId(), baiduAdViewListener);
		if (adView != null) {
			LayoutParams adParam = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			adParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addAdView(adView.getAdView());
		} else {
			adContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the ad view and a close button pinned to the top right, wired to AdCloseClickListener,
	 * then hides the container until setFullscreen or showAdIfNeeded shows it.
	 */
	private void addAdView(View adView) {
		adContainer.addView(adView);
		adCloseButton = new ImageView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		adCloseButton.setImageResource(R.drawable.icon_delete);
		adCloseButton.setOnClickListener(new AdCloseClickListener(this));
		adContainer.addView(adCloseButton, lp);
		adContainer.setVisibility(View.GONE);
	}

	/**
	 * Uses the player registered through createView when there is one. Otherwise the Iqiyi view
	 * itself becomes the presenter if it implements VideoPlayer.
	 */
	private void playIqiyiVideo(SongItem song) {
		VideoPlayer iqiyiPresenter = playerViews.get(VideoSource.Iqiyi);
		if (iqiyiPresenter != null) {
			getPlayerController().setPresenter(iqiyiPresenter);
		} else {
			if (iqiyiPlayer instanceof VideoPlayer) {
				getPlayerController().setPresenter(iqiyiPlayer);
			}
		}
		iqiyiPlayer.loadUrl(song.getLink());
	}

	/**
	 * The Melnodex fragment loads its URL itself, so the song argument is not used here.
	 */
	private void playMelnodexVideo(SongItem song) {
		// The player registered through createView wins. Otherwise the fragment becomes the
		// presenter if it implements VideoPlayer.
		VideoPlayer localPresenter = playerViews.get(VideoSource.Melnodex);
		if (localPresenter != null) {
			getPlayerController().setPresenter(localPresenter);
		} else {
			if (mvFragment instanceof VideoPlayer) {
				getPlayerController().setPresenter(mvFragment);
			}
		}
		mvFragment.loadMvUrl();
	}

	/**
	 * Clears the static UrlContainer.SHOW_AD flag before playing. Unlike the other sources, no
	 * fallback presenter is set when none is registered.
	 */
	private void playYoukuVideo(SongItem song) {
		getPlayerController().setYoukuLogoVisible(true);
		UrlContainer.SHOW_AD = false;
		VideoPlayer videoPresenter = playerViews.get(VideoSource.Youku);
		if (videoPresenter != null) {
			getPlayerController().setPresenter(videoPresenter);
		}
		youkuPlayer.playUrl(song.getLink());
		youkuPlayer.refreshLayout();
		youkuPlayer.setAutoPlay(true);
	}

	/**
	 * Pauses the countdowns and finishes without stopping any player. onDestroy releases the Youku
	 * and Iqiyi players afterwards.
	 */
	@Override
	public void close() {
		PlayerControlView playerController = getPlayerController();
		if (playerController != null) {
			playerController.pauseCountdowns();
		}
		finish();
	}
}
