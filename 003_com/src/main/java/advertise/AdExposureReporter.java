package advertise;

import android.text.TextUtils;

import com.lib.ad.open.AdUtil;
import com.lib.service.ServiceManager;
import com.lib.util.DeviceUtil;
import com.lib.util.DomainUtil;
import com.lib.util.UrlUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends click and show counts for one ad to the ad server and to each third-party monitor in the
 * result, then hands the result to the subclass callback.
 */
public abstract class AdExposureReporter {

    private String tag = "MedusaAdSdk--Exposure";

    public AdExposureReporter() {

    }

    /**
     * Order per event: own server count, then third-party monitors, then onClick; the subclass
     * hook runs after both report calls have been issued.
     */
    public void reportClick(AdApiModel.AdApiResult adApiResult) {
        postClickCount(adApiResult.putting);
        reportExternalClicks(adApiResult.monitors);
        onClick(adApiResult);
    }

    public void reportShow(AdApiModel.AdApiResult adApiResult) {
        postShowCount(adApiResult.putting);
        reportExternalShows(adApiResult.monitors);
        onShow(adApiResult);
    }

    /**
     * The body carries at most one putting, wrapped in a one-element array; with a null putting
     * the "adPutting" key is left out but the place, user, device and md5 fields are still sent.
     */
    private String buildParams(AdApiModel.AdPutting adPutting) {
        JSONObject params = new JSONObject();
        addAdPutting(params, adPutting);
        try {
            params.put("adPlace", getAdPlace());
            params.put("userId", DeviceUtil.getUserId());
            params.put("deviceId", DeviceUtil.getDeviceId());
            params.put("mac", DeviceUtil.getMac());
            params.put("md5", computeMd5());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    private void addAdPutting(JSONObject params, AdApiModel.AdPutting putting) {
        if (putting != null) {
            try {
                JSONObject adPutting = new JSONObject();
                adPutting.put("adPuttingId", putting.id);
                adPutting.put("adOwnerId", putting.ownerId);
                adPutting.put("adProjectId", putting.projectId);
                adPutting.put("adCreativeId", putting.creativeId);

                JSONArray adPuttingArray = new JSONArray();
                adPuttingArray.put(0, adPutting);
                params.put("adPutting", adPuttingArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same signature rule as the request classes: MD5 of place + device id + fixed suffix, so all
     * three must change together.
     */
    private String computeMd5() {
        return com.lib.crypto.Md5Util.getMd5(getAdPlace() + DeviceUtil.getDeviceId() + "AD_SIGN_SALT_PLACEHOLDER");
    }

    /**
     * The logged "domain" is the full report URL, built from the ad domain and the subclass click
     * path.
     */
    private void postClickCount(AdApiModel.AdPutting adPutting) {
        String params = buildParams(adPutting);
        String domain = UrlUtil.buildUrl(DomainUtil.getDomain("ad"), getClickUrl(), null);
        com.lib.net.HttpRequestManager.postRequest(domain, params, null, new AdReportCallback());
        ServiceManager.getLogService().publish(tag,
                "exposureAmsClickCount place:" + getAdPlace() + "--url:" + domain + "--params:" + params);

    }
    protected void postShowCount(AdApiModel.AdPutting adPutting) {
        String params = buildParams(adPutting);
        String domain = UrlUtil.buildUrl(DomainUtil.getDomain("ad"), getShowUrl(), null);
        com.lib.net.HttpRequestManager.postRequest(domain, params, null, new AdReportCallback());
        ServiceManager.getLogService().publish(tag,
                "exposureAmsShowCount place:" + getAdPlace() + "--url:" + domain + "--params:" + params);
    }

    /**
     * A monitor whose way is "API" is called directly over http or https based on its URL prefix;
     * "SDK" hands the company and code to the SDK uploader; any other way is only logged.
     */
    private void reportExternalClicks(List<AdApiModel.MonitorInfo> externalInfoList) {
        if (externalInfoList != null && externalInfoList.size() > 0) {
            for (AdApiModel.MonitorInfo monitorInfo : externalInfoList) {
                ServiceManager.getLogService().publish(tag, "exposureExternalClickCount place:" + getAdPlace() + "--monitorInfo:" + monitorInfo.toString());
                if ("API".equalsIgnoreCase(monitorInfo.way)) {
                    // Codes that start with neither "https" nor "http" are dropped silently; only
                    // empty codes get the invalid-url log line.
                    if (!TextUtils.isEmpty(monitorInfo.clickCode)) {
                        // Checked before "http" because every https URL also starts with "http".
                        if (monitorInfo.clickCode.startsWith("https")) {
                            // https 的 url 调用https请求
                            com.lib.net.HttpRequestManager.getHttpsRequest(monitorInfo.clickCode, null, new AdReportCallback());
                        } else if (monitorInfo.clickCode.startsWith("http")) {
                            com.lib.net.HttpRequestManager.getRequest(monitorInfo.clickCode, null, new AdReportCallback());
                        }
                    } else {
                        ServiceManager.getLogService().publish(tag, "exposureExternalClickCount place:" + getAdPlace() + "--monitorInfo failed for url is invalid:" + monitorInfo.clickCode);
                    }
                } else if ("SDK".equalsIgnoreCase(monitorInfo.way)) {
                    AdUtil.rUploadClickMonitorSdk(monitorInfo.company, monitorInfo.clickCode);
                }
            }
        } else {
            ServiceManager.getLogService().publish(tag, "exposureExternalClickCount place:" + getAdPlace() + "--externalInfoList is empty");
        }
    }

    private void reportExternalShows(List<AdApiModel.MonitorInfo> externalInfoList) {
        if (externalInfoList != null && externalInfoList.size() > 0) {
            for (AdApiModel.MonitorInfo monitorInfo : externalInfoList) {
                ServiceManager.getLogService().publish(tag, "exposureExternalShowCount place:" + getAdPlace() + "--monitorInfo:" + monitorInfo.toString());
                if ("API".equalsIgnoreCase(monitorInfo.way)) {
                    // Unlike clicks, the show path has no empty check before reading the prefix.
                    if (monitorInfo.showCode.startsWith("https")) {
                        // https 的 url 调用https请求
                        com.lib.net.HttpRequestManager.getHttpsRequest(monitorInfo.showCode, null, new AdReportCallback());
                    } else if (monitorInfo.showCode.startsWith("http")) {
                        com.lib.net.HttpRequestManager.getRequest(monitorInfo.showCode, null, new AdReportCallback());
                    }
                } else if ("SDK".equalsIgnoreCase(monitorInfo.way)) {
                    // Show codes go through the same SDK upload call as clicks, with the show code
                    // as argument.
                    AdUtil.rUploadClickMonitorSdk(monitorInfo.company, monitorInfo.showCode);
                }
            }
        } else {
            ServiceManager.getLogService().publish(tag, "exposureExternalShowCount place:" + getAdPlace()+ "--externalInfoList is empty");
        }
    }

    protected abstract void onClick(AdApiModel.AdApiResult adApiResult);
    protected abstract void onShow(AdApiModel.AdApiResult adApiResult);
    protected abstract String getAdPlace();
    protected abstract String getClickUrl();
    protected abstract String getShowUrl();
}
