package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 运行时需要用到的一些配置
 */
public class RuntimeConfig {
    public static String YK_TTID;
    public static String DEV_MODEL;
    public static ArrayList<String> ALI_IP = new ArrayList<>();
    public static HashMap<String, String> M3U8_DOMAIN = new HashMap<>();
    public static HashMap<String, String> DYNAMIC_TS_DOMAIN = new HashMap<>();
    public static HashMap<String, String> STATIC_TS_DOMAIN = new HashMap<>();
    public static HashSet<String> LIVE_YK_DOMAIN = new HashSet<>();
    public static HashMap<String, String> TS_BKUP_DOMAIN = new HashMap<>();
    public static ConcurrentHashMap<String, String> DEFAULT_SPECIAL_CONFIG = new ConcurrentHashMap<>();
    public static HashMap<String, String> USED_ORIGIN_URL;
    public static HashSet<String> LOCAL_SOCKET_EXCEPTION;
    public static HashMap<String, HashMap<String, Long>> FORCE_CDN_IP;
    public static boolean USING_NEW_CACHE_MEMORY_LOGIC;
    public static boolean LIMIT_SPEED_ON_VOD;
    public static String LIMIT_SPEED_ON_VOD_ACCS;
    public static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL;
    public static String LIMIT_SPEED_ON_VOD_ACCS_TIME;
    public static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE;
    public static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE;
    public static int LIMIT_ENABLE_START_TIME;
    public static int LIMIT_ENABLE_END_TIME;
    public static int LIMIT_TIME_STATUS;
    public static final int TIME_ZONE_OFFSET;
    public static boolean GREEDIER_PP2P;
    public static long GREEDIER_PP2P_TIME_DAY_BEGIN;
    public static long GREEDIER_PP2P_TIME_DAY_END;
    public static long GREEDIER_PP2P_OFF_DATE_BEGIN;
    public static long GREEDIER_PP2P_OFF_DATE_END;
    public static float CDN_GREEDIER_SPEED_LOW;
    public static float CDN_GREEDIER_SPEED_HIGH;
    public static long INITIAL_AVAILABLE_DISK_SIZE;
    public static long INITIAL_AVAILABLE_MEMORY_SIZE;

    public static boolean canCdnGreedier(float speed) {
        // Both bounds are exclusive. A speed equal to LOW or HIGH is rejected.
        return speed > CDN_GREEDIER_SPEED_LOW && speed < CDN_GREEDIER_SPEED_HIGH;
    }

    public static boolean canGreedier() {
        if (GREEDIER_PP2P) {
            long now = System.currentTimeMillis();
            // The daily window applies only when 0 <= begin < end <= 24h in milliseconds. When it
            // applies, its result wins and the off-date range below is never checked.
            if (GREEDIER_PP2P_TIME_DAY_BEGIN >= 0
                    && GREEDIER_PP2P_TIME_DAY_BEGIN < GREEDIER_PP2P_TIME_DAY_END
                    && GREEDIER_PP2P_TIME_DAY_END <= 24 * 3600 * 1000L) {
                // This gives the local time of day in ms. Example: at 02:00 UTC with an offset of
                // 8h, the value is 10h = 36,000,000.
                long cur_of_day = (now + TIME_ZONE_OFFSET) % DateUtils.DAY_IN_MILLIS;
                return cur_of_day >= GREEDIER_PP2P_TIME_DAY_BEGIN && cur_of_day <= GREEDIER_PP2P_TIME_DAY_END;
            }
            // This is reached only when the daily window is invalid. Inside the inclusive off-date
            // range, greedy mode is switched off even though GREEDIER_PP2P is set.
            if (now >= GREEDIER_PP2P_OFF_DATE_BEGIN && now <= GREEDIER_PP2P_OFF_DATE_END) {
                return false;
            }
        }
        return GREEDIER_PP2P;
    }

    public static void checkModelAndTtid() {
        try {
            // 品牌_PREFIX_设备
            if (DEV_MODEL == null) {
                DEV_MODEL = Build.MODEL;
                // This device name is shared by many models, so the device codename is appended to
                // tell them apart in the special-config regexes.
                if ("VIDAA_TV".equalsIgnoreCase(DEV_MODEL)) {
                    DEV_MODEL += "_prefix_" + Build.DEVICE;
                }
            }
            // Stored speed-limit settings are loaded only when the ttid is first filled. The
            // update stamps only ever move forward, so an older stored value never replaces a
            // newer one in memory.
            if (YK_TTID == null || YK_TTID.length() == 0) {
                YK_TTID = ConstantWrapper.OTTPlayer.getYkTtid();
                SharedPreferences settings = ProxyConfig.sContext.getSharedPreferences("shuttle_speed_config", Context.MODE_PRIVATE);
                LIMIT_SPEED_ON_VOD_ACCS = settings.getString("config.limit", LIMIT_SPEED_ON_VOD_ACCS);
                LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = settings.getString("config.special", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
                LIMIT_SPEED_ON_VOD_ACCS_TIME = settings.getString("config.time", LIMIT_SPEED_ON_VOD_ACCS_TIME);
                long accsUpdate = settings.getLong("config.accs.u", LIMIT_SPEED_ON_VOD_ACCS_UPDATE);
                if (accsUpdate > LIMIT_SPEED_ON_VOD_ACCS_UPDATE) {
                    LIMIT_SPEED_ON_VOD_ACCS_UPDATE = accsUpdate;
                }
                long orangeUpdate = settings.getLong("config.orange.u", LIMIT_SPEED_ON_VOD_ORANGE_UPDATE);
                if (orangeUpdate > LIMIT_SPEED_ON_VOD_ORANGE_UPDATE) {
                    LIMIT_SPEED_ON_VOD_ORANGE_UPDATE = orangeUpdate;
                }
            }
        } catch (Throwable e) {
            // ignore Throwable
        }
    }

    public static boolean checkServerPrepare() {
        boolean checkServer = true;
        try {
            // A non-empty system property beats the cloud config. Only the exact text "false"
            // turns the check off; any other value keeps it on.
            String sysStr = SysProp.get("debug.check.server.prepare");
            if (sysStr == null || sysStr.length() == 0) {
                sysStr = getConfigValue("sysplayer.check.server.prepare", "true");
            }
            if (sysStr == null || sysStr.isEmpty()) {
                checkServer = true;
            } else {
                checkServer = !"false".equals(sysStr);
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.check.server.prepare=" + sysStr + "/" + checkServer);
            }
        } catch (Exception e) {
            // ignore exception
        }
        return checkServer;
    }

    public static String findSpecialValue(String key, String config) {
        checkModelAndTtid();
        try {
            String configName = "cache config";
            if (config != null && config.length() > 0) {
                String[] arg = config.split(";");
                // Entries have the form "value@regex" and are separated by ';'. The first entry
                // whose regex fully matches the device model wins; the ttid is tried only for that
                // same entry when the model does not match. Entries without exactly one '@' or
                // with an empty regex are skipped. An invalid regex ends the whole search with
                // null.
                for (String item : arg) { // 优先匹配设备型号
                    String[] arg2 = item.split("@");
                    if (arg2.length == 2 && arg2[1] != null && arg2[1].length() > 0) {
                        if (RuntimeConfig.DEV_MODEL != null && RuntimeConfig.DEV_MODEL.length() > 0 && Pattern.matches(arg2[1], RuntimeConfig.DEV_MODEL)) {
                            if (ShuttleLog.isPrintV()) {
                                PLg.i("RuntimeConfig", configName + ": special config1 for " + key + "; value=" + arg2[0]);
                            }
                            return arg2[0];
                        } else if (RuntimeConfig.YK_TTID != null && RuntimeConfig.YK_TTID.length() > 0 && Pattern.matches(arg2[1], RuntimeConfig.YK_TTID)) {
                            if (ShuttleLog.isPrintV()) {
                                PLg.i("RuntimeConfig", configName + ": special config2 for " + key + "; value=" + arg2[0]);
                            }
                            return arg2[0];
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // ignore Throwable
        }
        return null;
    }

    public static String getBackupTsDomain(String key) {
        synchronized (TS_BKUP_DOMAIN) {
            return TS_BKUP_DOMAIN.get(key);
        }
    }

    public static String getConfigValue(String key, String def) {
        final String config = CloudConfigWrapper.getConfigValue(key, def);
        String specialKey = key + ".special";
        String tempSpecial = CloudConfigWrapper.getConfigValue(specialKey, null);
        String special = DEFAULT_SPECIAL_CONFIG.get(specialKey);
        if (!TextUtils.isEmpty(tempSpecial)) {
            special = tempSpecial;
        }
        // A non-empty device or ttid match overrides the plain value. A special list from the
        // cloud replaces the built-in default list completely rather than merging with it.
        final String specialValue = findSpecialValue(key, special);
        if (!TextUtils.isEmpty(specialValue)) {
            return specialValue;
        }
        return config;
    }

    public static int getMemoryLevel() {
        return SystemMemory.getLevel();
    }

    public static String getNextDynamicTsDomain(String key) {
        synchronized (DYNAMIC_TS_DOMAIN) {
            return DYNAMIC_TS_DOMAIN.get(key);
        }
    }

    public static String getNextM3u8Domain(String key) {
        synchronized (M3U8_DOMAIN) {
            return M3U8_DOMAIN.get(key);
        }
    }

    public static String getNextStaticTsDomain(String key) {
        synchronized (STATIC_TS_DOMAIN) {
            return STATIC_TS_DOMAIN.get(key);
        }
    }

    public static boolean getUsedOriginUrl(String key) {
        synchronized (USED_ORIGIN_URL) {
            String used = USED_ORIGIN_URL.get(key);
            // This is true only when the stored value equals the key itself. A missing entry or an
            // empty key gives false.
            if (!TextUtils.isEmpty(key) && key.equals(used)) {
                return true;
            }
        }
        return false;
    }

    public static String hasForceCdnip(String host, Set<String> isnot) {
        try {
            HashMap<String, Long> map = FORCE_CDN_IP.get(host);
            if (map == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Long> entry : map.entrySet()) {
                if (isnot == null || !isnot.contains(entry.getKey())) {
                    Long endTime = entry.getValue();
                    // A negative end time means the IP never expires. A null value never matches.
                    // The map is a HashMap, so which valid IP gets returned is unordered.
                    if (endTime != null
                            && (endTime > now || endTime < 0L)) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i("RuntimeConfig", "find force cdnip=" + entry.getKey() + " for domain=" + host);
                        }
                        return entry.getKey();
                    }
                }
            }
        } catch (Throwable e) {
            // ignore Throwable
        }
        return null;
    }

    public static void initCacheConfig() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ProxyP2pUtil.resetConfig();
                P2PProxyCacheUtils.resetConfig();
                asyncInitCacheConfig();
                // The flag is read after asyncInitCacheConfig so that the notice reports the value
                // that call settled on.
                boolean usingNewCache = USING_NEW_CACHE_MEMORY_LOGIC;
                Map<String, String> map = new ConcurrentHashMap<>();
                map.put("pk_cache_memory_size", String.valueOf(RuntimeConfig.INITIAL_AVAILABLE_MEMORY_SIZE));
                map.put("pk_cache_disk_size", String.valueOf(RuntimeConfig.INITIAL_AVAILABLE_DISK_SIZE));
                if (!usingNewCache) {
                    map.put("99758", "ProxyConst.PROXY_EXTRA_TS_CACHE_OLD");
                    map.put("pk_extra", "99758");
                    LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO,
                            "99758", map);
                } else {
                    map.put("99759", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY");
                    map.put("pk_extra", "99759");
                    LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO,
                            "99759", map);
                }
                ProxyP2pUtil.startPp2pTest();
                HttpNetTool.readDebugCatonIPListFromFile();
                restoreForceCdnip();
            }
        });
    }

    public static boolean isAliIp(String ip) {
        synchronized (ALI_IP) {
            return ALI_IP.contains(ip);
        }
    }

    public static boolean isLimitSpeedOnVodEnable() {
        if (!LIMIT_SPEED_ON_VOD) {
            return false;
        }
        // The offset moves epoch milliseconds onto local wall-clock time before the modulo is
        // taken. The weekly modulo counts from the epoch week, which starts on a Thursday, not
        // from the start of the calendar week.
        long flag = System.currentTimeMillis() + TIME_ZONE_OFFSET;
        long validTime = 1544192655000L + TIME_ZONE_OFFSET;
        if (flag < validTime) { // 早于这个时间，认为系统时间不正确，直接限速
            return true;
        }
        long timeStep;
        if (LIMIT_TIME_STATUS == 0) {
            // 按小时
            timeStep = 60 * 60 * 1000L;
            flag = flag % timeStep;
        } else if (LIMIT_TIME_STATUS == 1) {
            // 按天
            timeStep = 24 * 60 * 60 * 1000L;
            flag = flag % timeStep;
        } else if (LIMIT_TIME_STATUS == 2) {
            // 按周
            timeStep = 7 * 24 * 60 * 60 * 1000L;
            flag = flag % timeStep;
        } else { // 默认将返回true
            return true;
        }

        // Both ends are inclusive, in milliseconds within the hour, day or week. Example:
        // "H,10,20" is true from 600,000 to 1,200,000 ms past each hour.
        boolean result = (flag >= LIMIT_ENABLE_START_TIME) && (flag <= LIMIT_ENABLE_END_TIME);
        if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintV()) {
            PLg.i("RuntimeConfig", "cache config: isLimitSpeedOnVodEnable=" + result);
        }
        return result;
    }

    public static boolean isLiveYkDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        synchronized (LIVE_YK_DOMAIN) {
            Iterator<String> it = LIVE_YK_DOMAIN.iterator();
            while (it.hasNext()) {
                // This matches by suffix, so every subdomain of a listed domain counts.
                if (url.endsWith(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLocalSocketException(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        synchronized (LOCAL_SOCKET_EXCEPTION) {
            Iterator<String> it = LOCAL_SOCKET_EXCEPTION.iterator();
            while (it.hasNext()) {
                // This is a substring match against each listed fragment.
                if (str.contains(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null or bad input gives 0 instead of throwing. The same holds for parseInt and parseLong.
     */
    public static float parseFloat(String source) {
        try {
            return Float.parseFloat(source);
        } catch (Throwable e) {
            // ignore Throwable
            return 0;
        }
    }

    public static int parseInt(String source) {
        try {
            return Integer.parseInt(source);
        } catch (Throwable e) {
            // ignore Throwable
            return 0;
        }
    }

    public static void parseLimitTimeString(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        try {
            String[] limits = source.split(",");
            // Any shape other than "mode,start,end" switches the mode to -1, which makes limiting
            // always on. An empty source returns earlier and keeps the previous settings.
            if (limits.length == 3) {
                int st = parseInt(limits[1]);
                int et = parseInt(limits[2]);
                final int maxSt = 59;
                final int maxEt = maxSt;
                final int H = 60;
                final int maxHour = 23 * H + maxEt;
                final int maxWeek = 6 * 24 * 60 + maxHour;
                if ("H".equals(limits[0]) && st >= 0 && st < et && et <= maxSt) {
                    LIMIT_TIME_STATUS = 0;
                } else if ("D".equals(limits[0]) && st >= 0 && st < et && et <= maxHour) {
                    // Units are minutes, so after the millisecond conversion below the window lies
                    // inside the hour, day or week. Examples: "H,10,20" gives minutes 10 to 20 of
                    // each hour, "D,480,600" gives 08:00 to 10:00, and "W,0,1440" gives the first
                    // day of the week cycle.
                    LIMIT_TIME_STATUS = 1;
                } else if ("W".equals(limits[0]) && st >= 0 && st < et && et <= maxWeek) {
                    LIMIT_TIME_STATUS = 2;
                } else {
                    LIMIT_TIME_STATUS = -1;
                }
                // This stores the window even when the mode came out as -1, but
                // isLimitSpeedOnVodEnable ignores the bounds in that case. Example: et = 1439
                // becomes 1439 * 60 * 1000 = 86,340,000 ms. The largest weekly value, 10079 *
                // 60000 = 604,740,000, still fits in an int.
                LIMIT_ENABLE_START_TIME = st * H * 1000; // 改为毫秒
                LIMIT_ENABLE_END_TIME = et * H * 1000; // 改为毫秒
            } else {
                LIMIT_TIME_STATUS = -1;
            }
        } catch (Throwable e) {
            // ignore Throwable
        }
    }

    public static long parseLong(String source) {
        try {
            return Long.parseLong(source);
        } catch (Throwable e) {
            // ignore Throwable
        }
        return 0;
    }

    public static void putAliIp(String ip) {
        synchronized (ALI_IP) {
            // The contains check keeps the list free of duplicates. It runs under the same lock as
            // isAliIp.
            if (!ALI_IP.contains(ip)) {
                ALI_IP.add(ip);
            }
        }
    }
}
