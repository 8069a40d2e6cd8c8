/*
 * Gathers Android network details: MAC addresses, gateway, DNS, netmask, broadcast address, DHCP
 * properties, connection type and timed host lookups. Most methods stand alone, with a few chains.
 * getMacAddress tries getEth0MacAddress, then getSysEth0Mac (which reads through
 * readFileToString), then getLocalMacAddress. getSubnetBroadcast depends on getNetmask, and
 * getDhcpIp passes getprop output to parseGetpropValue. Each caller-supplied value that reaches a
 * shell command is wrapped by shellQuote first, and most failures come back as null instead of an
 * exception.
 */
package app.device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {
    /**
     * getNetworkType returns NETWORKTYPE_INVALID when no active network is connected,
     * NETWORKTYPE_WIFI for Wi-Fi, and NETWORKTYPE_WAP for mobile with a default proxy host.
     */
    public static final String  NETWORKTYPE_INVALID = "UNKNOWN";
    public static final String NETWORKTYPE_WAP = "WAP";
    public static final String NETWORKTYPE_WIFI = "WIFI";
    public static final String OPERATOR_URL = "";
    public static final String OPEN_IP = "";
    /**
     * Anchored dotted quad in which each group accepts 0 to 255, including leading-zero forms such
     * as "01" or "001".
     */
    public static final String IP_ADDRESS_REGEX = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

    /**
     * 通过NetworkInterface获得手机mac：
     * <p/>
     * 获得mac过程：
     * 1.获取所有可用网络接口枚举
     * 2.遍历每个NetworkInterface对象并获得其所有可用的Inetaddress枚举
     * 3.跳过任意本地地址、非IPv4地址和回环地址
     * 4.站点本地地址记下该网卡的mac并继续；其余非link地址记下该网卡的mac并结束该网卡的遍历
     *
     * @return 网卡物理地址，未找到时为null
     */

    @SuppressLint("NewApi")
    public static String getLocalMacAddress() {
        StringBuffer buffer = new StringBuffer();
        byte[] macAddr = null;
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();// 1
            while (networkInterfaceEnumeration.hasMoreElements()) {
                // 2
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                Enumeration<InetAddress> addressEnumeration = networkInterface.getInetAddresses();
                while (addressEnumeration.hasMoreElements()) {
                    InetAddress address = addressEnumeration.nextElement();
                        // 3
                        if (address.isAnyLocalAddress() || !(address instanceof Inet4Address) || address.isLoopbackAddress()) {
                            continue;
                        }
                        // 4
                        if (address.isSiteLocalAddress()) {
                            // A site-local (private range) address records this card's MAC but
                            // keeps scanning, so a later non-link-local address can replace it.
                            macAddr = networkInterface.getHardwareAddress();
                        } else if (!address.isLinkLocalAddress()) {
                            macAddr = networkInterface.getHardwareAddress();
                            // break leaves only this card's address loop; the outer loop still
                            // visits the remaining cards, and any later qualifying address
                            // overwrites macAddr, so the last match wins.
                            break;
                        }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String macStr = null;
        if (macAddr != null) {
            for (int i = 0; i < macAddr.length; i++) {
                // Each byte becomes two hex digits plus a colon, e.g. bytes {0x0a, -1} give
                // "0a:ff:".
                buffer.append(formatByteHex(macAddr[i]));
            }
            // Drops the colon after the last byte, so "0a:ff:" becomes "0a:ff".
            macStr = buffer.substring(0, buffer.length() - 1);
        }
        return macStr;
    }

    @SuppressLint("NewApi")
    public static String getEth0MacAddress() {
        String result = null;
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface netWork = networkInterfaceEnumeration.nextElement();
                String displayName = netWork.getDisplayName();
                // Only an interface whose display name is exactly "eth0" counts; the first one
                // found ends the search, and the result stays null if there is none.
                if (displayName != null && displayName.equals("eth0")) {
                    byte[] bytes = netWork.getHardwareAddress();
                    // bytesToMacString writes two lowercase hex digits per byte joined by colons.
                    result = bytesToMacString(bytes);
                    if (result != null && result.startsWith("0:")) {
                        result = "0" + result;
                    }
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSysEth0Mac() {
        String result = readFileToString("/sys/class/net/eth0/address");
        if (result != null) {
            // Uppercased here, unlike the lowercase text from getEth0MacAddress.
            result = result.toUpperCase(Locale.CHINA);
            // A MAC of six colon-separated pairs is 17 characters, so cutting there drops anything
            // after it, such as a trailing newline.
            if (result.length() > 17) {
                result = result.substring(0, 17);
            }
        }
        return result;
    }

    public static String getMacAddress() {
        String result = getEth0MacAddress();
        // isEmpty sends both null and "" to the sysfs file; after that only a null result falls
        // through to getLocalMacAddress.
        if (TextUtils.isEmpty(result)) {
            result = getSysEth0Mac();
            if (result != null && result.startsWith("0:")) {
                result = "0" + result;
            }
        }
        if (result == null) {
            result = getLocalMacAddress();
        }
        return result;
    }


    /**
     * @param value 类似[dhcp.eth0.lease]: [21600]的值
     * @return 读出21600
     */
    public static String parseGetpropValue(String value) {
        if (value == null) return null;
        String[] strs = value.split(":");
        // For "[dhcp.eth0.lease]: [21600]" the last piece after splitting on ":" is " [21600]".
        String rs = strs[strs.length - 1];
        int start = 2;
        int end = rs.lastIndexOf("]");
        // Index 2 skips the space and "[", and the last "]" ends the value, giving "21600"; any
        // newline after the bracket is ignored.
        return rs.substring(start, end);
    }

    public static String readFileToString(String filename) {
        File file;
        BufferedReader reader = null;
        FileReader fis = null;
        try {
            file = new File(filename);
            // A missing file gives null without opening a reader.
            if (!file.exists()) {
                return null;
            }
            StringBuffer sb = new StringBuffer(1000);
            fis = new FileReader(filename);
            reader = new BufferedReader(fis);
            char[] buf = new char[1024];
            int numRead = 0;
            // Reads in 1024-character chunks until end of stream, appending each chunk in order.
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                sb.append(readData);
            }
            return sb.toString();
        } catch (Exception e) {
        } finally {
            // Both the buffered reader and the underlying FileReader are closed, each in its own
            // try so one failure does not skip the other.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a swallowed exception, so any read failure gives null.
        return null;
    }

    /**
     * 获取本地网关gw
     */
    public static String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifiManager.getDhcpInfo();
        // DhcpInfo stores the address as an int with the first octet in the low byte;
        // formatIpAddress turns it into dotted form.
        return Formatter.formatIpAddress(info.gateway);
    }

    /**
     * 获取当前网络的子网掩码
     *
     * @return 常用范围为"255.0.0.0"到"255.255.255.255"
     */
    public static String getNetmask(String ip) {
        // Runs ifconfig for the quoted interface argument and parses its text only when the exit
        // code is 0.
        ShellUtils.CommandResult result = ShellUtils.execute("toolbox ifconfig " + shellQuote(ip), false, true);
        if (result.exitCode == 0) {
            Pattern p = Pattern.compile("mask\\s+([\\d\\.]{7,15})");
            String strMask;
            Matcher m = p.matcher(result.output);
            if (m.find()) {
                strMask = m.group(1);
                return strMask;
            }
        }
        return null;
    }

    /**
     * 通过ping获取ip
     *
     * @param url url
     * @return ip
     */
    public static String getIpFromPing(String url) {

        // One packet (-c 1), TTL 1 (-t 1), a two-second deadline (-w 2), with broadcast targets
        // allowed (-b).
        ShellUtils.CommandResult rs = ShellUtils.execute("ping -b -c 1 -t 1 -w 2 " + shellQuote(url), false, true);
        if (rs.exitCode == 0) {
            String[] lines = rs.output.split("\n");
            String ip = null;
            Pattern p = Pattern.compile("from\\s+([\\d\\.]{7,15})");
            for (String line : lines) {
                // Only reply lines containing "icmp_seq" are checked, and the first "from
                // <address>" found is returned.
                if (line.contains("icmp_seq")) {
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        ip = m.group(1);
                        return ip;
                    }
                }
            }
        }
        return null;
    }

    public static String getDnsIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifiManager.getDhcpInfo();
        // Returns the primary DNS server from Wi-Fi DHCP data, formatted like the gateway.
        return Formatter.formatIpAddress(info.dns1);
    }

    /**
     * 解析域名的IP，并记录时间
     *
     * @param host 要解析的域名
     * @return 包含remoteInet(InetAddress[])和useTime的map
     */
    public static Map<String, Object> resolveHostWithTime(String host) {
        InetAddress gDns[] = null;
        String timeuse = null;
        Map<String, Object> map = new HashMap<String, Object>();
        long resolvetime = 0L;
        try {
            resolvetime = System.currentTimeMillis();
            gDns = InetAddress.getAllByName(host);
            // Elapsed milliseconds as a string, e.g. a lookup taking 35 ms stores "35".
            timeuse = (gDns != null) ? String.valueOf((System.currentTimeMillis() - resolvetime)) : null;

        } catch (UnknownHostException e) {
            // A failed lookup still records how long it took, so callers get "useTime" with a null
            // "remoteInet".
            timeuse = String.valueOf((System.currentTimeMillis() - resolvetime));
            e.printStackTrace();

            gDns = null;

        } finally {
            // The finally block puts both keys in every case that gets here, so callers can always
            // read them.
            map.put("remoteInet", gDns);
            map.put("useTime", timeuse);
        }

        return map;

    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each inner quote into '\'', e.g. a'b becomes
        // 'a'\''b'; null becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public static String formatByteHex(byte b) {
        String s = "00" + Integer.toHexString(b) + ":";
        // Integer.toHexString sign-extends negative bytes, e.g. -1 gives "00ffffffff:"; keeping
        // the last three characters leaves "ff:", and 5 gives "005:", which becomes "05:".
        return s.substring(s.length() - 3);
    }

    public static String bytesToMacString(byte[] bytes) {
        StringBuilder mBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Values 0 to 15 get a leading zero so every byte prints as two digits, e.g. 10
            // becomes "0a".
            if (bytes[i] >= 0 && bytes[i] < 16) {
                mBuilder.append("0" + Integer.toHexString(bytes[i]));
            } else if (bytes[i] >= 16) {
                mBuilder.append(Integer.toHexString(bytes[i]));
            } else {
                // Negative bytes are shifted into 128 to 255, e.g. -86 becomes 170, printed "aa".
                int value = bytes[i] + 256;
                mBuilder.append(Integer.toHexString(value));
            }
            if (i != bytes.length - 1) {
                mBuilder.append(":");
            }
        }
        return mBuilder.toString();
    }

    public static String getDhcpIp(Context context, String type1) {
        String result = null;

        ConnectivityManager connmgr = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes netinfo null; that case takes the getprop path.
        NetworkInfo netinfo = connmgr.getActiveNetworkInfo();
        ShellUtils.CommandResult rs = null;
        // On Wi-Fi the result is always the DHCP DNS1 address, whatever type1 asks for.
        if (netinfo != null && netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = wifiManager.getDhcpInfo();
            result = Formatter.formatIpAddress(info.dns1);
        } else {
            rs = ShellUtils.execute("getprop | grep dhcp.eth0.result", false);
            // A failed or missing command gives "", which is not "ok" and so leads to the net.*
            // branch.
            String success = rs != null && rs.exitCode == 0 ? parseGetpropValue(rs.output) : "";
            if ("ok".equalsIgnoreCase(success)) {
                // With eth0 DHCP marked ok, reads dhcp.eth0.<type1>, e.g. type1 "dns1" reads
                // dhcp.eth0.dns1.
                rs = ShellUtils.execute("getprop | grep " + shellQuote("dhcp.eth0." + type1), false);
                result = rs != null && rs.exitCode == 0 ? parseGetpropValue(rs.output) : null;
            } else {
                // Otherwise falls back to the net.<type1> property.
                rs = ShellUtils.execute("getprop | grep " + shellQuote("net." + type1), false);
                result = rs != null && rs.exitCode == 0 ? parseGetpropValue(rs.output) : null;
            }
        }
        return result;
    }

    /**
     * 判断手机当前网络接入方式
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // A missing service returns this message text, not one of the type constants.
            return "ConnectivityManager not found";
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            String typeName = networkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                typeName = NETWORKTYPE_WIFI;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    typeName = NETWORKTYPE_WAP;
                } else {
                    // Mobile without a default proxy host, and any type other than WIFI or MOBILE,
                    // give null while connected.
                    typeName = null;
                }
            } else {
                typeName = null;
            }

            return typeName;
        }
        return NETWORKTYPE_INVALID;

    }

    /**
     * Instance method, so it needs an object; it builds the same octet pattern as
     * IP_ADDRESS_REGEX, and matches() requires the whole string to fit.
     */
    public boolean isIpAddress(String ip) {
        String regex = "";
        for (int i = 0; i < 4; i++) {
            regex += "([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
            if (i < 3) {
                regex += "\\.";
            }
        }
        return Pattern.compile(regex).matcher(ip).matches();
    }

    /**
     * 用网卡的子网掩码与ip逐段按位与，再与255减去掩码所得的值按位或
     *
     * @param ifip 用于获取子网掩码的网卡
     * @param ip 带{.}的ip
     * @return 计算所得的地址
     */
    public static String getSubnetBroadcast(String ifip, String ip) {
        // Both the interface argument for getNetmask and the address are required.
        if (TextUtils.isEmpty(ifip) || TextUtils.isEmpty(ip)) {
            return null;
        }

        StringBuilder convip = new StringBuilder();
        // 获取子网掩码
        String netmask = NetworkUtils.getNetmask(ifip);
        if (netmask == null) {
            return null;
        }

        String ipArr[] = ip.split("\\.");
        String maskArr[] = netmask.split("\\.");
        // Guards against a mask and address with different numbers of parts.
        if (ipArr.length != maskArr.length) {
            return null;
        }

        for (int i = 0; i < ipArr.length; i++) {
            int v = Integer.parseInt(ipArr[i]) & Integer.parseInt(maskArr[i]);
            v |= 255 - Integer.parseInt(maskArr[i]);
            convip.append(".");
            convip.append(v);
        }

        // Removes the leading dot added before the first part.
        convip.deleteCharAt(0);

        return convip.toString();
    }

    /**
     * Flattens headers into "key=value value ," pairs, e.g. {"A": ["x", "y"]} gives "A=x y ,";
     * null input gives "".
     */
    public static String headersToString(Map<String, List<String>> headers) {
        if (headers != null) {
            StringBuilder sb = new StringBuilder();
            try {
                int mapSize = headers.size();
                if (mapSize > 0) {
                    Set<String> set = headers.keySet();
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys that are null or empty, such as the status line some HTTP clients
                        // store under a null key, are skipped.
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        List<String> values = headers.get(key);
                        StringBuilder sbTemp = new StringBuilder();

                        Iterator<String> listIterator = values.iterator();
                        while (listIterator.hasNext()) {
                            String value = listIterator.next();
                            // Empty values are dropped, so a key with only empty values prints as
                            // "key=,".
                            if (TextUtils.isEmpty(value)) {
                                continue;
                            }
                            sbTemp.append(value).append(" ");
                        }

                        sb.append(key).append("=").append(sbTemp.toString()).append(",");
                    }

                }
            } catch (Exception e) {
                // On an exception the text built so far is still returned.
                e.printStackTrace();
            }
            return sb.toString();
        }
        return "";
    }


}
