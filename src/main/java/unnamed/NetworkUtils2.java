/*
 * Network lookups used to identify the device: connectivity state, Wi-Fi info, the first IPv4
 * address and, above all, a stable MAC string. getMacAddress tries its sources in turn: the value
 * saved in SharedPreferences, then the Wi-Fi or interface address, then sysfs, then a value built
 * from the current time. It saves any result that isn't the marker. The static macAddress and
 * needRefresh hold that result for the rest of the process, and "020000000000" is the not-found
 * marker the lookups return.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public final class NetworkUtils2 {

    /**
     * Cleared after the first getMacAddress call, so later calls return the held macAddress even
     * when that call ended with the marker.
     */
    private static boolean needRefresh = true;
    private static String macAddress = "020000000000";

    /**
     * commit writes synchronously, so the value is stored before getMacAddress returns.
     */
    private static void saveMac(Context context, String mac) {
        SharedPreferences sp = context.getSharedPreferences("mac_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("mac_key", mac);
        editor.commit();
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * 获取当前网络信息
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        // Any failure while getting the service is swallowed and reported as null.
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
                return cm.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取WifiInfo
     */
    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            return wm.getConnectionInfo();
        }
        return null;
    }

    /**
     * 获取IP地址
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            for (; en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                CrashLog.error("FunDevice", "getIPAddress， mac=" + intf.getHardwareAddress());
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // for getting IPV4 format
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {

                        String ipAddress = inetAddress.getHostAddress()
                                .toString();

                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * 获取mac
     */
    public static String getMacAddress(Context context) {
        CrashLog.error("FunDevice", "getMacAddress0");
        // Only the first call in a process does this work; each later step runs only while
        // macAddress is still the marker or empty.
        if (needRefresh) {
            CrashLog.error("FunDevice", "getMacAddress0.1");
            //先获取手动存储的MAC
            macAddress = getSavedMac(context);
            // The network is asked only when nothing was saved. On Wi-Fi the Wi-Fi MAC is used
            // with colons removed and in upper case; for network type 9 the interface scan is
            // used, and other types leave the marker. Exceptions here are swallowed.
            if (macAddress.equals("020000000000")) {
                CrashLog.error("FunDevice", "getMacAddress1");
                try {
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        CrashLog.error("FunDevice", "getMacAddress2");
                        int networkType = networkInfo.getType();
                        if (ConnectivityManager.TYPE_WIFI == networkType) {
                            CrashLog.error("FunDevice", "getMacAddress3");
                            WifiInfo wi = getWifiInfo(context);
                            if ((wi != null) && !TextUtils.isEmpty(wi.getMacAddress())) {
                                CrashLog.error("FunDevice", "getMacAddress4");
                                macAddress = wi.getMacAddress().replace(":", "").toUpperCase(Locale.US);
                            }
                        } else if (9 == networkType) {
                            CrashLog.error("FunDevice", "getMacAddress5");
                            macAddress = getMacFromNetworkInterfaces();
                        }
                    }
                } catch (Exception e) {
                }
            }
            //仍未获取到Mac时读取sys文件
            if ("020000000000".equals(macAddress) || TextUtils.isEmpty(macAddress)) {
                // Reached when neither preferences nor the network gave a value.
                macAddress = getMacFromSysFile();
            }
            //通过读取sys文件也无法获取Mac
            if ("020000000000".equals(macAddress) || TextUtils.isEmpty(macAddress)) {
                CrashLog.error("FunDevice", "getMacAddress8");
                try {
                    //取TIMESTAMP的md5值
                    String systemTimestamp = String.valueOf(System.currentTimeMillis());
                    // Last resort: hash the millisecond time and put ten of its hex digits behind
                    // "AF". For example, an md5 result starting "ABCDEF0123" becomes
                    // "AF:AB:CD:EF:01:23".
                    macAddress = DateUtil.md5(systemTimestamp);
                    //根据传入的长度和“:”间隔，对md5值重新排列
                    int formatCount = 10;
                    String addOn = "AF";
                    macAddress = DateUtil.formatMac(macAddress, formatCount, addOn);
                } catch (Exception e) {
                }
            }
            // Only a value other than the marker is upper-cased and saved, so later processes read
            // it back from preferences. A generated value keeps its colons when saved.
            if (TextUtils.isEmpty(macAddress) || "020000000000".equals(macAddress)) {
                macAddress = "020000000000";
            } else {
                macAddress = macAddress.toUpperCase(Locale.US);
                saveMac(context, macAddress);
            }
            needRefresh = false;
        }
        return macAddress;
    }

    /**
     * 获取保存的mac
     */
    private static String getSavedMac(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mac_config",
                Context.MODE_PRIVATE);
        // Returns the marker when nothing has been saved yet.
        return sp.getString("mac_key", "020000000000");
    }


    /**
     * Scans the addresses of every interface and considers only IPv4 ones that are neither
     * wildcard nor loopback. A site-local address records the interface's hardware address and
     * scanning goes on, a link-local one is skipped, and any other records the address and ends
     * that interface's loop. Later interfaces can still overwrite it, so the last qualifying one
     * wins.
     */
    private static final String getMacFromNetworkInterfaces() {
        String result;
        StringBuffer buffer = new StringBuffer();

        try {
            byte[] mac = null;
            Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> address = networkInterface
                        .getInetAddresses();
                while (address.hasMoreElements()) {
                    InetAddress inetAddress = address.nextElement();
                    if ((!inetAddress.isAnyLocalAddress())
                            && (inetAddress instanceof Inet4Address)
                            && (!inetAddress.isLoopbackAddress())) {
                        if (inetAddress.isSiteLocalAddress()) {
                            mac = networkInterface.getHardwareAddress();
                            continue;
                        }
                        if (inetAddress.isLinkLocalAddress()) {
                            continue;
                        }
                        mac = networkInterface.getHardwareAddress();
                        break;
                    }
                }
            }
            if (null != mac) {
                for (int i = 0; i < mac.length; ++i) {
                    buffer.append(formatHexByte(mac[i]));
                }
                // Drops the trailing colon: bytes 0x0A and 0xFF give "0a:ff:", then "0a:ff", and
                // "0AFF" is returned. An empty hardware address makes this substring throw, and
                // the generic catch turns that into the marker.
                result = buffer.substring(0, buffer.length() - 1);
            } else {
                result = "020000000000";
            }
        } catch (SocketException e) {
            e.printStackTrace();
            result = "020000000000";
        } catch (Exception e) {
            e.printStackTrace();
            result = "020000000000";
        }
        return result.replace(":", "").toUpperCase(Locale.US);
    }

    /**
     * Pads with zeros and keeps the last three characters. For example, -1 gives "00ffffffff:" and
     * keeps "ff:", while 5 gives "005:" and keeps "05:".
     */
    private static String formatHexByte(byte b) {
        StringBuilder builder = new StringBuilder();
        builder.append("00").append(Integer.toHexString(b)).append(":");
        return builder.substring(builder.length() - 3);
    }

    /**
     * Runs cat and returns the first line of its output, or null if the command can't start or
     * prints nothing.
     */
    private static String readFileLine(String filePath) {
        String line = null;
        try {
            Process process = Runtime.getRuntime().exec("cat " + filePath);
            InputStreamReader reader = new InputStreamReader(process.getInputStream());
            LineNumberReader lReader = new LineNumberReader(reader);
            line = lReader.readLine();
        } catch (IOException ignored) {
        }
        return line;
    }

    /**
     * Tries wlan0, then eth0. An empty result is returned as it is, and getMacAddress treats it
     * like the marker. Otherwise the value is lower-cased, colons are removed and the first 12
     * characters kept, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
     */
    private static String getMacFromSysFile() {
        CrashLog.error("FunDevice", "getMacFromSysFile");
        String result = null;
        result = readFileLine("/sys/class/net/wlan0/address");
        if (TextUtils.isEmpty(result)) {
            result = readFileLine("/sys/class/net/eth0/address");
        }
        if (TextUtils.isEmpty(result)) {
            return result;
        } else {
            result = result.trim();
        }
        result = result.toLowerCase(Locale.US).replace(":", "").substring(0, 12);
        return result;
    }
}
