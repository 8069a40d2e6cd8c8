/*
 * Builds and sends the risk-area request for a city code. The code comes either from the temporary
 * value stored by the location parser or from CommonUtil's current area code. The URL is the "vod"
 * domain plus "/Service/AocAreaInfo" with an aocCode parameter. The response is parsed by a
 * RiskParserTask whose cache-only mode matches where the code came from.
 */
package app.risk;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;

import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;

public class RiskRequester {
    /**
     * Preference key that RiskParserTask sets to true once a non-temporary risk result is stored.
     */
    public static final String KEY_MEMORY_REAL_RISK_GOT = "KEY_MEMORY_REAL_RISK_GOT";// for risk
    public static final String KEY_LAST_USE_RISK_INFO = "KEY_LAST_USE_RISK_INFO";

    public static void requestRisk(boolean useTempCityCode, EventParams.IFeedback feedback, int flag) {
        String cityCode = "";
        if(useTempCityCode){
            Object obj = PreferenceStore.getPreference("tempCityCode", null);
            // Only a stored String is used; otherwise cityCode stays empty and no request is sent.
            if(obj instanceof String){
                cityCode = (String)obj;
            }
        }else{
            cityCode = CommonUtil.getAreaCode(false);
        }

        String tag = "riskArea";

        ServiceManager.getLogService().publish(tag, "handleAppRisk aocCode:"+cityCode);
        if (!TextUtils.isEmpty(cityCode)) {
            String url = DomainUtil.buildDomainUrl("vod");
            UrlBuilder builder = new UrlBuilder().appendParam("aocCode", cityCode);
            url = UrlBuilder.concatUrlSegments(url, "/Service/AocAreaInfo", builder);
            // The flag is passed through unchanged as the request identifier given to feedback.
            Requests.getRequest(url, feedback, flag, new RiskParserTask(useTempCityCode));
        } else {
            ServiceManager.getLogService().publish("RiskConfig", "handleAppRisk, city code is empty. Can not request.");
        }
    }
}
