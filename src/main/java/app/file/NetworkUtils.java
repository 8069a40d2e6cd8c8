/*
 * Reads connectivity state and interface details from the Android connectivity and Wi-Fi services
 * and from java.net.NetworkInterface. getNetworkType and isNetworkConnected classify the active
 * connection. MAC lookups go through getMacAddress3, which walks the interface list with
 * getHardwareAddress and keeps results per interface name in the shared static macAddressCache. IP
 * lookups walk the same list with getInterfaceIp. Many methods catch failures, log them and return
 * an empty string, null, false or a default, while getHardwareAddress rethrows to its callers.
 */
package app.file;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import app.context.AppContextHolder;

import com.lanvezo.ott.utils.LogUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {
    public static final String TAG = "NetworkUtils";
    public static final int TYPE_DISCONNECT = 0;
    public static final int TYPE_PPPOE = 14;
    /**
     * Maps an interface name such as "wlan0" to its formatted MAC string; it is filled by
     * getMacAddress3 and never cleared.
     */
    public static Map<String, String> macAddressCache = new HashMap<>();

    /**
     * Returns 0 when there is no connected active network. Otherwise the connection types are
     * probed in the fixed order 9, 14, 1, 6, and the first that is both connected and available
     * wins. 9 is also returned when none of them is.
     */
    public static int getNetworkType(Context context) {
        if (!isNetworkConnected(context)) {
            LogUtils.debug(TAG, "net is disconnect");
            return 0;
        }
        if (isNetworkAvailable(getNetworkInfo2(context, 9)))
            return 9;
        if (isNetworkAvailable(getNetworkInfo2(context, NetworkUtils.TYPE_PPPOE)))
            return NetworkUtils.TYPE_PPPOE;
        if (isNetworkAvailable(getNetworkInfo2(context, 1)))
            return 1;
        if (isNetworkAvailable(getNetworkInfo2(context, 6)))
            return 6;
        return 9;
    }

    public static String getMacAddress3(String interfaceName)
    {
        // Only a non-empty cached value short-circuits. A null or empty result is stored too, but
        // it triggers a fresh lookup on the next call.
        String macAddress = macAddressCache.get(interfaceName);
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                if (interfaces == null) {
                    // Returns before caching when the platform reports no interfaces.
                    return macAddress;
                }
                byte[] hardwareAddress = getHardwareAddress(interfaces, interfaceName);
                if (hardwareAddress != null) {
                    macAddress = StringUtils2.toHexString(hardwareAddress, 0, hardwareAddress.length);
                }
        } catch (Throwable throwable) {
            LogUtils.debug(TAG, throwable);
        }
        LogUtils.debug(TAG, new StringBuilder().append("getMacAddress : ").append(macAddress).toString());
        macAddressCache.put(interfaceName, macAddress);
        return macAddress;
    }

    public static String getWifiMacAddressNoTry(Context context)
    {
        String mac = "";
        // From API 23 WifiInfo no longer reports the device's real MAC, so the address is read
        // from the wlan0 interface instead.
        if (Build.VERSION.SDK_INT>=23)
        {
                mac = getMacAddress3("wlan0");
        } else {
                try {
                    Context applicationContext = context.getApplicationContext();
                    WifiManager wifiManager = (WifiManager) applicationContext.getSystemService("wifi");
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        mac = wifiInfo.getMacAddress();
                        // Colons are stripped, so "12:34:56:78:9a:bc" becomes "123456789abc".
                        mac = StringUtils2.nullToEmpty(mac).replaceAll(":", "");
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
        }
        LogUtils.debug(TAG, new StringBuilder().append("getWifiMacAddressNoTry : ").append(mac).toString());
        return mac;
    }

    public static String getWifiSsid()
    {
        String ssid = "";
        Context context = AppContextHolder.getInstance().getContext();
        // Returns an empty string unless getNetworkType reports type 1. It then also requires the
        // Wi-Fi NetworkInfo to be connected, and returns the SSID as WifiInfo gives it, which
        // wraps UTF-8 names in double quotes.
        if (getNetworkType(context) != 1) {
            return ssid;
        }
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((networkInfo != null) && (networkInfo.isConnected())) {
            WifiInfo wifiInfo = ((WifiManager)context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
            }

        }
        return ssid;
    }

    /**
     * Returns the raw eth0 hardware address bytes, or null when there are no interfaces, no eth0,
     * or the lookup fails. Unlike getEthernetMacAddress, nothing is cached.
     */
    public static byte[] getEthernetMac()
    {
        byte[] hardwareAddress = null;
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return hardwareAddress;
            }
            hardwareAddress = getHardwareAddress(interfaces, "eth0");
        }
        catch (Throwable throwable)
        {
            LogUtils.debug(TAG, throwable);
        }
        return hardwareAddress;
    }

    public static int getWifiSignalLevel()
    {
        // 100 lies outside the 0..4 range that calculateSignalLevel returns for 5 levels, so it
        // marks an unknown level when there is no Wi-Fi info or BSSID.
        int level = 100;
        AppContextHolder appContextHolder = AppContextHolder.getInstance();
        Context context = appContextHolder.getContext();
        Context applicationContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager)applicationContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // A missing Wi-Fi service or connection info is treated like a missing BSSID.
        if (wifiInfo == null) {
            return level;
        }
        String bssid = wifiInfo.getBSSID();
        if (bssid != null)
        {
            int newlevel = wifiInfo.getRssi();
            // Maps the RSSI in dBm onto 5 buckets, from 0 (weakest) to 4 (strongest).
            level = WifiManager.calculateSignalLevel(newlevel, 5);
        }
        return level;
    }

    /**
     * Returns false for a null context, no active network, or any exception. It returns true only
     * when the active network is both available and connected.
     */
    public static boolean isNetworkConnected(Context context)
    {
        boolean isConnected = false;
        if (context != null) {
            try {
                Object service = context.getSystemService("connectivity");
                ConnectivityManager connectivityManager = (ConnectivityManager) service;
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null) {
                    return false;
                }
                LogUtils.debug(TAG, new StringBuilder().append("isNetworkConnected isAvailable = ")
                        .append(activeNetworkInfo.isAvailable()).append(", isConnected = ")
                        .append(activeNetworkInfo.isConnected()).append(", getType = ")
                        .append(activeNetworkInfo.getType()).append(", getTypeName = ")
                        .append(activeNetworkInfo.getTypeName()).toString());
                boolean available = activeNetworkInfo.isAvailable();
                boolean connected = activeNetworkInfo.isConnected();
                if ((available) && (connected)) {
                    isConnected = true;
                } else {
                    isConnected = false;
                }
            }catch (Exception exception){
                LogUtils.debug(TAG, exception);
            }

        }

        return isConnected;
    }

    public static String getEthernetMacAddress()
    {
        return getMacAddress3("eth0");
    }



    /**
     * Visits interfaces until one yields an address, because getInterfaceIp returns "" for
     * interfaces whose name does not match. With a name, this gives the first usable address of
     * that interface; with a null or empty name, the first usable address of any interface. The
     * result may be IPv4 or IPv6.
     */
    public static String getIpAddress(String interfaceName)
    {
        String ip = "";
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return ip;
            }
            while (interfaces.hasMoreElements()) {
                ip = getInterfaceIp(interfaces.nextElement(), interfaceName);
                if (!TextUtils.isEmpty(ip)) {
                    break;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ip;
    }

    public static String getWifiMacAddress(Context context)
    {
        String mac = "";
        if (Build.VERSION.SDK_INT>=23)
        {
            mac = getMacAddress3("wlan0");
        } else {
            try {
                Context applicationContext = context.getApplicationContext();
                WifiManager wifiManager = (WifiManager) applicationContext.getSystemService("wifi");
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
                // i is first a flag: 1 when the reported MAC is empty or all zeros and a retry is
                // needed, 0 otherwise. It is then reused as the attempt counter.
                int i = 1;
                if ((TextUtils.isEmpty(mac)) ||
                        ("00:00:00:00:00:00"
                                .equals(mac))) {
                    i = 1;
                } else {
                    i = 0;
                }
                // Wi-Fi has to be switched on briefly for the adapter to report its MAC address.
                if ((i != 0) && (!wifiManager.isWifiEnabled())) {
                    wifiManager.setWifiEnabled(true);
                    i = 0;
                    // Polls once a second for up to 10 attempts, blocking the calling thread for
                    // about ten seconds at most. It stops early once a non-null, non-zero address
                    // appears.
                    for (;;) {
                        if (i >= 10)
                            break;
                        LogUtils.debug(TAG, new StringBuilder().append("try to get wifi mac ").append(i).toString());
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                        wifiInfo = wifiManager.getConnectionInfo();
                        mac = wifiInfo.getMacAddress();
                        if ((mac != null) && (!mac.equals("00:00:00:00:00:00"))) {
                            break;
                        }
                        i++;
                    }
                    // Wi-Fi is switched back off only on this path, where this method switched it
                    // on.
                    wifiManager.setWifiEnabled(false);
                }

                // Colons are removed after any retry, so the result is the bare hex digits.
                mac = mac.replaceAll(":", "");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        LogUtils.debug(TAG, new StringBuilder().append("getWifiMacAddress : ").append(mac).toString());
        return mac;
    }

    public static String getInterfaceIp(NetworkInterface networkInterface, String interfaceName)
    {
        boolean hasName = !TextUtils.isEmpty(interfaceName);
        if (networkInterface == null) {
            return "";
        }
        if ((hasName) &&
                (!networkInterface.getName()
                        .equalsIgnoreCase(interfaceName)))
            return "";
        Enumeration addresses = networkInterface.getInetAddresses();
        if (addresses == null) {
            return "";
        }
        String ip = "";
        do
        {
            if (!addresses.hasMoreElements()) {
                break;
            }
            InetAddress address = (InetAddress)addresses.nextElement();
            boolean skip = address.isLoopbackAddress();
            // continue in a do-while jumps to the condition, which repeats the loop while ip is
            // still empty.
            if (skip)
                continue;
            skip = address.isLinkLocalAddress();
            if (skip)
                continue;
            ip = address.getHostAddress();
        }
        while (TextUtils.isEmpty(ip));
        return ip;
    }

    /**
     * Consumes the enumeration it is given. A null or blank name returns the address of the first
     * non-null interface; otherwise the first case-insensitive name match wins, and null means no
     * match. Checked exceptions such as SocketException propagate unchanged through sneakyThrow.
     */
    public static byte[] getHardwareAddress(Enumeration<NetworkInterface> interfaces, String interfaceName)
    {
        try
        {
            boolean hasName=false;
            if (interfaceName != null)
            {
                String trimmedName=interfaceName.trim();
                int i = trimmedName.length();
                if (i > 0) {
                    hasName = true;
                }
            }

            while (interfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface != null)
                {
                    if (!hasName) {
                        return networkInterface.getHardwareAddress();
                    }

                    String name = networkInterface.getName();
                    boolean matches = name.equalsIgnoreCase(interfaceName);
                    if (matches) {
                        return networkInterface.getHardwareAddress();
                    }
                }
            }
        }
        catch (Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
        return null;
    }

    /**
     * Returns null when the connectivity service is unavailable, or when it has no info for the
     * requested type.
     */
    public static NetworkInfo getNetworkInfo2(Context context, int networkType)
    {
        Context applicationContext = context.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getNetworkInfo(networkType);
        }
        return networkInfo;
    }

    /**
     * True only for a non-null info that is both connected and available.
     */
    public static boolean isNetworkAvailable(NetworkInfo networkInfo)
    {
        if (networkInfo == null) {
            return false;
        }
        return (networkInfo.isConnected()) && (networkInfo.isAvailable());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
