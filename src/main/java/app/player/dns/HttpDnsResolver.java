/*
 * Resolves host names for OkHttp through a chain of sources and returns the first one that yields
 * an address. IP literals pass straight through, then debug overrides are tried, then the HttpDns
 * client, then NetworkDnsResolver, and last OkHttp's system resolver. The constructor sets up the
 * shared HttpDns instance with the getDefaultHosts list and persistent storage, and reads the
 * debug switch once. lookup reads CloudPlayerConfig on every call, so turning HTTP or network DNS
 * on or off there takes effect on the next lookup.
 */
package app.player.dns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.httpdns.HttpDnsLog;
import com.yunos.tv.player.log.SLog;

import network.dns.NetworkDnsResolver;

import app.device.CloudPlayerConfig;
import app.device.DebugConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    public final String TAG = "HDNS";
    public final HttpDns httpDns;

    /**
     * Host-to-address overrides shared by every instance. lookup checks this map before the
     * DebugConfig property of the same name, and only while debugHostEnabled is set.
     */
    public static Map<String, String> hostOverrides = new HashMap<>();

    /**
     * Read once in the constructor, so changing the debug property later does not affect a
     * resolver that already exists.
     */
    public boolean debugHostEnabled = false;

    public static void putHostOverride(String host, String realIp) {
        hostOverrides.put(host, realIp);
    }

    /**
     * Besides setting log output, hosts and context on the HttpDns singleton, this turns on its
     * persistent storage through a static call on HttpDns rather than on this instance.
     */
    public HttpDnsResolver(Context application, boolean enableLog) {
        httpDns = HttpDns.getInstance();
        httpDns.enableHttpdnsLog(enableLog);
        ArrayList<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(getDefaultHosts()));
        httpDns.setHosts(list);
        httpDns.setHttpDnsContext(application.getApplicationContext());

        HttpDns.turnOnPersistenceStorage();

        debugHostEnabled = DebugConfig.getDebugBoolean("debug.ottsdk.dns_host", false);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        SLog.d(TAG, "lookup() called with: hostname = [" + hostname + "]");

        if (TextUtils.isEmpty(hostname)) {
            return null;
        }

        String mappedIpAddress = null;

        // When the config asks for IP hosts to go through DNS as well, an IP literal skips the
        // shortcut below and runs the full chain like any host name.
        boolean okHttpUseIP = CloudPlayerConfig.getInstance().isOkhttpIpNeedDns();

        // 如果host本来就是个IP，直接返回
        if (isIpAddress(hostname) && !okHttpUseIP){
            SLog.i(TAG, "IP DNS Success:  " + hostname + " -> " + hostname);
            List<InetAddress> list = new ArrayList<InetAddress>();
            // getByName on a literal only checks its format, so this branch needs no network
            // access.
            list.add(InetAddress.getByName(hostname));
            return list;
        }

        if (debugHostEnabled) {
            if(!TextUtils.isEmpty(hostname)) {
                String host = "";
                // An entry in hostOverrides wins over the debug property. If both give an empty
                // result, lookup falls through to the normal chain.
                if (hostOverrides.containsKey(hostname)) {
                    host = hostOverrides.get(hostname);
                }else {
                    host = DebugConfig.getDebugProperty(hostname);
                }
                if(!TextUtils.isEmpty(host)) {
                    String confString = hostname + " host=" + host;
                    List<InetAddress> list = new ArrayList<InetAddress>();
                    // The override may be a name rather than an address, in which case getByName
                    // resolves it with the platform resolver.
                    list.add(InetAddress.getByName(host));
                    return list;
                }
            }
        }

        boolean httpDnsEnable = CloudPlayerConfig.getInstance().isHttpDnsEnabled();
        boolean networkDnsEnable = CloudPlayerConfig.getInstance().isNetworkDnsEnabled();


        // try HTTP DNS first
        if (TextUtils.isEmpty(mappedIpAddress) && httpDnsEnable) {
            mappedIpAddress = httpDns.getIpByHttpDns(hostname);
            SLog.i(TAG, "HTTP DNS Success:  " + hostname + " -> " + mappedIpAddress);
        }

        // then network DNS
        if (TextUtils.isEmpty(mappedIpAddress) && networkDnsEnable) {
            mappedIpAddress = NetworkDnsResolver.getIpByHost(hostname);
            SLog.i(TAG, "NETWORK DNS Success:  " + hostname + " -> " + mappedIpAddress);
        }

        // Only one address goes into the list, so OkHttp gets no alternate address to try from
        // this path.
        if (mappedIpAddress != null && !TextUtils.isEmpty(mappedIpAddress)) {
            List<InetAddress> list = new ArrayList<InetAddress>();

            list.add(InetAddress.getByName(mappedIpAddress));

            // HttpDnsLog output follows the VERBOSE loggability of the HDNS tag, and this is
            // checked again after each successful HTTP or network lookup.
            if(Log.isLoggable(TAG, Log.VERBOSE)) {
                HttpDnsLog.enableLog(true);
            }else {
                HttpDnsLog.enableLog(false);
            }
            return list;
        }

        // fall back to the system resolver
        try {
            // Dns.SYSTEM throws UnknownHostException itself when a name cannot be resolved, and
            // that reaches OkHttp unchanged. Only a SecurityException is converted here.
            List<InetAddress> list = Dns.SYSTEM.lookup(hostname);
            SLog.e(TAG, "HTTP DNS failed: fallback to local DNS: " + hostname + " -> " + list);
            return list;
        } catch (SecurityException e) {
            SLog.e(TAG, "SYSTEM DNS failed: fallback to local DNS: " + hostname, e);
            throw new UnknownHostException(hostname);
        }
    }


    /**
     * Decides with regular expressions alone whether value is an IPv4 or IPv6 literal, without any
     * lookup.
     */
    private boolean isIpAddress(String value) {

        boolean res = false;
        if (TextUtils.isEmpty(value)) {
            return res;
        }
        // 验证ipv4地址
        Pattern ipv4Pattern = Pattern.compile("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}");
        String trimStr = ".";
        String tempStr = value + trimStr;
        res = Pattern.matches(ipv4Pattern.pattern(), tempStr);
        if (res == true) {
            return res;
        }
        // 验证ipv6地址 fec0:0:0:1::1
        String tempIpv6 = "::";
        if(tempIpv6.equals(value)) {
            res = true;
            return res;

        }
        // Full IPv6 form: a colon is appended so that exactly eight groups of one to four hex
        // digits each end in a colon, as in fe80:0:0:0:0:0:0:1.
        Pattern ipv6Pattern = Pattern.compile("(([\\da-fA-F]{1,4}):){8}");
        trimStr = ":";
        tempStr = value + trimStr;
        res = Pattern.matches(ipv6Pattern.pattern(), tempStr);
        if (res == true) {
            return res;
        }

        // Compressed form: the halves around :: are joined with one colon and must give one to
        // seven groups. fec0:0:0:1::1 splits into fec0:0:0:1 and 1, which becomes fec0:0:0:1:1:,
        // five groups, so it matches. ::1 has an empty left half, which leaves 1:, one group.
        String[] ipv6Vec = value.split("::");
        if(ipv6Vec.length == 2) {
            String matchStr = "";
            if(ipv6Vec[0] == null || ipv6Vec[0].length() <= 0) {
                matchStr = ipv6Vec[0];
            }else {
                if(ipv6Vec[0].charAt(ipv6Vec[0].length() -1) != ':') {
                    matchStr = ipv6Vec[0] +":";
                }
            }
            matchStr = matchStr + ipv6Vec[1];
            Pattern ipv6Pattern01 = Pattern.compile("(([\\da-fA-F]{1,4}):){1,7}");
            trimStr = ":";
            tempStr = matchStr + trimStr;
            res = Pattern.matches(ipv6Pattern01.pattern(), tempStr);
            if (res == true) {
                return res;
            }
        }
        return res;
    }


    /**
     * Host names passed to HttpDns.setHosts in the constructor. lookup calls getIpByHttpDns for
     * any host, not only the hosts on this list.
     */
    public String[] getDefaultHosts() {
        List<String> list = new ArrayList<>();
        list.add("tv.static-cdn.example");
        list.add("images.static-cdn2.example");
        list.add("images.static-cdn.example");


        list.add("stream-api.partner-one.example");
        list.add("stream-api.video-service.example");
        list.add("stream-api.partner-two.example");

        list.add("media.partner-one.example");
        list.add("media.partner-two.example");

        list.add("playlist.partner-one.example");
        list.add("playlist.partner-two.example");

        list.add("playlist-alt.video-service.example");

        list.add("list.partner-one.example");
        list.add("list.partner-two.example");

        list.add("playlist-vip.partner-one.example");
        list.add("playlist-vip.partner-two.example");

        list.add("api.partner-two.example");
        list.add("live.partner-two.example");
        list.add("live.partner-one.example");

        list.add("media-backup.partner-one.example");
        list.add("playlist-backup.partner-one.example");
        list.add("media-backup.partner-two.example");
        list.add("playlist-backup.partner-two.example");

        list.add("list.video-service.example");



        return list.toArray(new String[list.size()]);
    }
}
