/*
 * Builds the query URL that an updatable library uses to check for upgrades: plugin type and host
 * list, then the device MAC, model and network location, appended to the library's check URL.
 * getRequestURI always starts with the plugin fields and adds each device field only when it is
 * non-empty. An exception while gathering them stops further additions but still returns what was
 * built so far. The MAC is read from a sysfs file, with fallbacks to the interface holding the
 * first non-loopback IPv4 address and then to the wlan0 interface. Location comes from the
 * library's cached JSON or, when that is null or empty, from a fetch of the library's location
 * URL.
 */
package com.dranorix.libupdate2;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeHelper {
    private static final String TAG = "UpgradeHelper";

    /**
     * No separator is inserted, so the check URL is used as-is as the prefix of the "/upgrade/..."
     * path.
     */
    public static String getRequestUrl(final IUpdatableLibrary lib){
        return lib.getCheckUrl() + getRequestURI(lib);
    }

    public static String getRequestURI(final IUpdatableLibrary lib){
        // Plugin type and host list are concatenated without URL encoding, unlike the optional
        // fields, which are added only when non-empty.
        String uri = "/upgrade/Service/plugin?pluginType=" + getPluginType(lib) + "&pluginHostList=" + getPluginHostList(lib);
        try {
            String mac = getMacAddr();
            if(mac.length() > 0){
                uri += "&mac=" + mac;
            }
            String model = getModel();
            if(model.length() > 0){
                uri += "&productModel=" + model;
            }
            // LocationInfo.toString yields "" unless all three values are set, so the location
            // part is either complete or absent.
            String locationInfo = getLocationInfo(lib).toString();
            if(locationInfo.length() > 0){
                uri += ("&"+locationInfo);
            }
        } catch (Exception e){
            // Fields appended before the exception stay in the URI; any field after the failing
            // step is skipped.
            Log.w(TAG, "exception happened in getRequestURI");
        }
        return uri;
    }

    private static String getPluginType(final IUpdatableLibrary lib)
    {
        return lib.getPluginType();
    }

    private static String getPluginHostList(final IUpdatableLibrary lib)
    {
        // The host list is the plugin name and its compatibility value joined by a comma, e.g.
        // name "core" and compatible "2" give "core,2".
        return lib.getPluginName() + "," + lib.getCompatible();
    }

    /**
     * Every field starts as "", so toString never meets null and an unfilled instance renders as
     * "".
     */
    static class LocationInfo{
        public String aop = "";
        public String ispCode = "";
        public String ip = "";

        @Override
        public String toString() {
            // For example, aop "a", ip "b" and ispCode "c" render as "aop=a&ip=b&ispCode=c"; one
            // empty field makes the whole result "".
            if (ip.length() != 0 && ispCode.length() != 0 && aop.length() != 0){
                return "aop=" + aop + "&ip=" + ip + "&ispCode=" + ispCode;
            } else{
                return "";
            }
        }
    }

    private static LocationInfo getLocationInfo(final IUpdatableLibrary lib) {
        LocationInfo res = new LocationInfo();
        String locationInfo = lib.getLocationInfo();
        String provinceCode = null;
        String ispCode = null;
        String ip = null;
        // The library's cached location takes precedence; the network fetch happens only when the
        // cache is null or empty.
        if (locationInfo == null || locationInfo.isEmpty()) {
            String locationUrl = lib.getLocationUrl();
            locationInfo = LibDownloaderUtil.getHttpContent(locationUrl);
            if (locationInfo == null || locationInfo.isEmpty()){
                Log.i(TAG, "fail to get location info by default url:" + locationUrl);
            } else {
                Log.i(TAG, "success to get location info by default url:" + locationUrl);
            }
        }
        try {
            // If the fetch returned null, calling isEmpty throws, the generic catch below logs it,
            // and an empty LocationInfo is returned.
            if (!locationInfo.isEmpty()) {
                JSONObject response = new JSONObject(locationInfo);
                // Expects the values under a "data" object; provinceCode becomes the aop field and
                // sourceIP the ip field. A missing key throws JSONException, which leaves the
                // later values null.
                provinceCode = response.getJSONObject("data").getString("provinceCode");
                ispCode = response.getJSONObject("data").getString("ispCode");
                ip = response.getJSONObject("data").getString("sourceIP");
                Log.i(TAG, "ip is:" + ip + " ispCode:" + ispCode + " aop:" + provinceCode);
            } else {
                Log.i(TAG, "get location info failed");
            }
        } catch (JSONException e) {
            Log.w(TAG, "areaCode is not found in location info:" + locationInfo);
        } catch (Exception e) {
            Log.w(TAG, "other exception in getLocationInfo");
        }
        // Values are copied only when all three were parsed; otherwise res keeps its empty
        // strings.
        if (ispCode == null || provinceCode == null || ip == null){
            return res;
        } else {
            res.ispCode = ispCode;
            res.aop = provinceCode;
            res.ip = ip;
        }
        return res;
    }

    private  static String getModel() {
        return android.os.Build.MODEL.replace(" ","");
    }

    private static String getMacAddr() {
        String macAddr = "";
        try {
            // Uppercases the wired interface's address file, keeps its first 17 characters (six
            // hex pairs with colons) and drops the colons, leaving 12 hex digits. A missing file
            // raises IOException and starts the fallbacks.
            macAddr = loadFileAsString("/sys/class/net/eth0/address")
                    .toUpperCase().substring(0, 17).replace(":","");
        } catch (IOException e) {
            // The fallbacks run in order: the interface of the local IPv4 address, then wlan0,
            // then "". Each result is normalized the same way, to uppercase with no colons.
            macAddr = getLocalMacAddressFromIp();
            if (macAddr == null){
                macAddr = getNewMac();
                if(macAddr == null){
                    macAddr = "";
                }
            }
            macAddr = macAddr.toUpperCase().replace(":","");
        }
        return macAddr;
    }
    /**
     * Appends the whole file in 1024-character chunks and returns it unchanged, including any
     * trailing newline.
     */
    private static String loadFileAsString(String fileName) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(
                new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }

    /**
     * Formats the hardware address as colon-separated hex and returns null on any failure, e.g.
     * when no IPv4 address is found and the lookup or getHardwareAddress fails.
     */
    private static String getLocalMacAddressFromIp() {
        String macAddress= null;
        StringBuffer buf = new StringBuffer();
        NetworkInterface netInterface = null;
        try {
            netInterface = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] addr = netInterface.getHardwareAddress();
            for (int i = 0; i < addr.length; i++) {
                if(i != 0) {
                    buf.append(':');
                }
                String str = Integer.toHexString(addr[i] & 0xFF);
                // 0 + str is int plus String, giving "0" + str, so byte 0x0A becomes "0a" rather
                // than "a".
                buf.append(str.length() == 1 ? 0 + str : str);
            }
            macAddress = buf.toString().toUpperCase();
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Returns the first non-loopback address whose text contains no ':' (IPv4), or null. Rejected
     * entries reset ipAddr to null, so the outer loop knows whether the inner loop found a match.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ipAddr = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();) {
                    ipAddr = inet.nextElement();
                    if (!ipAddr.isLoopbackAddress()) {
                        String ip = ipAddr.getHostAddress();
                        boolean isIPv4 = ip.indexOf(":")==-1;
                        if(isIPv4){
                            break;
                        }else{
                            ipAddr = null;
                        }
                    }else{
                        ipAddr = null;
                    }
                }
                if(null == ipAddr){
                    continue;
                }else{
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipAddr;
    }
    /**
     * Only an interface named wlan0, compared case-insensitively, is used. The result is null when
     * that interface is absent or has no hardware address.
     */
    private static String getNewMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon; the trailing colon
                    // is removed below.
                    mac.append(String.format("%02X:",b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
