/*
 * Reads the device's first two DNS servers from the net.dns1 and net.dns2 system properties and
 * caches them in dns. getdns never waits for the read: the first call starts readDns on the shared
 * executor and returns two empty strings. Later calls get the cached array once readDns has
 * assigned it. isGettingDns keeps a second read from starting while one is running.
 */
package com.dradavex.util;

import com.dradavex.thread.DomainExecutor;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DnsUtil {

    //返回的dns 服务器第一个为 primary， 第二个为backup
    public volatile static String[] dns;
    public static final String TAG = "DnsGet";
    public volatile static boolean isGettingDns = false;

    /**
     * Each part is closed separately and its errors are ignored, so a failure closing the reader
     * still destroys the process.
     */
    public static void destoryIO(Process process, BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
        if (process != null) {
            try {
                process.destroy();
            } catch (Exception e) {
            }
        }
    }

    /**
     * dns is assigned at the start of readDns, so a caller may receive the array while its entries
     * are still empty or partly read.
     */
    public static synchronized String[] getdns() {
        if ((dns != null)) {
            return dns;
        }
        if (isGettingDns) {
            DomainLog.d(TAG, "now dns has in process,return space value first");
            return new String[]{"", ""};
        }
        isGettingDns = true;
        DomainExecutor.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                readDns();
            }
        });
        return new String[]{"", ""};
    }

    /**
     * Joins the pair with a comma: {"a","b"} gives "a,b", and the empty pair returned before any
     * read gives ",". The " , " default stays only if getdns throws.
     */
    public static String getdnsString() {
        String dnsString = " , ";
        try {
            String[] dnss = getdns();
            dnsString = dnss[0] + "," + dnss[1];
        } catch (Exception e) {
        }
        return dnsString;

    }

    public static String[] readDns() {
        Process process = null;
        BufferedReader reader = null;
        DomainLog.d(TAG, "start read dns");
        dns = new String[2];
        dns[0] = "";
        dns[1] = "";
        try {
            // Runs getprop for net.dns1 and then net.dns2, appending every output line to the
            // matching slot. Each process and reader are released before the next command starts.
            for (int i = 1; i <= 2; i++) {
                process = Runtime.getRuntime().exec("getprop net.dns" + i);
                reader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    dns[i - 1] = dns[i - 1] + line;
                }
                destoryIO(process, reader);
            }
            DomainLog.d(TAG, "dns is " + dns);
        } catch (Exception e) {
        } finally {
            // Cleared even when a command fails. Because dns is already non-null by then, getdns
            // keeps returning this array afterwards, including empty entries from a failed read.
            isGettingDns = false;
            // Releases the process and reader left open when a command threw midway; on the normal
            // path it repeats the last release.
            destoryIO(process, reader);
        }
        return dns;

    }

}
