/*
 * Holds a device's name, access URL and IPv4 address parsed from a JSON string. The address is
 * kept as an unsigned long and converted back to dotted form through GetNetInfo whenever it is
 * read or printed.
 */
package com.belravex.arpdiscover;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicesInfo {
	String name;
	long ip;
	String url;

	public String getIp() {
		return GetNetInfo.getIpFromLongUnsigned(this.ip);
	}

	private void setIp(long ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	private void setUrl(String url) {
		this.url = url;
	}

	// can be null
	public static DevicesInfo fromJSON(String info) {
		// Returns null when the text is not a JSON object. Keys that are absent leave name and url
		// null and ip 0, which reads back as 0.0.0.0.
		DevicesInfo myDevicesInfo = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(info);
			myDevicesInfo = new DevicesInfo();
			if (jsonObj.has("ip"))
				myDevicesInfo.setIp(GetNetInfo.getUnsignedLongFromIp(jsonObj.getString("ip")));
			if (jsonObj.has("name"))
				myDevicesInfo.setName(jsonObj.getString("name"));
			if (jsonObj.has("url"))
				myDevicesInfo.setUrl(jsonObj.getString("url"));
		} catch (JSONException e) {
			myDevicesInfo = null;
		}
		return myDevicesInfo;
	}

	@Override
	public String toString() {
		StringBuilder smg = new StringBuilder();
		smg.append("Name : " + name).append("\r\n");
		smg.append("AccessUrl : " + url).append("\r\n");
		smg.append("Ip : " + GetNetInfo.getIpFromLongUnsigned(ip))
				.append("\r\n");
		return smg.toString();
	}

}
