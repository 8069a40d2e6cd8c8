/*
 * Bridges a home-page ad player's events to ad tracking. setHomePageAdInfo stores the current
 * AdInfo, and each later click, close, image or video start and video end callback reads only the
 * first AdValue in its VAL list and sends the matching URL field to ReportManager together with
 * the request id REQID. Image and video errors go to AdStatsReporter.reportXadLoss with the error
 * code and message. sendMonitor separately builds a UT event describing an AdInfo passed in by the
 * caller. Callbacks before setHomePageAdInfo, or with an empty VAL list, report nothing except on
 * the error paths.
 */
package app.homepage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.zalmefen.ad.api.IHomePageAdControl;
import com.zalmefen.ad.event.IHomePageAdListenter;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;

import app.ad.request.ReportManager;
import app.ad.stats.AdStatsReporter;
import ad.track.constants.AdUtTracker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HomePageAdController implements IHomePageAdControl {

    public static final String LOG_TAG = "HomePageAdControl";

    /**
     * Shared by every callback and replaced whole by each setHomePageAdInfo call, so the callbacks
     * describe the most recently set ad.
     */
    public AdInfo adInfo;

    public HomePageAdController() {

    }

    /**
     * The remaining seconds are ignored; nothing is reported per tick.
     */
    @Override
    public void onAdCountDown(int second) {

    }

    @Override
    public void onAdClick(IHomePageAdListenter listener) {
        LogUtils.d(LOG_TAG, "onAdClick: ");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);
            if (adValue != null) {
                // The listener is called before the click monitor is reported and is not
                // null-checked, so callers must pass one. 2001 matches the dot_type used by
                // sendMonitor and the error reports.
                listener.onAdClick(2001, adValue.CU, adValue.CUF, 0);
                ReportManager.reportShowMonitor(adValue.CUM, "CUM", "", adInfo.REQID, adValue);
            }
        }

    }

    @Override
    public void setHomePageAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void onAdClosed() {
        LogUtils.d(LOG_TAG, "onAdClosed: ");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);
            // EM and its CLOSE entry are both optional; the close impression is reported only when
            // both exist.
            if (adValue != null && adValue.EM != null) {
                if (adValue.EM.CLOSE != null) {
                    ReportManager.reportShowMonitor(adValue.EM.CLOSE.IMP, "CLOSE_IMP", "", adInfo.REQID, adValue);
                }
            }
        }
    }

    @Override
    public void onImageAdStart() {
        LogUtils.d(LOG_TAG, "onImageAdStart:");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);
            if (adValue != null) {
                // Image start goes through reportShowMonitorAndClear, while video start below uses
                // reportOnTheAir, so the two start events are not reported the same way.
                ReportManager.reportShowMonitorAndClear(adValue.SUS, "SUS", "", adInfo.REQID, adValue);
            }
        }
    }

    @Override
    public void onImageError(int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("error_code", String.valueOf(code));
        params.put("extra", msg);
        // Unlike the other callbacks this runs even when adInfo is null or has no values. The code
        // is sent as a decimal string, and "201" marks an image error, against "4" for a video
        // error.
        AdStatsReporter.reportXadLoss(adInfo, "", 2001, "201", params, 0);
    }

    @Override
    public void onVideoAdStart() {
        LogUtils.d(LOG_TAG, "onVideoAdStart:");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);
            if (adValue != null) {
                ReportManager.reportOnTheAir(adValue.SU, "SU", "", adInfo.REQID, adValue,0);
            }
        }
    }

    @Override
    public void onVideoAdEnd() {
        LogUtils.d(LOG_TAG, "onVideoAdEnd:");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);
            if (adValue != null) {
                // Video end uses the same clearing variant as image start, here with the SUE
                // field.
                ReportManager.reportShowMonitorAndClear(adValue.SUE, "SUE", "", adInfo.REQID, adValue);
            }
        }
    }

    @Override
    public void onVideoAdError(int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("error_code", String.valueOf(code));
        params.put("extra", msg);
        AdStatsReporter.reportXadLoss(adInfo, "", 2001, "4", params, 0);
    }

    // Returns the first non-empty device identifier, in priority order.
    private String getFreDeviceId(){
        // All five identifiers are fetched before any check, but the checks run in the order i, n,
        // l, d, y, so the value from l() wins over d(). Example: if i() is empty and n() is " ab
        // ", the result is "ab". A whitespace-only value passes isEmpty and comes back as "" after
        // trim.
        String deviceId = GlobalInfoManager.getInstance().i();
        String tvid = GlobalInfoManager.getInstance().n();
        String imei = GlobalInfoManager.getInstance().d();
        String mac = GlobalInfoManager.getInstance().l();
        String videoToken = GlobalInfoManager.getInstance().y();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId.trim();
        }
        if (!TextUtils.isEmpty(tvid)) {
            return tvid.trim();
        }
        if (!TextUtils.isEmpty(mac)) {
            return mac.trim();
        }
        if (!TextUtils.isEmpty(imei)) {
            return imei.trim();
        }
        if (!TextUtils.isEmpty(videoToken)) {
            return videoToken.trim();
        }
        // Reached only when all five are null or empty; sendMonitor still stores the null, since
        // HashMap accepts null values.
        return null;
    }

    @Override
    public void sendMonitor(AdInfo adInfo, Map<String,String> map) {
        LogUtils.d(LOG_TAG,"sendMonitor"+adInfo);
        // Copies the caller's map so it is not changed; the two puts below then overwrite any
        // dot_type or fre_device_id the caller supplied.
        Map<String, String> params = new HashMap<>(16);
        if (map != null && map.size() > 0){
            params.putAll(map);
        }

        params.put("dot_type", "2001");
        params.put("fre_device_id", getFreDeviceId());

        JSONObject jsonParams = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonItem = new JSONObject();


        // This reads the adInfo parameter, which hides the field; the stored ad is not consulted.
        // With no usable ad, jsonItem stays empty and adinfo becomes [{}].
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            LogUtils.d(LOG_TAG, "has masthead advInfo");
            jsonItem.put("ad_request_id", adInfo.REQID);
            AdValue adValue = adInfo.VAL.get(0);
            if (adValue != null) {
                jsonItem.put("scene_id", adValue.PST);
                jsonItem.put("ad_vid", adValue.VID);
            }
        }
        jsonArray.add(jsonItem);
        jsonParams.put("adinfo", jsonArray);
        try {
            String mastheadJsonString = JSON.toJSONString(jsonParams);
            LogUtils.d(LOG_TAG, "mastheadJsonString " + mastheadJsonString);
            // The value is the URL-encoded form of JSON such as
            // {"adinfo":[{"ad_request_id":…,"scene_id":…,"ad_vid":…}]}. If encoding throws, the
            // adinfo key is left out and the event is still sent.
            params.put("adinfo", URLEncoder.encode(mastheadJsonString, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent whether or not an ad was present, with the fixed page name, event id 19999 and
        // argument "InventoryAd".
        AdUtTracker.getInstance().sendUtData("page_noveladsdk", 19999, "InventoryAd", "", "", params);
    }
}
