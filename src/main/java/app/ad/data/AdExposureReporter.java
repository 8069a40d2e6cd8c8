/*
 * Sends click and exposure reports for one ad placement. Each report goes to the ad backend, to
 * third-party monitors, and then to a subclass callback. reportShow and reportClick each post a
 * signed JSON body to a path under the "ad" domain. They then loop over the monitor list, sending
 * each monitor through either the API or the SDK upload in AdUtil. Subclasses supply the
 * placement, the two backend paths and the onShown/onClicked hooks. The base class holds no state
 * apart from the log tag.
 */
package app.ad.data;

import com.lib.ad.open.AdUtil;
import com.lib.service.ServiceManager;
import com.lib.util.DomainUtil;

import app.files.HashUtils;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import ad.exposure.AdExposureParserTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告上报
 * 1.自家的点击、曝光上报
 * 2.第三方的点击、曝光上报
 */

public abstract class AdExposureReporter {
    /**
     * A public, non-final instance field, so each reporter has its own tag that callers can
     * change. It prefixes every log line published here.
     */
    public String TAG = "MedusaAdSdk--Exposure";

    /**
     * Shared by exposure and click posts, so both carry the same body. The body holds the optional
     * adPutting array, then placement, user, device, MAC and signature.
     */
    private String buildParams(AdData.AdExtraInfo adExtraInfo) {
        JSONObject object = new JSONObject();
        putAdPutting(object, adExtraInfo);
        try {
            object.put("adPlace", getPlace());
            object.put("userId", CommonUtil.getAccountOrUserId());
            object.put("deviceId", CommonUtil.getDeviceId());
            object.put("mac", CommonUtil.getLanMacAddress());
            object.put("md5", getSign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void reportExposure(AdData.AdExtraInfo adExtraInfo) {
        String params = buildParams(adExtraInfo);
        // The host comes from DomainUtil for the "ad" service and the path from the subclass. The
        // third argument is null, so no extra segment is added.
        String finalUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildHttpUrl("ad"), getShowPath(), null);
        Requests.externalPostRequest(finalUrl, params, null, new AdExposureParserTask());
        ServiceManager.getLogService().publish(TAG, "exposureAmsShowCount place:" + getPlace() + "--url:" + finalUrl + "--params:" + params);
    }

    /**
     * 上报点击
     * 1.自家的点击、曝光上报
     * 2.第三方的点击、曝光上报
     */
    public void reportClick(AdData.AdExposureInfo exposureInfo) {
        // Order is backend post, then each third-party monitor, then the subclass hook. The hook
        // runs once the requests have been handed off, not once they finish.
        reportAmsClick(exposureInfo.extraInfo);
        reportExternalClick(exposureInfo.monitorList);
        onClicked(exposureInfo);
    }

    /**
     * 上报曝光
     * 1.自家的点击、曝光上报
     * 2.第三方的点击、曝光上报
     */
    public void reportShow(AdData.AdExposureInfo exposureInfo) {
        // Same three steps as reportClick, but it uses the show path, monitorCode and the exposure
        // SDK upload.
        reportExposure(exposureInfo.extraInfo);
        reportExternalShow(exposureInfo.monitorList);
        onShown(exposureInfo);
    }

    /**
     * 上报自家点击
     */
    private void reportAmsClick(AdData.AdExtraInfo adExtraInfo) {

        String params = buildParams(adExtraInfo);
        String finalUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildHttpUrl("ad"), getClickPath(), null);
        Requests.externalPostRequest(finalUrl, params, null, new AdExposureParserTask());
        ServiceManager.getLogService().publish(TAG, "exposureAmsClickCount place:" + getPlace() + "--url:" + finalUrl + "--params:" + params);
    }


    private String getSign() {
        // The same formula as AdRequestBuilder.getMd5: placement, then device id, then a fixed
        // salt, hashed together. Changing either copy makes requests and reports sign differently.
        return HashUtils.hashString(getPlace() + CommonUtil.getDeviceId() + "AD_SIGN_SALT_PLACEHOLDER");
    }


    /**
     * 上报第三方点击
     */
    private void reportExternalClick(List<AdData.AdMonitor> externalInfoList) {
        if (externalInfoList != null && externalInfoList.size() > 0) {
            for (AdData.AdMonitor monitorInfo : externalInfoList) {
                ServiceManager.getLogService().publish(TAG, "exposureExternalClickCount place:" + getPlace() + "--monitorInfo:" + monitorInfo.toString());
                // The type match ignores case, so "api" and "Api" both count. A monitor of any
                // other type is logged but not uploaded.
                if ("API".equalsIgnoreCase(monitorInfo.monitorType)) {
                    AdUtil.rUploadMonitorApi(monitorInfo.monitorCodeClick, monitorInfo.monitorUaType, monitorInfo.monitorUaValue);
                } else if ("SDK".equalsIgnoreCase(monitorInfo.monitorType)) {
                    // Clicks send monitorCodeClick, not monitorCode.
                    AdUtil.rUploadClickMonitorSdk(monitorInfo.monitorCompany, monitorInfo.monitorCodeClick);
                }
            }
        } else {
            ServiceManager.getLogService().publish(TAG, "exposureExternalClickCount place:" + getPlace() + "--externalInfoList is empty");
        }
    }

    /**
     * 上报第三方曝光
     */
    private void reportExternalShow(List<AdData.AdMonitor> externalInfoList) {
        if (externalInfoList != null && externalInfoList.size() > 0) {
            for (AdData.AdMonitor monitorInfo : externalInfoList) {
                ServiceManager.getLogService().publish(TAG, "exposureExternalShowCount place:" + getPlace() + "--monitorInfo:" + monitorInfo.toString());
                // Shows use monitorCode, and the SDK path uses the exposure upload method.
                if ("API".equalsIgnoreCase(monitorInfo.monitorType)) {
                    AdUtil.rUploadMonitorApi(monitorInfo.monitorCode, monitorInfo.monitorUaType, monitorInfo.monitorUaValue);
                } else if ("SDK".equalsIgnoreCase(monitorInfo.monitorType)) {
                    AdUtil.rUploadExposeMonitorSdk(monitorInfo.monitorCompany, monitorInfo.monitorCode);
                }
            }
        } else {
            ServiceManager.getLogService().publish(TAG, "exposureExternalShowCount place:" + getPlace() + "--externalInfoList is empty");
        }
    }

    private void putAdPutting(JSONObject object, AdData.AdExtraInfo adExtraInfo) {
        // With null extra info the body simply has no adPutting key; the other fields are still
        // added.
        if (adExtraInfo == null) {
            return;
        }
        try {
            JSONObject adPutting = new JSONObject();
            adPutting.put("adPuttingId", adExtraInfo.adPuttingId);
            adPutting.put("adOwnerId", adExtraInfo.adOwnerId);
            adPutting.put("adProjectId", adExtraInfo.adProjectId);
            adPutting.put("adCreativeId", adExtraInfo.adCreativeId);
            JSONArray adPuttingArr = new JSONArray();
            // The server gets an array that always holds exactly one putting object at index 0.
            adPuttingArr.put(0, adPutting);
            object.put("adPutting", adPuttingArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Path appended to the ad domain for click posts.
     */
    public abstract String getClickPath();

    public abstract String getPlace();

    public abstract String getShowPath();

    /**
     * 曝光的回调（具体需要做什么，则由具体实现类实现）
     */
    public abstract void onShown(AdData.AdExposureInfo exposureInfo);

    /**
     * 点击的回调（具体需要做什么，则由具体实现类实现）
     */
    public abstract void onClicked(AdData.AdExposureInfo exposureInfo);
}
