/*
 * Keeps app-wide shared state in one lazily created singleton: risk-area info, general and player
 * settings, agreement switches, the image-tag table, ad SDK entries, history tabs, plugin
 * descriptors and the single/multi-screen mode. Several getters build their value from stored
 * preferences on first use and keep it in a field. Setters replace the fields, and the settings,
 * player-settings and changed-risk-area paths push the change to registered listeners on the
 * calling thread. Plugin and domain lookups share static collections that the parse methods fill.
 * Load configs are chosen by two flags and then trimmed by the screen mode that initSimplifyMode
 * tracks.
 */
package com.lib.external;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dradavex.client.config.DomainConfig;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.DomainUtil;
import com.nostra13.universalimageloader.core.HttpDnsImageLoader;

import app.ad.shade.AdVipDialogHelper;
import app.kit.api.base.level.HighLevelSwitch;
import app.common2.CacheTimer;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.TrailerConfig;
import app.image.tag.ImageTag;
import app.image.tag.ImageTagResponse;
import app.image.tag.ImageTemplate;
import app.mask.MaskInfo;
import app.mask.MaskInfoList;
import app.remoteconfig.AppConfig;
import app.remoteconfig.CmsConfig;
import app.remoteconfig.CmsConfigTask;
import app.remoteconfig.GeneralHttpDao;
import app.remoteconfig.HighLevelConfig;
import app.remoteconfig.SettingConfig;
import app.resource.DrawableLoader;
import app.control.PageManager;
import app.core.AppBootstrap;
import plugin.config.PluginContent;
import plugin.config.PluginInfo;
import plugin.config.ResourceConfig;
import app.entity.shade.ShadeConfig;
import plugin.config.member.MemberTryShadeInfo;
import app.helper.AliasHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached through getInstance. Its fields are public, so code that assigns them directly skips the
 * listener notifications that the setters send.
 */
public class AppShareManager {

	public static final String TAG = "AppShareManager";

	/**
	 * Stays null until the first getInstance call creates it under the class lock.
	 */
	public static AppShareManager instance = null;

	/** 标记启动了页面 */
	public boolean openOtherActivity = false;
	public boolean dataReady = false;
	/** 标记应用是否可用 */
	public boolean enabled = true;
	/**
	 * Set together with secondaryUserConfig by setUserConfigs; only this one has a getter.
	 */
	public GlobalModel.LocationConfig2 primaryUserConfig;
	public GlobalModel.LocationConfig2 secondaryUserConfig;
	/**
	 * Persisted risk area, rebuilt from the "key_risk_info" preference whenever it is null and a
	 * getter or setRiskArea needs it.
	 */
	public GlobalModel.RiskCityInfo riskArea;
	/**
	 * Changed only through setTempRiskArea and not persisted here; resolveRiskCityCode weighs it
	 * against the last used risk pair.
	 */
	public GlobalModel.RiskCityInfo tempRiskArea;
	/**
	 * Built from preferences on first getSettings call; setSettings replaces it and notifies
	 * SettingConfigListeners.
	 */
	public SettingConfig settings;
	public MaskInfoList dataProvider;
	public ImageTagResponse tableConfig;
	/**
	 * Non-null means player settings are available: addSettingNoAreaListener then calls a new
	 * listener at once, and getPlayerType and getLoadConfig read from it.
	 */
	public AppConfig playerSettings;
	/**
	 * Kept in step with HighLevelSwitch by both buildAgreementSettings and setAgreementSettings.
	 */
	public HighLevelConfig agreementSettings;
	public List<GlobalModel.TagInfo> historyTabs;
	public CmsConfig cmsConfig;
	public ResourceConfig pluginConfig;
	/**
	 * Parsed lazily from a stored JSON string; when nothing usable is stored it stays null, so
	 * each later getCompressRatio call tries the read again.
	 */
	public AppConfig.ScreenRect compressRatio;
	/** plugin loader */
	public MemberTryShadeInfo pendingPlugin;
	/**
	 * Cleared by setPendingPlugin whenever a new pending plugin arrives.
	 */
	public ShadeConfig loadedPlugin;
	/**
	 * -1 until initSimplifyMode first runs, then 1 for single-screen or 0 for multi-screen;
	 * isSimplifyMode is true only for 1.
	 */
	public int simplifyMode = -1;
	/** 单屏模式下保存的最大预加载屏数 */
	public float savedPreLoadPages = 1.0f;

	/**
	 * Ordered by ascending priority, which parseAdSdkConfig stores in each entry's left field;
	 * null until parsed or after a failed parse.
	 */
	public List<GlobalModel.RectInfo> adSdkConfigs;
	/**
	 * Both reportViewEvent and reportEvent forward their arguments here unchanged.
	 */
	public DrawableLoader shareHandler = new DrawableLoader();

	public IExitAppListener exitListener;// 退出监听者引用
	public OnStopListener stopListener;
	/**
	 * The three listener lists are created by their add methods and stay null until the first
	 * registration.
	 */
	public ArrayList<RiskAreaListener> riskAreaListeners;
	public ArrayList<SettingNoAreaListener> settingNoAreaListeners;
	public ArrayList<SettingConfigListener> settingConfigListeners;
	public SimplifyModeListener simplifyListener;

	/**
	 * Notified by setRiskArea only when the level city actually changes.
	 */
	public static interface RiskAreaListener {
		/** 接收风险地区信息回调 */
		public void onReceiveRiskAreaInfo(GlobalModel.RiskCityInfo riskInfo);
	}

	/**
	 * Notified on every setPlayerSettings call, and once on registration if player settings
	 * already exist.
	 */
	public static interface SettingNoAreaListener {
		/** 接收到不带地区专属的配置信息的回调 */
		public void onReceiveSettingInfoNoArea();
	}

	/**
	 * Notified on every setSettings call, and once on registration if settings already exist.
	 */
	public static interface SettingConfigListener {
		/** 接收到配置信息的回调 */
		public void onReceiveSettingInfo();
	}

	/**
	 * Only stored here; other code fetches it through getStopListener and decides when to call it.
	 */
	public static interface OnStopListener {
		public void onStopCallback();
	}

	/**
	 * Runs first in exitApp, before activities are finished and the process is killed.
	 */
	public static interface IExitAppListener {
		/** App退出之前的接口 */
		public void exitBefore();
	}

	/**
	 * Called by initSimplifyMode only when the mode changes after its first initialization.
	 */
	public static interface SimplifyModeListener {
		/** 单/多屏切换回调 */
		public void simplifyModeCallback();
	}

	/**
	 * Checks for null outside the lock so later calls skip locking, and again inside so two
	 * threads racing on the first call create a single instance.
	 */
	public static AppShareManager getInstance() {
		if (instance == null) {
			synchronized (AppShareManager.class) {
				if (instance == null) {
					instance = new AppShareManager();
				}
			}
		}

		return instance;
	}

	public boolean isOpenOtherActivity() {
		return openOtherActivity;
	}

	public void setOpenOtherActivity(boolean openOtherActivity) {
		// Logs at error level with a fresh Exception so the stack of whoever changed the flag
		// appears in the log; nothing is thrown.
		Log.e("AppShareManager", "setOpenOtherActivity isOpenOtherActivity:" + openOtherActivity, new Exception());
		this.openOtherActivity = openOtherActivity;
	}

	public boolean isSimplifyMode() {
		return simplifyMode == 1;
	}

	public void clearRiskAreaListeners() {
		riskAreaListeners.clear();
	}

	public void clearSettingConfigListeners() {
		settingConfigListeners.clear();
	}

	public void clearSimplifyListeners() {
		settingNoAreaListeners.clear();
	}

	public void clearStopListener() {
		stopListener = null;
	}

	public void reportViewEvent(View aView, String aViewCode, int aPage, String message) {
		shareHandler.setImage(aView, aViewCode, aPage, message);
	}

	public void setTempRiskArea(GlobalModel.RiskCityInfo riskInfo) {
		this.tempRiskArea = riskInfo;
	}

	public MemberTryShadeInfo getPendingPlugin() {
		return this.pendingPlugin;
	}

	/** 退出应用 */
	public void exitApp() {
		// Gives the exit listener its turn first, then records the top activity through
		// AliasHelper and has PageManager finish its activities.
		if (exitListener != null) {
			exitListener.exitBefore();
		}
		AliasHelper.getInstance().setAlias(CommonUtil.getTopActivity());
		PageManager.getInstance().finishAllActivities();

		// Killing the app's own process ends it immediately, so anything that must be saved has to
		// happen in exitBefore or earlier.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Ignores null and listeners already present (by equals through contains); unlike the two
	 * settings variants there is no immediate callback.
	 */
	public void addRiskAreaListener(RiskAreaListener aRiskAreaListener) {
		if (riskAreaListeners == null) {
			riskAreaListeners = new ArrayList<RiskAreaListener>();
		}

		if (aRiskAreaListener != null && !riskAreaListeners.contains(aRiskAreaListener)) {
			riskAreaListeners.add(aRiskAreaListener);
		}
	}

	/**
	 * A listener already in the list is not added twice, but the immediate callback below still
	 * runs whenever playerSettings is set, so a listener registered after setPlayerSettings gets
	 * the event without waiting.
	 */
	public void addSettingNoAreaListener(SettingNoAreaListener aSettingNoAreaListener) {
		if (settingNoAreaListeners == null) {
			settingNoAreaListeners = new ArrayList<SettingNoAreaListener>();
		}

		if (settingNoAreaListeners != null && !settingNoAreaListeners.contains(aSettingNoAreaListener)) {
			settingNoAreaListeners.add(aSettingNoAreaListener);
		}

		if (playerSettings != null) {
			aSettingNoAreaListener.onReceiveSettingInfoNoArea();
		}
	}

	/**
	 * Same pattern as addSettingNoAreaListener, keyed on settings: registering after setSettings
	 * triggers one immediate callback.
	 */
	public void addSettingConfigListener(SettingConfigListener aSettingListener) {
		if (settingConfigListeners == null) {
			settingConfigListeners = new ArrayList<SettingConfigListener>();
		}

		if (settingConfigListeners != null && !settingConfigListeners.contains(aSettingListener)) {
			settingConfigListeners.add(aSettingListener);
		}

		if (settings != null) {
			aSettingListener.onReceiveSettingInfo();
		}
	}

	public void setExitListener(IExitAppListener aExitListener) {
		exitListener = aExitListener;
	}

	public void setStopListener(OnStopListener aStopListener) {
		stopListener = aStopListener;
	}

	public void setSimplifyListener(SimplifyModeListener aSimplifyListener) {
		simplifyListener = aSimplifyListener;
	}

	/**
	 * Returns null while no mask list has been supplied through setMaskInfoList; otherwise the
	 * lookup by type is delegated.
	 */
	public MaskInfo getDataItem(String aType) {
		if (dataProvider == null) {
			return null;
		}

		return dataProvider.getMask(aType);
	}

	/**
	 * The first call loads the cached config through CmsConfigTask and returns it with no
	 * freshness check. Later calls ask CacheTimer whether the cache time is still valid and, if
	 * not, start requestCmsConfig with a null callback while still returning the current object.
	 * The field itself changes only through setCmsConfig or direct assignment.
	 */
	public CmsConfig getCmsConfig() {
		if (cmsConfig == null) {
			CmsConfigTask task = new CmsConfigTask();
			cmsConfig = task.getCachedConfig();
		} else {
			if (!CacheTimer.getInstance().isValid("key_cms_config_cache_time", 60)) {
				ServiceManager.getLogService().publish(TAG, "Cms config cache out");
				GeneralHttpDao.requestCmsConfig(null);
			}
		}

		return cmsConfig;
	}

	/**
	 * A null read result is not cached, so the stored value is parsed again on the next call.
	 */
	public AppConfig.ScreenRect getCompressRatio() {
		if (compressRatio == null) {
			compressRatio = readCompressRatio();
		}

		return compressRatio;
	}

	/**
	 * Builds the agreement settings on first use, which also pushes the stored switch into
	 * HighLevelSwitch.
	 */
	public boolean isHighLevelEnabled() {
		return getAgreementSettings().highLevelEnable;
	}

	/** 获取用户协议隐私设置 */
	public HighLevelConfig getAgreementSettings() {
		if (agreementSettings == null) {
			agreementSettings = buildAgreementSettings();
		}

		return agreementSettings;
	}

	/** 获取搜索历史栏目信息 */
	public List<GlobalModel.TagInfo> getHistoryTabs() {
		// Storage is consulted only while the field is null; parseHistoryTabs fills the field as a
		// side effect, and an empty stored string or a parse failure leaves it null, so the next
		// call reads storage again.
		if (historyTabs == null) {
			try {
				String tempHistoryTabs = (String) AppBootstrap.getStorageManager()
						.getSharedPreferenceData("key_history_tab", "", 2);
				if (!TextUtils.isEmpty(tempHistoryTabs)) {
					parseHistoryTabs(new JSONArray(tempHistoryTabs));
				}
			} catch (Exception e) {
				ServiceManager.getLogService().develop(TAG, "getHistoryTabs exception:" + e.getMessage());
			}
		}

		return historyTabs;
	}

	public ImageTagResponse getTableConfig() {
		return tableConfig;
	}

	/**
	 * Uses "default" as the template code to match.
	 */
	public String getTableValue(String aTable) {
		return getTableValue(aTable, "default");
	}

	public GlobalModel.LocationConfig2 getPrimaryUserConfig() {
		return primaryUserConfig;
	}

	public ShadeConfig getLoadedPlugin() {
		return loadedPlugin;
	}

	public OnStopListener getStopListener() {
		return stopListener;
	}

	public GlobalModel.RiskCityInfo getRiskArea() {
		// Never returns null: a missing field is rebuilt from storage, which yields the "10000_a"
		// pair when nothing usable is stored.
		if (riskArea == null) {
			riskArea = readRiskArea();
		}

		return riskArea;
	}

	/**
	 * Returns the level part of the stored pair, for example "10000" from the default "10000_a".
	 */
	public String getRiskCityCode() {
		if (riskArea == null) {
			riskArea = readRiskArea();
		}

		return riskArea.programRiskLevel;
	}

	public AppConfig getPlayerSettings() {
		if (playerSettings == null) {
			playerSettings = buildPlayerSettings();
		}

		return playerSettings;
	}

	public SettingConfig getSettings() {
		if (settings == null) {
			settings = buildSettings();
		}

		return settings;
	}

	public GlobalModel.RiskCityInfo getTempRiskArea() {
		return tempRiskArea;
	}

	/**
	 * Reads both switches with defaults -1 and true, and assigns highLevelEnable inside the
	 * setEnabled call so the global switch matches the returned object.
	 */
	public HighLevelConfig buildAgreementSettings() {
		HighLevelConfig c = new HighLevelConfig();
		c.userAgreementPrivacyEnable = PreferenceStore.getPreference("key_user_agreement_privacy_enable", -1);
		HighLevelSwitch.setEnabled(c.highLevelEnable = PreferenceStore.getPreference("key_high_level_enable", true));
		return c;
	}

	/**
	 * Besides filling the returned object from individual preferences, this writes the thumbnail
	 * flag preference and sets the DNS parse type and HTTP switch in shared helpers.
	 * getPlayerSettings calls it only while the field is null, so those side effects repeat only
	 * when the field has been null.
	 */
	public AppConfig buildPlayerSettings() {
		AppConfig backConfig = new AppConfig();

		backConfig.enableFlag = PreferenceStore.getPreference("key_network_availab_litys_witch", false);
		backConfig.sourceTitle = PreferenceStore.getPreference("KEY_DEFINITION_PRIORITY", "");
		backConfig.enableFlagC = PreferenceStore.getPreference("key_statistic_boot_duration_switch", false);
		backConfig.enableFlagD = PreferenceStore.getPreference("key_tencent_log_output_switch", true);
		backConfig.enableFlagF = false;
		backConfig.sourceId = PreferenceStore.getPreference("KEY_MORETV_BRAND_NAME", "");
		backConfig.enableFlagL = PreferenceStore.getPreference("allTimeLogcat", false);
		backConfig.offsetValue = PreferenceStore.getPreference("key_simple_model_status", 0);
		backConfig.selectedIndex = PreferenceStore.getPreference("key_simple_model_memory", -1);
		backConfig.retryCount = PreferenceStore.getPreference("output_performance_switch", 0);
		backConfig.failCount = PreferenceStore.getPreference("key_bestv_player_type", 0);
		String thumbnail = PreferenceStore.getPreference("key_play_thumbnail_enable", "");
		// autoPlay is turned off only when the stored value is exactly "0"; an empty or other
		// value keeps whatever AppConfig starts with.
		if (!TextUtils.isEmpty(thumbnail) && thumbnail.equals("0")) {
			backConfig.autoPlay = false;
		}
		// Stores the thumbnail flag derived from the autoPlay value just settled.
		setThumbnailFlag(backConfig.autoPlay);
		// The default 3600000 ms is one hour.
		backConfig.cacheDurationMs = PreferenceStore.getPreference("key_sprequest_gaptime", 3600000L);
		// flagV is set only for a stored "1"; the default "0" leaves it untouched.
		String app_protect = PreferenceStore.getPreference("key_screen_protect_enable", "0");
		if (!TextUtils.isEmpty(app_protect)) {
			if (app_protect.equals("1")) {
				backConfig.flagV = true;
			}
		}
		backConfig.bufferSize = PreferenceStore.getPreference("key_creative_groups_ad_mem_limit", 1000);
		backConfig.bufferLimit = PreferenceStore.getPreference("key_creative_groups_ad_frame_lost_limit", 50);
		/** 是否支持广告 */
		backConfig.flagY = PreferenceStore.getPreference("key_creative_groups_ad_support_switch", 1) == 1 ? true : false;
		/** 是否显示更新弹框 */
		backConfig.flagD2 = PreferenceStore.getPreference("key_show_update_dialog_switch", 0) == 1 ? true : false;
		/** 海报播放按钮开关 */
		backConfig.posterPlayButtonEnable = PreferenceStore.getPreference("key_poster_play_button_enable", 0);
		/** 是否强制更新横版图片*/
		backConfig.countH = PreferenceStore.getPreference("key_force_update_horizontal_image", 0);
		/** 日志上传方式 */
		backConfig.logUploadType = PreferenceStore.getPreference("key_log_upload_type", 0);
		backConfig.websocketHost = PreferenceStore.getPreference("key_websocket_host", "");
		// channelName doubles as the DNS parse type: the stored strategy, default "1", is assigned
		// and handed to DomainConfig, and the next line passes the same value to the image loader.
		DomainConfig.setDnsParseType(backConfig.channelName = PreferenceStore.getPreference("key_http_dns_strategy","1") );
		HttpDnsImageLoader.getInstance().setDnsParseType(backConfig.channelName);
		// HTTP is enabled only when the stored int equals 1; the default 0 keeps it off.
		DomainUtil.setHttpEnabled(PreferenceStore.getPreference("key_http_enable",0) ==1 );
		backConfig.shareContent = PreferenceStore.getPreference("key_yiguan_app_key", "");
		backConfig.shareUrl = PreferenceStore.getPreference("key_tv_customized_name", "");
		/** 版本检查switch */
		backConfig.otaCheckEnabled = PreferenceStore.getPreference("key_check_app_version_switch", 0) == 1 ? true : false;

		return backConfig;
	}

	/**
	 * Only liveType, tcHttpdnsSwitch and weiboId come from preferences; every other field gets a
	 * fixed value, giving a local baseline until setSettings supplies another object.
	 */
	public SettingConfig buildSettings() {
		SettingConfig backSettings = new SettingConfig();
		backSettings.liveType = PreferenceStore.getPreference("key_show_tv_station_channel", false);
		backSettings.danmuSwitch = false;
		backSettings.supportPrevue = false;
		backSettings.sPlayAuthenSwitch = false;
		backSettings.authenSwitch = true;
		backSettings.liveCancelTimes = 0;
		backSettings.havingLiving = false;
		/** 腾讯DNS服务switch */
		backSettings.tcHttpdnsSwitch = PreferenceStore.getPreference("key_tencent_httpdns_switch", true);
		/** 微博ID */
		backSettings.weiboId = PreferenceStore.getPreference("key_weiboid", "");
		backSettings.longConnectDex = false;
		return backSettings;
	}

	/**
	 * The first call only records the current mode. Later calls compare with the stored mode and
	 * call the simplify listener only on a change. Example: stored 0 and CommonUtil now reports
	 * single-screen, so the mode becomes 1 and the listener fires; a repeat call with 1 changes
	 * nothing.
	 */
	public void initSimplifyMode() {
		int lCurSimplifyMode = 0;// 默认是多屏

		if (CommonUtil.isSimplifyMode()) {
			lCurSimplifyMode = 1;
		}

		ServiceManager.getLogService().publish(TAG, "initSimplifyMode start");

		if (this.simplifyMode == -1) {// 首次初始化的时候
			this.simplifyMode = lCurSimplifyMode;
			ServiceManager.getLogService().publish(TAG, "initSimplifyMode mSimplifyMode:" + this.simplifyMode);
		} else {
			if (this.simplifyMode != lCurSimplifyMode) {
				this.simplifyMode = lCurSimplifyMode;
				if (simplifyListener != null) {
					ServiceManager.getLogService().publish(TAG, "initSimplifyMode simplifyModeCallback:" + this.simplifyMode);
					simplifyListener.simplifyModeCallback();
				}
			}

			this.simplifyMode = lCurSimplifyMode;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void reportEvent(String aViewCode, String aStat) {
		shareHandler.putMapping(aViewCode, aStat);
	}

	public void setLoadedPlugin(ShadeConfig aLoadedPlugin) {
		this.loadedPlugin = aLoadedPlugin;
	}

	/**
	 * Searches the static domains set, which stays null until parseDomains runs.
	 */
	public PluginContent findDomain(String aPluginName) {
		return TrailerConfig.findTrailerConfig(domains, aPluginName);
	}

	/**
	 * Maps each source alias to a plugin name; parsePluginConfig only adds entries, so aliases
	 * from an earlier parse remain unless a later entry reuses the key.
	 */
	public static Map<String, String> aliasMap = new HashMap<String, String>();
	public static Set<PluginInfo> playerPlugins = null;
	public static Set<PluginContent> domains = null;

	/**
	 * Loads the stored area first so there is something to compare against; a change means a
	 * non-null new area whose levelCity differs ignoring case. The field is replaced in every
	 * case, but only a change is persisted as level_city and pushed to listeners. Example: stored
	 * "10000_a", new levelCity "A" is no change; new level "20000" with city "b" saves "20000_b"
	 * and notifies.
	 */
	public void setRiskArea(GlobalModel.RiskCityInfo riskInfo) {
		if (riskArea == null) {
			riskArea = readRiskArea();
		}

		boolean changed = riskInfo != null && !riskArea.levelCity.equalsIgnoreCase(riskInfo.levelCity);
		riskArea = riskInfo;
		if (changed) {
			PreferenceStore.savePreference("key_risk_info", riskArea.programRiskLevel + "_" + riskArea.levelCity);
			notifyRiskAreaListeners(riskArea);
		}

		ServiceManager.getLogService().publish(TAG, "setRiskArea:" + (riskArea == null ? "mRiskArea is null" : riskArea.programRiskLevel));
	}

	/**
	 * Finds the tag for aKey, then returns the imageUrl of the first item whose templateCode
	 * equals aValue; returns an empty string, not null, when the table, key, tag or match is
	 * missing.
	 */
	public String getTableValue(String aKey, String aValue) {
		if (tableConfig != null && tableConfig.itemMap != null && !TextUtils.isEmpty(aKey)) {
			ImageTag lTag = tableConfig.itemMap.get(aKey);
			if (lTag != null && lTag.items != null) {
				for (ImageTemplate lItem : lTag.items) {
					if (lItem != null && TextUtils.equals(aValue, lItem.templateCode)) {
						return lItem.imageUrl;
					}
				}
			}
		}

		return "";
	}

	/**
	 * Replaces the whole static set rather than merging into it.
	 */
	public void parseDomains(JSONArray aData) {
		domains = TrailerConfig.parseTrailerConfigs(aData);
	}

	/** 获取广告SDK配置 */
	public List<GlobalModel.RectInfo> getAdSdkConfigs() {
		if (adSdkConfigs == null) {
			try {
				String tempAdSdkConfigs = (String) AppBootstrap.getStorageManager()
						.getSharedPreferenceData("key_ad_sdk_config", "", 2);
				if (!TextUtils.isEmpty(tempAdSdkConfigs)) {
					parseAdSdkConfig(new JSONArray(tempAdSdkConfigs));
				}
			} catch (Exception e) {
				ServiceManager.getLogService().develop(TAG, "getAdSdkConfig exception:" + e.getMessage());
			}
		}

		return adSdkConfigs;
	}

	/**
	 * Reads the same preference key that buildPlayerSettings stores in failCount, so the answer
	 * matches whether or not player settings have been built.
	 */
	public int getPlayerType() {
		if (playerSettings == null) {
			return PreferenceStore.getPreference("key_bestv_player_type", 0);
		}

		return playerSettings.failCount;
	}

	public void removeRiskAreaListener(RiskAreaListener aRiskAreaListener) {
		if (riskAreaListeners != null && aRiskAreaListener != null && riskAreaListeners.contains(aRiskAreaListener)) {
			riskAreaListeners.remove(aRiskAreaListener);
		}
	}

	public void setUserConfigs(GlobalModel.LocationConfig2 aPrimary, GlobalModel.LocationConfig2 aSecondary) {
		primaryUserConfig = aPrimary;
		secondaryUserConfig = aSecondary;
	}

	public void removeSettingNoAreaListener(SettingNoAreaListener aSettingNoAreaListener) {
		if (settingNoAreaListeners != null && aSettingNoAreaListener != null && settingNoAreaListeners.contains(aSettingNoAreaListener)) {
			settingNoAreaListeners.remove(aSettingNoAreaListener);
		}
	}

	/**
	 * Listeners run synchronously on the caller's thread after the field is replaced.
	 */
	public void setSettings(SettingConfig aSettings) {
		settings = aSettings;
		notifySettingConfigListeners();
	}

	public void setEnabled(boolean aEnabled) {
		enabled = aEnabled;
	}

	/**
	 * Listeners run synchronously on the caller's thread after the field is replaced.
	 */
	public void setPlayerSettings(AppConfig aAppConfig) {
		playerSettings = aAppConfig;
		notifySettingNoAreaListeners();
	}

	public void setCmsConfig(CmsConfig aCmsConfig) {
		cmsConfig = aCmsConfig;
	}

	/**
	 * Chooses a risk level and a level_city key, starting from "10000" and "10000_a". If the
	 * in-memory flag KEY_MEMORY_REAL_RISK_GOT is Boolean true, the persisted area is used.
	 * Otherwise the temp area and the last used pair compete, and whichever exists is used when
	 * only one does. The returned value is the level; the key is kept only when aSave is true.
	 */
	public String resolveRiskCityCode(boolean aSave) {
		String riskLevel = "10000";
		String useKey = "10000_a";
		Object tempReal = PreferenceStore.getMemoryValue("KEY_MEMORY_REAL_RISK_GOT");
		if ((tempReal instanceof Boolean && (Boolean) tempReal)) {// 有确定的真实位置,直接使用真实位置
			GlobalModel.RiskCityInfo tempRiskArea = AppShareManager.getInstance().getRiskArea();
			if (tempRiskArea != null) {
				riskLevel = tempRiskArea.programRiskLevel;
				useKey = tempRiskArea.programRiskLevel + "_" + tempRiskArea.levelCity;
				ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use real city info.");
			} else {
				ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, realRiskInfo is empty, use default city info.");
			}
		} else {// 无确定的真实位置
			GlobalModel.RiskCityInfo tempRiskArea = AppShareManager.getInstance().getTempRiskArea();
			String lUseRiskInfo = PreferenceStore.getPreference("KEY_LAST_USE_RISK_INFO", "");
			// Limit 2 keeps further underscores in the city part, for example "20000_b_x" gives
			// level "20000" and city "b_x"; a value without an underscore yields one element and
			// no last info.
			String lTempUseRiskInfo[] = lUseRiskInfo.split("_", 2);
			GlobalModel.RiskCityInfo lLastRiskCityInfo = null;
			if (lTempUseRiskInfo != null && 2 <= lTempUseRiskInfo.length) {
				lLastRiskCityInfo = new GlobalModel.RiskCityInfo();
				lLastRiskCityInfo.programRiskLevel = lTempUseRiskInfo[0];
				lLastRiskCityInfo.levelCity = lTempUseRiskInfo[1];
			}

			if (tempRiskArea != null && lLastRiskCityInfo != null) {// tempRiskArea不为空，lLastRiskCityInfo不为空
				// String.compareTo is lexicographic: temp city "a" against last city "b" gives a
				// negative result, so the temp area wins; equal cities also favour the temp area.
				if (tempRiskArea.levelCity.compareTo(lLastRiskCityInfo.levelCity) <= 0) {// tempRiskArea.levelCity <= lLastRiskCityInfo.levelCity
					riskLevel = tempRiskArea.programRiskLevel;
					useKey = tempRiskArea.programRiskLevel + "_" + tempRiskArea.levelCity;
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use temp city info.");
				} else {// tempRiskArea.levelCity 值>lLastRiskCityInfo.levelCity
					riskLevel = lLastRiskCityInfo.programRiskLevel;
					useKey = lLastRiskCityInfo.programRiskLevel + "_" + lLastRiskCityInfo.levelCity;
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use last city info.");
				}
			} else {// tempRiskArea 为空/lLastRiskCityInfo 为空
				if (tempRiskArea != null) {// tempRiskArea不为空,lLastRiskCityInfo为空
					riskLevel = tempRiskArea.programRiskLevel;
					useKey = tempRiskArea.programRiskLevel + "_" + tempRiskArea.levelCity;
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use real city info.");
				} else if (lLastRiskCityInfo != null) {// tempRiskArea为空,lLastRiskCityInfo不为空
					riskLevel = lLastRiskCityInfo.programRiskLevel;
					useKey = lLastRiskCityInfo.programRiskLevel + "_" + lLastRiskCityInfo.levelCity;
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, use real city info.");
				} else {// tempRiskArea为空,lLastRiskCityInfo为空
					ServiceManager.getLogService().publish(TAG, "getRiskLevelForDetail, all risk info is empty, use default city info.");
				}
			}
		}

		// Saves even when the defaults were chosen, so "10000_a" can become the last used pair.
		if (aSave) {
			PreferenceStore.savePreference("KEY_LAST_USE_RISK_INFO", useKey);
		}

		return riskLevel;
	}

	/**
	 * Null or empty input returns without touching the existing statics. Each entry's source is
	 * split on '|' (escaped because split takes a regex) and every alias is mapped to the entry's
	 * plugin name, so source "x|y" with plugin "x" maps both x and y to x. aliasMap is updated
	 * while looping, while the plugin set is swapped in only after the loop.
	 */
	public void parsePluginConfig(JSONArray aData) {
		if (aData == null || aData.length() == 0) {
			return;
		}

		Set<PluginInfo> backConfigs = new HashSet<PluginInfo>();
		for (int i = 0; i < aData.length(); i++) {
			JSONObject lData = aData.optJSONObject(i);
			PluginInfo temp = PluginInfo.fromJson(lData);
			String[] alias = temp.source.split("\\|");
			for (String lAlias : alias) {
				AppShareManager.aliasMap.put(lAlias, temp.plugin);
			}
			backConfigs.add(temp);
		}

		AppShareManager.playerPlugins = backConfigs;
	}

	/**
	 * A parsed alias wins; otherwise the built-in name table decides, and an unknown source gives
	 * null.
	 */
	public String resolvePluginAlias(String aSource) {
		if (AppShareManager.aliasMap.containsKey(aSource)) {
			return aliasMap.get(aSource);
		}
		// 默认源和源别名是相同的情况下,使用默认播放源.
		return normalizePluginName(aSource);
	}

	/**
	 * Folds two built-in names into one plugin name, respells one and passes one through; any
	 * other input, including null, gives null.
	 */
	private String normalizePluginName(String aPlayerType) {// 默认源和源别名是相同的情况下
		if ("funshion".equals(aPlayerType) || "fengxingzb".equals(aPlayerType)) {
			return "funshion";
		} else if ("besttv".equals(aPlayerType)) {
			return "bestv";
		} else if ("sohu".equals(aPlayerType)) {
			return "sohu";
		}

		return null;
	}

	/**
	 * A null type gives null. With no plugins loaded, the stored plugin config is parsed on this
	 * call and parse errors are ignored. Matching is by exact plugin name, not alias, so a source
	 * alias has to be turned into a plugin name, for example with resolvePluginAlias, first. If
	 * nothing matches, the built-in descriptor for that name is returned, or null.
	 */
	public PluginInfo findPlugin(String aPlayerType) {
		if (aPlayerType == null) {
			return null;
		}

		if (AppShareManager.playerPlugins == null) { // 播放器插件信息本地保存
			String lTempPlayerPluginsObj = (String) AppBootstrap.getStorageManager().getSharedPreferenceData(
					"key_player_plugin_config", "", 2);
			if (lTempPlayerPluginsObj != null && lTempPlayerPluginsObj.length() > 0) {
				try {
					parsePluginConfig(new JSONArray(lTempPlayerPluginsObj));
				} catch (Exception ignore) {
				}
			}
		}

		if (AppShareManager.playerPlugins != null) {
			// HashSet iteration order is unspecified, so if two entries share a plugin name either
			// one may be returned.
			for (PluginInfo temp : AppShareManager.playerPlugins) {
				if (aPlayerType.equals(temp.plugin)) {
					return temp;
				}
			}
		}

		return createBuiltinPlugin(aPlayerType);
	}

	/**
	 * Returns a new descriptor on each call, with version "1.0.0" and a source field in the same
	 * '|' alias format that parsePluginConfig splits.
	 */
	private PluginInfo createBuiltinPlugin(String aPlayerType) {
		if ("funshion".equals(aPlayerType)) {
			PluginInfo result = new PluginInfo();
			result.downloadTips = "风行播放器插件下载中...";
			result.source = "funshion|fengxingzb";
			result.plugin = "funshion";
			result.loadTips = "风行播放器插件加载中";
			result.version = "1.0.0";
			return result;
		} else if ("bestv".equals(aPlayerType)) {
			PluginInfo result = new PluginInfo();
			result.downloadTips = "百视通播放器插件下载中...";
			result.source = "besttv";
			result.plugin = "bestv";
			result.loadTips = "百视通播放器插件加载中";
			result.version = "1.0.0";
			return result;
		} else if ("sohu".equals(aPlayerType)) {
			PluginInfo result = new PluginInfo();
			result.downloadTips = "搜狐播放器插件下载中...";
			result.source = "sohu";
			result.plugin = "sohu";
			result.loadTips = "搜狐播放器插件加载中";
			result.version = "1.0.0";
			return result;
		} else {
			return null;
		}
	}

	/**
	 * With stored text, parses it into a throwaway AppConfig and returns whatever findSourceItem
	 * gives for the two flags, or null if parsing throws. Without stored text, picks one of four
	 * fixed profiles: 50 rows and 8 pages when both flags are true, 8 and 2 for the first flag
	 * only, 30 and 5 for the second only, 8 and 1 for neither.
	 */
	private AppConfig.SourceItem buildDefaultLoadConfig(boolean a3GNetwork, boolean aWifiInstall) {
		String lLoadConfig = PreferenceStore.getPreference("KEY_TABLE_CONFIG", "");
		AppConfig lAppConfig = new AppConfig();
		if (!TextUtils.isEmpty(lLoadConfig)) {
			try {
				parseLoadConfig(lAppConfig, lLoadConfig);
				return lAppConfig.findSourceItem(a3GNetwork, aWifiInstall);
			} catch (Exception e) {
				return null;
			}
		} else {
			AppConfig.SourceItem lSourceConfig = lAppConfig.new SourceItem();
			if (a3GNetwork && aWifiInstall) {
				lSourceConfig.performance = true;
				lSourceConfig.isLauncher = true;
				lSourceConfig.maxLoadTotalRows = 50;
				lSourceConfig.maxPreLoadPages = 8;
				lSourceConfig.initPreLoadPages = 1;
			} else if (a3GNetwork && !aWifiInstall) {
				lSourceConfig.performance = true;
				lSourceConfig.isLauncher = false;
				lSourceConfig.maxLoadTotalRows = 8;
				lSourceConfig.maxPreLoadPages = 2;
				lSourceConfig.initPreLoadPages = 1;
			} else if (!a3GNetwork && aWifiInstall) {
				lSourceConfig.performance = true;
				lSourceConfig.isLauncher = false;
				lSourceConfig.maxLoadTotalRows = 30;
				lSourceConfig.maxPreLoadPages = 5;
				lSourceConfig.initPreLoadPages = 1;
			} else if (!a3GNetwork && !aWifiInstall) {
				lSourceConfig.performance = true;
				lSourceConfig.isLauncher = false;
				lSourceConfig.maxLoadTotalRows = 8;
				lSourceConfig.maxPreLoadPages = 1;
				lSourceConfig.initPreLoadPages = 1;
			}
			return lSourceConfig;
		}
	}

	/**
	 * Prefers the item held in playerSettings and falls back to the stored or fixed profile; every
	 * path passes the result through adjustPreLoadPages with the second flag.
	 */
	public AppConfig.SourceItem getLoadConfig(boolean a3GNetwork, boolean aWifiInstall) {
		if (playerSettings == null) {
			AppConfig.SourceItem lBackSourceConfig = buildDefaultLoadConfig(a3GNetwork, aWifiInstall);
			adjustPreLoadPages(aWifiInstall, lBackSourceConfig);
			return lBackSourceConfig;
		} else {
			AppConfig.SourceItem lBackSourceConfig = playerSettings.findSourceItem(a3GNetwork, aWifiInstall);
			if (lBackSourceConfig == null) {
				lBackSourceConfig = buildDefaultLoadConfig(a3GNetwork, aWifiInstall);
				adjustPreLoadPages(aWifiInstall, lBackSourceConfig);
				return lBackSourceConfig;
			} else {
				adjustPreLoadPages(aWifiInstall, lBackSourceConfig);
				return lBackSourceConfig;
			}
		}
	}

	/**
	 * Acts only when the flag is true. In single-screen mode a page limit above 1 is remembered
	 * before being forced to 1; in multi-screen mode an item still at exactly 1 gets the
	 * remembered value back. Example: item limit 5 in single-screen saves 5 and sets 1; after
	 * switching back, an item at 1 is raised to 5.
	 */
	private void adjustPreLoadPages(boolean aIsLuncher, AppConfig.SourceItem lBackSourceConfig) {
		if (lBackSourceConfig == null) {
			return;
		}

		if (aIsLuncher) {
			if (isSimplifyMode()) {// 单屏
				ServiceManager.getLogService().publish(TAG, "is simplifyMode maxPreLoadPages1.0");
				if (lBackSourceConfig.maxPreLoadPages > 1.0f) {
					savedPreLoadPages = lBackSourceConfig.maxPreLoadPages;
				}
				lBackSourceConfig.maxPreLoadPages = 1.0f;// 单屏下只预加载一屏
			} else {// 非单屏
				if (savedPreLoadPages > 1.0f && lBackSourceConfig.maxPreLoadPages == 1.0f) {// 从单屏切回多屏,恢复保存的值
					lBackSourceConfig.maxPreLoadPages = savedPreLoadPages;
				}

				ServiceManager.getLogService().publish(TAG, "not simplifyMode maxPreLoadPages:" + lBackSourceConfig.maxPreLoadPages);
			}
		}
	}

	public void setMaskInfoList(MaskInfoList aMasks) {
		dataProvider = aMasks;
	}

	/**
	 * The argument is used directly as the key into the table's item map.
	 */
	public ImageTag getTableCategory(String aURL) {
		if (tableConfig != null && tableConfig.itemMap != null) {
			return tableConfig.itemMap.get(aURL);
		}

		return null;
	}

	public void setTableConfig(ImageTagResponse aTableConfig) {
		tableConfig = aTableConfig;
	}

	public void setCompressRatio(AppConfig.ScreenRect aCompressRatio) {
		compressRatio = aCompressRatio;
	}

	/**
	 * Items are separated by '&', fields by ',', and each field is name:value with the value taken
	 * after the first ':'. Example: "performance:1,maxPreLoadPages:2.5" gives performance true and
	 * maxPreLoadPages 2.5. The try wraps a single item, so a bad number drops only that item;
	 * unknown fields are ignored.
	 */
	private void parseLoadConfig(AppConfig aAppConfig, String aLoadConfig) {
		String[] lConfigs = aLoadConfig.split("&");
		for (String lTemp : lConfigs) {
			if (TextUtils.isEmpty(lTemp)) {
				continue;
			}
			try {
				AppConfig.SourceItem aSourceConfig = aAppConfig.new SourceItem();
				String[] lSourceConfig = lTemp.split(",");
				for (String lConfigItem : lSourceConfig) {
					if (lConfigItem.contains("performance:")) {
						aSourceConfig.performance = Integer.valueOf(
								lConfigItem.substring(lConfigItem.indexOf(":") + 1, lConfigItem.length())).intValue() == 1;
					} else if (lConfigItem.contains("isLauncher:")) {
						aSourceConfig.isLauncher = Integer.valueOf(
								lConfigItem.substring(lConfigItem.indexOf(":") + 1, lConfigItem.length())).intValue() == 1;
					} else if (lConfigItem.contains("maxLoadTotalRows:")) {
						aSourceConfig.maxLoadTotalRows = Integer.valueOf(lConfigItem.substring(lConfigItem.indexOf(":") + 1,
								lConfigItem.length()));
					} else if (lConfigItem.contains("maxPreLoadPages:")) {
						aSourceConfig.maxPreLoadPages = Float
								.valueOf(lConfigItem.substring(lConfigItem.indexOf(":") + 1, lConfigItem.length()));
					} else if (lConfigItem.contains("initPreLoadPages:")) {
						aSourceConfig.initPreLoadPages = Float
								.valueOf(lConfigItem.substring(lConfigItem.indexOf(":") + 1, lConfigItem.length()));
					}
				}
				aAppConfig.sourceItems.add(aSourceConfig);
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Calls each listener in registration order on the calling thread.
	 */
	private void notifyRiskAreaListeners(GlobalModel.RiskCityInfo riskInfo) {
		if (!CollectionUtil.isEmpty(riskAreaListeners)) {
			for (RiskAreaListener listener : riskAreaListeners) {
				listener.onReceiveRiskAreaInfo(riskInfo);
			}
		}
	}

	private void notifySettingNoAreaListeners() {
		ServiceManager.getLogService().publish(TAG, "callBackSettingNoAreaListeners");
		if (CollectionUtil.isEmpty(settingNoAreaListeners)) {
			return;
		}

		for (SettingNoAreaListener listener : settingNoAreaListeners) {
			listener.onReceiveSettingInfoNoArea();
		}
	}

	private void notifySettingConfigListeners() {
		ServiceManager.getLogService().publish(TAG, "callBackSettingConfigListeners");
		if (CollectionUtil.isEmpty(settingConfigListeners)) {
			return;
		}

		for (SettingConfigListener listener : settingConfigListeners) {
			listener.onReceiveSettingInfo();
		}
	}

	/**
	 * Reads the stored level_city pair with default "10000_a"; a non-String stored value keeps the
	 * default, and a value without an underscore becomes level "10000" and city "a". cityCode and
	 * cityName always start empty.
	 */
	private GlobalModel.RiskCityInfo readRiskArea() {
		GlobalModel.RiskCityInfo riskInfo = new GlobalModel.RiskCityInfo();
		riskInfo.cityCode = "";
		riskInfo.cityName = "";

		String risk = "10000_a";
		Object obj = PreferenceStore.getPreference("key_risk_info", risk);
		if (obj instanceof String) {
			risk = (String) obj;
		}
		String[] lInfo = risk.split("_", 2);
		if (risk == null || lInfo.length < 2) {
			riskInfo.levelCity = "a";
			riskInfo.programRiskLevel = "10000";
		} else {
			riskInfo.levelCity = lInfo[1];
			riskInfo.programRiskLevel = lInfo[0];
		}

		return riskInfo;
	}

	/**
	 * The flag is true only when thumbnails are wanted and the switch, default "1", is empty or
	 * anything other than "0"; false is stored in every other case.
	 */
	public void setThumbnailFlag(boolean needThumbnail) {
		boolean flag = false;

		if (needThumbnail) {
			String note = PreferenceStore.getPreference("key_play_thumbnail_switch", "1");
			if (TextUtils.isEmpty(note) || !note.equals("0")) {
				flag = true;
			}
		}

		PreferenceStore.savePreference("KEY_FLAG_PLAYTHUMBNAIL", flag);
	}

	/**
	 * Parse errors are printed and null is returned, which getCompressRatio does not cache.
	 */
	private AppConfig.ScreenRect readCompressRatio() {
		String obj = PreferenceStore.getPreference("key_compress_ratio_info", "");
		if (!TextUtils.isEmpty(obj)) {
			try {
				return parseCompressRatio(new JSONObject(obj));
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * ScreenRect is an inner class that needs an enclosing AppConfig, so player settings are built
	 * first when missing, with their side effects. optDouble returns NaN for a missing key, so
	 * absent ratios become float NaN.
	 */
	private AppConfig.ScreenRect parseCompressRatio(JSONObject aData) {
		if (aData == null) {
			return null;
		}

		if (playerSettings == null) {
			getPlayerSettings();
		}

		try {
			AppConfig.ScreenRect r = playerSettings.new ScreenRect();
			r.launcherViewCompressRatio = (float) aData.optDouble("launcherViewCompressRatio");
			r.launcherBitmapCompressRatio = (float) aData.optDouble("launcherBitmapCompressRatio");
			r.subjectViewCompressRatio = (float) aData.optDouble("subjectViewCompressRatio");
			r.subjectBitmapCompressRatio = (float) aData.optDouble("subjectBitmapCompressRatio");
			r.commonViewCompressRatio = (float) aData.optDouble("commonViewCompressRatio");
			r.commonBitmapCompressRatio = (float) aData.optDouble("commonBitmapCompressRatio");
			return r;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Null or empty input keeps the previous list. Each entry takes its name from "SDK", or "API"
	 * when that is empty, and packs four ints into RectInfo: left is priority, right
	 * requestTimeout, top displayTimeout, bottom networkTimeout. Any exception sets the list to
	 * null.
	 */
	public void parseAdSdkConfig(JSONArray aData) {
		if (aData == null || aData.length() == 0) {// 返回数据为空
			ServiceManager.getLogService().develop(TAG, "parseAdSdkConfig break for jsonArray is null");
			return;
		}

		try {
			List<GlobalModel.RectInfo> lModels = new ArrayList<GlobalModel.RectInfo>();
			for (int i = 0; i < aData.length(); i++) {
				JSONObject temp = aData.getJSONObject(i);
				if (temp == null) {
					continue;
				}

				GlobalModel.RectInfo lRectInfo = new GlobalModel.RectInfo();
				String lSdkName = temp.optString("SDK");
				if (!TextUtils.isEmpty(lSdkName)) {
					lRectInfo.text = lSdkName;
				} else {
					lRectInfo.text = temp.optString("API");
				}

				lRectInfo.left = temp.optInt("priority");
				lRectInfo.right = temp.optInt("requestTimeout");
				lRectInfo.top = temp.optInt("displayTimeout");
				lRectInfo.bottom = temp.optInt("networkTimeout");
				lModels.add(lRectInfo);
			}
			if (lModels.size() > 0) {// 排序
				// Collections.sort is stable, so equal priorities keep input order; priorities 3,
				// 1, 2 come out as 1, 2, 3.
				Collections.sort(lModels, new Comparator<GlobalModel.RectInfo>() {
					@Override
					public int compare(GlobalModel.RectInfo o1, GlobalModel.RectInfo o2) {
						if (o1.left > o2.left) {
							return 1;
						} else if (o1.left == o2.left) {
							return 0;
						} else {
							return -1;
						}
					}
				});
			}

			adSdkConfigs = lModels;
		} catch (Exception e) {
			ServiceManager.getLogService().develop(TAG, "parseAdSdkConfig exception:" + e.getMessage());
			adSdkConfigs = null;
		}
	}

	/**
	 * Null or empty input keeps the previous tabs; each entry's "type" int is stored in count, and
	 * any exception sets the tabs to null.
	 */
	public void parseHistoryTabs(JSONArray aData) {
		if (aData == null || aData.length() == 0) {// 返回数据为空
			ServiceManager.getLogService().develop(TAG, "parseHistoryTabs break for jsonArray is null");
			return;
		}

		try {
			List<GlobalModel.TagInfo> lTabs = new ArrayList<GlobalModel.TagInfo>();
			for (int i = 0; i < aData.length(); i++) {
				JSONObject temp = aData.getJSONObject(i);
				if (temp == null) {
					continue;
				}

				GlobalModel.TagInfo lTagInfo = new GlobalModel.TagInfo();
				lTagInfo.name = temp.optString("name");
				lTagInfo.count = temp.optInt("type");
				lTabs.add(lTagInfo);
			}
			historyTabs = lTabs;
		} catch (Exception e) {
			ServiceManager.getLogService().develop(TAG, "parseHistoryTabs exception:" + e.getMessage());
			historyTabs = null;
		}
	}

	/**
	 * Pushes the new switch into HighLevelSwitch right away so the global state matches the stored
	 * object.
	 */
	public void setAgreementSettings(HighLevelConfig agreementSettings) {
		this.agreementSettings = agreementSettings;
        HighLevelSwitch.setEnabled(this.agreementSettings.highLevelEnable);
	}

	/**
	 * Null is ignored. Otherwise the loaded plugin is cleared and the pending one is marked
	 * enabled and stored before the dialog helper refreshes, so the refresh sees the new state.
	 */
	public void setPendingPlugin(MemberTryShadeInfo aPendingPlugin) {
		if (aPendingPlugin != null) {
			this.loadedPlugin = null; // 刷新插件状态
			aPendingPlugin.enabled = true;
			this.pendingPlugin = aPendingPlugin;
			AdVipDialogHelper.getInstance().refresh();
		}
	}

	/** The operating icon of an actor: the image that the image-tag table keeps under the actor's id. */
	public String getOperateIconUrl(String actorId) {
		// Returns null, unlike getTableValue's empty string, when there is no table or no id.
		return tableConfig == null || TextUtils.isEmpty(actorId) ? null : tableConfig.getImageUrl(actorId);
	}
}
