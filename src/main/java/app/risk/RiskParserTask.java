/*
 * Parses a risk-area response into a RiskCityInfo built from its "info" object and publishes it to
 * AppShareManager. The cacheOnly flag, fixed at construction, picks the target. When true, it
 * stores the temporary risk area; when false, it stores the real one and records in preferences
 * that a real result was obtained. outputs returns the parsed info, or null if parsing stopped
 * before it was built.
 */
package app.risk;

import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskParserTask extends RequestTask {

    public static final String TAG = "RiskParserTask";
    public GlobalModel.RiskCityInfo riskInfo;
    /**
     * RiskRequester passes its useTempCityCode argument here, so requests made with the temporary
     * city code update only the temporary area.
     */
    public boolean cacheOnly = false;

    public RiskParserTask(boolean cacheOnly){
        this.cacheOnly = cacheOnly;
    }

    @Override
    public boolean doTask() {
        try {
            JSONObject jsonObj = new JSONObject(this.inputParams.getMessage());
            int status = jsonObj.optInt("status");
            // A missing status reads as 0 and is accepted.
            if (status < 0) {
                return false;
            }
            JSONObject info = jsonObj.optJSONObject("info");
            this.riskInfo = new GlobalModel.RiskCityInfo();
            riskInfo.cityCode = info.optString("aocCode");
            riskInfo.cityName = info.optString("aocName");
            riskInfo.levelCity = info.optString("aocArea");
            // Falls back to "10000" when programArea is absent.
            riskInfo.programRiskLevel = info.optString("programArea", "10000");
            ServiceManager.getLogService().publish("riskArea", "RiskParserTask programRiskLevel:" + riskInfo.programRiskLevel);
            if(this.cacheOnly) {
                AppShareManager.getInstance().setTempRiskArea(riskInfo);
            }else{
                // The flag is written before the risk area is set, and only on the non-temporary
                // path.
                PreferenceStore.savePreference(RiskRequester.KEY_MEMORY_REAL_RISK_GOT, true);
                AppShareManager.getInstance().setRiskArea(riskInfo);
            }
        } catch (JSONException e) {
            ServiceManager.getLogService().develop(TAG, e.toString());
            return false;
        }

        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) riskInfo;
    }


}
