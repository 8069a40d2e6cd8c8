/*
 * Reports ad shows and clicks to several receivers. reportShow and reportClick each run three
 * steps in a fixed order. First they POST a JSON body, built from the placement's extra info, to
 * the ad server. Next they send one request per third-party monitor entry: an HTTP GET for API
 * monitors and an SDK upload call for SDK monitors. Last they call the subclass hook. Subclasses
 * supply the placement name and the click and show URL paths, and every step writes to the log
 * under one shared tag.
 */
package advertise;

import android.text.TextUtils;

import com.lib.ad.open.AdUtil;
import com.lib.service.ServiceManager;
import com.lib.util.DomainUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.files.HashUtils;
import app.ad.data.AdData;
import app.base.Requests;

public abstract class AdExposureReporter {

    /**
     * Log tag shared by every publish call in this class, so all exposure log lines can be
     * filtered together.
     */
    private String tag = "MedusaAdSdk--Exposure";

    public AdExposureReporter() {

    }

    /**
     * adApiResult must be non-null. Its extraInfo may be null, and the body then has no adPutting
     * key. Its monitorList may be null or empty, and then only a log line is written for the
     * external step.
     */
    public void reportClick(AdData.AdExposureInfo adApiResult) {
        postClickCount(adApiResult.extraInfo);
        reportExternalClicks(adApiResult.monitorList);
        onClick(adApiResult);
    }

    /**
     * Same three-step order as reportClick, using the show URL, the show monitor codes and the
     * onShow hook.
     */
    public void reportShow(AdData.AdExposureInfo adApiResult) {
        postShowCount(adApiResult.extraInfo);
        reportExternalShows(adApiResult.monitorList);
        onShow(adApiResult);
    }

    /**
     * Builds the JSON body used by both the click and the show POST. The adPutting array goes in
     * first. An exception in any later put is printed and swallowed, so the body still returns
     * with the keys set before the failure. For example, if getLanMacAddress throws, the body
     * keeps adPlace, userId and deviceId but has no mac or md5.
     */
    private String buildParams(AdData.AdExtraInfo adPutting) {
        JSONObject params = new JSONObject();
        addAdPutting(params, adPutting);
        try {
            params.put("adPlace", getAdPlace());
            params.put("userId", CommonUtil.getAccountOrUserId());
            params.put("deviceId", CommonUtil.getDeviceId());
            params.put("mac", CommonUtil.getLanMacAddress());
            params.put("md5", computeMd5());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Wraps the four putting ids in a one-element array, at index 0, under the adPutting key. A
     * null putting adds nothing, and a failure inside leaves params without the key.
     */
    private void addAdPutting(JSONObject params, AdData.AdExtraInfo putting) {
        if (putting != null) {
            try {
                JSONObject adPutting = new JSONObject();
                adPutting.put("adPuttingId", putting.adPuttingId);
                adPutting.put("adOwnerId", putting.adOwnerId);
                adPutting.put("adProjectId", putting.adProjectId);
                adPutting.put("adCreativeId", putting.adCreativeId);

                JSONArray adPuttingArray = new JSONArray();
                adPuttingArray.put(0, adPutting);
                params.put("adPutting", adPuttingArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hash of placement, device id and a fixed suffix. It uses the same concatenation as
     * computeMd5 in BaseAdRequest2 and CarouselAdRequest.
     */
    private String computeMd5() {
        return HashUtils.hashString(getAdPlace() + CommonUtil.getDeviceId() + "AD_SIGN_SALT_PLACEHOLDER");
    }

    /**
     * Posts the click body to the ad domain joined with the subclass click path and parses the
     * reply with AdExposureParserTask. It then logs the URL and the full body.
     */
    private void postClickCount(AdData.AdExtraInfo adPutting) {
        String params = buildParams(adPutting);
        String domain = UrlBuilder.concatUrlSegments(DomainUtil.buildHttpUrl("ad"), getClickUrl(), null);
        Requests.postRequest(domain, params, null, new AdExposureParserTask());
        ServiceManager.getLogService().publish(tag,
                "exposureAmsClickCount place:" + getAdPlace() + "--url:" + domain + "--params:" + params);

    }
    /**
     * Show counterpart of postClickCount, using getShowUrl. Unlike the click version it is
     * protected, so a subclass can override how show counts are posted.
     */
    protected void postShowCount(AdData.AdExtraInfo adPutting) {
        String params = buildParams(adPutting);
        String domain = UrlBuilder.concatUrlSegments(DomainUtil.buildHttpUrl("ad"), getShowUrl(), null);
        Requests.postRequest(domain, params, null, new AdExposureParserTask());
        ServiceManager.getLogService().publish(tag,
                "exposureAmsShowCount place:" + getAdPlace() + "--url:" + domain + "--params:" + params);
    }

    /**
     * Sends each monitor's click code. Type matching ignores case, and a null type matches neither
     * branch, so any other type is skipped after its log line. API codes go out as GET requests.
     * SDK entries go to AdUtil with the company and click code, without the empty check that API
     * codes get.
     */
    private void reportExternalClicks(List<AdData.AdMonitor> externalInfoList) {
        if (externalInfoList != null && externalInfoList.size() > 0) {
            for (AdData.AdMonitor monitorInfo : externalInfoList) {
                ServiceManager.getLogService().publish(tag, "exposureExternalClickCount place:" + getAdPlace() + "--monitorInfo:" + monitorInfo.toString());
                if ("API".equalsIgnoreCase(monitorInfo.monitorType)) {
                    if (!TextUtils.isEmpty(monitorInfo.monitorCodeClick)) {
                        // The https test must come first because every https URL also starts with
                        // http. A code that starts with neither prefix is dropped without a log
                        // line.
                        if (monitorInfo.monitorCodeClick.startsWith("https")) {
                            // https 的 url 调用https请求
                            Requests.externalGetHttpsRequestWithHeader(monitorInfo.monitorCodeClick, null, null, new AdExposureParserTask());
                        } else if (monitorInfo.monitorCodeClick.startsWith("http")) {
                            Requests.externalGetRequestWithHeader(monitorInfo.monitorCodeClick, null, null, new AdExposureParserTask());
                        }
                    } else {
                        ServiceManager.getLogService().publish(tag, "exposureExternalClickCount place:" + getAdPlace() + "--monitorInfo failed for url is invalid:" + monitorInfo.monitorCodeClick);
                    }
                } else if ("SDK".equalsIgnoreCase(monitorInfo.monitorType)) {
                    AdUtil.rUploadClickMonitorSdk(monitorInfo.monitorCompany, monitorInfo.monitorCodeClick);
                }
            }
        } else {
            ServiceManager.getLogService().publish(tag, "exposureExternalClickCount place:" + getAdPlace() + "--externalInfoList is empty");
        }
    }

    /**
     * Show-side twin of reportExternalClicks, reading monitorCode instead of monitorCodeClick.
     */
    private void reportExternalShows(List<AdData.AdMonitor> externalInfoList) {
        if (externalInfoList != null && externalInfoList.size() > 0) {
            for (AdData.AdMonitor monitorInfo : externalInfoList) {
                ServiceManager.getLogService().publish(tag, "exposureExternalShowCount place:" + getAdPlace() + "--monitorInfo:" + monitorInfo.toString());
                if ("API".equalsIgnoreCase(monitorInfo.monitorType) && !TextUtils.isEmpty(monitorInfo.monitorCode)) {
                    // Unlike clicks, an empty show code is skipped without an invalid-url log line.
                    if (monitorInfo.monitorCode.startsWith("https")) {
                        // https 的 url 调用https请求
                        Requests.externalGetHttpsRequestWithHeader(monitorInfo.monitorCode, null, null, new AdExposureParserTask());
                    } else if (monitorInfo.monitorCode.startsWith("http")) {
                        // Plain http codes use the non-https GET. As with clicks, a code starting
                        // with neither prefix is ignored.
                        Requests.externalGetRequestWithHeader(monitorInfo.monitorCode, null, null, new AdExposureParserTask());
                    }
                } else if ("SDK".equalsIgnoreCase(monitorInfo.monitorType)) {
                    // Show codes go through the SDK's exposure upload call.
                    AdUtil.rUploadExposeMonitorSdk(monitorInfo.monitorCompany, monitorInfo.monitorCode);
                }
            }
        } else {
            ServiceManager.getLogService().publish(tag, "exposureExternalShowCount place:" + getAdPlace()+ "--externalInfoList is empty");
        }
    }

    /**
     * Called as the last step of reportClick, after the server POST and all external monitor
     * requests have been issued.
     */
    protected abstract void onClick(AdData.AdExposureInfo adApiResult);
    protected abstract void onShow(AdData.AdExposureInfo adApiResult);
    /**
     * Called several times per report: for the body, the signature and the log lines. A value that
     * changed between calls would leave the body's adPlace and md5 out of step.
     */
    protected abstract String getAdPlace();
    protected abstract String getClickUrl();
    protected abstract String getShowUrl();
}
