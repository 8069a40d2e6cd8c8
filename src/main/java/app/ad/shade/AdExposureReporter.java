/*
 * Reports a shade ad's show or click. reportShow and reportClick each post a JSON count to the ad
 * service, send every third-party monitor in the ad's monitorList, and log a BI event through
 * AdStatistics with the putting id as the cast id. The request body comes from buildRequestJson,
 * which nests fillPuttingInfo's ids under adPutting and signs the place and device id with a hash.
 * adPlace is read once, when the object is built, and both the body and every log line use it.
 */
package app.ad.shade;

import com.lib.ad.open.AdUtil;
import com.lib.ad.open.define.AdDefine;
import com.lib.service.ServiceManager;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.files.HashUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdExposureReporter {
    public String logTag = "ShadeAd---AdExposureBuilder";
    /**
     * Read from resources at construction, so ResManager must already be usable when an instance
     * is created; AdVipDialogHelper builds one in a field initializer.
     */
    public final String adPlace = ResManager.getInstance().getString(R.string.ad_launcher_shade_place);

    /**
     * 封装json
     */
    private String buildRequestJson(ShadeAdModels.ShadeAdInfo adInfo) {
        // Any JSON failure is caught below and only printed, so the caller still gets the keys
        // added before it; with no failure the body holds adPutting, adPlace, userId, deviceId,
        // mac and md5.
        JSONObject jsonObject = new JSONObject();
        try {
            fillPuttingInfo(jsonObject, adInfo);
            // Place, device id and the fixed salt are joined with no separator before hashing, the
            // same way LauncherShadeAdManager builds its md5.
            String md5String = HashUtils.hashString(adPlace + CommonUtil.getDeviceId() + "AD_SIGN_SALT");
            jsonObject.put("adPlace", adPlace);
            jsonObject.put("userId", CommonUtil.getAccountOrUserId());
            jsonObject.put("deviceId", CommonUtil.getDeviceId());
            jsonObject.put("mac", CommonUtil.getLanMacAddress());
            jsonObject.put("md5", md5String);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void postClickCount(ShadeAdModels.ShadeAdInfo adInfo) {
        String json = buildRequestJson(adInfo);

        String urlPref = DomainUtil.buildHttpUrl("ad");
        String urlSuffix = ResManager.getInstance().getString(R.string.ad_launcher_shade_service_click_count);

        String url = UrlBuilder.concatUrlSegments(urlPref, urlSuffix, null);
        // No feedback is passed, so nothing here learns whether the post succeeded; only the log
        // line below records the attempt.
        Requests.postRequest(url, json, null);

        ServiceManager.getLogService().publish(logTag, "exposureAmsClickCount place:" + adPlace + "--url:" + url + "--params:" + json);
    }

    private void postShowCount(ShadeAdModels.ShadeAdInfo adInfo) {
        String json = buildRequestJson(adInfo);

        String urlPref = DomainUtil.buildHttpUrl("ad");
        String urlSuffix = ResManager.getInstance().getString(R.string.ad_launcher_shade_service_click_count);
        String url = UrlBuilder.concatUrlSegments(urlPref, urlSuffix, null);

        Requests.postRequest(url, json, null);

        ServiceManager.getLogService().publish(logTag, "exposureAmsShowCount place:" + adPlace + "--url:" + url + "--params:" + json);
    }

    /**
     * The order is service count, then external monitors, then the BI click event; all three are
     * skipped when adInfo is null.
     */
    public void reportClick(ShadeAdModels.ShadeAdInfo adInfo) {
        if (adInfo != null) {
            postClickCount(adInfo);
            reportExternalClick(adInfo.monitorList);
            // 点击监测
            String playId = "" + adInfo.puttingId;
            AdStatistics.reportClick("", "", playId, "");
        }
    }

    public void reportShow(ShadeAdModels.ShadeAdInfo adInfo) {
        if (adInfo != null) {
            postShowCount(adInfo);
            reportExternalShow(adInfo.monitorList);
            // 展示监测
            String playId = "" + adInfo.puttingId;
            AdStatistics.reportView("", "", playId, "");
        }
    }

    /**
     * 上报点击监测
     */
    private void reportExternalClick(List<AdDefine.AdMonitor> externalInfoList) {

        // A null or empty list only logs. Otherwise each monitor is sent by its monitorWay,
        // compared ignoring case, and a way that is neither API nor SDK is logged but not sent.
        if (externalInfoList != null && externalInfoList.size() > 0) {

            for (AdDefine.AdMonitor monitorInfo : externalInfoList) {

                ServiceManager.getLogService().publish(logTag, "exposureExternalClickCount place:" + adPlace + "--monitorInfo:" + monitorInfo.toString());

                if ("API".equalsIgnoreCase(monitorInfo.monitorWay)) {
                    // API monitors take the click code plus the user-agent type and value; SDK
                    // monitors take the company and the click code.
                    AdUtil.rUploadMonitorApi(monitorInfo.monitorCodeClick, monitorInfo.monitorUAType, monitorInfo.monitorUAValue);
                } else if ("SDK".equalsIgnoreCase(monitorInfo.monitorWay)) {
                    AdUtil.rUploadClickMonitorSdk(monitorInfo.monitorCompany, monitorInfo.monitorCodeClick);
                }
            }
        } else {
            ServiceManager.getLogService().publish(logTag, "exposureExternalClickCount place:" + adPlace + "--externalInfoList is empty");
        }
    }

    /**
     * 上报展示监测信息
     */
    private void reportExternalShow(List<AdDefine.AdMonitor> externalInfoList) {

        if (externalInfoList != null && externalInfoList.size() > 0) {

            for (AdDefine.AdMonitor monitorInfo : externalInfoList) {
                ServiceManager.getLogService().publish(logTag, "exposureExternalShowCount place:" + adPlace + "--monitorInfo:" + monitorInfo.toString());

                if ("API".equalsIgnoreCase(monitorInfo.monitorWay)) {
                    // A show uses monitorCode where a click uses monitorCodeClick.
                    AdUtil.rUploadMonitorApi(monitorInfo.monitorCode, monitorInfo.monitorUAType, monitorInfo.monitorUAValue);
                } else if ("SDK".equalsIgnoreCase(monitorInfo.monitorWay)) {
                    AdUtil.rUploadExposeMonitorSdk(monitorInfo.monitorCompany, monitorInfo.monitorCode);
                }
            }
        } else {
            ServiceManager.getLogService().publish(logTag, "exposureExternalShowCount place:" + adPlace + "--externalInfoList is empty");
        }
    }

    /**
     * 填充投放信息
     */
    private void fillPuttingInfo(JSONObject jsonObject, ShadeAdModels.ShadeAdInfo adInfo) {
        // Null adInfo leaves the body without adPutting; otherwise the four ids go into one
        // object, wrapped as the only element of an array, e.g.
        // {"adPutting":[{"adPuttingId":1234,...}]}.
        if (adInfo != null) {
            try {
                JSONObject partJsonObject = new JSONObject();
                partJsonObject.put("adPuttingId", adInfo.puttingId);
                partJsonObject.put("adOwnerId", adInfo.ownerId);
                partJsonObject.put("adProjectId", adInfo.projectId);
                partJsonObject.put("adCreativeId", adInfo.creativeId);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(0, partJsonObject);

                jsonObject.put("adPutting", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
