/*
 * Holds process-wide static settings for an update request and builds its URL from them. Callers
 * fill in the host, device and version values through the setters. getDynamicUrl then returns
 * either a fixed debug URL or a query URL. That query URL combines the stored fields with device
 * and network identifiers that are read at call time. The setters must run first, because an unset
 * field is appended as the text "null".
 */
package com.belravex.dynamic;

import android.content.Context;

import com.belravex.parserutils.Version;

import device.info.DeviceInfo;
import device.info.NetUtils;

import java.net.URLEncoder;

public class Config {
	public static boolean DEBUG = true;
	public static String sAppVersion;
	public static String sDesc;
	public static String sDeviceId;
	public static String sDebugUrl;
	public static String sHost = "update.example";
	public static String sIp;
	public static String sSeries;
	public static Version sUpgradeVersion;
	public static boolean sUseDebugUrl = false;

	/**
	 * Once setDebugUrl has been called, this always returns that URL, since nothing in this class
	 * sets sUseDebugUrl back to false.
	 */
	public static String getDynamicUrl(Context context) {
		if (sUseDebugUrl) {
			return sDebugUrl;
		}
		return getRequestUrl(context);
	}

	public static String getRequestUrl(Context context) {
		String params = "";
		String url = String.format(DYNAMIC_URL_M, new Object[] {sHost});
		try {
			StringBuffer result = new StringBuffer();

			result.append("&version=").append(sAppVersion);
			// Colons are stripped from the MAC, so "aa:bb:cc" becomes "aabbcc".
			result.append("&mac=").append(NetUtils.getWiredMac().replace(":", ""));
			result.append("&series=").append(sSeries);
			// Model, serial and display id are URL-encoded as UTF-8, while the other values are
			// appended as they are.
			result.append("&productModel=").append(URLEncoder.encode(DeviceInfo.getModel(), "UTF-8"));
			result.append("&productSerial=").append(URLEncoder.encode(DeviceInfo.getSerial(), "UTF-8"));
			result.append("&productVersion=").append(URLEncoder.encode(DeviceInfo.getDisplayId(), "UTF-8"));
			result.append("&wifiMac=").append(NetUtils.getWirelessMac(context).replace(":", ""));
			result.append("&deviceId=").append(sDeviceId);
			result.append("&ip=").append(sIp);
			result.append("&desc=").append(sDesc);
			// If any lookup or encoding throws, params stays empty and only the base URL is
			// returned, with no device parameters at all.
			params = result.toString();
		} catch (Exception e) {
		}
		return url + params;
	}

	public static Version getUpgradeVersion() {
		return sUpgradeVersion;
	}

	public static void setDebugUrl(String url) {
		sUseDebugUrl = true;
		sDebugUrl = url;
	}

	public static void setUpdateHost(String host) {
		sHost = host;
	}

	public static void setUpdateParams(String devId, String series, String version, String ip, String desc) {
		sDeviceId = devId;
		sSeries = series;
		sAppVersion = version;
		sIp = ip;
		sDesc = desc;
	}

	public static void setUpgradeVersion(Version verCode) {
		sUpgradeVersion = verCode;
	}

	public final static String DYNAMIC_URL_M = "http://%s/upgrade/Service/moretvComponent?componenttype=7";

	public static String fun1 = "isNeedInstall";

	public static String fun2 = "installAndStartLetv";

	public static String fun3 = "unInit";

	/**
	 * Joining funL, one of the fun1 to fun3 names, and funR yields a JSON array describing a
	 * single method call with an empty parameter list.
	 */
	public static String funL = "[{\"jarName\":\"letvdynamic.dex\",\"fun\":[{\"className\":\"com.live.common.aidl.AidlService\",\"name\":\"";

	public static String funR = "\",\"param\":[]}]}]";
}
