/*
 * Builds the requests that tie this device to the server. requestDeviceLogin gathers hardware,
 * account and session identifiers into GET query parameters and hands the response to
 * DeviceLoginParser along with the caller's feedback. uploadDeviceInfo posts a JSON snapshot of
 * hardware, storage and memory figures with no feedback. The two methods share no state. The
 * constants name the Settings.System key and the file name under which DeviceLoginParser writes
 * the returned IDs.
 */
package app.device.login;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.analytics.BiLogHelper;
import app.context2.ResManager;
import app.base.Requests;
import app.control.PageManager;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import device.info.DeviceInfo;
import device.info.DeviceUtils;
import device.info.NetUtils;

import ui.layout.util.DimensionUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 设备登录的辅助类，主要用于和服务器进行数据的交互
 */
public class DeviceInfoHelper {

    /**
     * Key under which DeviceLoginParser stores the "deviceId;userId" string in Settings.System.
     */
    public static final String KEY_SETTING_SYSTEM_DEVICE_ID = "YouSeeMoreDeviceTag";
    public static final String KEY_TIME_STAMP = "time_stamp";
    public static final String KEY_TIME_DATE = "time_sync_date";
    /**
     * File name that DeviceLoginParser writes in each public storage directory it can reach.
     */
    public static final String FILE_NAME_DEVICE_ID = "YouSeeMoreID.txt";

    /*
     * 向服务器申请deviceId和userId
     */
    public static void requestDeviceLogin(int reason, String timestamp, String key, EventParams.IFeedback feedback,
                                          String serverAddr) {
        String url;
        // A null or empty serverAddr falls back to the domain built for "u"; otherwise the
        // caller's host is used over plain http. Both branches append the same device_login path.
        if (TextUtils.isEmpty(serverAddr)) {
            url = DomainUtil.buildDomainUrl("u") + ResManager.getInstance().getString(R.string.device_login);
        } else {
            url = "http://" + serverAddr + ResManager.getInstance().getString(R.string.device_login);
        }

        String intranetMacAddress = CommonUtil.getLanMacAddress();
        // ANDROID_ID is read through the top activity's content resolver, so a top activity must
        // exist when this runs.
        String androidId = Settings.Secure.getString(PageManager.getInstance().getTopActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String wirelessMac = NetUtils.getWirelessMac(CommonUtil.getAppContext());
        // Colons are stripped, so "aa:bb:cc:dd:ee:ff" is sent as "aabbccddeeff"; a null MAC stays
        // null and is still handed to appendParam.
        if (wirelessMac != null) {
            wirelessMac = wirelessMac.replaceAll(":", "");
        }

        String productSerial = DeviceInfo.getSerial();
        String wifiMac = wirelessMac;

        // 会话ID
        String sessionId = BiLogHelper.getInstance().getSessionId();

        String deviceKey = CommonUtil.getDeviceKey(PageManager.getInstance().getTopActivity());
        String groupNumber = CommonUtil.getChannelNo();

        // Model, serial and display id are the only values this method URL-encodes; the others are
        // appended as returned, and reason is sent as userType.
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.appendParam("userId", CommonUtil.getUserId()) // 帐号ID
                .appendParam("mac", intranetMacAddress) // 有线mac
                .appendParam("wifiMac", wifiMac) // 无线mac
                .appendParam("version", deviceKey)
                .appendParam("productModel", URLEncoder.encode(DeviceInfo.getModel())) // 产品型号
                .appendParam("productSerial", URLEncoder.encode(productSerial)) // 产品序列号
                .appendParam("promotionChannel", groupNumber) // 推广渠道
                .appendParam("timestamp", timestamp) // 时间戳
                .appendParam("key", key)
                .appendParam("systemVersion", DeviceInfo.getSdkName()).appendParam("androidId", androidId)
                .appendParam("productVersion", URLEncoder.encode(DeviceInfo.getDisplayId()))
                .appendParam("deviceId", CommonUtil.getDeviceId())
                .appendParam("versionCode", String.valueOf(DeviceInfo.getAppVersionCode(CommonUtil.getAppContext()))).
                        appendParam("sessionId", sessionId)
                .appendIntParam("userType", reason).appendParam("appName", "moretv")
                .appendParam("appBuildDate", ResManager.getInstance().getString(R.string.build_code))
        ;

        // The request carries DeviceLoginParser, which turns the response into stored IDs,
        // alongside the caller's feedback.
        Requests.getRequest(
                UrlBuilder.concatUrl(url, urlBuilder),
                feedback, new DeviceLoginParser());
    }

    /**
     * Any exception while building or sending is logged and swallowed, so callers get no signal of
     * failure; the post itself passes no feedback.
     */
    public static void uploadDeviceInfo() {
        try {
            String url = String.format("%s%s", DomainUtil.buildDomainUrl("u"), ResManager.getInstance().getString
                    (R.string.device_info_collect));
            JSONObject jbody = new JSONObject();
            jbody.put("deviceId", CommonUtil.getDeviceId());
            jbody.put("appChannel", CommonUtil.getChannelNo());
            // carrier and installAppVersion are always sent as empty strings.
            jbody.put("carrier", "");
            jbody.put("osVersion", DeviceInfo.getBuildId());
            jbody.put("resolution", DimensionUtil.screenWidth);
            // For a 1920 by 1080 screen this yields "1920*1080".
            jbody.put("screenSize", String.format("%s*%s", DimensionUtil.screenWidth, DimensionUtil.screenHeight));
            jbody.put("deviceBrand", DeviceInfo.getBrand());
            jbody.put("deviceName", DeviceInfo.getModel());

            int androidVersion = Build.VERSION.SDK_INT;
            jbody.put("androidVersion", androidVersion);
            jbody.put("cpu", DeviceUtils.getCpuProcessor());
            jbody.put("cpuBrand", DeviceUtils.getCpuBrand());
            jbody.put("cpuCoreNo", DeviceUtils.getCpuCoreCount());
            jbody.put("cpuFreq", DeviceUtils.getCpuMaxFreq());
            jbody.put("installAppVersion", "");
            jbody.put("disk", String.valueOf(DeviceUtils.getTotalStorage()));
            jbody.put("freeDisk", String.valueOf(DeviceUtils.getAvailableStorage()));
            jbody.put("memory", String.valueOf(DeviceUtils.getTotalMemoryMb()));
            jbody.put("freeMemory", DeviceUtils.getAvailableMemoryText());
            jbody.put("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext()));

            // The target url and the full body are logged before the post is made.
            ServiceManager.getLogService().publish("uploadDeviceInfo", "url:" + url);
            ServiceManager.getLogService().publish("uploadDeviceInfo", "data:" + jbody);
            Requests.postRequest(url, jbody.toString(), null);
        } catch (Exception e) {
            ServiceManager.getLogService().publish("uploadDeviceInfo", "exception:" + e.getMessage());
        }
    }

}
