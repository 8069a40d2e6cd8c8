/*
 * Small static helpers: one turns the Wi-Fi connection's integer IPv4 address into dotted text,
 * and two convert between a count of seconds and zero-padded hours:minutes:seconds text.
 */
package app.dlna;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    public static String getWifiIpAddress(Context ctx) {
        WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (null != wifiMgr && wifiMgr.isWifiEnabled()) {//WIFI开关打开
            wifiInfo = wifiMgr.getConnectionInfo();
            if (null != wifiInfo) {
                int ip = wifiInfo.getIpAddress();
                if (ip != 0) {
                    return ((ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF));
                }
            }
        }
        // Reached when there is no WifiManager, Wi-Fi is off, there is no connection info, or the
        // address is 0.
        return "";
    }

    public static String formatDuration(long totalSeconds) {
        long hour = totalSeconds / 3600;
        long minute = (totalSeconds % 3600) / 60;
        // 3725 gives hour 1, minute 2 and second 5, so "01:02:05"; hours of 100 or more print in
        // full, as in "100:00:00".
        long second = (totalSeconds % 3600) % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(hour < 10 ? "0" : "");
        builder.append(hour);
        builder.append(":");
        builder.append(minute < 10 ? "0" : "");
        builder.append(minute);
        builder.append(":");
        builder.append(second < 10 ? "0" : "");
        builder.append(second);
        return builder.toString();
    }

    public static int parseDurationSeconds(String value) {
        int time = 0;
        // Needs a colon after the first character and at least three whole-number parts, or split
        // and parseInt throw; "01:02:05" gives 5 + 120 + 3600 = 3725, and text without a colon
        // gives 0.
        if (value.indexOf(":") > 0) {
            String[] array = value.split(":");
            time = Integer.parseInt(array[2]) + Integer.parseInt(array[1]) * 60 + Integer.parseInt(array[0]) * 60 * 60;
        }
        return time;
    }
}
