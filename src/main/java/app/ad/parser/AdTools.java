/*
 * Static helpers for the ad layer. They post ad requests and count reports, and build analytics
 * event maps for ad start, end, view, click, failure and download. They turn request timings read
 * from the in-memory "ad_config" object into milliseconds, with defaults. They map ad link data
 * onto router info for navigation, read typed values out of an extraInfo map, and send third-party
 * monitor pings according to each monitor's way.
 */
package app.ad.parser;

import android.net.Uri;
import android.text.TextUtils;

import app.analytics.BiLogHelper;
import app.ad.play.parser.AdLinkStruct;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.core.AppBootstrap;

import com.lib.ad.open.AdUtil;
import com.lib.ad.open.define.AdDefine;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.util.AdItemStruct;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.AccountMemberProxy;

import java.util.List;
import java.util.Map;

public class AdTools {
    public static final String TAG = "AdTools";
    /**
     * The URL is the request's domain joined with its source. The feedback timeout is scheduled
     * before the body is built and posted, so the timer also covers body building. A null feedback
     * skips the timeout and is passed on to postRequest as is.
     */
    public static void uploadRequest(AdRequest request, AdRequestFeedback feedback, AdRequestTask requestBack) {
        String url = UrlBuilder.concatUrlSegments(request.getDomain(), request.getSource(), null);
        ServiceManager.getLogService().develop(TAG, "uploadRequest: " + url);
        if (feedback != null) {
            feedback.scheduleTimeout();
        }
        String postData = request.buildBody();
        ServiceManager.getLogService().develop(TAG, "uploadRequest-postData: " + postData);
        Requests.postRequest(url, postData, feedback, requestBack);
    }

    /**
     * buildPostData fills the builder's shared requestParams as a side effect. No callback is
     * passed, so the outcome is not seen here; the log line is written after the post call.
     */
    public static void reportAdCount(AdRequestBuilder builder) {
        String url = UrlBuilder.concatUrlSegments(builder.getDomain(), builder.getRequestPath(), null);
        Requests.externalPostRequest(url, builder.buildPostData(), null);
        ServiceManager.getLogService().develop(TAG, "uploadCount: " + url);
    }

    /**
     * Full-play end event: is_play_all is "1" and exit_code is empty. alg and biz come from the
     * current page's route query only when a route URI exists. Otherwise those keys are absent,
     * and a missing query parameter gives a null value.
     */
    public static void reportPrePlayAdEnd(String aid, String playTime, String playDuration) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", uri.getQueryParameter("alg"));
            paramMap.put("biz", uri.getQueryParameter("biz"));
        }
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", playTime);
        paramMap.put("exit_code", "");
        paramMap.put("event", "end");
        paramMap.put("is_play_all", "1");
        paramMap.put("duration", playDuration);
        BiLogHelper.getInstance().reportLog("pre_play_advertise_view", false, paramMap);
    }

    /**
     * Early-exit variant of the end event. It shares the event name with the full-play one, so
     * readers tell the two apart by is_play_all "0" and the caller's exit code.
     */
    public static void reportPrePlayAdEnd(String aid, String playTime,
                                          String playDuration, String exitCode) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", uri.getQueryParameter("alg"));
            paramMap.put("biz", uri.getQueryParameter("biz"));
        }
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", playTime);
        paramMap.put("exit_code", exitCode);
        paramMap.put("event", "end");
        paramMap.put("is_play_all", "0");
        paramMap.put("duration", playDuration);
        BiLogHelper.getInstance().reportLog("pre_play_advertise_view", false, paramMap);
    }

    /**
     * Start event. exit_code, is_play_all and duration are sent as empty strings, so the record
     * has the same key set as the end events.
     */
    public static void reportPrePlayAdStart(String aid, String playTime) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", uri.getQueryParameter("alg"));
            paramMap.put("biz", uri.getQueryParameter("biz"));
        }
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", playTime);
        paramMap.put("exit_code", "");
        paramMap.put("event", "start");
        paramMap.put("is_play_all", "");
        paramMap.put("duration", "");
        BiLogHelper.getInstance().reportLog("pre_play_advertise_view", false, paramMap);
    }

    /**
     * Reported as a program_advertise_view record with only ad_cast_id, sid and the route's alg
     * and biz.
     */
    public static void reportProgramAdExposure(String aid, String playTime) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", uri.getQueryParameter("alg"));
            paramMap.put("biz", uri.getQueryParameter("biz"));
        }
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", playTime);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, paramMap);
    }

    /**
     * Same keys as the exposure record, logged under the click event name.
     */
    public static void reportProgramAdClick(String aid, String playTime) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", uri.getQueryParameter("alg"));
            paramMap.put("biz", uri.getQueryParameter("biz"));
        }
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", playTime);
        BiLogHelper.getInstance().reportLog("program_advertise_click", false, paramMap);
    }

    /**
     * Builds the same record as reportProgramAdExposure. The second argument fills sid.
     */
    public static void reportProgramAdViewEvent(String aid, String progressId) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", uri.getQueryParameter("alg"));
            paramMap.put("biz", uri.getQueryParameter("biz"));
        }
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", progressId);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, paramMap);
    }

    /**
     * Also builds the same record as reportProgramAdExposure, with progressId as sid.
     */
    public static void reportProgramAdViewRecord(String aid, String progressId) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", uri.getQueryParameter("alg"));
            paramMap.put("biz", uri.getQueryParameter("biz"));
        }
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", progressId);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, paramMap);
    }

    /**
     * Same record and event name as the other program view reporters.
     */
    public static void reportProgramAdReach(String aid, String progressId) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", uri.getQueryParameter("alg"));
            paramMap.put("biz", uri.getQueryParameter("biz"));
        }
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", progressId);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, paramMap);
    }

    /**
     * Same record and event name as the other program view reporters.
     */
    public static void reportProgramAdImpression(String aid, String progressId) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", uri.getQueryParameter("alg"));
            paramMap.put("biz", uri.getQueryParameter("biz"));
        }
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", progressId);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, paramMap);
    }

    /**
     * No route parameters are added here, unlike the other pre-play events, and the failure code
     * goes under error_code.
     */
    public static void reportPrePlayAdFailure(String aid, String playTime, String errorCode) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", playTime);
        paramMap.put("error_code", errorCode);
        BiLogHelper.getInstance().reportLog("pre_play_advertise_fail", false, paramMap);
    }

    /**
     * Config values are in seconds and are multiplied by 1000. For example, requestAfterPlayTime
     * 20 gives 20000 ms. A missing config, a missing exitConfig, or a value of zero or below falls
     * back to 30000 ms.
     */
    public static int getExitPlayDelay() {
        int delay = 30000;
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");
        if (config != null && config.exitConfig != null && config.exitConfig.requestAfterPlayTime > 0) {
            delay = config.exitConfig.requestAfterPlayTime * 1000;
            ServiceManager.getLogService().develop(TAG, "play exit ad delay [config]: " + delay);
        } else {
            ServiceManager.getLogService().develop(TAG, "play exit ad delay [default]: " + 30000);
        }
        return delay;
    }

    /**
     * Same lookup as the exit delay but reads requestIntervals. For example, 90 gives 90000 ms,
     * and the fallback is 60000 ms.
     */
    public static int getExitPlayInterval() {
        int interval = 60000;
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");
        if (config != null && config.exitConfig != null && config.exitConfig.requestIntervals > 0) {
            interval = config.exitConfig.requestIntervals * 1000;
            ServiceManager.getLogService().develop(TAG, "play exit ad interval [config]: " + interval);
        } else {
            ServiceManager.getLogService().develop(TAG, "play exit ad interval [default]: " + 60000);
        }
        return interval;
    }

    /**
     * Pause-ad counterpart of the exit delay, read from pauseConfig with the same 30000 ms
     * fallback.
     */
    public static int getPausePlayDelay() {
        int delay = 30000;
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");
        if (config != null && config.pauseConfig != null && config.pauseConfig.requestAfterPlayTime > 0) {
            delay = config.pauseConfig.requestAfterPlayTime * 1000;
            ServiceManager.getLogService().develop(TAG, "play pause ad delay [config]: " + delay);
        } else {
            ServiceManager.getLogService().develop(TAG, "play pause ad delay [default]: " + 30000);
        }
        return delay;
    }

    /**
     * Pause-ad interval from pauseConfig.requestIntervals in seconds, falling back to 60000 ms.
     */
    public static int getPausePlayInterval() {
        int interval = 60000;
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");
        if (config != null && config.pauseConfig != null && config.pauseConfig.requestIntervals > 0) {
            interval = config.pauseConfig.requestIntervals * 1000;
            ServiceManager.getLogService().develop(TAG, "play pause ad interval [config]: " + interval);
        } else {
            ServiceManager.getLogService().develop(TAG, "play pause ad interval [default]: " + 60000);
        }
        return interval;
    }

    /**
     * Reads jbConfig.requestAfterPlayTime, converting seconds to ms the same way, with a 30000 ms
     * fallback.
     */
    public static int getTagPlayDelay() {
        int delay = 30000;
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");
        if (config != null && config.jbConfig != null && config.jbConfig.requestAfterPlayTime > 0) {
            delay = config.jbConfig.requestAfterPlayTime * 1000;
            ServiceManager.getLogService().develop(TAG, "play tag ad delay [config]: " + delay);
        } else {
            ServiceManager.getLogService().develop(TAG, "play tag ad delay [default]: " + 30000);
        }
        return delay;
    }

    /**
     * Checks run left to right and stop at the first false: non-empty package, link type 64 or 65,
     * installed, then installed version at least the given one. For example, a required version
     * 120 with 118 installed gives false.
     */
    public static boolean isApkInstalledAtVersion(int linkType, String packageName, int version) {
        return !TextUtils.isEmpty(packageName) && (linkType == 65 || linkType == 64) && AppRouterUtil.checkApkInstalled(packageName) && AppRouterUtil.getApkVersion(packageName) >= version;
    }

    /**
     * The link type is always copied, and each case then fills only the fields that type uses.
     * Type 65 carries the package details and passes skipMode, turned into a string, as the
     * content type. Case 35 sets only sid.
     */
    public static BasicRouterInfo buildRouterInfo(SequenceAdItemStruct adStruct) {
        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
        // The trailing note is a Chinese label for the link type.
        builder.setLinkType(adStruct.metaData.linkType);// 内链类型
        switch (adStruct.metaData.linkType) {
            case 1:
                builder.setLinkValue(adStruct.metaData.linkValue);
                builder.setSid(adStruct.metaData.linkValue);
                builder.setContentType(adStruct.metaData.contentType);
                break;
            case 4:
                builder.setSid(adStruct.metaData.linkValue);
                break;
            case 12:
                builder.setLinkValue(adStruct.metaData.linkValue);
                break;
            case 35:
                builder.setSid(adStruct.metaData.linkValue);
                break;
            case 58:
                builder.setSid(adStruct.metaData.linkValue);
                break;
            case 64:
                builder.setLinkValue(adStruct.metaData.linkValue);
                break;
            case 65:
                builder.setLinkValue(adStruct.metaData.linkValue);
                builder.setPackageName(adStruct.metaData.packageName);
                builder.setContentType(String.valueOf(adStruct.metaData.skipMode));
                builder.setJumpParameter(adStruct.metaData.jumpParameter);
                builder.setPackageVersion(adStruct.metaData.packageVersion);
                builder.setPackageMd5(adStruct.metaData.packageMd5);
                break;
            // Unknown types get linkValue copied into sid and linkValue, so the router can use
            // whichever field it reads.
            default:
                builder.setSid(adStruct.metaData.linkValue);
                builder.setLinkValue(adStruct.metaData.linkValue);
                builder.setContentType(adStruct.metaData.contentType);
                builder.setLiveType(adStruct.metaData.liveType);
                builder.setLiveType2(adStruct.metaData.liveType2);
                builder.setPackageName(adStruct.metaData.packageName);
                break;
        }
        return builder.build();
    }

    /**
     * Handles fewer types than the item overload: only 1, 4, 12, 58 and 64 get fields. Any other
     * type, including 35 and 65, yields router info with just the link type. This overload never
     * returns null.
     */
    public static BasicRouterInfo buildRouterInfo(SequenceAdItemStruct.MetaData metaData) {
        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
        builder.setLinkType(metaData.linkType);// 内链类型
        switch (metaData.linkType) {
            case 1:
                builder.setLinkValue(metaData.linkValue);
                builder.setSid(metaData.linkValue);
                builder.setContentType(metaData.contentType);
                break;
            case 4:
                builder.setSid(metaData.linkValue);
                break;
            case 12:
                builder.setLinkValue(metaData.linkValue);
                break;
            case 58:
                builder.setSid(metaData.linkValue);
                break;
            case 64:
                builder.setLinkValue(metaData.linkValue);
                break;
        }
        return builder.build();
    }

    /**
     * Returns null, after logging a coded message, for any link type not listed and for type 86
     * without a virtual program. Callers must check for null before routing.
     */
    public static BasicRouterInfo buildRouterInfo(AdLinkStruct adLinkStruct) {
        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
        builder.setLinkType(adLinkStruct.linkType);// 内链类型
        switch (adLinkStruct.linkType) {
            case 1:
                builder.setLinkValue(adLinkStruct.linkValue);
                builder.setSid(adLinkStruct.linkValue);
                builder.setContentType(adLinkStruct.contentType);
                break;
            case 4:
                builder.setSid(adLinkStruct.linkValue);
                break;
            case 12:
                builder.setLinkValue(adLinkStruct.linkValue);
                break;
            case 58:
                builder.setSid(adLinkStruct.linkValue);
                break;
            case 64:
                builder.setLinkValue(adLinkStruct.linkValue);
                break;
            case 86:
                if (adLinkStruct.virtualProgram == null) {
                    ServiceManager.getLogService().publish(TAG, "004-013-0005-parse virtual list failed");
                    return null;
                } else {
                    // a virtual list is opened as a plain video link
                    builder.setLinkType(1);
                    // The virtual program's sid serves both as link value and as sid, matching
                    // what case 1 sets.
                    builder.setLinkValue(adLinkStruct.virtualProgram.sid);
                    builder.setSid(adLinkStruct.virtualProgram.sid);
                    builder.setContentType(adLinkStruct.virtualProgram.contentType);
                }
                break;
            default:
                ServiceManager.getLogService().publish(TAG, String.format("004-013-0005-does not support link type %d", adLinkStruct.linkType));
                return null;
        }
        // Reached only by the supported cases, so every non-null result carries this operate mode.
        builder.setOperateMode("keyFinishAndStart");
        return builder.build();
    }

    /**
     * This and the other map readers below cast straight to the target type. A missing key gives
     * null, a value of another type throws ClassCastException, and a null map throws.
     */
    public static String getSupplyType(Map<String, Object> extraInfo) {
        return (String) extraInfo.get("supplyType");
    }

    public static String getMemberId() {
        return AccountMemberProxy.getInstance().getMemberInfo2();
    }

    public static String getUrl(Map<String, Object> extraInfo) {
        return (String) extraInfo.get("url");
    }

    /**
     * Returns false for any input; the map is not read.
     */
    public static boolean isAdBlocked(Map<String, Object> extraInfo) {
        return false;
    }

    /**
     * Returns false for any input; the map is not read.
     */
    public static boolean isAdDisabled(Map<String, Object> extraInfo) {
        return false;
    }

    public static String getSource(Map<String, Object> extraInfo) {
        return (String) extraInfo.get("source");
    }

    public static String getContentType(Map<String, Object> extraInfo) {
        return (String) extraInfo.get("contentType");
    }

    public static String getMemberList(Map<String, Object> extraInfo) {
        return (String) extraInfo.get("memberList");
    }

    public static String getCsid(Map<String, Object> extraInfo) {
        return (String) extraInfo.get("csid");
    }

    /**
     * Returns 0 only when the key is absent. A present value is cast to Integer and unboxed.
     */
    public static int getProgress(Map<String, Object> extraInfo) {
        return extraInfo.containsKey("progress") ? (Integer) extraInfo.get("progress") : 0;
    }

    public static String getPsid(Map<String, Object> extraInfo) {
        return (String) extraInfo.get("psid");
    }

    /**
     * The two ints are turned into strings by concatenation. Province and city codes are added to
     * every record.
     */
    public static void reportAdUrlRequest(String adPositionCode, String voucherNo, int responseCode, int status) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        paramMap.put("ad_position_code", adPositionCode);
        paramMap.put("ad_cast_id", voucherNo);
        paramMap.put("error_code", responseCode + "");
        paramMap.put("result_status", status + "");
        paramMap.put("province", CommonUtil.getProvinceCode(true));
        paramMap.put("city", CommonUtil.getAreaCode(true));
        BiLogHelper.getInstance().reportLog("ad_url_request", false, paramMap);
    }

    /**
     * The ad position code is a fixed value here, not taken from the caller.
     */
    public static void reportAdMaterialDownload(String aid, String materialId, String downloadStatus) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        paramMap.put("ad_cast_id", aid);
        paramMap.put("ad_creative_id", materialId);
        paramMap.put("download_status", downloadStatus);
        paramMap.put("ad_position_code", "UTV_APP_SYTJ");
        paramMap.put("province", CommonUtil.getProvinceCode(true));
        paramMap.put("city", CommonUtil.getAreaCode(true));
        BiLogHelper.getInstance().reportLog("ad_material_download", false, paramMap);
    }

    /**
     * Uses the click codes of each monitor. An "API" monitor sends its click code with the UA type
     * and value, and an "SDK" monitor sends its company and click code. Any other way, including
     * null, is skipped, because the literal is on the left of equals.
     */
    public static void reportClickMonitors(AdItemStruct adStruct) {
        ServiceManager.getLogService().develop(TAG, "uploadClickMonitor");
        if(adStruct.monitorList == null)
        {
            return;
        }
        for(AdItemStruct.AdMonitor adMonitor : adStruct.monitorList)
        {
            ServiceManager.getLogService().develop(TAG, "uploadClickMonitor: " + adMonitor.toString());
            if("API".equals(adMonitor.monitorWay))
            {
                AdUtil.rUploadMonitorApi(adMonitor.monitorCodeClick, adMonitor.monitorUAType, adMonitor.monitorUAValue);
            }
            else if("SDK".equals(adMonitor.monitorWay))
            {
                AdUtil.rUploadClickMonitorSdk(adMonitor.monitorCompany, adMonitor.monitorCodeClick);
            }
        }
    }

    /**
     * Same dispatch as reportClickMonitors, but it sends monitorCode, the exposure code, and uses
     * the exposure SDK call.
     */
    public static void reportExposeMonitors(AdItemStruct adStruct) {
        ServiceManager.getLogService().develop(TAG, "uploadExposeMonitor");
        List<AdItemStruct.AdMonitor> adMonitorList = adStruct.monitorList;
        if(adMonitorList == null)
        {
            return;
        }
        for(AdItemStruct.AdMonitor adMonitor : adMonitorList)
        {
            ServiceManager.getLogService().develop(TAG, "uploadExposeMonitor: " + adMonitor.toString());
            if("API".equals(adMonitor.monitorWay))
            {
                AdUtil.rUploadMonitorApi(adMonitor.monitorCode, adMonitor.monitorUAType, adMonitor.monitorUAValue);
            }
            else if("SDK".equals(adMonitor.monitorWay))
            {
                AdUtil.rUploadExposeMonitorSdk(adMonitor.monitorCompany, adMonitor.monitorCode);
            }
        }
    }

    /**
     * When a route URI exists, alg and biz are put with null values. The URI's query is not read.
     */
    public static void reportLocationAdView(String voucherNo) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", null);
            paramMap.put("biz", null);
        }
        paramMap.put("ad_cast_id", voucherNo);
        BiLogHelper.getInstance().reportLog("location_advertise_view", false, paramMap);
    }

    /**
     * Unlike the pre-play events, no route parameters are added, and duration is an empty string
     * at start.
     */
    public static void reportVideoAdStart(String aid, String playTime) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", playTime);
        paramMap.put("event", "start");
        paramMap.put("duration", "");
        BiLogHelper.getInstance().reportLog("video_advertise_view", false, paramMap);
    }

    /**
     * End record for the same event name. The duration comes from the caller.
     */
    public static void reportVideoAdEnd(String aid, String playTime, String playDuration) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", playTime);
        paramMap.put("event", "end");
        paramMap.put("duration", playDuration);
        BiLogHelper.getInstance().reportLog("video_advertise_view", false, paramMap);
    }

    /**
     * Click record with no event key, only the id, sid and duration.
     */
    public static void reportVideoAdClick(String aid, String playTime, String playDuration) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        paramMap.put("ad_cast_id", aid);
        paramMap.put("sid", playTime);
        paramMap.put("duration", playDuration);
        BiLogHelper.getInstance().reportLog("video_advertise_click", false, paramMap);
    }

    public static void reportLocationAdClick(String voucherNo) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        if (uri != null) {
            paramMap.put("alg", null);
            paramMap.put("biz", null);
        }
        paramMap.put("ad_cast_id", voucherNo);
        BiLogHelper.getInstance().reportLog("location_advertise_click", false, paramMap);
    }

    /**
     * Parameters land under differently named keys: downloadApp goes to event, selectHistoryPlay
     * to play_status, and playTime to duration.
     */
    public static void reportOpenScreenAdClick(String voucherNo, String downloadApp, String playTime, String selectHistoryPlay) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        paramMap.put("ad_cast_id", voucherNo);
        paramMap.put("event", downloadApp);
        paramMap.put("play_status", selectHistoryPlay);
        paramMap.put("duration", playTime);
        BiLogHelper.getInstance().reportLog("openscreen_advertise_click", false, paramMap);
    }
}
