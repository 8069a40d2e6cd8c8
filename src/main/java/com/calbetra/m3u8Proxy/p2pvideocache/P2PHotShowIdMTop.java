package com.calbetra.m3u8Proxy.p2pvideocache;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The shows whose segments this device keeps for peers ("hot" shows). The show being played is
 * mShowId; the list of hot shows comes from the server's hot-show list, which this build does not
 * request (it has no MTop client), so no show counts as hot until one is added.
 */
public class P2PHotShowIdMTop {
    public static final String KEY_SHOW_ID = "proxy_hot_cache_data_show_id";
    public static volatile String mShowId = "";
    private static final Set<String> sHotShowIds = new HashSet<>();

    /** Takes the played show's id from the request's extras. */
    public static void requestHotShowIdList(Map<String, String> extraMap) {
        String showId = extraMap.get(KEY_SHOW_ID);
        mShowId = showId == null ? "" : showId;
    }

    public static synchronized boolean findHotShowId(String showId) {
        return showId != null && sHotShowIds.contains(showId);
    }

    public static synchronized boolean findHotShowIdBySaving(String showId) {
        return findHotShowId(showId);
    }
}
