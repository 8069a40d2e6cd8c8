/*
 * Implements ISDKAdControl as a relay between the host media player and two ad handlers: an
 * AdPluginManager that holds ad view plugins keyed by type, and an AdPlayerContext. init must run
 * first, because it builds both handlers and installs playerListener on the player. From then on
 * each player callback goes to every plugin, and some callbacks also go to the context. Queries,
 * dismissals and lifecycle calls check the plugins first and then the context. A receiver
 * registered on demand turns one broadcast action into a context action, and release tears down
 * the plugin manager and the receiver and drops the player and Context references.
 */
package app.ad.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.net.NetRequestCallback;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.zalmefen.ad.api.AbsImageLoader;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IRequestAdListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.Dot;
import com.youku.xadsdk.playerad.pause.PauseAdContract;

import app.ad.model.AdRequestBuilder;
import ad.config.AdSwitchConfig;
import ad.config.PlayMode2;
import ad.sdk.GlobalInfoHolder;
import ad.net.AdRequestInfoFiller;
import ad.track.constants.AdRequestUtils;
import ad.track.constants.AdUtUtils;
import ad.trade.AdTradeManager;
import player.ad.base.AdPlayerContext;
import ad.video.plugin.AdPluginManager;
import ad.video.plugin.BasePluginVideo;
import ad.video.plugin.MidAdPlugin;
import ad.video.plugin.PreAdPlugin;
import app.ad.util.AdUtils;
import adsdk.core.net.request.AdNetRequestManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad SDK接口实现，Ad控制的开关，只负责Ad相关的逻辑，这个交给SDK处理，不参与播放器相关的逻辑
 **/
public class SdkAdControl implements ISDKAdControl {

	/**
	 * Log tag used by every LogUtils call in this class and its inner listener and receiver.
	 */
	public static final String TAG = "SDKAdControl";

	/**
	 * Set in init and passed on to the plugin manager and AdSwitchConfig; loadPreAd also copies it
	 * into the pre-ad request.
	 */
	public int mediaType;

	public Context context;
	public IAdMediaPlayer adMediaPlayer;
	public AdPluginManager adViewManager;

	/**
	 * Created in init. release does not clear it, so onActivityDestroy tells it about destruction
	 * before calling release.
	 */
	public AdPlayerContext pasterAdManager;
	/**
	 * Written only by onActivityPause and onActivityResume, and read only by updatePauseState to
	 * pick the reported state.
	 */
	public boolean paused;

	/**
	 * Guards against registering or unregistering adReceiver twice; enableBroadCast and
	 * disableBroadCast both check it.
	 */
	public boolean broadcastRegistered = false;
	public AdSwitchConfig adSettings;

	/**
	 * Installed on the player in init. Every callback first loops over getPlugins() in order, and
	 * only some callbacks then reach the context.
	 */
	public IAdPlayerListener playerListener = new IAdPlayerListener() {

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// 前后贴片处理广告状态
			boolean handled = false;
			// The first plugin that returns true consumes the key and stops the loop. The context
			// sees the key only if no plugin handled it, and its answer becomes the result;
			// without a context the result is false.
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				handled = plugin.getPlayerListener().dispatchKeyEvent(event);
				if (handled) {
					return true;
				}
			}
			if (null != getPasterAdManager(SdkAdControl.this)) {
				handled = getPasterAdManager(SdkAdControl.this).dispatchKeyEvent(event);
			}
			LogUtils.d(TAG, "IAdPlayerListener, dispatchKeyEvent : event = " + event);
			return handled;
		}
		
		@Override
		public void onVideoPause() {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onVideoPause();
			}
			if (null != getPasterAdManager(SdkAdControl.this)) {
				getPasterAdManager(SdkAdControl.this).onVideoPause();
			}
			LogUtils.d(TAG, "IAdPlayerListener, onVideoPause");
		}

		@Override
		public void onPrepared() {
			// Plugins only: the context is not told that the player is prepared.
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onPrepared();
			}
			LogUtils.d(TAG, "IAdPlayerListener, onPrepared");
		}

		@Override
		public void onError(int what, String desc) {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onError(what, desc);
			}
			if (null != getPasterAdManager(SdkAdControl.this)) {
				// The context receives the error code with 0 in place of the description string.
				getPasterAdManager(SdkAdControl.this).onError(what, 0);
			}
			LogUtils.d(TAG, "IAdPlayerListener,onError: code = " + what + ", desc = " + desc);
		}

		@Override
		public void onVideoInfoGetted(VideoInfo videoInfo, List<AdRequestBuilder> logoInfo, String url,
				int shouldLoadAd) {
			LogUtils.d(TAG, "IAdPlayerListener, onVideoInfoGetted:");
			AdUtUtils.reportVideoView(videoInfo);
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onVideoInfoGetted(videoInfo, logoInfo, url, shouldLoadAd);
			}
			// Plugins receive every call, but the context is told only when videoInfo is non-null
			// and has a non-empty vid.
			if (videoInfo != null && !TextUtils.isEmpty(videoInfo.vid)) {
				String ct = null;
				JSONObject adInfo = videoInfo.adInfo;
				if (adInfo != null) {
					try {
						// JSONObject.get throws when the key is absent. The exception is caught,
						// ct stays null, and the context is still notified.
						ct = String.valueOf(adInfo.get("BFVAL"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				getPasterAdManager(SdkAdControl.this).onVideoInfoGetted(videoInfo, logoInfo, ct, shouldLoadAd);
			}
		}

		@Override
		public void onVideoStart() {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onVideoStart();
			}
			if (null != getPasterAdManager(SdkAdControl.this)) {
				getPasterAdManager(SdkAdControl.this).onVideoStart();
			}
			LogUtils.d(TAG, "IAdPlayerListener, onVideoStart");
		}

		@Override
		public void onSeekComplete() {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onSeekComplete();
			}
			LogUtils.d(TAG, "IAdPlayerListener, onSeekComplete");
		}

		@Override
		public void onRequestVideo(String vid) {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onRequestVideo(vid);
			}
			LogUtils.d(TAG, "IAdPlayerListener, onRequestVideo: vid = " + vid);
		}

		@Override
		public void onCurrentPositionChanged(int position) {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onCurrentPositionChanged(position);
			}
			// Called on every position tick, so both plugins and context see each position change.
			if (getPasterAdManager(SdkAdControl.this) != null) {
				getPasterAdManager(SdkAdControl.this).onCurrentPositionChanged(position);
			}
		}

		@Override
		public void onLoading() {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onLoading();
			}
			LogUtils.d(TAG, "IAdPlayerListener, onLoading");
		}

		@Override
		public void onLoaded() {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onLoaded();
			}
			LogUtils.d(TAG, "IAdPlayerListener, onLoaded");
		}

		@Override
		public void onComplete() {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onComplete();
			}
			if (null != getPasterAdManager(SdkAdControl.this)) {
				getPasterAdManager(SdkAdControl.this).onComplete();
			}
			LogUtils.d(TAG, "IAdPlayerListener, onComplete");
		}

		@Override
		public void onControllerBarVisibleChanged(boolean isShow) {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onControllerBarVisibleChanged(isShow);
			}
			LogUtils.d(TAG, "IAdPlayerListener, onControllerBarVisibleChanged : isShow =" + isShow);
		}

		@Override
		public void onPlayerSizeChange(boolean isFull, int width, int height) {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onPlayerSizeChange(isFull, width, height);
			}
			if (null != getPasterAdManager(SdkAdControl.this)) {
				getPasterAdManager(SdkAdControl.this).onPlayerSizeChange(isFull, width, height);
			}
			LogUtils.d(TAG, "IAdPlayerListener,onPlayerSizeChange," + isFull);
		}
		@Override
		public void onVideoQualityChanged() {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onVideoQualityChanged();
			}
			LogUtils.d(TAG, "IAdPlayerListener,onVideoQualityChanged,");
		}
		@Override
		public void onAdBegin(int adRequestType, int adType) {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onAdBegin(adRequestType, adType);
			}
			LogUtils.d(TAG, "IAdPlayerListener,onAdBegin:adType =" + adRequestType + ",index =" + adType);
		}
		
		@Override
		public void onAdEnd(int adRequestType, int adType) {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onAdEnd(adRequestType, adType);
			}
			LogUtils.d(TAG, "IAdPlayerListener, onAdEnd:adType =" + adRequestType + ",index =" + adType);
		}

		@Override
		public void onAdCountUpdate(int second) {
			LogUtils.d(TAG, "IAdPlayerListener,onAdCountUpdate:second =" + second);
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onAdCountUpdate(second);
			}
		}

		@Override
		public void onRealVideoStart() {
			for (AdViewItem plugin : getAdViewManager(SdkAdControl.this).getPlugins()) {
				plugin.getPlayerListener().onRealVideoStart();
			}
			LogUtils.d(TAG, "IAdPlayerListener, onRealVideoStart");
		}

		// Empty: neither plugins nor context receive orientation changes.
		@Override
		public void onOrientationChanged(boolean isLandscape) {
		}

	};

	/**
	 * Reads the field at call time, so the anonymous listener and receiver always see the value
	 * assigned by init.
	 */
	public static AdPluginManager getAdViewManager(SdkAdControl control) {
		return control.adViewManager;
	}

	public static AdPlayerContext getPasterAdManager(SdkAdControl control) {
		return control.pasterAdManager;
	}

	@Override
	public void init(Context context, IAdMediaPlayer adMediaPlayer, AbsImageLoader imageLoader, ViewGroup mediaContainer,
			int adDurationMax, int mediaType) {
		LogUtils.d(TAG, "init");
		this.context = context;
		this.adMediaPlayer = adMediaPlayer;
		this.mediaType = mediaType;
		// Stores the maximum ad duration in a static field, so it is shared by all instances and
		// the last init wins.
		PlayMode2.currentMode = adDurationMax;


		// Controller
		adViewManager = new AdPluginManager(context, adMediaPlayer, mediaContainer, mediaType);
		// Player events start reaching the plugins here; the context is created a few lines later.
		this.adMediaPlayer.setPlayerListener(playerListener);

		// The image loader goes into a process-wide singleton holder, not into this instance.
		ImageLoaderHolder.getInstance().setImageLoader(imageLoader);

		// 实例化SdkAd，处理SDK的逻辑
		this.pasterAdManager = new AdPlayerContext(context, adMediaPlayer,this);
		// The switch config is built from the same mediaType and handed, with the container, to
		// the context's init.
		adSettings = new AdSwitchConfig(mediaType);
		pasterAdManager.init(adSettings,mediaContainer);
		AdTradeManager.getInstance().startBundleService(context);
	}

	@Override
	public void setAdCanShowByType(int adType, boolean canShow) {
		if (pasterAdManager != null) {
			pasterAdManager.setAdCanShowByType(adType, canShow);
		}
	}

	@Override
	public void onActivityDestroy() {
		if (pasterAdManager != null) {
			pasterAdManager.onActivityDestroy();
		}
		LogUtils.d(TAG, "onActivityDestroy");
		// Runs after the context has been told, so the context sees destruction before the plugins
		// are released.
		release();
	}

	@Override
	public void onActivityPause() {
		paused = true;
		if (pasterAdManager != null) {
			pasterAdManager.onActivityPause();
		}
		LogUtils.d(TAG, "onActivityPause");
	}

	@Override
	public void onActivityResume() {
		paused = false;
		if (pasterAdManager != null) {
			pasterAdManager.onActivityResume();
		}
		LogUtils.d(TAG, "onActivityResume");
	}

	@Override
	public void setMidAdInfo(List<MidPoint> midPointList) {
		if (adViewManager != null) {
			// Type 8 is looked up and cast to MidAdPlugin. If no plugin of that type exists, the
			// mid points are dropped.
			MidAdPlugin plugin = (MidAdPlugin) adViewManager.getPluginByType(8);
			if (plugin != null) {
				plugin.addMidPoints(midPointList);
			}
		}
	}

	/**
	 * No-op: dot lists are accepted and ignored.
	 */
	@Override
	public void correctContentAdInfo(List<Dot> list) {
	}

	/**
	 * 注册接收ad广播的监听
	 */
	@Override
	public void enableBroadCast() {
		// Does nothing before init or after release, because context is null then. If registration
		// throws, the flag stays false, so a later call tries again.
		if (!broadcastRegistered && context != null) {
			try {
				LogUtils.d(TAG, "enableBroadCast: registerReceiver = start");
				IntentFilter filter = new IntentFilter();
				filter.addAction("miao.video.ads.pop");
				filter.addAction("yingshi.video.ads.pop");
				context.registerReceiver(adReceiver, filter);
				broadcastRegistered = true;
				LogUtils.d(TAG, "enableBroadCast: registerReceiver = success");
			} catch (Exception e) {
				LogUtils.d(TAG, "enableBroadCast: registerReceiver fail = " + e.getMessage());
			}
		}
	}

	/**
	 * 停止接收ad广播的监听
	 */
	@Override
	public void disableBroadCast() {
		if (broadcastRegistered) {
			try {
				LogUtils.d(TAG, "disableBroadCast: unregisterReceiver = Start");
				context.unregisterReceiver(adReceiver);
				LogUtils.d(TAG, "disableBroadCast: unregisterReceiver = Success");
			} catch (Exception e) {
				LogUtils.d(TAG, "disableBroadCast: unregisterReceiver = " + e.getMessage());
			}
			// Cleared even when unregisterReceiver threw, so a later enableBroadCast registers
			// again instead of being blocked.
			broadcastRegistered = false;
		}
	}

	/**
	 * Listens for the two actions added in enableBroadCast. Only the first is forwarded, as
	 * handleAdAction(23) on the context; the second is only logged.
	 */
	public BroadcastReceiver adReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("miao.video.ads.pop")) {
				if (getPasterAdManager(SdkAdControl.this) != null) {
					getPasterAdManager(SdkAdControl.this).handleAdAction(23);
				}
				LogUtils.d(TAG, "broadcastReceiver: miao ad show broadcast");
			} else if (action.equals("yingshi.video.ads.pop")) {
				LogUtils.d(TAG, "broadcastReceiver: yinshi ad show broadcast");
			}
		}
	};

	@Override
	public void setPreAdInfo(AdvInfo info) {
		LogUtils.c(TAG, "setPreAdInfo:advInfo = " + info);
		if (adViewManager != null) {
			// Type 7 is looked up, cast to PreAdPlugin and handed the ad info; a missing plugin
			// means the info is dropped.
			BasePluginVideo plugin = (PreAdPlugin) adViewManager.getPluginByType(7);
			if (plugin != null) {
				plugin.setAdvInfo(info);
			}
		}
	}

	@Override
	public boolean isAdShowing(int adTypeMarqueue) {
		// The result is true if the plugin of the given type reports isAdPlaying. Otherwise the
		// context's isAdShowing for the same type decides.
		boolean isShowing = false;
		// 判断插件广告播放状态
		if (adViewManager != null) {
			AdViewItem plugin = adViewManager.getPluginByType(adTypeMarqueue);
			if (plugin != null && plugin.isAdPlaying()) {
				isShowing = true;
			}
		}
		// 判断贴片广告播放状态
		if (!isShowing && pasterAdManager != null && pasterAdManager.isAdShowing(adTypeMarqueue)) {
			isShowing = true;
		}
		return isShowing;
	}

	/**
	 * Reports "1" when the activity is paused and "2" otherwise. The report goes through
	 * reportAdEvent to the plugin matching the rendered type, 7 or 8; any other rendered type
	 * reports nothing.
	 */
	private void updatePauseState() {
		String isPause = "2";
		if (paused) {
			isPause = "1";

		}
		if (adViewManager != null) {
			if (adViewManager.getRenderedType() == 7) {
				PreAdPlugin plugin = (PreAdPlugin) adViewManager.getPluginByType(7);
				if (plugin != null) {
					plugin.reportAdEvent(isPause, null);
				}
			} else if (adViewManager.getRenderedType() == 8) {
				MidAdPlugin plugin = (MidAdPlugin) adViewManager.getPluginByType(8);
				if (plugin != null) {
					plugin.reportAdEvent(isPause, null);
				}
			}
		}
	}

	@Override
	public PauseAdContract.IPauseAdEventListener initPauseListener(PauseAdContract.IPauseAdResponseListener listener) {
		// Before init there is no context, so callers get null and must handle it.
		if (pasterAdManager != null) {
			return pasterAdManager.initPauseListener(listener);
		} else {
			return null;
		}
	}

	@Override
	public void dismissAd(int adRequestMode) {
		if (adViewManager != null) {
			AdViewItem currentPlugin = adViewManager.getPluginByType(adRequestMode);
			if (currentPlugin != null) {
				currentPlugin.onAdEnded();
			}
		}
		if (pasterAdManager != null) {
			pasterAdManager.handleAdAction(adRequestMode);
		}
	}

	@Override
	public void dismissAllAd() {
		// Reports the pause state first, while the rendered plugin is still active, then ends
		// every plugin. The context is not told.
		updatePauseState();
		if (adViewManager != null) {
			for (AdViewItem currentPlugin : adViewManager.getPlugins()) {
				if (currentPlugin != null) {
					currentPlugin.onAdEnded();
				}
			}
		}
	}

	@Deprecated
	@Override
	public void loadPreAd(VideoInfo videoInfo, final IRequestAdListener adListener) {
		LogUtils.d(TAG, "loadPreAd : videoInfo = " + videoInfo);
		if (videoInfo == null) {
			LogUtils.a(TAG, "loadPreAd: videoInfo = null");
			return;
		}
		// elapsedRealtime is monotonic, so the duration reported on success is not affected by
		// wall-clock changes.
		final long startTime = SystemClock.elapsedRealtime();
		LogUtils.d(TAG, "loadPreAd : videoInfo.vid = " + videoInfo.vid);

		String uaInfo = adMediaPlayer.getDE(7);
		// The player's value for 7 is stored in the global holder under the string key "7" before
		// the request is built.
		GlobalInfoHolder.getInstance().putExtra(String.valueOf(7), uaInfo);
		PasterAdRequestInfo request = new PasterAdRequestInfo();

		request.setLiveId(videoInfo.lid);
		request.setFullScreen(adMediaPlayer.isFullScreen());
		request.setAdType(7);
		request.setMediaType(mediaType);
		request.setQuality(AdUtils.formatToName(adMediaPlayer.getVideoQuality()));
		request.setSessionId(videoInfo.sid);
		request.setNeedAddCookie(true);

		// The filler completes the request from videoInfo, with "PROGRAM_PRE" as its extra
		// argument.
		AdRequestInfoFiller.fillRequestInfo(request, videoInfo, "PROGRAM_PRE");

		HashMap<String, String> params = new HashMap<>();
		params.put("vid", videoInfo.vid);
		params.put("session_id", videoInfo.sid);
		// Both "session_id" and "ps" carry the same videoInfo.sid.
		params.put("ps", videoInfo.sid);
		AdRequestUtils.reportRequestWithDeviceInfo(7, params);
		AdNetRequestManager.getInstance().request(7, request, new NetRequestCallback() {
			@Override
			public void onSuccess(Object advObj, Object reqInfo, String urlRequest) {
				LogUtils.a(TAG, "loadPreAd : onSuccess = " + urlRequest);

				// A null result ends the callback silently: the listener is not called and no
				// timing is reported.
				if (advObj != null) {
					AdvInfo adv = (AdvInfo) advObj;
					// The plugin gets the info only when it has at least one item. The listener
					// receives every non-null result, even an empty one.
					if (adv.getAdvItemList() != null && adv.getAdvItemList().size() > 0) {
						setPreAdInfo(adv);
					}
					if (adListener != null) {
						LogUtils.a(TAG, "loadPreAd : onSuccess = " + adv);
						adListener.onAdRequestSuccessed(adv);
					}
					// Request time is reported only on this success path; onFailed reports none.
					AdRequestUtils.reportRequestTime(7, (SystemClock.elapsedRealtime() - startTime));
				}
			}

			@Override
			public void onFailed(int errorCode, String urlRequest) {
				LogUtils.a(TAG, "loadPreAd : errorCode = " + errorCode + "；msg = " + urlRequest);
				if (adListener != null) {
					// The request URL is passed to the listener as the failure message.
					adListener.onAdRequestFailed(errorCode, urlRequest);
				}
			}
		});
	}

	@Override
	public void setAdListener(IAdListener adListener) {
		// The same listener is shared by the plugin manager and the context.
		if (adViewManager != null) {
			adViewManager.setAdListener(adListener);
		}
		if (pasterAdManager != null) {
			pasterAdManager.setAdListener(adListener);
		}
		LogUtils.d(TAG, "setAdListener: adListener");
	}

	@Override
	public void release() {
		// The plugin manager is released and dropped. The context is not cleared here;
		// onActivityDestroy handles it first.
		if (adViewManager != null) {
			adViewManager.release();
			adViewManager = null;
		}
		// Runs before context is cleared, because unregistering needs the Context.
		disableBroadCast();
		if (null != adMediaPlayer) {
			adMediaPlayer = null;
		}

		if (context != null) {
			context = null;
		}
		LogUtils.d(TAG, "release");
	}

	@Override
	public void onVideoChange() {
		// Only the plugin of the currently rendered type, 7 or 8, gets release2. The context is
		// then told about the change in every case.
		if (null != adViewManager) {
			if (adViewManager.getRenderedType() == 7) {
				PreAdPlugin plugin = (PreAdPlugin) adViewManager.getPluginByType(7);
				if (null != plugin) {
					plugin.release2();
				}

			} else if (adViewManager.getRenderedType() == 8) {
				MidAdPlugin plugin = (MidAdPlugin) adViewManager.getPluginByType(8);
				if (null != plugin) {
					plugin.release2();
				}
			}
		}

		if (pasterAdManager != null) {
			pasterAdManager.onVideoChange();
		}
	}

}
