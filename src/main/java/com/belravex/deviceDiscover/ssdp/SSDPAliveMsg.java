package com.belravex.deviceDiscover.ssdp;

/**
 * A device's answer on the SSDP group: a JSON object describing the device (deviceName, deviceAccessUrl,
 * deviceIp), unlike the HTTP-style search and notify datagrams that also travel on the group.
 */
public class SSDPAliveMsg {
	public static boolean isAliveMsg(String msg) {
		return msg != null && msg.trim().startsWith("{");
	}
}
