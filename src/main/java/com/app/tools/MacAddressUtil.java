package com.app.tools;

import android.content.Context;

import java.net.NetworkInterface;

/**
 * The device's MAC addresses as BlackListManager reads them: the wired (eth0) and the Wi-Fi
 * (wlan0) interface, "" when the device has no such interface.
 */
public class MacAddressUtil {

    public static String getWiredMac() {
        return macOf("eth0");
    }

    public static String getWifiMac(Context context) {
        return macOf("wlan0");
    }

    private static String macOf(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] address = nif == null ? null : nif.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
