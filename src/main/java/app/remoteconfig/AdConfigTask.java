/*
 * Turns an ad-configuration response into stored ad settings. doTask parses the message as JSON
 * and passes the root to parseAdConfig only when its "status" string equals "200". parseAdConfig
 * reads the "data" object. It flattens "UTV_APP_KP" into a comma-joined preference string and
 * fills an AdDefine.AdConfig from "UTV_APP_XQJZ" and "UTV_APP_PB", which it keeps in memory under
 * "ad_config". A failure to parse the root is logged and makes doTask return false. A failure
 * inside parseAdConfig is logged there, and doTask still returns true.
 */
package app.remoteconfig;

import com.lib.ad.open.define.AdDefine;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.core.AppBootstrap;

import org.json.JSONObject;

/**
 * Parses the ad configuration response.
 */
public class AdConfigTask extends RequestTask {
    public static final String TAG = "AdConfigParser";

    @Override
    public boolean doTask() {
        boolean isSuccess = false;
        try {
            JSONObject rootObject = new JSONObject(inputParams.getMessage());
            String status = rootObject.optString("status");
            ServiceManager.getLogService().publish(TAG, "doTask rootObject: :" + rootObject);
            // optString also turns a numeric 200 into "200", so the service may send the status
            // either as a string or as a number.
            if ("200".equals(status)) {
                parseAdConfig(rootObject);
                isSuccess = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "doTask, exception: " + e.toString());
        }
        return isSuccess;
    }

    private void parseAdConfig(JSONObject adCfgObject) {
        try {
            ServiceManager.getLogService().publish(TAG, "parseAdConfig start");
            if (adCfgObject == null) {
                ServiceManager.getLogService().publish(TAG, "parseAdConfig, adCfgObject is null.");
                return;
            }
            JSONObject dataJson = adCfgObject.optJSONObject("data");
            if (dataJson == null) {
                ServiceManager.getLogService().publish(TAG, "parseAdConfig, data is null.");
                return;
            }
            if (dataJson != null) {
                JSONObject kpObject = dataJson.optJSONObject("UTV_APP_KP");
                if (kpObject != null) {
                    // optInt yields 0 for a missing key. So loadTime 3, catonTime 5 and
                    // catonFrequency 2 give "3,5,2", and an empty object gives "0,0,0".
                    String openAdStr = "" + kpObject.optInt("loadTime") + ",";
                    openAdStr += kpObject.optInt("catonTime") + ",";
                    openAdStr += kpObject.optInt("catonFrequency");
                    PreferenceStore.savePreference("open_screen_ad_config", openAdStr);
                }

                // The config is built and stored even when neither "UTV_APP_XQJZ" nor "UTV_APP_PB"
                // is present. Any sub-config that is absent keeps the value the AdConfig
                // constructor gives it.
                AdDefine.AdConfig adConfig = new AdDefine.AdConfig();

                JSONObject xqjzObject = dataJson.optJSONObject("UTV_APP_XQJZ");
                if (xqjzObject != null) {
                    adConfig.xqjzConfig = new AdDefine.AdConfig.AdXQJZConfig();
                    adConfig.xqjzConfig.loadSwitch =  xqjzObject.optInt("loadSwitch");
                    adConfig.xqjzConfig.loadTime =  xqjzObject.optInt("loadTime");
                    adConfig.xqjzConfig.catonTime = xqjzObject.optInt("catonTime");
                    adConfig.xqjzConfig.catonFrequency = xqjzObject.optInt("catonFrequency");
                }

                JSONObject pbObject = dataJson.optJSONObject("UTV_APP_PB");
                if (pbObject != null) {
                    adConfig.screenSaverConfig= new AdDefine.AdConfig.AdScreenSaverConfig();
                    adConfig.screenSaverConfig.intervalCount = pbObject.optInt("intervalCount");
                }
                // Stored in memory only, not written to preferences like the "UTV_APP_KP" string
                // above.
                AppBootstrap.getStorageManager().saveMemoryData("ad_config", adConfig);
                ServiceManager.getLogService().publish(TAG, "parseAdConfig success");
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseAdConfig, exception: " + e.toString());
        }
    }
}
