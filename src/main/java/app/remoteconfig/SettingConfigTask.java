/*
 * Turns the settings response into a SettingConfig and installs it through AppShareManager. doTask
 * checks status and data, then reads each switch from data, persists several of them to
 * preferences, may set a risk area, splits the time segment string and calls parseSubpackages.
 * parseSubpackages fills settings in place, so it must run after settings is created. The settings
 * and result fields are replaced on each 200 response; any exception outside parseSubpackages is
 * logged and returns false.
 */
package app.remoteconfig;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.event.http.JsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingConfigTask extends RequestTask {

    public JsonResult result;

    /**
     * Replaced on every 200 response, before the data check, and left as it was after a non-200
     * status.
     */
    public SettingConfig settings;
    public String TAG = "SettingConfigParserTask";

    private void logPicUrl(String url) {
        ServiceManager.getLogService().develop(TAG, "picUrl: " + (url != null ? url : ""));
        if (TextUtils.isEmpty(url)) {
        }
    }

    @Override
    public boolean doTask() {
        try {
            JSONObject rootJsonObj = new JSONObject(inputParams.getMessage());

            // A missing or non-numeric status reads as 0 and takes the default path.
            int serviceStatus = rootJsonObj.optInt("status");
            // A non-200 status installs default settings and still returns true, unlike the false
            // returned for missing data.
            if (serviceStatus != 200) {
                //默认赋值，防止充电获取不到code
                AppShareManager.getInstance().setSettings(AppShareManager.getInstance().buildSettings());
                ServiceManager.getLogService().publish(TAG, "006-003-0001-status error, status =  " + serviceStatus);
                return true;
            }

            settings = new SettingConfig();
            result = new JsonResult<SettingConfig>();

            JSONObject dataJson = rootJsonObj.optJSONObject("data");

            // Returning here leaves new empty settings and result fields that are never passed to
            // AppShareManager.
            if(dataJson == null){
                return  false;
            }

            // Only an explicit "0" turns authentication off; a missing field keeps it on, while
            // the other switches need an explicit "1".
            settings.authenSwitch = !"0".equals(dataJson.optString("authenSwitch"));
            // picUrl is only logged, never copied into settings.
            String picUrl = dataJson.optString("picUrl");
            logPicUrl(picUrl);
            // optString turns a numeric 1 into "1", so both 1 and "1" match, while "true" does
            // not.
            settings.danmuSwitch = "1".equals(dataJson.optString("danmuSwitch"));
            settings.supportPrevue = "1".equals(dataJson.optString("supportPrevue"));
            settings.sPlayAuthenSwitch = "1".equals(dataJson.optString("sPlayAuthenSwitch"));
            settings.havingLiving = "1".equals(dataJson.optString("having_living"));
            // liveCancelTimes is read only when live is off; otherwise it stays 0.
            if (!settings.havingLiving) {
                // optInt gives 0 when live_cancelTimes is absent.
                settings.liveCancelTimes = dataJson.optInt("live_cancelTimes");
            }

            settings.liveType = "1".equals(dataJson.optString("liveType"));
            PreferenceStore.savePreference(SettingConfig.KEY_SHOW_TV_STATION_CHANNEL, settings.liveType);

            // 微博ID
            settings.weiboId = dataJson.optString("weiboID");
            // A missing weiboID saves an empty string, overwriting any earlier value.
            PreferenceStore.savePreference(SettingConfig.KEY_WEIBOID, settings.weiboId);

            // 风险地区
            String macLevel = dataJson.optString("macLevel");
            ServiceManager.getLogService().publish("riskArea", "SettingConfigParserTask macLevel:" + macLevel);
            // Empty or "-1" leaves any existing risk area untouched; "10000" maps to "a" and every
            // other value to "c".
            if (!TextUtils.isEmpty(macLevel) && !("-1".equals(macLevel))) {
                GlobalModel.RiskCityInfo riskCityInfo = new GlobalModel.RiskCityInfo();
                riskCityInfo.programRiskLevel = macLevel;
                if (macLevel.equalsIgnoreCase("10000")) {
                    riskCityInfo.levelCity = "a";
                } else {
                    riskCityInfo.levelCity = "c"; //实际上只有两个值
                }

                // The memory flag is set only when a risk area is applied, not when macLevel is
                // empty or -1.
                PreferenceStore.putMemoryValue("KEY_MEMORY_REAL_RISK_GOT", true);
                AppShareManager.getInstance().setRiskArea(riskCityInfo);
            }

            settings.longConnectDex = "1".equals(dataJson.optString("longConnectDex")) ? true : false;

            // for tencent httpdns
            settings.tcHttpdnsSwitch = "1".equals(dataJson.optString("tcHttpdnsSwitch"));

            PreferenceStore.savePreference(SettingConfig.KEY_TCHTTPDNS_SWITCH, settings.tcHttpdnsSwitch);

            ArrayList<String> tcSourceTimeSegments = new ArrayList<>();
            String segmentsStr = dataJson.optString("tcSourceTimeSegment");
            if (!TextUtils.isEmpty(segmentsStr)) {
                // Empty pieces are dropped, so "a,,b," gives [a, b]; a value without commas is
                // kept whole.
                if (segmentsStr.contains(",")) {
                    // String.split already discards trailing empty pieces, and the check below
                    // drops the ones in the middle.
                    String[] segements = segmentsStr.split(",");
                    for (String timeSegment : segements) {
                        if (!TextUtils.isEmpty(timeSegment)) {
                            tcSourceTimeSegments.add(timeSegment);
                        }
                    }
                } else {
                    tcSourceTimeSegments.add(segmentsStr);
                }
            }
            // Always a non-null list, empty when tcSourceTimeSegment is missing or blank.
            settings.tcSourceTimeSegments = tcSourceTimeSegments;

            // hot switch
            settings.hotSwitch = dataJson.optString("hotSwitch");

            // interest switch
            settings.interestSwitch = dataJson.optString("interestSwitch");

            // 插件分包的下载controller
            parseSubpackages(dataJson);

            // Reached even when parseSubpackages failed, since it catches its own errors; the
            // settings are then installed with whatever subpackages were read.
            result.data = settings;
            result.statusCode = 200;
            AppShareManager.getInstance().setSettings(settings);

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "006-003-0002-parse error: " + e.toString());
            return false;
        }

        return super.doTask();
    }

    private void parseSubpackages(JSONObject json) {
        try {
            // getJSONArray throws when the key is absent, leaving subpackages null; a bad item
            // stops parsing but keeps the items read before it.
            JSONArray jsonArray = json.getJSONArray("subpackages");
            int size = jsonArray.length();
            // The list is created only if SettingConfig gives none; parsed items are appended to
            // it.
            if (settings.subpackages == null) {
                settings.subpackages = new ArrayList<>();
            }

            for (int i = 0; i < size; i++) {
                // Subpackage is an inner class of SettingConfig, so each item is built through the
                // current settings instance.
                SettingConfig.Subpackage item = settings.new Subpackage();
                JSONObject tmpJson = jsonArray.getJSONObject(i);
                item.code = tmpJson.optString("code");//分包code
                item.subpackageName = tmpJson.optString("subpackage");//下载的插件文件名
                item.md5 = tmpJson.optString("md5");//md5
                settings.subpackages.add(item);
            }

        } catch (Exception e) {
            // Logged through develop rather than publish, unlike the other errors in this class.
            ServiceManager.getLogService().develop(TAG, "parseSubpackages parse error: " + e.toString());
        }
    }
}
