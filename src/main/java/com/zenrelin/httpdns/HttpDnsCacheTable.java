package com.zenrelin.httpdns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The hosts that HTTP-DNS resolves: those still to be asked for (the query list) and those
 * answered, with their addresses (the cache; an answer without addresses leaves an empty entry).
 */
public class HttpDnsCacheTable {
    private static final HttpDnsCacheTable instance = new HttpDnsCacheTable();

    private final Set<String> queryHosts = new LinkedHashSet<>();
    private final Map<String, ArrayList<HttpDnsOrigin>> cache = new LinkedHashMap<>();

    public static HttpDnsCacheTable getInstance() {
        return instance;
    }

    /** The number of hosts that were new to the table. */
    public synchronized int addHosts(ArrayList<String> hosts) {
        int added = 0;
        for (String host : hosts) {
            if (addHost(host)) {
                added++;
            }
        }
        return added;
    }

    public synchronized boolean addHost(String host) {
        if (host == null || cache.containsKey(host)) {
            return false;
        }
        return queryHosts.add(host);
    }

    public synchronized HttpDnsOrigin getHttpDnsOrigin(String host) {
        ArrayList<HttpDnsOrigin> origins = cache.get(host);
        return origins == null || origins.isEmpty() ? null : origins.get(0);
    }

    public synchronized ArrayList<String> getStringAllQueryHostList() {
        return new ArrayList<>(queryHosts);
    }

    public synchronized ArrayList<String> getStringAllCacheHostList() {
        return new ArrayList<>(cache.keySet());
    }

    public synchronized boolean isNull() {
        return queryHosts.isEmpty() && cache.isEmpty();
    }

    public synchronized int queryHostNumber() {
        return queryHosts.size();
    }

    public synchronized void removeHostFromQueryToEmpty(String host) {
        queryHosts.remove(host);
        if (!cache.containsKey(host)) {
            cache.put(host, new ArrayList<HttpDnsOrigin>());
        }
    }

    public synchronized void addOriginListToCache(String host, ArrayList<HttpDnsOrigin> origins, int index) {
        queryHosts.remove(host);
        cache.put(host, origins);
    }

    /** The cache in the form of the server's answer ({"host", "ttl" in seconds, "ips"}), for the disk. */
    public synchronized JSONArray buildJsonFromTable() throws JSONException {
        JSONArray dns = new JSONArray();
        long now = HttpDnsTools.currentTimeMillis();
        for (Map.Entry<String, ArrayList<HttpDnsOrigin>> entry : cache.entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            JSONArray ips = new JSONArray();
            for (HttpDnsOrigin origin : entry.getValue()) {
                ips.put(new JSONObject().put("ip", origin.getOriginIP()));
            }
            long ttl = Math.max(0, (entry.getValue().get(0).getOriginTTL() - now) / 1000);
            dns.put(new JSONObject().put("host", entry.getKey()).put("ttl", ttl).put("ips", ips));
        }
        return dns;
    }
}
