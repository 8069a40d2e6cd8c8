/*
 * Fetches the launcher shade ad once per manager and keeps the result for the popup code.
 * requestAd posts a JSON body of md5 signature, ad place, user, device and API version to the ad
 * domain, and LauncherShadeAdParserTask turns the response into a ShadeAdInfo. The feedback
 * callback then stores that as adInfo and gives its metadata to AppShareManager as the pending
 * plugin. getAdInfo returns null until a successful response has arrived.
 */
package app.ad.shade;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.AccountMemberProxy;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.ad.shade.ShadeAdModels.ShadeAdInfo;
import ui.layout.util.DimensionUtil;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.event.http.JsonResult;
import app.files.HashUtils;
import device.info.DeviceInfo;

import org.json.JSONObject;

/**
 * 启动广告阴影banner管理类
 */
public class LauncherShadeAdManager {
    public final String logTag = "ShadeAd-LauncherShadeAdManager";

    public static LauncherShadeAdManager instance = null;

    /**
     * Written by the feedback callback and read through getAdInfo by AdVipDialogHelper's show path
     * and click handler.
     */
    public ShadeAdInfo adInfo;
    /**
     * Set before the request is sent and never cleared here, so a failed request is not retried by
     * later requestAd calls.
     */
    public boolean requested = false;

    public ShadeAdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * 封装device
     */
    private JSONObject buildDeviceJson() {
        // A failing put is caught and printed, leaving the keys already added; city and cityCode
        // both carry the area code, and os is always 0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", CommonUtil.getLanMacAddress());
            jsonObject.put("ip", CommonUtil.getLongConnectionIp());
            jsonObject.put("province", CommonUtil.getProvinceCode(true));
            jsonObject.put("city", CommonUtil.getAreaCode(true));
            jsonObject.put("model", DeviceInfo.getModel());
            jsonObject.put("channel", CommonUtil.getChannelNo());
            jsonObject.put("version", CommonUtil.getDeviceIdentity(CommonUtil.getAppContext()));
            jsonObject.put("cityCode", CommonUtil.getAreaCode(true));
            jsonObject.put("os", 0);
            jsonObject.put("deviceId", CommonUtil.getDeviceId());
            jsonObject.put("desc", AppShareManager.getInstance().getRiskCityCode());
            jsonObject.put("brand", DeviceInfo.getBrand());
            jsonObject.put("width", DimensionUtil.screenWidth);
            jsonObject.put("height", DimensionUtil.screenHeight);
            jsonObject.put("wiredMac", CommonUtil.getMacAddress());
            jsonObject.put("wifiMac", CommonUtil.getWifiMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Double-checked creation under the class lock, so only the first caller that still finds
     * instance null builds it.
     */
    public static LauncherShadeAdManager getInstance() {
        if (instance == null) {
            synchronized (LauncherShadeAdManager.class) {
                if (instance == null) {
                    instance = new LauncherShadeAdManager();
                }
            }
        }

        return instance;
    }

    public LauncherShadeAdManager() {

    }

    /**
     * 封装json
     */
    private String buildRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Hashed the same way as in AdExposureReporter: place, device id and the fixed salt
            // joined directly.
            String adPlace = ResManager.getInstance().getString(R.string.ad_launcher_shade_place);
            String md5String = HashUtils.hashString(adPlace + CommonUtil.getDeviceId() + "AD_SIGN_SALT");
            String apiVersion = ResManager.getInstance().getString(R.string.ad_launcher_shade_service_api_version);
            jsonObject.put("md5", md5String);
            jsonObject.put("adPlace", adPlace);
            jsonObject.put("user", buildUserJson());
            jsonObject.put("device", buildDeviceJson());
            // The resource must parse as an int; if it doesn't, the NumberFormatException is
            // caught and the body goes out with md5, adPlace, user and device but without
            // apiVersion.
            jsonObject.put("apiVersion", Integer.parseInt(apiVersion));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 封装user
     */
    private JSONObject buildUserJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", CommonUtil.getAccountOrUserId());
            jsonObject.put("type", AccountMemberProxy.getInstance().getMemberInfo2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void requestAd() {
        ServiceManager.getLogService().develop(logTag, "requestAd mHasRequested:" + requested);

        if (requested) {
            return;
        }
        requested = true;

        String urlPref = DomainUtil.buildHttpUrl("ad");
        String urlSuffix = ResManager.getInstance().getString(R.string.ad_launcher_shade_service_data);

        String url = UrlBuilder.concatUrlSegments(urlPref, urlSuffix, null);
        String json = buildRequestJson();
        ServiceManager.getLogService().publish(logTag, "requestUrl:" + url);
        ServiceManager.getLogService().publish(logTag, "json:" + json);
        // A new parser task for each request keeps its puttingIds and status apart from those of
        // earlier tasks.
        Requests.postRequest(url, json, feedback, new LauncherShadeAdParserTask());
    }

    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String message, boolean success, T payload) {
            ServiceManager.getLogService().develop(logTag, "processFeedback:" + success);

            // Only a successful JsonResult with a ShadeAdInfo replaces adInfo. Failures keep the
            // previous value, which is null until the first success.
            if (success && payload != null && payload instanceof JsonResult<?>) {
                Object data = ((JsonResult<?>) payload).data;
                if (data != null && data instanceof ShadeAdInfo) {
                    adInfo = (ShadeAdInfo) data;
                    if (adInfo != null && adInfo.metadata != null) {
                        // The metadata becomes the pending plugin config that AdVipDialogHelper
                        // reads back with getPendingPlugin for its image and link.
                        AppShareManager.getInstance().setPendingPlugin(adInfo.metadata);
                    }
                }
            }
        }
    };
}
