/*
 * Static helpers for the ad module. The timing getters read the ad_config object from the
 * in-memory store and fall back to fixed defaults. The map getters pull single fields out of an ad
 * item map. uploadRequest, uploadCount and the monitor methods send traffic through Requests and
 * AdUtil. The route builders turn an ad's link type and value into a BasicRouterInfo, and the
 * report methods fill parameter maps and log named events through BiLogHelper.
 */
package advertise;

import android.net.Uri;

import com.lib.ad.open.AdUtil;
import com.lib.ad.open.define.AdDefine;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.util.AdItemStruct;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.AccountMemberProxy;

import app.ad.parser.AdRequestFeedback;
import app.ad.parser.AdRequestTask;
import app.ad.play.parser.AdLinkStruct;
import app.analytics.BiLogHelper;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.core.AppBootstrap;
import app.event.http.PipelineStep;

import java.util.Map;

public class AdTools {
    private static final String TAG = "AdTools";

    /**
     * Delegates to the AccountMemberProxy singleton on every call, with no caching here.
     */
    public static String getAccountId() {
        return AccountMemberProxy.getInstance().getAccountId();
    }

    /**
     * Config values are seconds and are converted to milliseconds: 15 gives 15000. A missing
     * config, a missing jbConfig section, or a value of zero or less gives the 30000 default. The
     * multiplication is int arithmetic, so seconds above 2,147,483 would overflow.
     */
    public static int getPlayTagAdDelay() {
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");

        final int delayDefault = 30 * 1000;
        int delayFinal;
        if (config != null && config.jbConfig != null && config.jbConfig.requestAfterPlayTime > 0) {
            delayFinal = config.jbConfig.requestAfterPlayTime * 1000;
            ServiceManager.getLogService().develop(TAG, "play tag ad delay [config]: " + delayFinal);
        } else {
            delayFinal = delayDefault;
            ServiceManager.getLogService().develop(TAG, "play tag ad delay [default]: " + delayDefault);
        }

        return delayFinal;
    }

    /**
     * Same rule as getPlayTagAdDelay, but read from the pauseConfig section, with a 30000 ms
     * default.
     */
    public static int getPauseAdDelay() {
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");

        final int delayDefault = 30 * 1000;
        int delayFinal;
        if (config != null && config.pauseConfig != null && config.pauseConfig.requestAfterPlayTime > 0) {
            delayFinal = config.pauseConfig.requestAfterPlayTime * 1000;
            ServiceManager.getLogService().develop(TAG, "play pause ad delay [config]: " + delayFinal);
        } else {
            delayFinal = delayDefault;
            ServiceManager.getLogService().develop(TAG, "play pause ad delay [default]: " + delayDefault);
        }

        return delayFinal;
    }

    /**
     * Reads pauseConfig.requestIntervals rather than requestAfterPlayTime. For example, 90 seconds
     * yields 90000, and anything not positive falls back to 60000 ms.
     */
    public static int getPauseAdInterval() {
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");

        final int intervalDefault = 60 * 1000;
        int intervalFinal;
        if (config != null && config.pauseConfig != null && config.pauseConfig.requestIntervals > 0) {
            intervalFinal = config.pauseConfig.requestIntervals * 1000;
            ServiceManager.getLogService().develop(TAG, "play pause ad interval [config]: " + intervalFinal);
        } else {
            intervalFinal = intervalDefault;
            ServiceManager.getLogService().develop(TAG, "play pause ad interval [default]: " + intervalDefault);
        }

        return intervalFinal;
    }

    /**
     * exitConfig counterpart of getPauseAdDelay: seconds times 1000, or 30000 ms when absent or
     * not positive.
     */
    public static int getExitAdDelay() {
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");

        final int delayDefault = 30 * 1000;
        int delayFinal;
        if (config != null && config.exitConfig != null && config.exitConfig.requestAfterPlayTime > 0) {
            delayFinal = config.exitConfig.requestAfterPlayTime * 1000;
            ServiceManager.getLogService().develop(TAG, "play exit ad delay [config]: " + delayFinal);
        } else {
            delayFinal = delayDefault;
            ServiceManager.getLogService().develop(TAG, "play exit ad delay [default]: " + delayDefault);
        }

        return delayFinal;
    }

    /**
     * exitConfig counterpart of getPauseAdInterval: seconds times 1000, or 60000 ms when absent or
     * not positive.
     */
    public static int getExitAdInterval() {
        AdDefine.AdConfig config = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");

        final int intervalDefault = 60 * 1000;
        int intervalFinal;
        if (config != null && config.exitConfig != null && config.exitConfig.requestIntervals > 0) {
            intervalFinal = config.exitConfig.requestIntervals * 1000;
            ServiceManager.getLogService().develop(TAG, "play exit ad interval [config]: " + intervalFinal);
        } else {
            intervalFinal = intervalDefault;
            ServiceManager.getLogService().develop(TAG, "play exit ad interval [default]: " + intervalDefault);
        }

        return intervalFinal;
    }

    /**
     * @return always false
     */
    public static boolean isBlocked(Map<String, Object> itemMap) {
        return false;
    }

    /**
     * @return always false
     */
    public static boolean isForbidden(Map<String, Object> itemMap) {
        return false;
    }

    /**
     * These getters cast the stored value straight to String. They return null for an absent key
     * and expect any present value to be a String.
     */
    public static String getPsid(Map<String, Object> itemMap) {
        return (String) itemMap.get("psid");
    }

    public static String getCsid(Map<String, Object> itemMap) {
        return (String) itemMap.get("csid");
    }

    public static String getSource(Map<String, Object> itemMap) {
        return (String) itemMap.get("source");
    }

    public static String getContentType(Map<String, Object> itemMap) {
        return (String) itemMap.get("contentType");
    }

    public static String getSupplyType(Map<String, Object> itemMap) {
        return (String) itemMap.get("supplyType");
    }

    public static String getMemberList(Map<String, Object> itemMap) {
        return (String) itemMap.get("memberList");
    }

    public static String getUrl(Map<String, Object> itemMap) {
        return (String) itemMap.get("url");
    }

    /**
     * An absent progress key gives 0. A present one must hold an Integer, which is unboxed.
     */
    public static int getProgress(Map<String, Object> itemMap) {
        int ret;
        if (itemMap.containsKey("progress")) {
            ret = (Integer) itemMap.get("progress");
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * The target URL is the request's domain combined with its ad source by
     * UrlBuilder.concatUrlSegments. parser is the only pipeline step applied to the response.
     */
    public static void uploadRequest(BaseAdRequest2 reqObj, AdRequestFeedback callback, AdRequestTask parser) {
        String adUrl = UrlBuilder.concatUrlSegments(reqObj.getDomain(), reqObj.getAdSource(), null);
        ServiceManager.getLogService().develop(TAG, "uploadRequest: " + adUrl);

        // The timeout is scheduled before build() runs, so the timer also covers the time spent
        // building the body. A null callback gets no timeout and is passed to Requests as is.
        if (callback != null) {
            callback.scheduleTimeout();
        }

        String postData = reqObj.build();
        ServiceManager.getLogService().develop(TAG, "uploadRequest-postData: " + postData);

        Requests.postRequest(adUrl, postData, callback, new PipelineStep[]{parser});
    }

    /**
     * Each monitor entry is dispatched by monitorWay. "API" goes to rUploadMonitorApi with the
     * exposure code and the UA settings, and "SDK" goes to the SDK exposure call with the company.
     * Any other way is skipped, and a null monitorList sends nothing.
     */
    public static void uploadExposeMonitor(AdItemStruct struct) {
        ServiceManager.getLogService().develop(TAG, "uploadExposeMonitor");

        if (struct.monitorList != null) {
            for (AdItemStruct.AdMonitor me : struct.monitorList) {
                ServiceManager.getLogService().develop(TAG, "uploadExposeMonitor: " + me.toString());
                if ("API".equals(me.monitorWay)) {
                    AdUtil.rUploadMonitorApi(me.monitorCode, me.monitorUAType, me.monitorUAValue);
                } else if ("SDK".equals(me.monitorWay)) {
                    AdUtil.rUploadExposeMonitorSdk(me.monitorCompany, me.monitorCode);
                }
            }
        }
    }

    /**
     * Mirrors uploadExposeMonitor but sends monitorCodeClick instead of monitorCode and uses the
     * SDK click call.
     */
    public static void uploadClickMonitor(AdItemStruct struct) {
        ServiceManager.getLogService().develop(TAG, "uploadClickMonitor");

        if (struct.monitorList == null) {
            return;
        }

        for (AdItemStruct.AdMonitor me : struct.monitorList) {
            ServiceManager.getLogService().develop(TAG, "uploadClickMonitor: " + me.toString());
            if ("API".equals(me.monitorWay)) {
                AdUtil.rUploadMonitorApi(me.monitorCodeClick, me.monitorUAType, me.monitorUAValue);
            } else if ("SDK".equals(me.monitorWay)) {
                AdUtil.rUploadClickMonitorSdk(me.monitorCompany, me.monitorCodeClick);
            }
        }
    }

    /**
     * The post has no feedback and an empty pipeline, so the response is neither parsed nor
     * reported back. The URL is the request's upload URL combined with its ad type, and the body
     * comes from buildPostData.
     */
    public static void uploadCount(AdBaseRequest reqPoster) {
        String url = UrlBuilder.concatUrlSegments(reqPoster.getUploadUrl(), reqPoster.getAdType(), null);

        Requests.postRequest(url, reqPoster.buildPostData(), null, new PipelineStep[0]);
        ServiceManager.getLogService().develop(TAG, "uploadCount: " + url);
    }

    /**
     * linkType decides where linkValue lands. Types 1, 12 and 64 pass it as a sid, with type 1
     * also passing contentType. Types 4, 58 and 35 keep it as a link value. Type 65 adds the
     * package name, jump mode, jump parameter, package version and package md5. Any other type
     * fills sid, link value, content type, both live types and package name from the same
     * metadata.
     */
    public static BasicRouterInfo buildRouterInfo(SequenceAdItemStruct sa) {
        BasicRouterInfo.Builder rBuilder = new BasicRouterInfo.Builder();

        rBuilder.setLinkType(sa.metaData.linkType);

        switch (sa.metaData.linkType) {
            case 1:
                rBuilder.setSid(sa.metaData.linkValue);
                rBuilder.setContentType(sa.metaData.contentType);
                break;
            case 4:
                rBuilder.setLinkValue(sa.metaData.linkValue);
                break;
            case 12:
                rBuilder.setSid(sa.metaData.linkValue);
                break;
            case 58:
                rBuilder.setLinkValue(sa.metaData.linkValue);
                break;
            case 64:
                rBuilder.setSid(sa.metaData.linkValue);
                break;
            case 65:
                rBuilder.setSid(sa.metaData.linkValue);
                rBuilder.setPackageName(sa.metaData.packageName);
                rBuilder.setJumpModel(sa.metaData.skipMode);
                rBuilder.setJumpParameter(sa.metaData.jumpParameter);
                rBuilder.setPackageVersion(sa.metaData.packageVersion);
                rBuilder.setPackageMd5(sa.metaData.packageMd5);
                break;
            case 35:
                rBuilder.setLinkValue(sa.metaData.linkValue);
                break;
            default:
                rBuilder.setLinkValue(sa.metaData.linkValue);
                rBuilder.setLinkValue(sa.metaData.linkValue);
                rBuilder.setSid(sa.metaData.linkValue);
                rBuilder.setContentType(sa.metaData.contentType);
                rBuilder.setLiveType(sa.metaData.liveType);
                rBuilder.setLiveType2(sa.metaData.liveType2);
                rBuilder.setPackageName(sa.metaData.packageName);
                break;
        }

        return rBuilder.build();
    }

    /**
     * Unlike buildRouterInfo, an unsupported link type is logged and returns null, so callers must
     * check the result. Every non-null route gets operate mode keyFinishAndStart.
     */
    public static BasicRouterInfo buildExitRouterInfo(AdLinkStruct adStruct) {
        BasicRouterInfo result = null;
        BasicRouterInfo.Builder rBuilder = new BasicRouterInfo.Builder();

        rBuilder.setLinkType(adStruct.linkType);

        switch (adStruct.linkType) {
            case 1:
                rBuilder.setSid(adStruct.linkValue);
                rBuilder.setContentType(adStruct.contentType);
                break;
            case 4:
                rBuilder.setLinkValue(adStruct.linkValue);
                break;
            case 12:
                rBuilder.setSid(adStruct.linkValue);
                break;
            case 58:
                rBuilder.setLinkValue(adStruct.linkValue);
                break;
            case 64:
                rBuilder.setSid(adStruct.linkValue);
                break;
            case 86:
                // Type 86 is rewritten as type 1 using the virtual program's sid and contentType.
                // Without a virtual program it also returns null.
                if (adStruct.virtualProgram != null) {
                    rBuilder.setLinkType(1);
                    rBuilder.setSid(adStruct.virtualProgram.sid);
                    rBuilder.setContentType(adStruct.virtualProgram.contentType);
                } else {
                    ServiceManager.getLogService().publish(TAG, "004-013-0005-parse virtual list failed");
                    return null;
                }
                break;
            default:
                ServiceManager.getLogService().publish(TAG, String.format("004-013-0005-does not support link type %d", adStruct.linkType));
                return null;
        }

        result = rBuilder.setOperateMode("keyFinishAndStart").build();
        return result;
    }

    /**
     * Only types 1, 4, 12, 58 and 64 carry a value. Any other type yields a route with just the
     * link type set.
     */
    public static BasicRouterInfo buildMetaRouterInfo(SequenceAdItemStruct.MetaData metaData) {
        BasicRouterInfo.Builder rBuilder = new BasicRouterInfo.Builder();

        rBuilder.setLinkType(metaData.linkType);

        switch (metaData.linkType) {
            case 1:
                rBuilder.setSid(metaData.linkValue);
                rBuilder.setContentType(metaData.contentType);
                break;
            case 4:
                rBuilder.setLinkValue(metaData.linkValue);
                break;
            case 12:
                rBuilder.setSid(metaData.linkValue);
                break;
            case 58:
                rBuilder.setLinkValue(metaData.linkValue);
                break;
            case 64:
                rBuilder.setSid(metaData.linkValue);
                break;
            default:
                break;
        }

        return rBuilder.build();
    }

    /**
     * When a current page route exists, its alg and biz query parameters are copied in, and a
     * parameter missing from the URI is stored as null. Without a route, both keys are left out.
     */
    public static void reportProgramAdView(String adCastId, String sid) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        Uri routeUri = AppRouterUtil.getCurrPageRouteUri();
        if (routeUri != null) {
            String v = routeUri.getQueryParameter("alg");
            param.put("alg", v);
            v = routeUri.getQueryParameter("biz");
            param.put("biz", v);
        }
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, param);
    }

    /**
     * Sends the same program_advertise_view event with the same parameters as reportProgramAdView.
     */
    public static void reportProgramAdViewAlt(String adCastId, String sid) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        Uri routeUri = AppRouterUtil.getCurrPageRouteUri();
        if (routeUri != null) {
            String v = routeUri.getQueryParameter("alg");
            param.put("alg", v);
            v = routeUri.getQueryParameter("biz");
            param.put("biz", v);
        }
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, param);
    }

    /**
     * Video ad events, unlike program ad events, do not copy alg and biz from the page route. The
     * start event sends an empty duration.
     */
    public static void reportVideoAdStart(String adCastId, String sid) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        param.put("event", "start");
        param.put("duration", "");
        BiLogHelper.getInstance().reportLog("video_advertise_view", false, param);
    }

    public static void reportVideoAdEnd(String adCastId, String sid, String duration) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        param.put("event", "end");
        param.put("duration", duration);
        BiLogHelper.getInstance().reportLog("video_advertise_view", false, param);
    }

    /**
     * The click event carries duration but no event field, unlike the start and end view reports.
     */
    public static void reportVideoAdClick(String adCastId, String sid, String duration) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        param.put("duration", duration);
        BiLogHelper.getInstance().reportLog("video_advertise_click", false, param);
    }

    /**
     * Same event name and parameters as reportProgramAdView.
     */
    public static void reportProgramAdViewSecond(String adCastId, String sid) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        Uri routeUri = AppRouterUtil.getCurrPageRouteUri();
        if (routeUri != null) {
            String v = routeUri.getQueryParameter("alg");
            param.put("alg", v);
            v = routeUri.getQueryParameter("biz");
            param.put("biz", v);
        }
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, param);
    }

    /**
     * Same event name and parameters as reportProgramAdView.
     */
    public static void reportProgramAdViewThird(String adCastId, String sid) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        Uri routeUri = AppRouterUtil.getCurrPageRouteUri();
        if (routeUri != null) {
            String v = routeUri.getQueryParameter("alg");
            param.put("alg", v);
            v = routeUri.getQueryParameter("biz");
            param.put("biz", v);
        }
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, param);
    }

    /**
     * Same event name and parameters as reportProgramAdView.
     */
    public static void reportProgramAdViewFourth(String adCastId, String sid) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        Uri routeUri = AppRouterUtil.getCurrPageRouteUri();
        if (routeUri != null) {
            String v = routeUri.getQueryParameter("alg");
            param.put("alg", v);
            v = routeUri.getQueryParameter("biz");
            param.put("biz", v);
        }
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        BiLogHelper.getInstance().reportLog("program_advertise_view", false, param);
    }

    /**
     * Same parameters as the view report, logged under program_advertise_click instead.
     */
    public static void reportProgramAdClick(String adCastId, String sid) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        Uri routeUri = AppRouterUtil.getCurrPageRouteUri();
        if (routeUri != null) {
            String v = routeUri.getQueryParameter("alg");
            param.put("alg", v);
            v = routeUri.getQueryParameter("biz");
            param.put("biz", v);
        }
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        BiLogHelper.getInstance().reportLog("program_advertise_click", false, param);
    }

    /**
     * The three pre-play view reports differ only in exit_code, event, is_play_all and duration.
     * Start sends empty strings for all but event. reportPrePlayAdEndAll sends is_play_all "1"
     * with an empty exit code. reportPrePlayAdEnd sends "0" with the caller's exit code.
     */
    public static void reportPrePlayAdStart(String adCastId, String sid) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        Uri routeUri = AppRouterUtil.getCurrPageRouteUri();
        if (routeUri != null) {
            String v = routeUri.getQueryParameter("alg");
            param.put("alg", v);
            v = routeUri.getQueryParameter("biz");
            param.put("biz", v);
        }
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        param.put("exit_code", "");
        param.put("event", "start");
        param.put("is_play_all", "");
        param.put("duration", "");
        BiLogHelper.getInstance().reportLog("pre_play_advertise_view", false, param);
    }

    public static void reportPrePlayAdEndAll(String adCastId, String sid, String duration) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        Uri routeUri = AppRouterUtil.getCurrPageRouteUri();
        if (routeUri != null) {
            String v = routeUri.getQueryParameter("alg");
            param.put("alg", v);
            v = routeUri.getQueryParameter("biz");
            param.put("biz", v);
        }
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        param.put("exit_code", "");
        param.put("event", "end");
        param.put("is_play_all", "1");
        param.put("duration", duration);
        BiLogHelper.getInstance().reportLog("pre_play_advertise_view", false, param);
    }

    public static void reportPrePlayAdEnd(String adCastId, String sid, String duration, String exitCode) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        Uri routeUri = AppRouterUtil.getCurrPageRouteUri();
        if (routeUri != null) {
            String v = routeUri.getQueryParameter("alg");
            param.put("alg", v);
            v = routeUri.getQueryParameter("biz");
            param.put("biz", v);
        }
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        param.put("exit_code", exitCode);
        param.put("event", "end");
        param.put("is_play_all", "0");
        param.put("duration", duration);
        BiLogHelper.getInstance().reportLog("pre_play_advertise_view", false, param);
    }

    /**
     * Failure reports carry no page route data and record the caller's error code under its own
     * event name.
     */
    public static void reportPrePlayAdFail(String adCastId, String sid, String errorCode) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("ad_cast_id", adCastId);
        param.put("sid", sid);
        param.put("error_code", errorCode);
        BiLogHelper.getInstance().reportLog("pre_play_advertise_fail", false, param);
    }

    /**
     * The int codes are turned into strings by concatenation, so 404 becomes "404". Province and
     * city come from CommonUtil called with true.
     */
    public static void reportAdUrlRequest(String adPositionCode, String adCastId, int errorCode, int resultStatus) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("ad_position_code", adPositionCode);
        param.put("ad_cast_id", adCastId);
        param.put("error_code", errorCode + "");
        param.put("result_status", resultStatus + "");
        param.put("province", CommonUtil.getProvinceCode(true));
        param.put("city", CommonUtil.getAreaCode(true));
        BiLogHelper.getInstance().reportLog("ad_url_request", false, param);
    }

    /**
     * The ad position code is fixed rather than passed in, so every material download is reported
     * under that one position.
     */
    public static void reportAdMaterialDownload(String adCastId, String adCreativeId, String downloadStatus) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("ad_cast_id", adCastId);
        param.put("ad_creative_id", adCreativeId);
        param.put("download_status", downloadStatus);
        param.put("ad_position_code", "MTV_APP_SYTJ");
        param.put("province", CommonUtil.getProvinceCode(true));
        param.put("city", CommonUtil.getAreaCode(true));
        BiLogHelper.getInstance().reportLog("ad_material_download", false, param);
    }
}
