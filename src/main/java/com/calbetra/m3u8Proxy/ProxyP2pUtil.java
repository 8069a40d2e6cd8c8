/*
 * Central static switchboard for two peer-assisted delivery paths used by the proxy: a PCDN client
 * and a private P2P (pp2p) manager. Most switches are read lazily from a system property, fall
 * back to cloud config, and stay cached in static fields until resetConfig clears them or an accs
 * setter overwrites them. startPcdn and startPp2p move the shared STATUS fields from
 * NOT_INITIALIZED through STARTING to STARTED or FAILED under the class lock, doing the work on a
 * dedicated handler thread or a pool thread. Once PCDN is started, getPCDNAddr rewrites segment
 * URLs on that handler thread with a bounded wait, while the region, ttid, memory-level and
 * time-window checks decide whether P2P cache applies; the event helpers post statistics to a
 * tracking thread.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PUpload;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import com.pelronex.pcdn.PcdnManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

import com.ut.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class ProxyP2pUtil {
    public static final String TAG = "ProxyP2pUtil";
    // pcdn
    public static STATUS PCDN_VOD_STATUS = STATUS.NOT_INITIALIZED;
    public static STATUS PCDN_LIVE_STATUS = STATUS.NOT_INITIALIZED;
    /**
     * Uses the same encoding as the pp2p switches below: enablePcdnByAccs writes 3 or 2, so bit 2
     * marks a locally made choice, and resetConfig returns it to -1.
     */
    public static int PCDN_ENABLED = -1;
    /**
     * Created once, together with the thread below, inside startPcdn under the class lock; while
     * it is still null, getPCDNAddr hands every URL back unchanged.
     */
    public static Handler mPCDNHandler = null;
    public static HandlerThread mPCDNThread = null;

    // switches: -1 not loaded, bit 1 enabled, bit 2 set locally (property or accs)
    public static STATUS PP2P_STATUS = STATUS.NOT_INITIALIZED;
    /**
     * Worked example of the encoding: property "false" gives 2, so 2 & 1 is 0 (disabled), and 2 &
     * 2 is non-zero, so a forced reload in isPp2pEnable(true) leaves the value alone.
     */
    public static int PP2P_ENABLED = -1;
    public static int PP2P_VOD_ENABLED = -1;
    /**
     * The two fetch-data switches hold only 0 or 1, even when set from a property or accs, so
     * nothing marks them as locally set.
     */
    public static int PP2P_FETCH_DATA = -1;
    public static int PP2P_VOD_FETCH_DATA = -1;

    /**
     * Upload and download cache switches use the full encoding: 0 or 1 come from cloud config, 2
     * or 3 from a property or an accs call.
     */
    public static int PP2P_CACHE_UPLOAD_DATA = -1;
    public static int PP2P_CACHE_DOWN_DATA = -1;

    /**
     * The sentinel is -2 rather than -1, so a configured value of -1 is cached and returned; a
     * parse failure leaves -2 in place, and the next call reads the sources again.
     */
    public static int FIRST_USE_PCDN_TS = -2;
    /**
     * -1 means not loaded. The check in forcePcdn is "< 0", so a parse failure or any negative
     * configured value causes the property and config to be read again on every call.
     */
    public static int FORCE_USE_PCDN_TS = -1;
    public static int NO_MEMORY_USE_PCDN = -1;
    /**
     * When this is empty, startPp2p chooses a tag from the application package name on each start
     * attempt.
     */
    public static String ACCSTAG = "";

    /**
     * The three LOCAL_ values are filled by startPp2p: the ttid on every attempt, the region name
     * and id only after a successful start. Until then they are empty, so region patterns other
     * than "open" or "close" fail to match.
     */
    public static String LOCAL_TTID = "";
    public static String LOCAL_REGION = "";
    public static String LOCAL_REGION_ID = "";
    /**
     * Cached patterns; an empty value means not loaded yet. resetConfig clears the three region
     * and ttid ones, but not the low-disk ttid pattern, which starts as null (TextUtils.isEmpty
     * treats null as empty).
     */
    public static String ORANGE_REGION = "";
    public static String ORANGE_REGION_ID = "";
    public static String ORANGE_REGION_TTID = "";
    public static String ORANGE_LOW_DISK_REGION_TTID;

    /**
     * Reported as ts_count by the app-info callback installed in startPp2p; no method here changes
     * it.
     */
    public static int tsCount = 0;

    /**
     * Holds "true" or "false" once computed; the empty string means not computed yet. Nothing here
     * clears it, so the memory-level decision is made once per process.
     */
    public static String PP2P_CACHE_MEMEORY_LEVEL = "";
    /**
     * Cache for getTTid; if the lookup finds nothing, it stays empty and the lookup is repeated on
     * the next call.
     */
    public static String TTIDVALUE = "";
    /**
     * Pattern for the close-window start and end times; SimpleDateFormat parses them in the
     * device's default time zone.
     */
    public static String P2P_CACHE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * These three are loaded together. Only the interval field is tested to decide whether to
     * reload, and the interval defaults to "10", so after the first call all three normally stay
     * fixed even if start or end came back empty.
     */
    public static String PROXY_CACHE_CLOSE_BY_ORG_START = "";
    public static String PROXY_CACHE_CLOSE_BY_ORG_END = "";
    public static String PROXY_CACHE_CLOSE_BY_ORG_INTER = "";

    /**
     * Whether P2P cache is closed by the configured time window; the end time is
     * extended by a random delay of up to the configured number of minutes.
     * @return true if the current time lies inside the window
     */
    public static boolean checkP2PCacheCloseByOrange() {
        try {
            long currentTime = System.currentTimeMillis();
            String p2pStart = "";
            String p2pEnd = "";
            String p2pInter = "";
            if (TextUtils.isEmpty(PROXY_CACHE_CLOSE_BY_ORG_INTER)) {
                p2pStart = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.close.starttime", "");
                p2pEnd = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.close.endtime", "");
                p2pInter = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.close.endInterval", "10");
                PROXY_CACHE_CLOSE_BY_ORG_START = p2pStart;
                PROXY_CACHE_CLOSE_BY_ORG_END = p2pEnd;
                PROXY_CACHE_CLOSE_BY_ORG_INTER = p2pInter;
            } else {
                p2pStart = PROXY_CACHE_CLOSE_BY_ORG_START;
                p2pEnd = PROXY_CACHE_CLOSE_BY_ORG_END;
                p2pInter = PROXY_CACHE_CLOSE_BY_ORG_INTER;
            }
            // An unset bound means there is no close window, so the cache stays open.
            if (TextUtils.isEmpty(p2pStart) || TextUtils.isEmpty(p2pEnd)) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "checkP2PCacheCloseByOrange p2pStart or p2pEnd is null.");
                }
                return false;
            }

            // A fresh formatter is built per call because SimpleDateFormat is not thread-safe. A
            // string that fails to parse throws ParseException, which is caught below and yields
            // false.
            SimpleDateFormat format = new SimpleDateFormat(P2P_CACHE_TIME_FORMAT);
            long start = format.parse(p2pStart).getTime();
            long end = format.parse(p2pEnd).getTime();

            // Interval in minutes; a non-numeric value falls back to 10.
            int endInterval = ProxyUtils.strToInt(p2pInter, 10);
            Random random = new Random(System.currentTimeMillis());
            // The random extension is in seconds: with an interval of 10, nextInt(600) gives 0 to
            // 599, so the end moves out by up to 599 000 ms. An interval of 0 or less makes
            // nextInt throw, and that call returns false.
            int randomNum = random.nextInt(endInterval*60);
            boolean isCloseTime = false;
            end = end + randomNum* 1000;
            // start < end rejects inverted windows. Example: start 10:00, end 11:00 plus a 120 s
            // draw, now 11:01 gives true; now 11:03 gives false.
            if (currentTime >= start && currentTime <= end && start < end) {
                isCloseTime = true;
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkP2PCacheCloseByOrange orange p2pStart : " + p2pStart
                        + " ,orange p2pEnd : " + p2pEnd
                        + " ,start : " + start + " ,end :" + end
                        + " ,currentTime : " + currentTime
                        + " result : " + isCloseTime);
            }

            // Also requires both parsed times to be after the epoch, so times at or before it
            // never close the cache.
            if (start > 0 && end > 0 && isCloseTime) {
                return true;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "checkP2PCacheCloseByOrange Exception", e);
            }
        }
        return false;
    }

    /**
     * Whether P2P cache is closed on low disk for the local ttid.
     */
    public static boolean checkP2PCacheLowDiskCloseByTTID() {
        try {
            boolean isCloseByTTID = false;
            // Property first, then cloud config with default "open". The result is cached and not
            // cleared by resetConfig.
            if (TextUtils.isEmpty(ORANGE_LOW_DISK_REGION_TTID)) {
                ORANGE_LOW_DISK_REGION_TTID = SysProp.get("debug.proxy.pp2p.open.ldttid");
                if (TextUtils.isEmpty(ORANGE_LOW_DISK_REGION_TTID)) {
                    ORANGE_LOW_DISK_REGION_TTID = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.low.disk.open.ttid", "open");
                }
            }
            // "open" means no ttid is closed on low disk; otherwise the value is a regex.
            if ("open".equals(ORANGE_LOW_DISK_REGION_TTID)) {
                return false;
            }
            // Pattern.matches needs the whole ttid to match: pattern "123.*" closes ttid "12345"
            // but not "0123". LOCAL_TTID is empty before startPp2p runs, and a malformed pattern
            // throws and is reported as not closed.
            isCloseByTTID = Pattern.matches(ORANGE_LOW_DISK_REGION_TTID, LOCAL_TTID);
            return isCloseByTTID;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * True if PCDN is open for the given business.
     */
    public static boolean isPcdnEnable(String business) {
        return OTTPlayer.isP2POpen(business);
    }

    public static boolean isPp2pEnable() {
        return isPp2pEnable(false);
    }

    /**
     * Consults the vod switch only while the master pp2p switch is on. A property value other than
     * "false" enables it, and an accs call writes 2 or 3, which pass the same bit-1 test.
     */
    public static boolean isVodPp2pEnable() {
        if (isPp2pEnable()) {
            if (PP2P_VOD_ENABLED == -1) {
                String vod = SysProp.get("debug.proxy.pp2p.vod");
                if (TextUtils.isEmpty(vod)) {
                    PP2P_VOD_ENABLED = CloudConfigWrapper.isEnableValue("sysplayer.debug.proxy.pp2p.vodB", false) ? 1 : 0;
                } else {
                    PP2P_VOD_ENABLED = "false".equals(vod) ? 0 : 1;
                }
            }
            return (PP2P_VOD_ENABLED & 1) == 1 ? true : false;
        }
        return false;
    }

    /**
     * Compares with 1 instead of testing a bit, because this switch only ever holds -1, 0 or 1.
     * Cloud config defaults to enabled.
     */
    public static boolean isPp2pDataEnable() {
        if (PP2P_FETCH_DATA == -1) {
            String data = SysProp.get("debug.proxy.pp2p.data");
            if (TextUtils.isEmpty(data)) {
                PP2P_FETCH_DATA = CloudConfigWrapper.isEnableValue("sysplayer.debug.proxy.pp2p.dataB", true) ? 1 : 0;
            } else {
                PP2P_FETCH_DATA = "false".equals(data) ? 0 : 1;
            }
        }
        return PP2P_FETCH_DATA == 1 ? true : false;
    }

    /**
     * Same scheme as the live data switch, with its own property and config key; defaults to
     * enabled.
     */
    public static boolean isVodPp2pDataEnable() {
        if (PP2P_VOD_FETCH_DATA == -1) {
            String data = SysProp.get("debug.proxy.pp2p.data.vod");
            if (TextUtils.isEmpty(data)) {
                PP2P_VOD_FETCH_DATA = CloudConfigWrapper.isEnableValue("sysplayer.debug.proxy.pp2p.data.vodB", true) ? 1 : 0;
            } else {
                PP2P_VOD_FETCH_DATA = "false".equals(data) ? 0 : 1;
            }
        }
        return PP2P_VOD_FETCH_DATA == 1 ? true : false;
    }

    /**
     * Cloud config defaults to enabled; a property gives 2 or 3, so the value is marked as locally
     * set.
     */
    public static boolean isPp2pCacheUploadEnable() {
        if (PP2P_CACHE_UPLOAD_DATA == -1) {
            String upload = SysProp.get("debug.proxy.pp2p.cache.upload");
            if (TextUtils.isEmpty(upload)) {
                PP2P_CACHE_UPLOAD_DATA = CloudConfigWrapper.isEnableValue("sysplayer.debug.proxy.pp2p.cache.uploadB", true) ? 1 : 0;
            } else {
                PP2P_CACHE_UPLOAD_DATA = "false".equals(upload) ? 2 : 3;
            }
        }
        return (PP2P_CACHE_UPLOAD_DATA & 1) == 1 ? true : false;
    }

    /**
     * Same as the upload switch, except that cloud config defaults to disabled.
     */
    public static boolean isPp2pCacheDownEnable() {
        if (PP2P_CACHE_DOWN_DATA == -1) {
            String value = SysProp.get("debug.proxy.pp2p.cache.down");
            if (TextUtils.isEmpty(value)) {
                PP2P_CACHE_DOWN_DATA = CloudConfigWrapper.isEnableValue("sysplayer.debug.proxy.pp2p.cache.downB", false) ? 1 : 0;
            } else {
                PP2P_CACHE_DOWN_DATA = "false".equals(value) ? 2 : 3;
            }
        }
        return (PP2P_CACHE_DOWN_DATA & 1) == 1 ? true : false;
    }

    /**
     * Either the region-name check or the region-id check can open the cache, but the ttid check
     * must also pass. Example: region "open" and ttid pattern matching the local ttid gives false.
     */
    public static boolean isPp2pCacheRegionEnable() {
        return (isPp2pCacheRegionEnableArea() || isPp2pCacheRegionIDEnable()) && isPp2pCacheTtidEnable();
    }

    /**
     * "open" and "close" are keywords; any other value is a regex that must fully match
     * LOCAL_REGION. A malformed pattern lands in the catch and returns false.
     */
    public static boolean isPp2pCacheRegionEnableArea() {
        try {
            if (TextUtils.isEmpty(ORANGE_REGION)) {
                ORANGE_REGION = SysProp.get("debug.proxy.pp2p.open.region");
                if (TextUtils.isEmpty(ORANGE_REGION)) {
                    ORANGE_REGION = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.open.regionB", "open");
                }
            }
            if ("open".equals(ORANGE_REGION)) {
                return true;
            }

            if ("close".equals(ORANGE_REGION)) {
                return false;
            }

            boolean isCache = Pattern.matches(ORANGE_REGION, LOCAL_REGION);
            return isCache;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Same rules as the region-name check, applied to LOCAL_REGION_ID with its own property and
     * config key.
     */
    public static boolean isPp2pCacheRegionIDEnable() {
        try {
            if (TextUtils.isEmpty(ORANGE_REGION_ID)) {
                ORANGE_REGION_ID = SysProp.get("debug.proxy.pp2p.open.regionID");
                if (TextUtils.isEmpty(ORANGE_REGION_ID)) {
                    ORANGE_REGION_ID = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.open.regionIDB", "open");
                }
            }
            if ("open".equals(ORANGE_REGION_ID)) {
                return true;
            }

            if ("close".equals(ORANGE_REGION_ID)) {
                return false;
            }

            boolean isCache = Pattern.matches(ORANGE_REGION_ID, LOCAL_REGION_ID);
            return isCache;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * ttids matching the configured pattern are excluded from P2P cache.
     */
    public static boolean isPp2pCacheTtidEnable() {
        // The sense is inverted compared with the region checks: a matching ttid is excluded, and
        // an exception (for example a malformed pattern) falls through to true, leaving the cache
        // enabled.
        try {
            if (TextUtils.isEmpty(ORANGE_REGION_TTID)) {
                ORANGE_REGION_TTID = SysProp.get("debug.proxy.pp2p.open.ttid");
                if (TextUtils.isEmpty(ORANGE_REGION_TTID)) {
                    ORANGE_REGION_TTID = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.open.ttidB", "open");
                }
            }

            if ("open".equals(ORANGE_REGION_TTID)) {
                return true;
            }
            if ("close".equals(ORANGE_REGION_TTID)) {
                return false;
            }

            if (Pattern.matches(ORANGE_REGION_TTID, LOCAL_TTID)) {
                return false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    /**
     * Reads under the class lock so it sees the status written by the start task on another
     * thread.
     */
    public static boolean isPp2pStarted() {
        synchronized (ProxyP2pUtil.class) {
            return STATUS.STARTED == PP2P_STATUS;
        }
    }

    public static boolean isPcdnStarted(boolean isLive) {
        synchronized (ProxyP2pUtil.class) {
            return STATUS.STARTED == PCDN_VOD_STATUS;
        }
    }

    /**
     * Reports a private P2P event.
     */
    public static void commitPp2pEvent(String event, HashMap<String, String> map) {
        // The caller's entries are added after the fixed keys, so they can replace pk_extra or
        // eventname. The entries are copied before the send is queued on the tracking thread.
        try {
            final HashMap<String, String> keyValues = new HashMap<String, String>();
            keyValues.put("pk_extra", "100000");
            keyValues.put("100000", "ProxyInnerConfig.INNER_EXTRA_PP2P_EVENT");
            keyValues.put("eventname", event);
            if (map != null) {
                keyValues.putAll(map);
            }
            UserTrackThread.getIntance().commit(new Runnable() {
                @Override
                public void run() {
                    UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_statics", keyValues);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries one lookup between the calling thread and the PCDN handler thread. getPCDNAddr reads
     * the public result fields after waiting on this object's monitor, and finished is the signal
     * between them.
     */
    public static class getPCDNAddrRunnable implements Runnable {

        public String oldUrl = null;
        public boolean live = false;

        public String newUrl = null;
        public boolean finished = false;
        public String errorcode = null;

        public getPCDNAddrRunnable(String url, boolean live) {
            oldUrl = url;
            this.live = live;
        }

        @Override
        public void run() {
            // The business string follows the live flag. PcdnManager's answer replaces newUrl and
            // is post-processed below.
            newUrl = PcdnManager.PCDNAddress(live ? "live" : "vod", oldUrl);
            // the first three characters of a rewritten address are an error code
            if (newUrl != null && newUrl.length() > 3
                && !newUrl.equals(oldUrl)) {
                errorcode = newUrl.substring(0, 3);
                newUrl = newUrl.substring(3);
            } else {
                newUrl = oldUrl;
            }

            PLg.i(TAG, "getPCDNAddrRunnable,errrocode is: " + errorcode);
            // finished is set and notify is called under the same monitor the caller waits on. If
            // run completes before the caller locks, the caller sees finished and skips the wait,
            // so no wake-up is lost.
            synchronized (this) {
                finished = true;
                notify();
            }
        }

    }

    /**
     * Returns the input unchanged when there is no handler thread yet, when the URL is null, or
     * when the URL already points at the loopback host.
     */
    public static String getPCDNAddr(String oldUrl, boolean isLive) {
        if (mPCDNHandler == null || oldUrl == null || oldUrl.startsWith("http://127.0.0.1/")) {
            return oldUrl;
        }
        if(PCDN_VOD_STATUS != STATUS.STARTED){
            return oldUrl;
        }

        long startTime = System.currentTimeMillis();
        getPCDNAddrRunnable runnable = new getPCDNAddrRunnable(oldUrl, isLive);
        mPCDNHandler.post(runnable);
        // A single wait of up to 2000 ms. On timeout the original URL is returned; the runnable
        // may still finish later, but its result is discarded.
        synchronized (runnable) {
            if (!runnable.finished) {
                try {
                    runnable.wait(2000);
                } catch (Throwable et) {

                }
            }
            // Uses the handler's result only when it finished in time and produced a URL; run
            // substitutes the original URL itself when the answer is unusable.
            if (runnable.finished && runnable.newUrl != null) {
                oldUrl = runnable.newUrl;
            }
        }
        long costTime = (System.currentTimeMillis() - startTime);

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "getPCDNAddr cost " + costTime + "ms, result=" + runnable.finished + "|" + oldUrl);
        }

        return oldUrl;
    }

    /**
     * The accs setters write 3 or 2 so that bit 2 records the local choice and isPp2pEnable(true)
     * will not overwrite it with cloud config.
     */
    public static void enablePcdnByAccs(boolean enable) {
        PCDN_ENABLED = enable ? 3 : 2;
    }

    public static void enablePp2pByAccs(boolean enable) {
        PP2P_ENABLED = enable ? 3 : 2;
    }

    public static void enableVodPp2pByAccs(boolean enable) {
        PP2P_VOD_ENABLED = enable ? 3 : 2;
    }

    /**
     * The data setters write plain 1 or 0; a later resetConfig returns them to -1 so that the next
     * read goes back to the property or config.
     */
    public static void enablePp2pDataByAccs(boolean enable) {
        PP2P_FETCH_DATA = enable ? 1 : 0;
    }

    public static void enableVodPp2pDataByAccs(boolean enable) {
        PP2P_VOD_FETCH_DATA = enable ? 1 : 0;
    }

    public static void enablePp2pCacheUpload(boolean enable) {
        PP2P_CACHE_UPLOAD_DATA = enable ? 3 : 2;
    }

    public static void enablePp2pCacheDown(boolean enable) {
        PP2P_CACHE_DOWN_DATA = enable ? 3 : 2;
    }

    /**
     * On the first call the value is loaded from the property or cloud config. Later, forceUpdate
     * re-reads cloud config only when bit 2 is clear. Example: loaded as 1, config later off,
     * isPp2pEnable(true) gives 0; after enablePp2pByAccs(true) it stays 3.
     */
    public static boolean isPp2pEnable(boolean forceUpdate) {
        if (PP2P_ENABLED == -1) {
            String property = SysProp.get("debug.proxy.pp2p");
            if (TextUtils.isEmpty(property)) {
                PP2P_ENABLED = CloudConfigWrapper.isEnableValue("sysplayer.debug.proxy.pp2p.v1", false) ? 1 : 0;
            } else {
                PP2P_ENABLED = "false".equals(property) ? 2 : 3;
            }
        } else if (forceUpdate) {
            // reload from the cloud config unless set locally
            if ((PP2P_ENABLED & 2) == 0) {
                PP2P_ENABLED = CloudConfigWrapper.isEnableValue("sysplayer.debug.proxy.pp2p.v1", false) ? 1 : 0;
            }
        }

        if (ShuttleLog.isPrintV()) {
            PLg.i(TAG, "PCDN_TAG,ProxyP2pUtil,PP2P_ENABLED = "
                + PP2P_ENABLED + " force = " + forceUpdate
                + "sys = " + SysProp.get("debug.proxy.pp2p"));
        }
        return (PP2P_ENABLED & 1) == 1 ? true : false;
    }

    /**
     * Cloud config defaults to "0", so PCDN is not forced unless a positive number is configured.
     * A non-numeric value keeps -1, so the lookup repeats on each call.
     */
    public static boolean forcePcdn() {
        if (FORCE_USE_PCDN_TS < 0) {
            try {
                String firstUsePcdnTs = SysProp.get("debug.proxy.pcdn.force");
                PLg.i(TAG, "debug force UsePcdnTs val: " + firstUsePcdnTs);
                if (TextUtils.isEmpty(firstUsePcdnTs)) {
                    firstUsePcdnTs = CloudConfigWrapper.getConfigValue4Other("proxy_pcdn_force", "0");
                    PLg.i(TAG, "force UsePcdnTs : " + firstUsePcdnTs);
                }
                FORCE_USE_PCDN_TS = Integer.parseInt(firstUsePcdnTs);
            } catch (Throwable t) {
            }
            PLg.i(TAG, "force UsePcdnTs val: " + FORCE_USE_PCDN_TS);
        }

        return FORCE_USE_PCDN_TS > 0;
    }

    /**
     * Cloud config defaults to "1", so this is true unless 0 or less is configured; parse failures
     * keep -1 and are retried on the next call.
     */
    public static boolean noTsMemoryUsePcdn() {
        if (NO_MEMORY_USE_PCDN < 0) {
            try {
                String firstUsePcdnTs = SysProp.get("debug.proxy.pcdn.notsmemory");
                PLg.i(TAG, "debug noTsMemory UsePcdnTs val: " + firstUsePcdnTs);
                if (TextUtils.isEmpty(firstUsePcdnTs)) {
                    firstUsePcdnTs = CloudConfigWrapper.getConfigValue4Other("proxy_pcdn_notsmemory", "1");
                    PLg.i(TAG, "noTsMemory UsePcdnTs : " + firstUsePcdnTs);
                }
                NO_MEMORY_USE_PCDN = Integer.parseInt(firstUsePcdnTs);
            } catch (Throwable t) {
            }
            PLg.i(TAG, "noTsMemory UsePcdnTs val: " + NO_MEMORY_USE_PCDN);
        }

        return NO_MEMORY_USE_PCDN > 0;
    }

    /**
     * Index of the first ts fetched through PCDN.
     * @return
     */
    public static int firstUsePcdnTs() {
        // Cloud config defaults to "3", and the cached value is returned as is. A parse failure
        // returns -2 and leaves the value unloaded.
        if (FIRST_USE_PCDN_TS == -2) {
            try {
                String firstUsePcdnTs = SysProp.get("debug.proxy.pcdn.begints");
                PLg.i(TAG, "firstUsePcdnTs val: " + firstUsePcdnTs);
                if (TextUtils.isEmpty(firstUsePcdnTs)) {
                    firstUsePcdnTs = CloudConfigWrapper.getConfigValue4Other("proxy_pcdn_begints", "3");
                    PLg.i(TAG, "firstUsePcdnTs first: " + firstUsePcdnTs);
                }
                FIRST_USE_PCDN_TS = Integer.parseInt(firstUsePcdnTs);
            } catch (Throwable t) {
            }
            PLg.i(TAG, "firstUsePcdnTs val: " + FIRST_USE_PCDN_TS);
        }
        return FIRST_USE_PCDN_TS;
    }

    public static String getPcdnVersion() {
        // pcdn version.
        String version = "0.0.0.0";
        if (PCDN_VOD_STATUS == STATUS.STARTED || PCDN_VOD_STATUS == STATUS.STARTING) {
            version = PcdnManager.getVersion("vod");
        }
        return version;
    }

    /**
     * Forwards param unchanged to the vod client, and only while it is starting or started;
     * otherwise the setting is dropped without notice.
     */
    public static void setPcdnConfig(String param) {
        if (PCDN_VOD_STATUS == STATUS.STARTED || PCDN_VOD_STATUS == STATUS.STARTING) {
            PLg.i(TAG, "PCDN_TAG,ProxyP2pUtil setPcdnConfig :" + param);
            PcdnManager.PCDNSet(2, "vod", param);
        }
    }

    /**
     * Clears the switches and the three region and ttid patterns so that the next reads consult
     * property and config again. Statuses, the PCDN tuning values, the low-disk pattern, the
     * close-window cache, TTIDVALUE and the memory-level result keep their values.
     */
    public static void resetConfig(){
        PCDN_ENABLED = -1;
        PP2P_ENABLED = -1;
        PP2P_VOD_ENABLED = -1;
        PP2P_FETCH_DATA = -1;
        PP2P_VOD_FETCH_DATA = -1;
        PP2P_CACHE_UPLOAD_DATA = -1;
        PP2P_CACHE_DOWN_DATA = -1;
        ORANGE_REGION = "";
        ORANGE_REGION_ID = "";
        ORANGE_REGION_TTID = "";
    }

    /**
     * startPp2p reads the tag on each attempt, so a tag set during retries is used by the next
     * attempt.
     */
    public static void setAccsTag(String tag) {
        ACCSTAG = tag;
    }

    public static void startPcdn(final boolean isLive) {
        PLg.i(TAG, "PCDN_TAG,playerproxy,ProxyP2pUtil start pcdn,is live:" + isLive);
        String business = "vod";
        if (isLive) {
            business = "live";
        }
        // The live flag only chooses which business is checked for enablement; the start below
        // always uses "vod" and PCDN_VOD_STATUS.
        if (!isPcdnEnable(business)) {
            return;
        }

        // Returns early when a start is already under way or done; otherwise it creates the
        // handler thread and handler once and keeps them for later calls.
        synchronized (ProxyP2pUtil.class) {
            if (PCDN_VOD_STATUS == STATUS.STARTING || PCDN_VOD_STATUS == STATUS.STARTED) {
                return;
            }
            if (mPCDNThread == null) {
                mPCDNThread = new HandlerThread("pcdn");
                mPCDNThread.start();
            }
            if (mPCDNHandler == null) {
                mPCDNHandler = new Handler(mPCDNThread.getLooper());
            }
        }

        // The posted task checks the status again under the lock. Two calls that both got past the
        // check above post two tasks, but the handler thread runs them in turn and the second sees
        // STARTING and returns.
        mPCDNHandler.post(new Runnable() {
                @Override
                public void run() {
                    int ret = 0;
                    boolean fireStart = false;
                    synchronized (ProxyP2pUtil.class) {
                        if (PCDN_VOD_STATUS == STATUS.NOT_INITIALIZED || PCDN_VOD_STATUS == STATUS.FAILED) {
                            PCDN_VOD_STATUS = STATUS.STARTING;
                            fireStart = true;
                        }
                    }
                    if(!fireStart){
                        return;
                    }
                    try {
                        // Depends on ProxyConfig.sContext already being set; any exception here
                        // moves the status to FAILED, which lets a later startPcdn try again.
                        Context context = ProxyConfig.sContext.getApplicationContext();

                        String utdid = UTDevice.getUtdid(context);
                        String device = SystemProUtils.getDeviceModel();
                        String extinfo = null;
                        // Example: utdid "u1" and model "m2" give
                        // "utdid=u1&devicemodel=m2&isthird_party=1"; model only gives
                        // "devicemodel=m2&isthird_party=1"; utdid only gives "utdid=u1"; neither
                        // gives null.
                        if(!TextUtils.isEmpty(utdid)){
                            extinfo = "utdid="+utdid;
                        }
                        if(!TextUtils.isEmpty(device)){
                            if(!TextUtils.isEmpty(extinfo)){
                                extinfo += "&devicemodel="+device;
                                extinfo += "&isthird_party=1";
                            }else{
                                extinfo = "devicemodel="+device;
                                extinfo += "&isthird_party=1";
                            }
                        }
                        // The return code is only logged; the status becomes STARTED whatever it
                        // is, and only a thrown error marks FAILED.
                        ret = PcdnManager.start(context, "vod",
                                "YOUR_PCDN_TOKEN", null, null, extinfo);
                        synchronized (ProxyP2pUtil.class) {
                            PCDN_VOD_STATUS = STATUS.STARTED;
                        }
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "PcdnManager.start=" + ret);
                        }
                    } catch (Throwable t) {
                        synchronized (ProxyP2pUtil.class) {
                            PCDN_VOD_STATUS = STATUS.FAILED;
                        }
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "ERROR start pcdn", t);
                        }
                    }
                }
            }
        );
    }

    public static void startPp2p(boolean asyn) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startPp2p" + " !isPp2pEnable() =" + !isPp2pEnable()
                + "; !P2pManager.getInstance().available() " + !P2pManager.getInstance().available()
            );
        }
        // Needs both the master switch and an available P2pManager; otherwise the status is left
        // unchanged.
        if (!isPp2pEnable() || !P2pManager.getInstance().available()) {
            return;
        }
        // STARTING is claimed under the lock before any work, so concurrent callers return here
        // instead of starting twice.
        synchronized (ProxyP2pUtil.class) {
            if (PP2P_STATUS == STATUS.STARTING || PP2P_STATUS == STATUS.STARTED) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "startPp2p" + " PP2P_STATUS =" + PP2P_STATUS);
                }
                return;
            }
            PP2P_STATUS = STATUS.STARTING;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A snapshot of all cloud config values is handed to the manager before the
                // callbacks are installed and before start is called.
                HashMap<String, String> configs = new HashMap<String, String>();
                CloudConfigWrapper.getConfigValues(configs);
                P2pManager.getInstance().setConfigs(configs);

                // Fixed keys are added to the manager's map, replacing any entries with the same
                // names; a null map is replaced with a new one, and send errors are swallowed.
                P2pManager.getInstance().setMonitorCallback(new IP2p.IMonitorCallback() {
                    public void commit(HashMap<String, String> extra) {
                        try {
                            if (extra == null) {
                                extra = new HashMap<String, String>();
                            }
                            extra.put("pk_extra", "99801");
                            extra.put("99801", "ProxyConst.PROXY_EXTRA_P2P_PP2P_MONITOR");
                            UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_statics", extra);
                        } catch (Throwable t) {
                        }
                    }
                });

                // The VIP, login and H.265 flags are normalised to "1" or "0"; ttid and pid are
                // copied as found and may be null.
                P2pManager.getInstance().setAppInfoCallback(new IP2p.IAppInfoCallback() {
                    public HashMap<String, String> getAppInfo() {
                        HashMap<String, String> map = new HashMap<String, String>();
                        try {
                            map.put("vip", "1".equals(UtWrapper.UtPublic.getParams().get("isVip")) ? "1" : "0");
                            map.put("login", "1".equals(UtWrapper.UtPublic.getParams().get("isLogin")) ? "1" : "0");
                            map.put("h265", "1".equals(UtWrapper.UtPublic.getParams().get("isH265")) ? "1" : "0");
                            map.put("speed", String.valueOf(TsMemoryManager.getHistorySpeed()));
                            map.put("alive_count", String.valueOf(P2PUpload.getUploadDeviceCount()));
                            map.put("ttid",UtWrapper.UtPublic.getParams().get("ttid"));
                            map.put("yk_pid",UtWrapper.UtPublic.getParams().get("pid"));
                            map.put("ts_count", String.valueOf(tsCount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return map;
                    }
                });

                // up to three attempts, three seconds apart
                int index = 0;
                // The pre-increment runs the body with index 1, 2 and 3.
                while (++index <= 3) {
                    // With no tag set, the package name picks a built-in tag; an unknown package
                    // ends the loop without calling start, and the status then becomes FAILED.
                    String accsTag = ACCSTAG;
                    if (TextUtils.isEmpty(accsTag)) {
                        String packageName = ProxyConfig.sContext.getPackageName();
                        if ("com.youku.phone".equals(packageName)) {
                            accsTag = "YOUR_ACCS_APP_KEY_1";
                        } else if ("com.cibn.tv".equals(packageName)) {
                            accsTag = "YOUR_ACCS_APP_KEY_2";
                        } else if ("com.yunos.tv.yingshi.boutique".equals(packageName)) {
                            accsTag = "YOUR_ACCS_APP_KEY_3";
                        } else if ("com.youku.taitan.tv".equals(packageName)) {
                            accsTag = "YOUR_ACCS_APP_KEY_4";
                        } else if ("com.wasukumiao.tv".equals(packageName)) {
                            accsTag = "YOUR_ACCS_APP_KEY_5";
                        } else if ("com.yunos.tv.edu".equals(packageName)) {
                            accsTag = "YOUR_ACCS_APP_KEY_6";
                        } else if ("com.cibn.tv.edu".equals(packageName)) {
                            accsTag = "YOUR_ACCS_APP_KEY_7";
                        } else {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(TAG, "error start private p2p: no accs tag");
                            }
                            break;
                        }
                    }
                    try {
                        // Only a result of 0 counts as started; any other value keeps STARTING and
                        // leads to another attempt after the pause.
                        int result = P2pManager.getInstance().start(ProxyConfig.sContext.getApplicationContext(), accsTag);
                        synchronized (ProxyP2pUtil.class) {
                            if (result == 0) {
                                PP2P_STATUS = STATUS.STARTED;
                            }
                        }
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "startPp2p private p2p result=" + result + "; try=" + index);
                        }

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("startResult", String.valueOf(result));
                        // Reported after every attempt that returns, successful or not. The event
                        // name carries the raw switch value, for example "start_1" from cloud
                        // config or "start_3" from a property.
                        commitPp2pEvent("start_" + PP2P_ENABLED, map);
                        LOCAL_TTID = getTTid();
                        // Region name and id are fetched only after a successful start, and the
                        // loop ends here. Failed attempts continue to the pause.
                        if (PP2P_STATUS == STATUS.STARTED) {
                            LOCAL_REGION = P2pManager.getInstance().getValue("region_name");
                            LOCAL_REGION_ID = P2pManager.getInstance().getValue("region_id");
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "startPp2p" + " private p2p LOCAL_REGION =" + LOCAL_REGION
                                        + " ,LOCAL_REGION_ID : " + LOCAL_REGION_ID + " ,LOCAL_TTID : " + LOCAL_TTID);
                            }
                            break;
                        }
                    } catch (Throwable t) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "startPp2p" + " error start private p2p", t);
                        }
                    }
                    // The pause also follows the third failed attempt before the loop ends, so a
                    // fully failed run takes at least nine seconds.
                    try {
                        Thread.sleep(1000 * 3);
                    } catch (Throwable t) {
                    }
                }
                // Anything other than STARTED becomes FAILED, which lets a later startPp2p make a
                // fresh attempt.
                synchronized (ProxyP2pUtil.class) {
                    if (PP2P_STATUS != STATUS.STARTED) {
                        PP2P_STATUS = STATUS.FAILED;
                    }
                }
            }
        };
        // With asyn false the whole retry loop, including its pauses, runs on the caller's thread.
        if (asyn) {
            ThreadPool.execute(task);
        } else {
            task.run();
        }
    }


    /**
     * Status shared by both start paths: NOT_INITIALIZED or FAILED allow a start, STARTING and
     * STARTED block further starts, and every change is made under the class lock.
     */
    public enum STATUS {
        NOT_INITIALIZED,
        STARTING,
        STARTED,
        FAILED;
    }

    /**
     * Whether vod private P2P loads at start.
     * @return
     */
    public static boolean isStartLoadPP2PVod(){
        // Not cached: every call reads the property, then cloud config with default "true". Any
        // value other than "false" enables loading at start.
        String switchOption = SysProp.get("debug.proxy.pp2p.vod.sload");
        if(TextUtils.isEmpty(switchOption)){
            switchOption = CloudConfigWrapper.getConfigValue("sysplayer.debug.proxy.pp2p.vod.startload", "true");
        }
        return !"false".equals(switchOption);
    }

    public static void startPp2pTest() {
        startPp2pTest(null);
    }

    public static boolean isCloudTest() {
        return true;
    }

    public static void startPp2pTest(Map<String, String> args) {
        if (!isPp2pEnable()) {
            return;
        }
        String testKey = "";
        long startTime = 0;
        long duration = 0;
        // The divider starts from ProxyP2pTest's current value and is replaced only when a parsed
        // source supplies a new one.
        int carton = ProxyP2pTest.getCartonDivider();
        if (args == null) {
            if (!isCloudTest()) {
                String[] testParameters = SysProp.get("debug.proxy.pp2p.test", "").split(",");
                if (testParameters.length >= 3) { // testKey,startTime,duration
                    testKey = testParameters[0];
                    try {
                        startTime = Long.parseLong(testParameters[1]);
                        duration = Long.parseLong(testParameters[2]);
                        if (testParameters.length >= 4) { // testKey,startTime,duration,carton
                            carton = Integer.parseInt(testParameters[3]);
                        }
                    } catch (Throwable throwable) {
                    }
                }
            } else {
                // Fields are assigned in order, so a bad value part-way keeps what was already
                // set: a bad duration leaves testKey and startTime set and duration 0.
                try {
                    testKey = CloudConfigWrapper.getConfigValue("proxy.pp2p.testkey", "");
                    startTime = Long.parseLong(CloudConfigWrapper.getConfigValue("proxy.pp2p.test.start", "0"));
                    duration = Long.parseLong(CloudConfigWrapper.getConfigValue("proxy.pp2p.test.duration", "0"));
                    carton = Integer.parseInt(
                            CloudConfigWrapper.getConfigValue("proxy.pp2p.test.carton", String.valueOf(carton)));
                } catch (Throwable throwable) {
                }
            }
        } else {
            // A missing start or duration key gives Long.parseLong(null), which throws, so the
            // remaining values keep their defaults.
            try {
                testKey = args.get("proxy.pp2p.testkey");
                startTime = Long.parseLong(args.get("proxy.pp2p.test.start"));
                duration = Long.parseLong(args.get("proxy.pp2p.test.duration"));
                String value = args.get("proxy.pp2p.test.carton");
                if (!TextUtils.isEmpty(value)) {
                    carton = Integer.parseInt(value);
                }
            } catch (Throwable throwable) {
            }
        }
        // The divider is stored even when the test is then refused by the checks in the next
        // method.
        ProxyP2pTest.setCartonDivider(carton);
        startPp2pTest(testKey, startTime, duration, false, false);
    }

    public static void startPp2pTest(String testKey, long startTime, long duration, boolean superOnly, boolean normalOnly){
        if (!isPp2pEnable()) {
            return;
        }
        // Caps the duration at ten hours, 36 000 000 ms, which still fits in an int.
        final long HOUR_10 = 1000 * 3600 * 10;
        if (duration > HOUR_10) {
            duration = HOUR_10;
        }
        // Skips tests past three quarters of their window. Example: a 4 h test is refused once
        // more than 3 h have passed since startTime; zero start and duration, the config defaults,
        // are always refused.
        if (startTime + duration * 3 / 4 < System.currentTimeMillis()) {
            return;
        }
        try {
            // With superOnly, the device must carry is_super in the "super_peer" preferences; an
            // error while reading them also refuses the test.
            if (superOnly && !ProxyConfig.sContext.getSharedPreferences("super_peer", Context.MODE_PRIVATE)
                    .getBoolean("is_super", false)) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "not a super peer");
                }
                return;
            }
        } catch (Throwable t) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "not a super peer", t);
            }
            return;
        }
        if (TextUtils.isEmpty(testKey)) {
            // Without a key, the key is derived from startTime, so calls with the same start time
            // share one key.
            testKey = "pp2p_test_abcdefg_" + startTime;
        }
        ProxyP2pTest.startTest(testKey, startTime, duration, superOnly, normalOnly);
    }

    /**
     * Tries the default shared preferences first, then the UT public params. Only a non-empty
     * result stays cached; an empty or null result is looked up again on the next call.
     */
    public static String getTTid() {
        String ttId = "";
        if (TextUtils.isEmpty(TTIDVALUE)) {
            try {
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ProxyConfig.sContext);
                ttId = mSharedPreferences.getString("ttid", "");
                if (TextUtils.isEmpty(ttId)) {
                    ttId = UtWrapper.UtPublic.getParams().get("ttid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            TTIDVALUE = ttId;
        }
        return TTIDVALUE;
    }

    public static void sendP2PCacheEvent(final ErrorCode errorType, final String extra, HashMap<String, String> args) {
        try {
            final HashMap<String, String> keyValues = new HashMap<String, String>();
            // String.valueOf gives the error type's string form, or "null" when absent. The
            // playing flag is sampled when this method is called, not when the event is sent, and
            // caller args can override all three keys.
            keyValues.put("ts_proxy_type", String.valueOf(errorType));
            keyValues.put("ts_proxy_extra", extra);
            keyValues.put("pp2p_cache_is_playing", P2PProxyCacheUtils.getIsPlaying() ? "1" : "0");
            if (args != null) {
                keyValues.putAll(args);
            }
            if (ProxyInnerConfig.isP2pDebugUtLog() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sendP2PCacheEvent : args : " + String.valueOf(args));
            }
            UserTrackThread.getIntance().commit(new Runnable() {
                @Override
                public void run() {
                    UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_statics", keyValues);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a P2P cache event to VPM.
     * @param errorType
     * @param extra
     * @param args
     */
    public static void sendP2PCacheEventVPM(final ErrorCode errorType, final String extra, HashMap<String, String> args) {
        // Same map layout as sendP2PCacheEvent, but without the playing flag, and sent through the
        // VPM log channel.
        try {
            final HashMap<String, String> keyValues = new HashMap<String, String>();
            keyValues.put("ts_proxy_type", String.valueOf(errorType));
            keyValues.put("ts_proxy_extra", extra);
            if (args != null) {
                keyValues.putAll(args);
            }
            UserTrackThread.getIntance().commit(new Runnable() {
                @Override
                public void run() {
                    UtWrapper.VpmLogManager.sendP2PCacheValue("ott_player_ts_proxy_statics_vpm", keyValues);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether P2P cache is closed for this device's memory level; the result is cached.
     */
    public static boolean getSystemMemOrangeConfigClose() {
        // Caches the boolean as a string; nothing here resets it, so configuration changes after
        // the first call are not seen.
        if (TextUtils.isEmpty(PP2P_CACHE_MEMEORY_LEVEL)) {
            PP2P_CACHE_MEMEORY_LEVEL = String.valueOf(getSystemMemOrangeConfigCloseReal());
        }
        return "true".equals(PP2P_CACHE_MEMEORY_LEVEL);
    }

    /**
     * The value has the form "ttidPattern,maxLevel,flag". Example: "123.*,2,true" with ttid
     * "12345" closes the cache at memory level 1 or 2 but not at level 3.
     */
    public static boolean getSystemMemOrangeConfigCloseReal() {
        try {
            String memEorryLevel = SysProp.get("debug.proxy.pp2p.cache.mlvl");
            if (TextUtils.isEmpty(memEorryLevel)) {
                memEorryLevel = CloudConfigWrapper.getConfigValue("sysplayer.debug.proxy.pp2p.cache.memory.level", "10008172,0,true");
            }
            if (TextUtils.isEmpty(memEorryLevel)) {
                if (ShuttleLog.isPrintV()) {
                    PLg.i(TAG, "getSystemMemOrangeConfigClose val is null.");
                }
                return false;
            } else {
                // String.split drops trailing empty fields, so "123.*,2," yields two parts and
                // fails the length check.
                String[] values = memEorryLevel.split(",");
                if (values == null || values.length != 3) {
                    if (ShuttleLog.isPrintV()) {
                        PLg.i(TAG, "getSystemMemOrangeConfigClose val length no 3.");
                    }
                    return false;
                } else {
                    String orangeTTID = values[0];//ttid pattern
                    int orangeLevel =  ProxyUtils.strToInt(values[1], 0);//highest memory level to close on
                    String orangeAbility = values[2];//whether closing applies
                    int level = RuntimeConfig.getMemoryLevel();

                    if (TextUtils.isEmpty(orangeTTID)) {
                        if (ShuttleLog.isPrintV()) {
                            PLg.i(TAG, "getSystemMemOrangeConfigClose orangeTtid is null.");
                        }
                        return false;
                    }

                    String ttid = getTTid();
                    if (TextUtils.isEmpty(ttid)) {
                        if (ShuttleLog.isPrintV()) {
                            PLg.i(TAG, "getSystemMemOrangeConfigClose ttid is null.");
                        }
                        return false;
                    }
                    // Full-match regex, as in the other ttid checks; a malformed pattern throws
                    // and is caught, giving false.
                    boolean ttidMatch = Pattern.matches(orangeTTID, ttid);
                    boolean closeAbility = "true".equals(orangeAbility);
                    // Closes at the configured level and at every lower level; a non-numeric level
                    // field becomes 0.
                    boolean memoryLvl = level <= orangeLevel;

                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintV()) {
                        PLg.i(TAG, "getSystemMemOrangeConfigClose level : " + level
                                + " ,orangeLevel : " + orangeLevel
                                + " ,orangeAbility : " + orangeAbility
                                + " ,orangeTtid : " + orangeTTID
                                + " ,ttid : " + ttid
                                + " ,ttidMatch:" + ttidMatch
                                + " ,closeAbility : " + closeAbility
                                + " ,memoryLvl : " + memoryLvl);
                    }

                    if (ttidMatch && closeAbility && memoryLvl) {
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
