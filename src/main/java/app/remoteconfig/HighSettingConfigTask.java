/*
 * Turns the high-level settings response into a HighLevelConfig and installs it through
 * AppShareManager. doTask reads the status, and anything but 200 installs built defaults and
 * returns false. On 200 it copies the privacy enable flag and the device level into the config and
 * into preferences, hands the userAgreementPrivacy object to parseUserAgreementPrivacy for an
 * in-memory ImageInfo, then installs the config and returns true. A parse exception is logged and
 * the result falls to super.doTask().
 */
package app.remoteconfig;

import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.event.http.JsonResult;

import org.json.JSONObject;

public class HighSettingConfigTask extends RequestTask {

    public final String TAG = "HighSettingConfigParserTask";

    /**
     * The privacy package's md5, version and address, kept in memory for the agreement dialog.
     */
    private void parseUserAgreementPrivacy(JSONObject data) {
        // A missing privacy object writes nothing, so any ImageInfo stored earlier in memory stays
        // in place.
        if (data == null) {
            return;
        }

        try {
            // Absent keys become empty strings through optString, so a partial object still stores
            // an ImageInfo with blank fields.
            GlobalModel.ImageInfo imageInfo = new GlobalModel.ImageInfo();
            imageInfo.md5 = data.optString("md5");
            imageInfo.versionCode = data.optString("versionCode");
            imageInfo.packageUrl = data.optString("packageUrl");

            PreferenceStore.putMemoryValue("key_user_agreement_privacy", imageInfo);

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseUserAgreementPrivacyData exception = " + e.toString());
        }

    }
    @Override
    public boolean doTask() {
        try {
            JSONObject rootJsonObj = new JSONObject(inputParams.getMessage());
            ServiceManager.getLogService().publish(TAG, "json = " + rootJsonObj.toString());
            // optInt gives 0 when status is missing or not numeric, which takes the error path.
            int serviceStatus = rootJsonObj.optInt("status");
            // On a non-200 status, default agreement settings are installed before returning
            // false, so readers still get a value.
            if (serviceStatus  != 200) {
                //默认赋值，防止充电获取不到code
                AppShareManager.getInstance().setAgreementSettings(AppShareManager.getInstance().buildAgreementSettings());
                ServiceManager.getLogService().publish(TAG, "006-009-0001-status error：status = " + serviceStatus );
                return false;
            }

            // A missing data object still yields success with the defaults: privacy -1 and
            // highLevelEnable true.
            HighLevelConfig config = new HighLevelConfig();
            JsonResult result = new JsonResult<HighLevelConfig>();
            JSONObject dataJson = rootJsonObj.optJSONObject("data");
            if (dataJson != null) {

                // Saved even when the field is absent, so -1 overwrites any value stored earlier.
                config.userAgreementPrivacyEnable = dataJson.optInt("userAgreementPrivacyEnable", -1);
                PreferenceStore.savePreference("key_user_agreement_privacy_enable", config.userAgreementPrivacyEnable);

                parseUserAgreementPrivacy(dataJson.optJSONObject("userAgreementPrivacy"));

                // 是否是高配
                config.highLevelEnable = dataJson.optInt("deviceLevel", 1) == 1;
                // deviceLevel 1 or a missing field gives true; any other number, such as 0 or 2,
                // gives false.
                PreferenceStore.savePreference("key_high_level_enable", config.highLevelEnable);
            }

            result.data = config;
            result.statusCode = 200;
            AppShareManager.getInstance().setAgreementSettings(config);

            return true;
        } catch (Exception e) {
            // An exception thrown before setAgreementSettings leaves no agreement settings
            // installed on this path.
            ServiceManager.getLogService().publish(TAG, "006-009-0002-parse error："  + e.toString());
        }
        // Reached only after a parse exception.
        return super.doTask();
    }

}
