/*
 * Describes one discovered device with its name, access URL and IP as plain strings. It is built
 * from the JSON in an SSDP alive message and prints as three labeled lines.
 */
package com.belravex.deviceDiscover;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * These key names are used both to read the JSON and as labels in toString.
	 */
	private final static String deviceName_TAG = "deviceName";
	private final static String deviceAccessUrl_TAG = "deviceAccessUrl";
	private final static String deviceIp_TAG = "deviceIp";
	/**
	 * Fields start empty rather than null, so a device missing a key still yields a usable
	 * name-plus-URL list key.
	 */
	private String deviceName = "";
	private String deviceAccessUrl = "";
	private String deviceIp = "";

	// can be null
	public static DeviceInfo fromJson(String info) {
		// Null comes back only when the text does not parse as a JSON object; any absent key
		// simply keeps its empty default.
		DeviceInfo myDevicesInfo = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(info);
			myDevicesInfo = new DeviceInfo();
			if (jsonObj.has(deviceName_TAG))
				myDevicesInfo.setDeviceName(jsonObj.getString(deviceName_TAG));
			if (jsonObj.has(deviceAccessUrl_TAG))
				myDevicesInfo.setDeviceAccessUrl(jsonObj
						.getString(deviceAccessUrl_TAG));
			if (jsonObj.has(deviceIp_TAG))
				myDevicesInfo.setDeviceIp(jsonObj.getString(deviceIp_TAG));

		} catch (JSONException e) {
			myDevicesInfo = null;
		}
		return myDevicesInfo;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceAccessUrl() {
		return deviceAccessUrl;
	}

	public void setDeviceAccessUrl(String deviceAccessUrl) {
		this.deviceAccessUrl = deviceAccessUrl;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	@Override
	public String toString() {
		StringBuilder smg = new StringBuilder();
		smg.append(deviceName_TAG + " : " + deviceName).append("\r\n");
		smg.append(deviceAccessUrl_TAG + " : " + deviceAccessUrl).append(
				"\r\n");
		smg.append(deviceIp_TAG + " : " + deviceIp).append("\r\n");
		return smg.toString();
	}

}
