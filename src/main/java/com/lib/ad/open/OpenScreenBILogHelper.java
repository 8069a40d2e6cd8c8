/*
 * Builds and reports BI analytics events for the open-screen ad: request results, material
 * downloads, views, clicks, failures and playback frame loss. Static fields hold shared timing and
 * ad state. adStartRequest stamps the request start that uploadErrorSkipBI measures from, and
 * adStartPlay records the cast id, status and play start that uploadClickBI and uploadViewBI read,
 * so those calls must come first or durations run from uptime zero and the cast id is 0. Each
 * upload method fills a fresh map from BiLogHelper and reports it under one log type.
 */
package com.lib.ad.open;

import android.os.SystemClock;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;
import app.common2.CommonUtil;

import java.util.Map;

public class OpenScreenBILogHelper {
    public static final String LOG_TYPE_OPENSCREEN_ADVERTISE_VIEW = "openscreen_advertise_view";
    public static final String LOG_TYPE_OPENSCREEN_ADVERTISE_CLICK = "openscreen_advertise_click";
    public static final String LOG_TYPE_OPENSCREEN_ADVERTISE_FAIL = "openscreen_advertise_fail";

    public static final String LOG_TYPE_AD_CREATIVE_OPENSCREEN_PLAY = "ad_creative_openscreen_play";
    public static final String LOG_TYPE_AD_MATERIAL_DOWNLOAD = "ad_material_download";
    public static final String LOG_TYPE_AD_URL_REQUEST = "ad_url_request";

    public static final String EVENT = "event";
    public static final String AD_CAST_ID = "ad_cast_id";
    public static final String PLAY_STATUS = "play_status";
    public static final String ERROR_CODE = "error_code";
    public static final String EXIT_CODE = "exit_code";
    public static final String DURATION = "duration";
    public static final String IS_FRAME_LOST = "is_frame_lost";
    public static final String IS_PLAY_ALL = "is_play_all";
    public static final String AD_CREATIVE_ID = "ad_creative_id";
    public static final String DOWNLOAD_STATUS = "download_status";
    public static final String RESULT_STATUS = "result_status";

    public static final String AD_POSITION_CODE = "ad_position_code";
    public static final String PASS_DURATION = "pass_duration";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";

    /**
     * Shared across all upload calls; written only by adStartPlay and adStartRequest.
     */
    public static String mOnLineStatus;
    public static int mPuttingId;
    public static long mStartPlayTime;
    public static long mStartRequestTime;

    public static void adStartRequest() {
        // uptimeMillis is monotonic, so the later duration subtraction cannot go negative from
        // wall-clock changes.
        mStartRequestTime = SystemClock.uptimeMillis();
    }

    public static void uploadAdUrlRequest(String ad_cast_id, String error_code, String result_status) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put(AD_CAST_ID, ad_cast_id);
        params.put(RESULT_STATUS, result_status);
        params.put(ERROR_CODE, error_code);
        // Position code and region codes are fixed fields added to every URL request record.
        params.put(AD_POSITION_CODE, "UTV_APP_KJ");
        params.put(PROVINCE, CommonUtil.getProvinceCode(true));
        params.put(CITY, CommonUtil.getAreaCode(true));

        BiLogHelper.getInstance().reportLog(LOG_TYPE_AD_URL_REQUEST, false, params);
    }

    public static void adStartPlay(int puttingId, String onLineStatus) {

        mPuttingId = puttingId;
        mOnLineStatus = onLineStatus;
        mStartPlayTime = SystemClock.uptimeMillis();
    }

    public static void fixOpenScreenPathInfo() {
        final ExposureParams exposureParams = new ExposureParams();
        exposureParams.pageType = "openScreenActivity";
        // Pushes a page entry whose pageType is openScreenActivity onto BiLogHelper's page path.
        BiLogHelper.getInstance().pushPage(exposureParams);
    }

    public static void uploadClickBI(String event) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put(EVENT, event);
        // The int id is sent as its decimal string.
        params.put(AD_CAST_ID, "" + mPuttingId);
        params.put(PLAY_STATUS, mOnLineStatus);
        // Whole seconds since adStartPlay, truncated by integer division: 4999 ms gives "4".
        params.put(DURATION, "" + (SystemClock.uptimeMillis() - mStartPlayTime) / 1000);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_OPENSCREEN_ADVERTISE_CLICK, false, params);
    }

    public static void uploadErrorSkipBI(String ad_cast_id, String error_code, String play_status) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put(AD_CAST_ID, ad_cast_id);
        params.put(PLAY_STATUS, play_status);
        params.put(ERROR_CODE, error_code);
        // Measured from adStartRequest rather than from play start, so it covers the time spent
        // requesting as well.
        params.put(PASS_DURATION, "" + (SystemClock.uptimeMillis() - mStartRequestTime) / 1000);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_OPENSCREEN_ADVERTISE_FAIL, false, params);
    }

    public static void uploadViewBI(boolean isStart, String is_play_all, String exit_code) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        String eventValue;
        // A start event carries only event, cast id and status; an end event also adds play-all,
        // exit code and the elapsed play seconds.
        if (isStart) {
            eventValue = "start";
        } else {
            eventValue = "end";
            params.put(IS_PLAY_ALL, is_play_all);
            params.put(EXIT_CODE, exit_code);
            params.put(DURATION, "" + (SystemClock.uptimeMillis() - mStartPlayTime) / 1000);
        }
        params.put(EVENT, eventValue);
        params.put(AD_CAST_ID, "" + mPuttingId);
        params.put(PLAY_STATUS, mOnLineStatus);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_OPENSCREEN_ADVERTISE_VIEW, false, params);
    }

    public static void uploadFrameLostBI(boolean isFrameLost) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        // Sent as "1" or "0" instead of a boolean string.
        params.put(IS_FRAME_LOST, isFrameLost ? "1" : "0");
        BiLogHelper.getInstance().reportLog(LOG_TYPE_AD_CREATIVE_OPENSCREEN_PLAY, false, params);
    }

    public static void uploadAdMaterialDownload(String ad_cast_id, String ad_creative_id, String download_status) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put(AD_CAST_ID, ad_cast_id);
        params.put(AD_CREATIVE_ID, ad_creative_id);
        params.put(DOWNLOAD_STATUS, download_status);
        // Same fixed position and region fields as uploadAdUrlRequest.
        params.put(AD_POSITION_CODE, "UTV_APP_KJ");
        params.put(PROVINCE, CommonUtil.getProvinceCode(true));
        params.put(CITY, CommonUtil.getAreaCode(true));
        BiLogHelper.getInstance().reportLog(LOG_TYPE_AD_MATERIAL_DOWNLOAD, false, params);
    }
}
