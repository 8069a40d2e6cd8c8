/*
 * Parses the ad configuration response and stores its parts for the rest of the app instead of
 * returning them. Under "data", the opening-screen block becomes a preference string. Each other
 * known ad place becomes an optional sub-config of one AdConfig, which is kept in memory under
 * "ad_config". checkJsonStatus decides whether the response counts as failed.
 */
package com.lib.ad.open.tasks;

import com.lib.ad.open.define.AdDefine;
import com.lib.service.ServiceManager;

import app.core.AppBootstrap;
import app.base.JsonResponseTask;
import app.event.http.JsonResult;
import app.common2.PreferenceStore;

import org.json.JSONObject;

public class AdConfigParser extends JsonResponseTask {

    @Override
    public JsonResult<AdDefine.AdConfig> handResponse(JSONObject jsonObject) {
        // Returned exactly as created; nothing parsed is put into it, so readers take the config
        // from storage.
        JsonResult<AdDefine.AdConfig> result = new JsonResult<>();
        // A null response, or one without a "data" object, leaves both stores untouched.
        if (jsonObject != null) {

            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData != null) {
                JSONObject jsonKp = jsonData.optJSONObject("UTV_APP_KJ");
                if (jsonKp != null) {
                    // Missing keys read as 0, so the stored value is always three comma-joined
                    // integers. For example, loadTime 3, catonTime 2 and catonFrequency 5 give
                    // "3,2,5".
                    String openScreenConfig = "";
                    openScreenConfig += jsonKp.optInt("loadTime") + ",";
                    openScreenConfig += jsonKp.optInt("catonTime") + ",";
                    openScreenConfig += jsonKp.optInt("catonFrequency");
                    PreferenceStore.savePreference("open_screen_ad_config", openScreenConfig);
                }
                // Each sub-config is created only when its block is present; absent blocks leave
                // that field as AdConfig initialises it.
                AdDefine.AdConfig adConfig = new AdDefine.AdConfig();
                JSONObject ryzxConfig = jsonData.optJSONObject("UTV_APP_TVBQT");
                if (ryzxConfig != null) {
                    adConfig.tvbConfig = new AdDefine.AdConfig.AdTvbConfig();
                    adConfig.tvbConfig.controlTime = ryzxConfig.optInt("controlTime");
                }

                JSONObject bktcConfig = jsonData.optJSONObject("UTV_APP_BKTC");
                if (bktcConfig != null) {
                    adConfig.exitConfig = new AdDefine.AdConfig.AdExitConfig();
                    adConfig.exitConfig.requestAfterPlayTime = bktcConfig.optInt("requestAfterPlayTime");
                    adConfig.exitConfig.requestIntervals = bktcConfig.optInt("requestIntervals");
                }

                JSONObject bkztConfig = jsonData.optJSONObject("UTV_APP_BKZT");
                if (bkztConfig != null) {
                    adConfig.pauseConfig = new AdDefine.AdConfig.AdPauseConfig();
                    adConfig.pauseConfig.requestAfterPlayTime = bkztConfig.optInt("requestAfterPlayTime");
                    adConfig.pauseConfig.requestIntervals = bkztConfig.optInt("requestIntervals");
                }

                JSONObject qtConfig = jsonData.optJSONObject("UTV_APP_QT");
                if (qtConfig != null) {
                    adConfig.preConfig = new AdDefine.AdConfig.AdPrePlayConfig();
                    // The response key "timeout" is stored as outTime.
                    adConfig.preConfig.outTime = qtConfig.optInt("timeout");

                    ServiceManager.getLogService().develop(TAG, "preConfig.outTime = " + adConfig.preConfig.outTime);
                }

                JSONObject jbConfig = jsonData.optJSONObject("UTV_APP_BKJB");
                if (jbConfig != null) {
                    adConfig.jbConfig = new AdDefine.AdConfig.AdJBConfig();
                    adConfig.jbConfig.requestAfterPlayTime = jbConfig.optInt("requestAfterPlayTime");
                    adConfig.jbConfig.requestIntervals = jbConfig.optInt("requestIntervals");
                }

                // Saved even when no block matched, replacing any AdConfig held earlier under this
                // key.
                AppBootstrap.getStorageManager().saveMemoryData("ad_config", adConfig);
            }


        }
        return result;
    }

    @Override
    public boolean checkJsonStatus(JSONObject jsonObject) {
        // Returns true for failure: any status other than 200, including a missing status, which
        // reads as 0.
        boolean isFailed = false;
        int status = jsonObject.optInt("status");
        if (status != 200) {
            isFailed = true;
            ServiceManager.getLogService().publish(TAG, "status = " + jsonObject.optInt("status"));
        }
        return isFailed;
    }
    public static String TAG = "AdConfigParser";
}
