package com.zenrelin.httpdns;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the HTTP-DNS SDK's server settings (the HTTP-DNS server's domain and addresses, the
 * client's credentials and the failure counting), which no registry serves. No HTTP-DNS server is
 * known here, so the client service is off: HttpDns resolves nothing and sends nothing, and the
 * program uses the system's DNS, as it does when the service is closed by the server.
 */
public class HttpDnsArgs {
    public static final AtomicBoolean isPersistenceStorage = new AtomicBoolean(false);
    /** How long past its TTL a cached address is still used, and how long the disk cache is good (ms). */
    public static long resultTimeoutLimit = 10 * 60 * 1000L;
    public static long fileResultTimeout = 24 * 60 * 60 * 1000L;

    private static final HttpDnsArgs instance = new HttpDnsArgs();
    private boolean canClientService = false;
    private boolean domainTimeoutFlags;

    public static HttpDnsArgs getInstance() {
        return instance;
    }

    public void setApplicationNameVersion(String appNameVersion) {
    }

    public void setApplicationName(Context context) {
    }

    public boolean canClientService() {
        return canClientService;
    }

    public void setCanClientService(boolean can) {
        canClientService = can;
    }

    public boolean canHttpDnsQuery() {
        return false;
    }

    public boolean clearFailCount() {
        return false;
    }

    public void failCountInc(int index) {
    }

    public boolean getDomainTimeoutFlags() {
        return domainTimeoutFlags;
    }

    public void setDomainTimeoutFlags(boolean flags) {
        domainTimeoutFlags = flags;
    }

    public boolean isNeedUpdateHttpDnsServer() {
        return false;
    }

    public String getHttpDnsServerDomain() {
        return "";
    }

    public void setServerArgs(int index, ArrayList<String> ips) {
    }

    public JSONObject getServerCacheLocal() {
        return null;
    }

    public String getUrl(boolean domainFailed, int index) {
        return "";
    }

    public String getDomainUrl() {
        return "";
    }

    public int getHttpDnsConnectionTimeout() {
        return 5000;
    }

    public int getHttpDnsRequestTimeout() {
        return 5000;
    }

    public String getQueryArgsSecurity(String args, String key) {
        return "";
    }
}
