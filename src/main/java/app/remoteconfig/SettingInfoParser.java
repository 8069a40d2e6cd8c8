/*
 * Parses the JSON answer of the 006-004 settings interface and spreads each setting into
 * preferences, memory caches and app-wide managers. doTask drives the whole flow. It stops early
 * on a non-200 status or an authResult of 0; otherwise it reads the data fields in a fixed order,
 * calls the private parse helpers along the way, and fills one AppConfig that ends up in result
 * and in AppShareManager. The helpers share the config field, so it must exist before
 * parseRecyclerViewLoadStrategy and parseCompressRatioInfo run. Each memory-based choice goes
 * through isLowCollectionMem, which compares the device's memory reading with a server threshold.
 */
package app.remoteconfig;

import android.text.TextUtils;

import com.dradavex.client.config.DomainConfig;
import com.lib.control.activity.BaseActivity;
import com.lib.data.model.GlobalDBDefine;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;
import com.lib.util.DomainUtil;
import com.quadarix.android.App;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.HttpDnsImageLoader;

import app.base.RequestTask;
import app.common2.CommonUtil;
import app.common2.LicenseChecker;
import device.info.DeviceUtils;
import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.event.http.JsonResult;
import app.helper.AliasHelper;
import app.setting.data.SettingPrefs;
import app.play.sdk.MidManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：解析配置中的"006-004接口"
 *
 */

public class SettingInfoParser extends RequestTask {
   
    /**
     * Log tag used by the publish and develop calls in this parser.
     */
    public String tag = "SettingInfoNoAreaParser";
    /**
     * Created only once the status check passes; statusCode 200 and data are set only when a data
     * object exists and parsing has reached the compress-ratio step, so otherwise it stays without
     * data.
     */
    public JsonResult result;
    /**
     * Filled on each doTask that passes the status check; parseRecyclerViewLoadStrategy and
     * parseCompressRatioInfo build inner-class instances on it, so it must be assigned before they
     * are called.
     */
    public AppConfig config;

    @Override
    public boolean doTask() {

        try {
            // inputParams comes from RequestTask; a malformed message throws here, and the outer
            // catch logs it and falls through to super.doTask().
            JSONObject rootData = new JSONObject(inputParams.getMessage());
            // optInt yields 0 for a missing status, so an answer without one takes the error
            // branch.
            int status = rootData.optInt("status");
            if (status != 200) {
                // On a bad status the player settings are replaced with the object from
                // buildPlayerSettings(), so the player still gets settings although nothing below
                // runs.
                AppShareManager.getInstance().setPlayerSettings(AppShareManager.getInstance().buildPlayerSettings());
                ServiceManager.getLogService().publish(tag, "006-004-0001-status error：status = "+status);
                return false;
            }

            //解析data
            config = new AppConfig();
            // A raw JsonResult is created here, but its data and statusCode are filled only near
            // the end of the data branch.
            result = new JsonResult<AppConfig>();
            JSONObject data = rootData.optJSONObject("data");
            if(data!=null) {

                // authResult defaults to 1 when absent, so only an explicit 0 blocks the rest. For
                // example, {"authResult":0} sets licensePending, schedules the license route and
                // returns false before any other setting is stored.
                config.defaultIndex = data.optInt("authResult", 1);
                ServiceManager.getLogService().develop(tag, "authResult = "+config.defaultIndex);
                if(0 == config.defaultIndex){//账号鉴权，不通过
                    LicenseChecker.licensePending = true;
                    LicenseChecker.scheduleLicenseRoute();
                    return false;
                }
                // The DNS strategy string goes to the domain config, the image loader and a
                // preference, so network and image requests are handed the same value.
                config.channelName = data.optString("httpdnsStrategy");
                DomainConfig.setDnsParseType(config.channelName);
                HttpDnsImageLoader.getInstance().setDnsParseType(config.channelName);
                PreferenceStore.savePreference("key_http_dns_strategy", config.channelName);

                //解析视频页-所有清晰度中文
                config.sourceTitle = data.optString("definitionPriority");
                PreferenceStore.savePreference("KEY_DEFINITION_PRIORITY", config.sourceTitle);

                //parse lowDefinition
                boolean lowCollectionMem;
                // The whitelist is checked first and wins: "1" there forces false even if the
                // blacklist also says "1"; the blacklist alone forces true.
                if ("1".equals(data.optString("inLowCollectionWhiteList"))) {
                    lowCollectionMem = false;
                } else if ("1".equals(data.optString("inLowCollectionBlackList"))) {
                    lowCollectionMem = true;
                } else {
                    // With neither list flag set, the memory reading is compared with
                    // lowCollectionMem. A missing threshold reads as 0, which gives false unless
                    // the reading is 0 or below.
                    lowCollectionMem = isLowCollectionMem(data.optInt("lowCollectionMem"), true);
                }
                config.lowDefinition = lowCollectionMem;
                // Stores the result and may rewrite the stored definition setting when it differs
                // from the last stored value.
                applyLowComponentDefinition(lowCollectionMem);
                //parse performThreshold
                parsePerformThreshold(data.optJSONObject("performThreshold"));

                //parse helpHandBook
                parseHelpHandBook(data.optJSONObject("helpHandBook"));

                //parse userAgreementPrivacy
                parseUserAgreementPrivacyData(data.optJSONObject("userAgreementPrivacy"));
                // The upgrade value and its md5 value are cached together in memory under
                // SPECIAL_UPGRADE_INFO, text holding the value and hint the md5.
                GlobalDBDefine.TextDefaults info = new GlobalDBDefine.TextDefaults();
                info.text = data.optString("spclUpgradeApp");
                info.hint = data.optString("spclUpgradeAppMd5");
                StorageManager.getInstance().saveMemoryData("SPECIAL_UPGRADE_INFO", info);

                // Called whether or not the object exists; the helper's own catch handles a null
                // object.
                parsePlayPreloadCacheData(data.optJSONObject("playPreloadCacheData"));
                //parse enableFlag
                config.enableFlag = "1".equals(data.optString("networkAvailablitySwitch"));
                PreferenceStore.savePreference("key_network_availab_litys_witch", config.enableFlag);
                //parse enableFlagF
                config.enableFlagF = "1".equals(data.optString("uploadErrorBILog"));
                //parse enableFlagC
                config.enableFlagC = "1".equals(data.optString("statisticBootDurationSwitch"));
                PreferenceStore.savePreference("key_statistic_boot_duration_switch", config.enableFlagC);
                //parse enableFlagD
                config.enableFlagD = "1".equals(data.optString("outPutTencentLog"));
                PreferenceStore.savePreference("key_tencent_log_output_switch", config.enableFlagD);
                config.sourceId = data.optString("moretvBrandName");
                PreferenceStore.savePreference("KEY_MORETV_BRAND_NAME", config.sourceId);

                config.sourceCode=data.optString("UTVBrandUrl");
                // Runs only after config has been created above, since the helper adds SourceItem
                // objects to config.sourceItems.
                parseRecyclerViewLoadStrategy(data.optString("recyclerViewLoadStrategy"));
                config.sourceName=data.optString("settingContactusImgUrl");

                // aliasEnable defaults to -1, so only an explicit 1 triggers the icon info fetch.
                config.indexA = data.optInt("aliasEnable", -1);
                if(1 == config.indexA){
                    //fetch icon info
                    AliasHelper.getInstance().fetchIconInfo();
                }

                config.indexB =data.optInt("shortVideoContinuousEnable");
                //parse enableFlagL
                config.maxCount =data.optInt("remainAvailableMem");
                config.enableFlagL = "1".equals(data.optString("logcatAllTime"));
                PreferenceStore.savePreference("allTimeLogcat", config.enableFlagL);
                //enable simple model status
                config.minCount =data.optInt("requestAfterPlayTime");
                    // Saved even when absent, in which case the stored status becomes 0.
                    PreferenceStore.savePreference("key_simple_model_status", data.optInt("SimpleModelStatus"));
                JSONObject simpleModelCondition = data.optJSONObject("SimpleModelCondition");
                // SimpleModelMemory is saved only when the condition object exists, so a
                // previously stored memory value is kept otherwise.
                if(simpleModelCondition != null)
                    PreferenceStore.savePreference("key_simple_model_memory", simpleModelCondition.optInt("SimpleModelMemory"));
                //parse youkuPlayerSDKConfig to config
                JSONObject youkuPlayerConfigDataObj = data.optJSONObject("youkuPlayerSDKConfig");
                ServiceManager.getLogService().publish(tag, "parserYoukuPlayerConfigData youkuPlayerConfigDataObj:" + youkuPlayerConfigDataObj);
                if (null != youkuPlayerConfigDataObj) {
                    // The player SDK config is cached as its JSON text only when present; an
                    // absent object leaves any earlier cached copy untouched.
                    AppBootstrap.getStorageManager().saveSharedPreferenceData("key_youkuplayer_config_cache_data", youkuPlayerConfigDataObj.toString(), 2);
                }
                //parse tencentSDKLicenceConfig to config
                JSONObject tencentSDKLicenceConfig = data.optJSONObject("tencentSDKLicenceConfig");
                ServiceManager.getLogService().publish(tag, "parserTencentSDKLicenceConfig tencentSDKLicenceConfig:" + tencentSDKLicenceConfig);
                // Removing the key first means an answer without the licence object clears the
                // earlier stored copy instead of keeping it.
                PreferenceStore.removePreference("key_tencent_sdk_licence_config");
                if (null != tencentSDKLicenceConfig) {
                    PreferenceStore.savePreference("key_tencent_sdk_licence_config", tencentSDKLicenceConfig.toString());
                }
                // selfPlayerEnable defaults to 0 and is written both to preferences and to the
                // memory store before MidManager.init runs.
                int selfPlayerConfig = data.optInt("selfPlayerEnable", 0);
                PreferenceStore.savePreference("key_self_player_enable", selfPlayerConfig);
                PreferenceStore.putMemoryValue("key_self_player_enable", selfPlayerConfig);
                MidManager.init(App.instance);

                // playerPlugin to config
                JSONArray playerPluginDataArray = data.optJSONArray("playerPlugin");
                ServiceManager.getLogService().publish(tag, "parserplayerPlugin playerPluginDataArray:" + playerPluginDataArray);
                // The plugin array is stored and handed to AppShareManager only when present; an
                // absent array keeps the earlier stored copy.
                if (null != playerPluginDataArray) {
                    AppBootstrap.getStorageManager().saveSharedPreferenceData("key_player_plugin_config", playerPluginDataArray.toString(), 2);

                    AppShareManager.getInstance().parsePluginConfig(playerPluginDataArray);
                }
                config.indexC=data.optInt("sohuPlayerType");

                //解析data.floatWindowEnable字段
                String floatWindow=data.optString("floatWindowEnable");
                // Only the exact string "0" disables the float window; a missing field reads as ""
                // and so enables it.
                boolean flag_floatWindow="0".equals(floatWindow)?false:true;
                PreferenceStore.savePreference("key_float_window_enable",flag_floatWindow);

                config.autoPlay = false;
                // autoPlay turns true only when the field exists and reads "1"; the raw string is
                // saved whenever the field exists.
                if(data.has("playThumbnailEnable")) {
                    String playThumbnailEnable = data.optString("playThumbnailEnable");
                    PreferenceStore.savePreference("key_play_thumbnail_enable", playThumbnailEnable);
                    if(playThumbnailEnable.equals("1")) {
                        config.autoPlay = true;
                    }
                }

                // A present memory threshold can veto autoPlay: e.g. with a threshold of 800 and a
                // reading of 600 the device counts as low, and autoPlay becomes false.
                if(config.autoPlay && data.has("playThumbnailCollectionMem")) {
                    flag_floatWindow = isLowCollectionMem(data.optInt("playThumbnailCollectionMem"), false);
                    config.autoPlay = !flag_floatWindow;
                }
                //将autoPlay同步播控
                AppShareManager.getInstance().setThumbnailFlag(config.autoPlay);

                config.flagV = false;
                if(data.has("screenProtectEnable")) {
                    if(data.optString("screenProtectEnable").equals("1")) {
                        config.flagV = true;
                    }
                }
                // Same veto as for thumbnails, applied to the screen protect flag, which is then
                // saved as "1" or "0".
                if(config.flagV && data.has("screenProtectCollectionMem")) {
                    flag_floatWindow = isLowCollectionMem(data.optInt("screenProtectCollectionMem"), false);
                    config.flagV = !flag_floatWindow;
                }
                PreferenceStore.savePreference("key_screen_protect_enable", config.flagV ? "1" : "0");

                // Default gap of 60 × 60000 ms, i.e. 3,600,000 ms or one hour, used when the
                // server sends no gap; the default itself is not saved.
                config.cacheDurationMs = 60*60000;
                if(data.has("screenProtectRequestGap")) {
                    String spRequestGap = data.optString("screenProtectRequestGap");
                    // A non-numeric gap throws NumberFormatException here, which the outer catch
                    // logs, so none of the later steps run for this answer.
                    config.cacheDurationMs = Long.parseLong(spRequestGap);
                    PreferenceStore.savePreference("key_sprequest_gaptime", config.cacheDurationMs);
                }

                //屏保（启动通屏）广告大小双档：
                if(data.has("creativeGroupsAdMemLimit")) {
                    // This limit and the next one are saved only when present, so earlier stored
                    // values stay when the server omits them.
                    config.bufferSize = data.optInt("creativeGroupsAdMemLimit");
                    PreferenceStore.savePreference("key_creative_groups_ad_mem_limit", config.bufferSize);
                }
                //屏保（启动通屏）广告掉帧双档：
                if(data.has("creativeGroupsAdFrameLostLimit")) {
                    config.bufferLimit = data.optInt("creativeGroupsAdFrameLostLimit");
                    PreferenceStore.savePreference("key_creative_groups_ad_frame_lost_limit", config.bufferLimit);
                }
                //判断客户是否支持合版广告
                if(data.has("creativeGroupsAdSupportSwitch")) {
                    int creativeGroupsAdSupport = data.optInt("creativeGroupsAdSupportSwitch");
                    //1:开放合版广告
                    config.flagY = (creativeGroupsAdSupport == 1 ? true : false);
                    PreferenceStore.savePreference("key_creative_groups_ad_support_switch", config.flagY ? 1 : 0);
                }

                if (data.has("checkAppVersionSwitch")) {
                    int checkAutoSwitch = data.optInt("checkAppVersionSwitch");
                    // The OTA auto-check flag is both saved and pushed to OtaUpdateManager, but
                    // only when the field exists.
                    config.otaCheckEnabled = (checkAutoSwitch == 1 ? true : false);
                    PreferenceStore.savePreference("key_check_app_version_switch", config.otaCheckEnabled ? 1 : 0);
                    OtaUpdateManager.getInstance().setAutoCheckEnabled(config.otaCheckEnabled);
                }

                if (data.has("showUpdateDialogSwitch")) {
                    int update = data.optInt("showUpdateDialogSwitch");
                    config.flagD2 = (update == 1 ? true : false);
                    PreferenceStore.savePreference("key_show_update_dialog_switch", config.flagD2 ? 1 : 0);
                }

                String playSpeedConfig = data.optString("playSpeedConfig");
                // The string "0" means no speed list and is turned into "", so a reader of the
                // preference sees an empty list rather than "0".
                if(TextUtils.equals("0", playSpeedConfig)) playSpeedConfig = "";
                PreferenceStore.savePreference("key_play_speed_ratio_list", playSpeedConfig);
                PreferenceStore.putMemoryValue("key_play_speed_ratio_list", playSpeedConfig);

                // trailerConfig to config
                JSONArray trailerConfigDataArray = data.optJSONArray("trailerConfig");
                ServiceManager.getLogService().publish(tag, "parserTrailerConfig trailerConfigDataArray:" + trailerConfigDataArray);
                // Unlike historyTabs below, an empty trailer array also deletes the stored copy;
                // only a non-empty array is saved and parsed.
                if(null != trailerConfigDataArray && trailerConfigDataArray.length()>0) {
                    AppBootstrap.getStorageManager().saveSharedPreferenceData("key_trailer_config", trailerConfigDataArray.toString(), 2);
                    AppShareManager.getInstance().parseDomains(trailerConfigDataArray);
                }else{
                    AppBootstrap.getStorageManager().deleteSharedPreferenceData("key_trailer_config",2);
                }
                //解析data.besTVPlayerType字段，决定直播起播端
                config.failCount = data.optInt("besTVPlayerType");
                PreferenceStore.savePreference("key_bestv_player_type", config.failCount);

                // Defaults to 0 when the field is absent.
                PreferenceStore.savePreference("key_account_member_http_enable", data.optInt("accountMemberHttpEnable", 0));

                config.posterPlayButtonEnable = data.optInt("posterPlayButtonEnable", 0);
                PreferenceStore.savePreference("key_poster_play_button_enable", config.posterPlayButtonEnable);

                config.countH = data.optInt("forceUpdateHorizontalImage", 0);
                PreferenceStore.savePreference("key_force_update_horizontal_image", config.countH);

                JSONObject detailButtonADConfigDataObj = data.optJSONObject("activityButtonOnDetailPage");
                ServiceManager.getLogService().publish(tag, "detailButtonADConfigDataObj --> activityButtonOnDetailPage:" + detailButtonADConfigDataObj);
                // The button config is cached in memory whenever the object exists, even if some
                // fields fall back to optString and optInt defaults.
                if(null != detailButtonADConfigDataObj) {
                    GlobalModel.ActivityButtonOnDetailPageConfig data1 = new GlobalModel.ActivityButtonOnDetailPageConfig();
                    try {
                        data1.imageUrl = detailButtonADConfigDataObj.optString("imageUrl");
                        data1.imageWidth = detailButtonADConfigDataObj.optInt("imageWidth");
                        data1.imageHeight = detailButtonADConfigDataObj.optInt("imageHeight");
                        data1.linkType = detailButtonADConfigDataObj.optInt("linkType");
                        data1.linkValue = detailButtonADConfigDataObj.optString("linkValue");
                        data1.dataSource = detailButtonADConfigDataObj.optInt("dataSource");
                        data1.parentSid = detailButtonADConfigDataObj.optString("parentSid");
                        data1.restUri = detailButtonADConfigDataObj.optString("restUri");
                        data1.packageName = detailButtonADConfigDataObj.optString("packageName");
                        ServiceManager.getLogService().publish(tag, "parserActivityButtonOnDetailPage result: " + data1.toString());
                    }catch (Exception e) {
                        ServiceManager.getLogService().publish(tag, " parserActivityButtonOnDetailPage error: " + e);
                    }
                    AppBootstrap.getStorageManager().saveMemoryData("key_detail_button_ad_cache_data", data1);
                }

                JSONObject bestvDetailButtonADConfigDataObj = data.optJSONObject("activityButtonOnBestvDetailPage");
                ServiceManager.getLogService().publish(tag, "bestvDetailButtonADConfigDataObj --> activityButtonOnBestvDetailPage:" + bestvDetailButtonADConfigDataObj);
                // Same shape as the detail-page button above, cached under its own memory key.
                if(null != bestvDetailButtonADConfigDataObj) {
                    GlobalModel.ActivityButtonOnDetailPageConfig data1 = new GlobalModel.ActivityButtonOnDetailPageConfig();
                    try {
                        data1.imageUrl = bestvDetailButtonADConfigDataObj.optString("imageUrl");
                        data1.imageWidth = bestvDetailButtonADConfigDataObj.optInt("imageWidth");
                        data1.imageHeight = bestvDetailButtonADConfigDataObj.optInt("imageHeight");
                        data1.linkType = bestvDetailButtonADConfigDataObj.optInt("linkType");
                        data1.linkValue = bestvDetailButtonADConfigDataObj.optString("linkValue");
                        data1.dataSource = bestvDetailButtonADConfigDataObj.optInt("dataSource");
                        data1.parentSid = bestvDetailButtonADConfigDataObj.optString("parentSid");
                        data1.restUri = bestvDetailButtonADConfigDataObj.optString("restUri");
                        data1.packageName = bestvDetailButtonADConfigDataObj.optString("packageName");
                        ServiceManager.getLogService().publish(tag, "parserActivityButtonOnBestvDetailPage result: " + data1.toString());
                    }catch (Exception e) {
                        ServiceManager.getLogService().publish(tag, " parserActivityButtonOnBestvDetailPage error: " + e);
                    }
                    AppBootstrap.getStorageManager().saveMemoryData("key_bestv_detail_button_ad_cache_data", data1);
                }

                config.retryCount =data.optInt("outputPerformanceSwitch");
                PreferenceStore.savePreference("output_performance_switch", config.retryCount);

                //parse compressRatioInfo to config
                parseCompressRatioInfo(data.optJSONObject("compressRatioInfo"));

                // result is filled before the remaining steps run, so a later exception still
                // leaves result with data and status 200 but skips setPlayerSettings at the end.
                result.data = config;
                result.statusCode = 200;

                //speedDetectionUrl  ----start
                StringBuffer urlString = new StringBuffer();
                JSONArray measurementFiles = data.optJSONArray("measurementFiles");
                if (measurementFiles == null) {
                    measurementFiles = new JSONArray();
                }
                String url = "";
                for (int i = 0; i < measurementFiles.length(); i++) {
                    url = measurementFiles.get(i).toString();
                    if (!TextUtils.isEmpty(url)) {
                        if (i == 0)
                            urlString.append(url);
                        else
                            urlString.append(";").append(url);
                    }
                }

                //adSdkConfig to config
                JSONArray sdkConfArray = data.optJSONArray("sdkConf");
                ServiceManager.getLogService().publish(tag, "sdkConfArray:" + sdkConfArray);
                // The ad SDK array is stored and parsed only when present; an absent array keeps
                // the earlier stored copy.
                if (null != sdkConfArray) {
                    AppBootstrap.getStorageManager().saveSharedPreferenceData("key_ad_sdk_config", sdkConfArray.toString(), 2);

                    AppShareManager.getInstance().parseAdSdkConfig(sdkConfArray);
                }

                JSONArray tabsArray = data.optJSONArray("historyTabs");
                ServiceManager.getLogService().publish(tag, "historyTabsArray:" + tabsArray);
                // A null array deletes the stored tabs, while an empty array is still saved and
                // parsed.
                if (null != tabsArray) {
                    AppBootstrap.getStorageManager().saveSharedPreferenceData("key_history_tab", tabsArray.toString(), 2);
                    AppShareManager.getInstance().parseHistoryTabs(tabsArray);
                }else{
                    AppBootstrap.getStorageManager().deleteSharedPreferenceData("key_history_tab",2);
                }

                ServiceManager.getLogService().publish("SettingInfoNoAreaParser", "urlString = " + urlString);
                // An empty join result stores "", which overwrites any earlier speed detection
                // URL.
                if(!TextUtils.isEmpty(urlString.toString())) {
                    url = urlString.toString();
                }else{
                    url = "";
                }
                AppBootstrap.getStorageManager().saveSharedPreferenceData("key_preference_speedDetectionUrl", url, 2);

                // appGrayConfig defaults to 0 and is written to preferences and the memory store
                // before the UI step reads it.
                int configValue = data.optInt("appGrayConfig", 0);
                PreferenceStore.savePreference("key_app_gray_layer_config", configValue);
                PreferenceStore.putMemoryValue("key_app_gray_layer_config", configValue);
                // apply gray layer to the current and the top activity
                CommonUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.setAppGrayLayer(App.currentActivity);

                        BaseActivity topActivity = PageManager.getInstance().getTopActivity();
                        if(topActivity != null && topActivity != App.currentActivity) {
                            CommonUtil.setAppGrayLayer(topActivity);
                        }

                    }
                });

                /**
                 * 服务下发日志上传类型
                 */
                int logUploadType = data.optInt("logUploadType", 0);
                PreferenceStore.savePreference("key_log_upload_type", logUploadType);
                config.logUploadType = logUploadType;
                /**
                 * 服务下发连接websocket地址
                 */
                String wsHost = data.optString("websocketHost", "");
                PreferenceStore.savePreference("key_websocket_host", wsHost);
                config.websocketHost = wsHost;
                /**
                 * 强制切换Http
                 */
                int httpEnable = data.optInt("httpEnable", 0);
                // Only the value 1 turns HTTP on; any other value, including absence, turns it
                // off.
                DomainUtil.setHttpEnabled(httpEnable == 1 ? true : false);
                PreferenceStore.savePreference("key_http_enable", httpEnable);
                /**
                 * 依观appkey
                 */
                String yiguanAppKey = data.optString("yiguanAppKey", "");
                PreferenceStore.savePreference("key_yiguan_app_key", yiguanAppKey);
                config.shareContent = yiguanAppKey;
                // A missing object removes the stored special domain config inside the helper.
                parseSpecialDomainUrl(data.optJSONObject("specialDomainUrlConfig"));

                // parse out "tvCustomizedName" field
                String tvName = data.optString("tvCustomizedName", "");
                // The stored name is read before any change, so the comparisons below use the
                // earlier value.
                String currentCustomizedName = PreferenceStore.getPreference("key_tv_customized_name", "");
                // An empty tvName leaves the stored name and SettingPrefs untouched.
                if(!TextUtils.isEmpty(tvName)) {
                    ArrayList<String> filterNameList = new ArrayList<>();
                    // The six preset room names come from string resources, so the comparison
                    // follows the current resource language.
                    filterNameList.add(ResManager.getInstance().getString(com.quadarix.app.library.R.string.setting_tv_name_mine));
                    filterNameList.add(ResManager.getInstance().getString(com.quadarix.app.library.R.string.setting_tv_name_saloon));
                    filterNameList.add(ResManager.getInstance().getString(com.quadarix.app.library.R.string.setting_tv_name_bedroom));
                    filterNameList.add(ResManager.getInstance().getString(com.quadarix.app.library.R.string.setting_tv_name_study));
                    filterNameList.add(ResManager.getInstance().getString(com.quadarix.app.library.R.string.setting_tv_name_sub_bedroom));
                    filterNameList.add(ResManager.getInstance().getString(com.quadarix.app.library.R.string.setting_tv_name_canteen));
                    // Not in list
                    if(!filterNameList.contains(tvName)) {
                        if(!tvName.equals(currentCustomizedName)) {
                            PreferenceStore.savePreference("key_tv_customized_name", tvName);
                            SettingPrefs.getInstance().setTvName(tvName);
                        }
                        config.shareUrl = tvName;
                    }else{
                        // 名称在预设列表中且与本地保存的名称不同时，清空本地保存的名称
                        if(!TextUtils.isEmpty(currentCustomizedName) && !tvName.equals(currentCustomizedName)) {
                            PreferenceStore.savePreference("key_tv_customized_name", "");
                            SettingPrefs.getInstance().setTvName(tvName);
                        }
                    }
                }

                // Last step of the data branch: it is reached only when nothing above threw, and
                // only then do the player settings receive this config.
                AppShareManager.getInstance().setPlayerSettings(config);
            }
        }catch (Exception e){
            // Any exception in the steps above ends up here; the settings already written stay in
            // place and the later ones are skipped.
            ServiceManager.getLogService().publish(tag, "006-004-0002-parse error："+e.toString());
        }
        // The base class decides the return value for a full parse, a missing data object and a
        // caught exception alike.
        return super.doTask();
    }

    public SettingInfoParser() {
        super();
    }



    /**
     * 解析视频列表自动加载策略
     * @param data
     */
    private void parseRecyclerViewLoadStrategy(String data) {
        // The raw strategy string is saved before parsing, so it is kept even when some segments
        // fail.
        if (TextUtils.isEmpty(data)) return;
        PreferenceStore.savePreference("KEY_TABLE_CONFIG", data);
        // Segments are split by "&", their fields by ",", and each field is "name:value". For
        // example "performance:1,maxLoadTotalRows:20&isLauncher:0,initPreLoadPages:1.5" gives two
        // SourceItems.
        String[] configs = data.split("&");
        for (String config1 : configs) {
            if (TextUtils.isEmpty(config1)) continue;
            try {
                // The try wraps one segment: a bad number throws before the add, so only that
                // segment's item is dropped and the loop goes on.
                AppConfig.SourceItem sourceItem = config.new SourceItem();
                String[] ls = config1.split(",");
                for (String str : ls) {
                    if (str.contains("performance:")) {
                        // The value is everything after the first ":"; for the two boolean fields
                        // only the integer 1 means true.
                        sourceItem.performance = Integer.valueOf(str.substring(str.indexOf(":") + 1, str.length())) == 1 ? true : false;
                    } else if (str.contains("isLauncher:")) {
                        sourceItem.isLauncher = Integer.valueOf(str.substring(str.indexOf(":") + 1, str.length())) == 1 ? true : false;
                    } else if (str.contains("maxLoadTotalRows:")) {
                        sourceItem.maxLoadTotalRows = Integer.valueOf(str.substring(str.indexOf(":") + 1, str.length()));
                    } else if (str.contains("maxPreLoadPages:")) {
                        sourceItem.maxPreLoadPages = Float.valueOf(str.substring(str.indexOf(":") + 1, str.length()));
                    } else if (str.contains("initPreLoadPages:")) {
                        sourceItem.initPreLoadPages = Float.valueOf(str.substring(str.indexOf(":") + 1, str.length()));
                    }
                }
                config.sourceItems.add(sourceItem);
            } catch (Exception e) {
                ServiceManager.getLogService().publish(tag, "parseTableConfigData error");
            }
        }
    }

    private void applyLowComponentDefinition(boolean lowComponent) {
        // The last stored flag, false when absent or not a Boolean, is read before the new one is
        // saved so the two can be compared.
        Object initialLowData = AppBootstrap.getStorageManager().getSharedPreferenceData(
                "key_low_component_for_definition", false, 2);
        boolean lowComponentFromLocal = initialLowData instanceof Boolean ? ((boolean) initialLowData) : false;

        AppBootstrap.getStorageManager().saveSharedPreferenceData(
                "key_low_component_for_definition", lowComponent, 2);
        //Judge whether user had manually changed definition
        Object manualChange = StorageManager.getInstance().getSharedPreferenceData(ResManager.getInstance().getString(R.string.key_manual_change_definition), false, 2);
        // The definition setting is left alone when the manual-change entry is Boolean true; any
        // other value counts as no manual change.
        if((manualChange instanceof Boolean ? !((Boolean)manualChange) : true)) {
            if(lowComponentFromLocal != lowComponent) {
                //Change to definition settings
                int definitionSetting = 1;
                if (lowComponent) {
                    definitionSetting = 2;
                }
                ServiceManager.getLogService().publish(tag, "change definition in setting to " + definitionSetting);
                StorageManager.getInstance().saveSharedPreferenceData("key_definition_in_setting", definitionSetting, 2);
            }
        }
    }

    private void parsePlayPreloadCacheData(JSONObject playPreloadCacheDataObj) {
        ServiceManager.getLogService().publish(tag, "parsePlayPreloadCacheData preloadCacheDataObj:" + playPreloadCacheDataObj);
        GlobalModel.PlayPreLoadCacheData preLoadCacheData = new GlobalModel.PlayPreLoadCacheData();
        try {
            // A null object throws on the first optInt, and the catch only logs, so nothing is
            // cached or saved for it.
            preLoadCacheData.preloadEnable = playPreloadCacheDataObj.optInt("preloadEnable");
            preLoadCacheData.preloadAuthParserEnable = playPreloadCacheDataObj.optInt("preloadAuthParserEnable");
            preLoadCacheData.preloadCacheEnable = playPreloadCacheDataObj.optInt("preloadCacheEnable");
            preLoadCacheData.preloadStartTime = playPreloadCacheDataObj.optInt("preloadStartTime");
            // A missing or non-positive start time falls back to 2.
            if (preLoadCacheData.preloadStartTime <= 0)
                preLoadCacheData.preloadStartTime = 2;
            preLoadCacheData.preloadProgramCount = playPreloadCacheDataObj.optInt("preloadProgramCount");
            preLoadCacheData.programPreloadCacheTime = playPreloadCacheDataObj.optInt("programPreloadCacheTime");
            preLoadCacheData.preloadMaxSize = playPreloadCacheDataObj.optInt("preloadMaxSize");
            ServiceManager.getLogService().publish(tag, "parsePlayPreloadCacheData preLoadCacheData:" + preLoadCacheData.toString());
            PreferenceStore.putMemoryValue("key_program_preload_cache_data", preLoadCacheData);

            // Besides the parsed object in memory, the raw JSON text is saved so it can be read
            // without this parser.
            PreferenceStore.savePreference("key_program_preload_cache_config", playPreloadCacheDataObj.toString());
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag, "parsePreHandleCacheData error:" + e);
        }
    }

    private void parseUserAgreementPrivacyData(JSONObject userAgreementPrivacyObj) {
        // A missing object leaves earlier cached values untouched.
        if(null == userAgreementPrivacyObj)
            return;

        try{
            GlobalModel.ImageInfo data = new GlobalModel.ImageInfo();
            data.md5 = userAgreementPrivacyObj.optString("md5");
            data.versionCode = userAgreementPrivacyObj.optString("versionCode");
            data.packageUrl = userAgreementPrivacyObj.optString("packageUrl");
            // The same ImageInfo object is kept both in the memory store and in the storage
            // manager's memory data under one key.
            PreferenceStore.putMemoryValue("key_user_agreement_privacy", data);

            AppBootstrap.getStorageManager().saveMemoryData("key_user_agreement_privacy", data);
        }catch (Exception e) {
            ServiceManager.getLogService().publish(tag,  "parse parseUserAgreementPrivacyData Data error :" + e);
        }
    }

    private void parseSpecialDomainUrl(JSONObject jsonObj) {
        ServiceManager.getLogService().publish(tag, "parserSpecialDomainUrl config = "+jsonObj);
        // A null object removes the stored config, so an answer without it clears the earlier
        // value.
        if(null == jsonObj){
            PreferenceStore.removePreference("key_special_domain_url_config");
        }else{
            try{
                PreferenceStore.savePreference("key_special_domain_url_config", jsonObj.toString());
            }catch(Exception e){
                ServiceManager.getLogService().publish(tag, "parserSpecialDomainUrl error = "+e);
            }
        }
    }

    // Parse "006-004" for deluxe data
    private void parsePerformThreshold(JSONObject data) {

        try {
            // The flag is stored inverted: player_hight_config is true when the reading is above
            // the threshold. A null object throws on optInt, and the catch only logs, so nothing
            // is stored.
            boolean isHighCollectionMem = isLowCollectionMem(data.optInt("lowCollectionMem"), false);
            PreferenceStore.putMemoryValue("player_hight_config", !isHighCollectionMem);
            AppBootstrap.getStorageManager().saveSharedPreferenceData("player_hight_config",
                    !isHighCollectionMem, 2);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag,  "set Deluxe Data error : " + e);
        }
    }

    // Parse "006-004" for help-handbook data
    private void parseHelpHandBook(JSONObject helpHandBookObj) {
        // A missing object leaves earlier cached handbook values untouched.
        if(null == helpHandBookObj)
            return;

        try{
            GlobalModel.ImageInfo data = new GlobalModel.ImageInfo();
            data.md5 = helpHandBookObj.optString("md5");
            data.versionCode = helpHandBookObj.optString("versionCode");
            data.packageUrl = helpHandBookObj.optString("packageUrl");
            // As with the privacy data, one ImageInfo object goes into both memory stores under
            // the same key.
            PreferenceStore.putMemoryValue("key_help_handbook", data);

            AppBootstrap.getStorageManager().saveMemoryData("key_help_handbook", data);
        }catch (Exception e) {
                ServiceManager.getLogService().publish(tag,  "parse helpHandBook Data error :" + e);
            }
        }

    /**
     * The second parameter is not read; the result is false unless the comparison below succeeds.
     */
    private boolean isLowCollectionMem(int lowCollectionMem, boolean defaultValue) {
        boolean isLowCollectionMem = false;
        try {

            // Uses the first element of the array from DeviceUtils.readMemInfo(), cast to int, as
            // the current memory reading.
            int currentAvailableMem = (int) DeviceUtils.readMemInfo()[0];
            ServiceManager.getLogService().publish(tag, "localMem = " + currentAvailableMem
                    + ", lowCollectionMem = " + lowCollectionMem);
            //剩余内存小于阀值，启动按照低配版处理功能
            isLowCollectionMem = currentAvailableMem <= lowCollectionMem;

            ServiceManager.getLogService().publish(tag, "lowCollectionMem : " + lowCollectionMem + ", localMem : " + currentAvailableMem);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag,  "parse isLowCollection error");
        }
        return isLowCollectionMem;
    }


    private void parseCompressRatioInfo(JSONObject compressRatioInfo) {
        // Needs config to exist, since the ScreenRect is an inner-class instance built on it; the
        // raw JSON is saved before any field is read.
        if(null != compressRatioInfo && null != config) {
            PreferenceStore.savePreference("key_compress_ratio_info", compressRatioInfo.toString());
            AppConfig.ScreenRect compressRatio = config.new ScreenRect();
            try{
                // optDouble yields NaN for a missing key, so an absent ratio arrives in the
                // ScreenRect as Float.NaN.
                compressRatio.launcherViewCompressRatio = (float)compressRatioInfo.optDouble("launcherViewCompressRatio");
                compressRatio.launcherBitmapCompressRatio = (float)compressRatioInfo.optDouble("launcherBitmapCompressRatio");

                compressRatio.subjectViewCompressRatio = (float)compressRatioInfo.optDouble("subjectViewCompressRatio");
                compressRatio.subjectBitmapCompressRatio = (float)compressRatioInfo.optDouble("subjectBitmapCompressRatio");

                compressRatio.commonViewCompressRatio = (float)compressRatioInfo.optDouble("commonViewCompressRatio");
                compressRatio.commonBitmapCompressRatio = (float)compressRatioInfo.optDouble("commonBitmapCompressRatio");

                // The ratios reach AppShareManager only when every field above has been read
                // without an exception.
                AppShareManager.getInstance().setCompressRatio(compressRatio);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
