package app.ott.ad.util;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.YkAdUtils;

import app.ad.request.DeviceInfo;
import app.ad.request.DeviceUtils;
import ups.params.PlayRequestParams;

/** Device values sent with ad and report requests. Only what the build's callers use. */
public class AdParams {
    /** The full-screen flag ("fu") of ad requests; nothing in the build sets it, so it stays false. */
    public static boolean initialized;
    /** The latest pause-ad parameters, as the URL provider last put them into the play info. */
    public static String pauseAdParams;

    /** The device's utdid, as the ad request layer reads it. */
    public static String getUtdid() {
        return DeviceInfo.getUtdid();
    }

    public static String getDeviceModel() {
        return DeviceInfo.getModel();
    }

    public static String getEncodedDeviceModel() {
        return DeviceUtils.urlEncode(getDeviceModel());
    }

    public static String getBrand() {
        return DeviceInfo.getBrand();
    }

    public static String getDeviceId() {
        return DeviceInfo.getMacAddress();
    }

    public static String getNetworkType() {
        return String.valueOf(DeviceInfo.getNetworkType());
    }

    /** Total memory in MB, as "M" and the number. */
    public static String getMemorySizeWithPrefix() {
        return "M" + device.info.DeviceUtils.getTotalMemoryMb();
    }

    public static String getScreenWidth() {
        return String.valueOf(DeviceInfo.getDisplayMetrics().widthPixels);
    }

    public static String getScreenHeight() {
        return String.valueOf(DeviceInfo.getDisplayMetrics().heightPixels);
    }

    public static String getAppVersionCode() {
        return String.valueOf(DeviceInfo.getVersionCode());
    }

    public static String getYkAid() {
        return YkAdUtils.getYkAid(OTTPlayer.getAppContext());
    }

    /** Puts the device part of the ad block into a play request. */
    public static void fillRequestParams(PlayRequestParams params) {
        params.pid = OTTPlayer.getPid();
        params.bd = getBrand();
        params.mdl = getEncodedDeviceModel();
        params.dvw = getScreenWidth();
        params.dvh = getScreenHeight();
        params.dprm = getAppVersionCode();
        params.aid = getYkAid();
        params.net = getNetworkType();
    }
}
