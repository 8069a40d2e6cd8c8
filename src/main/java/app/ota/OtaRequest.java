/*
 * Builds the upgrade-check GET URL from app version, device, CPU, memory, network, region and
 * channel values, then sends it with a fresh NewVersionParser as the response handler. The parser
 * turns the reply into an OtaVersionInfo and caches it in memory.
 */
package app.ota;

import android.os.Build;

import app.control.PageManager;
import app.base.Requests;
import app.common2.CommonUtil;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.util.DomainUtil;

import device.info.DeviceInfo;
import device.info.DeviceUtils;
import device.info.NetUtils;

import java.net.URLEncoder;

public class OtaRequest extends Requests {
    public static final String TAG = "OtaRequest";
    public static final String CHARSET = "UTF-8";

    /**
     * 请求服务器升级
     */
    public static void checkServerNewVersion(final IFeedback feedback) {
        StringBuffer buffer = new StringBuffer();
        String url = "";
        try {
            // Only model, serial, display id, brand and the two CPU values are URL-encoded as
            // UTF-8; the other values are appended exactly as their getters return them.
            buffer.append(DomainUtil.buildDomainUrl("u")).append("/upgrade/upgrade?")
                    .append("version=").append(DeviceInfo.getAppVersionName(PageManager.getInstance().getTopActivity())).append("&")
                    .append("mac=").append(CommonUtil.getLanMacAddress()).append("&")
                    .append("series=").append(CommonUtil.getSerialNo()).append("&")
                    .append("ProductModel=").append(URLEncoder.encode(DeviceInfo.getModel(), CHARSET)).append("&")
                    .append("ProductSerial=").append(URLEncoder.encode(DeviceInfo.getSerial(), CHARSET)).append("&")
                    .append("ProductVersion=").append(URLEncoder.encode(DeviceInfo.getDisplayId(), CHARSET)).append("&")
                    .append("WifiMac=").append(NetUtils.getWirelessMac(PageManager.getInstance().getTopActivity())).append("&")
                    .append("aop=").append(CommonUtil.getProvinceCode(false)).append("&")
                    .append("desc=").append(AppShareManager.getInstance().getRiskCityCode()).append("&")
                    .append("deviceId=").append(CommonUtil.getDeviceId()).append("&")
                    .append("aoc=").append(CommonUtil.getAreaCode(false)).append("&")
                    .append("promotionChannel=").append(CommonUtil.getChannelNo()).append("&")
                    .append("versionCode=").append(DeviceInfo.getAppVersionCode(PageManager.getInstance().getTopActivity())).append("&")
                    .append("androidVersion=").append(Build.VERSION.SDK_INT).append("&")
                    .append("productBrand=").append(URLEncoder.encode(DeviceInfo.getBrand(), CHARSET)).append("&")
                    .append("cpu=").append(URLEncoder.encode(DeviceUtils.getCpuProcessor(), CHARSET)).append("&")
                    .append("cpuBrand=").append(URLEncoder.encode(DeviceUtils.getCpuBrand(), CHARSET)).append("&")
                    .append("memory=").append(DeviceUtils.getTotalMemoryMb()).append("&")
                    .append("deviceLevelGeneral=").append(AppShareManager.getInstance().isHighLevelEnabled() ? "high" : "low");
            // url is assigned only after the whole chain finishes; if any getter or encode call
            // throws, the empty catch leaves url as the empty string, and that string is still
            // logged and requested below.
            url = buffer.toString();
        } catch (Exception e) {
        }
        // Removes every space from the whole URL. Encoded values already have spaces turned into
        // '+', so this only changes the values appended without encoding.
        url = url.replace(" ", "");
        ServiceManager.getLogService().develop(TAG, "checkServerNewVersion: url is =>" + url);
        // Each request gets its own parser, which sets statusCode 200 and stores the parsed
        // version info under a memory key, or sets -1 if parsing throws.
        getRequest(url, feedback, new NewVersionParser());
    }
}
