package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import remote.sdk.core.api.config.listener.ConfigCenter;
import remote.sdk.core.api.config.listener.ConfigChangeListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RuntimeConfig {

    public static boolean USING_NEW_CACHE_MEMORY_LOGIC;
    public static int DISABLE_TS_MEMORY_BY_DEFINITION;

    public static ConfigChangeListener mAccsListener;
    public static ConfigChangeListener mOrangeListener;

    public static HashMap<String, HashMap<String, Long>> FORCE_CDN_IP;

    public static boolean USE_SPEED_MULTIPLIER;
    public static float SPEED_MULTIPLIER;
    public static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE;

    public static void registerOrangeListener() {
        // Only the first call creates and registers the listener.
        if (mOrangeListener == null) {
            mOrangeListener = new ConfigChangeListener() {
                @Override
                public void onReceive(Object o) {
                    try {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i("RuntimeConfig", "receive orange changed:" + o);
                        }
                        if (o instanceof Map) {
                            final Map map = (Map) o;
                            try {
                                CloudConfigWrapper.updatePropertys(map);
                            } catch (Throwable e) {
                            }
                            // The listener resets the dependent P2P configs after the cloud
                            // properties are updated, so they re-read the new values.
                            ProxyP2pUtil.resetConfig();
                            P2PProxyCacheUtils.resetConfig();

                            // remember when the orange config changed and persist it
                            LIMIT_SPEED_ON_VOD_ORANGE_UPDATE = System.currentTimeMillis();
                            ThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("shuttle_speed_config", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.putLong("config.orange.u", LIMIT_SPEED_ON_VOD_ORANGE_UPDATE);
                                        edit.commit();
                                        if (ShuttleLog.isPrintD()) {
                                            PLg.i("RuntimeConfig", "orange speed config saved");
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            });


                            // After 10 seconds the current cloud values are merged with the
                            // received map, and the received entries take precedence, before the
                            // test starts.
                            ThreadPool.schedule(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    try {
                                        Map<String, String> configs = new HashMap<String, String>();
                                        CloudConfigWrapper.getConfigValues(configs);
                                        configs.putAll(map);
                                        String testKey = configs.get("proxy.pp2p.testkey");
                                        String start = configs.get("proxy.pp2p.test.start");
                                        String duration = configs.get("proxy.pp2p.test.duration");
                                        if (ShuttleLog.isPrintD()) {
                                            PLg.i("RuntimeConfig", "pp2p test=" + testKey + "; " + start + "; " + duration);
                                        }
                                        ProxyP2pUtil.startPp2pTest(configs);
                                    } catch (Throwable e) {
                                    }
                                    return null;
                                }
                            }, 10, TimeUnit.SECONDS);
                        }
                    } catch (Throwable e) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e("RuntimeConfig", "error parse orange changed msg", e);
                        }
                    }
                }
            };
            try {
                ConfigCenter.getInstance().registerListener("YingshiOrange", mOrangeListener);
            } catch (Throwable e) {
                // If registration throws, mOrangeListener stays non-null, so later calls do not
                // retry registration.
                mAccsListener = null;
                if (ShuttleLog.isPrintE()) {
                    PLg.e("RuntimeConfig", "error register", e);
                }
            }
        }
    }

    public static void resetConfig() {
        // Resetting disables the multiplier without notifying TsMemoryManager, unlike
        // speedMultiplier.
        USE_SPEED_MULTIPLIER = false;
        SPEED_MULTIPLIER = 1.0f;
    }

    public static boolean CDNIP_RESTORED;

    public static void restoreForceCdnip() {
        // The flag is checked and set under the class lock, so only the first caller queues a
        // restore, even when calls race. The flag stays set if the restore later fails.
        synchronized (RuntimeConfig.class) {
            if (CDNIP_RESTORED) {
                return;
            }
            CDNIP_RESTORED = true;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("force_cdnip", Context.MODE_PRIVATE);
                    long time = sp.getLong("time", 0);
                    long current = System.currentTimeMillis();
                    String cdnip = sp.getString("cdnip", "");
                    if (!TextUtils.isEmpty(cdnip)) {
                        JSONObject json = new JSONObject(cdnip);
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String forceIp = json.optString(key);
                            String[] strs = forceIp.split(";");
                            HashMap<String, Long> hashMap = FORCE_CDN_IP.get(key);
                            if (hashMap == null) {
                                hashMap = new HashMap();
                                FORCE_CDN_IP.put(key, hashMap);
                            } else {
                                // An existing map for the key is cleared, so stored entries
                                // replace what is in memory and are not merged with it.
                                hashMap.clear();
                            }
                            for (int i = 0, length = strs.length - 1; i < length; i += 2) {
                                String ip = strs[i];
                                long expire = parseLong(strs[i + 1]);
                                if(HttpNetTool.isIPV4(ip)&&HttpNetTool.testIpReachable(ip)) {
                                    // A non-negative expire is an offset from the saved "time" and
                                    // becomes absolute here; a negative expire is kept as is and
                                    // means the entry never expires.
                                    if (expire >= 0) {
                                        expire += time;
                                    }
                                    // Entries whose absolute expiry has already passed are
                                    // dropped, along with any IP that is not IPv4 or fails the
                                    // reachability test.
                                    if (expire < 0 || expire > current) {
                                        hashMap.put(ip, expire);
                                    }
                                }
                            }
                            // A key with no surviving IPs is removed, so FORCE_CDN_IP never holds
                            // an empty inner map for it.
                            if (hashMap.size() == 0) {
                                FORCE_CDN_IP.remove(key);
                            }
                        }
                    }
                    if(ShuttleLog.isPrintI()){
                        PLg.i("RuntimeConfig","restore cdnip="+FORCE_CDN_IP);
                    }
                } catch (Throwable e) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e("RuntimeConfig", "error restore cdnip", e);
                    }
                }
            }
        });
    }

    public static void speedMultiplier(boolean isSupport, float m) {
        m = isSupport ? m : 1.0f;
        // The multiplier never goes below 0.2. When unsupported it is forced to 1.0.
        if (m < 0.2f) {
            m = 0.2f;
        }
        // The memory manager is told only when the value moves by at least 0.01, and it receives
        // the old multiplier because SPEED_MULTIPLIER is assigned afterwards.
        if (Math.abs(m - SPEED_MULTIPLIER) >= 0.01f) {
            TsMemoryManager.speedMultiplierChanged(SPEED_MULTIPLIER);
        }
        SPEED_MULTIPLIER = m;
        USE_SPEED_MULTIPLIER = isSupport;
    }

    public static boolean USE_LIGHT_THREAD_MODE;
    public static boolean useLightThreadMode() {
        try {
            String lightThreadMode = SysProp.get("debug.light.thread.mode");
            // The debug system property wins over the cloud config, whose default is "1".
            if(lightThreadMode==null || lightThreadMode.length() == 0) {
                lightThreadMode = RuntimeConfig.getConfigValue("sysplayer.light.thread.mode", "1");
            }
            if(lightThreadMode==null || lightThreadMode.isEmpty()) {
                //do nothing to ignore
            } else {
                int flag = Integer.parseInt(lightThreadMode);
                final int memoryLevel = RuntimeConfig.getMemoryLevel();
                // Flag 0 forces the mode off and flag 4 forces it on. Flags 1 to 3 turn it on only
                // when the memory level is at or below flag - 1. Any other combination leaves the
                // previous value unchanged, and level -1 (unknown) counts as low memory.
                if(flag==0) {
                    USE_LIGHT_THREAD_MODE = false;
                } else if(flag==1 && memoryLevel==0) {
                    USE_LIGHT_THREAD_MODE = true;
                } else if(flag==2 && memoryLevel <= 1) {
                    USE_LIGHT_THREAD_MODE = true;
                } else if(flag==3 && memoryLevel <= 2) {
                    USE_LIGHT_THREAD_MODE = true;
                } else if(flag==4) {
                    USE_LIGHT_THREAD_MODE = true;
                }
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.light.thread.mode=" + lightThreadMode + "/" + USE_LIGHT_THREAD_MODE);
            }
        } catch (Exception e) {
        }
        return USE_LIGHT_THREAD_MODE;
    }

    public static boolean PROXY_USE_NATIVE_MEMORY;
    public static void useNativeMemory() {
        try {
            String test = SysProp.get("debug.use.native.memory");
            if (test == null || test.length() == 0) {
                test = RuntimeConfig.getConfigValue("sysplayer.use.native.memory","false");
            }
            // Any value other than the exact string "false" enables native memory, including "0"
            // or "no".
            PROXY_USE_NATIVE_MEMORY = false == "false".equals(test);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.use.native.memory=" + test + "/" + PROXY_USE_NATIVE_MEMORY);
            }
            // This channel check runs last, so it overrides both the property and the cloud
            // config.
            if(PlayerProxyService.isHuaweiChannel==true) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.use.native.memory=false, huawei channel");
                PROXY_USE_NATIVE_MEMORY = false;
            }
        } catch (Exception e) {
        }
    }

    public static boolean usingTsMemory(int mediaTag){
        if(USING_NEW_CACHE_MEMORY_LOGIC==false){
            return false;
        }
        if(mediaTag<0){
            return true;
        }
        // Each definition owns bit mediaTag of DISABLE_TS_MEMORY_BY_DEFINITION. For example
        // mediaTag 2 gives tag 4, so a mask of 0b100 disables TS memory for that definition only.
        // A negative tag always allows it.
        int tag = 1<<mediaTag;
        return (tag & DISABLE_TS_MEMORY_BY_DEFINITION)==0;
    }

    public static class SystemMemory {
        public static int mSystemMemory = -2;

        /**
         * The result is cached in mSystemMemory. -2 means not yet computed and -1 means the size
         * could not be read. The method is synchronized so /proc/meminfo is parsed at most once.
         */
        public synchronized static int checkLevel() {
            if (mSystemMemory != -2) {
                return mSystemMemory;
            }
            int memorySize = -1;
            {
                try {
                    File memInfoFile = new File("/proc/meminfo");
                    FileInputStream inputStream = new FileInputStream(memInfoFile);
                    BufferedReader bufferedReader =
                            new BufferedReader(
                                    new InputStreamReader(inputStream));
                    for (; ; ) {
                        String info = bufferedReader.readLine();
                        if (info == null) {
                            break;
                        }
                        String infoUpper = info.toUpperCase();
                        if (ShuttleLog.isPrintD()) {
                            PLg.i("RuntimeConfig", "line=" + infoUpper);
                        }
                        String sizeKb;
                        if (infoUpper.startsWith("MEMTOTAL:")) {
                            // The offset 9 is the length of "MEMTOTAL:". The value is expected in
                            // kB, for example "2048000 KB" gives 2048000, which is level 4.
                            String str = infoUpper.substring(9).trim();
                            if (str.endsWith("KB")) {
                                sizeKb = str.substring(0, str.length() - 2).trim();
                                try {
                                    memorySize = Integer.parseInt(sizeKb);
                                } catch (Throwable e) {
                                    memorySize = -1;
                                }
                            }
                            // Reading stops at the first MemTotal line whether or not it parsed.
                            break;
                        }
                    }
                    bufferedReader.close();
                    inputStream.close();
                    if (ShuttleLog.isPrintD()) {
                        PLg.i("RuntimeConfig", "system memory size=" + memorySize + " KB");
                    }
                } catch (Throwable e) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e("RuntimeConfig", "fail to read system memory size", e);
                    }
                }
            }
            // Thresholds are in kB. For example 786432 kB (768 MB) is level 1 and 1048577 kB is
            // level 3.
            if (memorySize <= 0) {
                mSystemMemory = -1;
            } else if (memorySize <= 512 * 1024) {//512M
                mSystemMemory = 0;
            } else if (memorySize <= 768 * 1024) {//768M
                mSystemMemory = 1;
            } else if (memorySize <= 1 * 1024 * 1024) {//1G
                mSystemMemory = 2;
            } else if (memorySize <= 1.5 * 1024 * 1024) {//1.5G
                mSystemMemory = 3;
            } else {
                mSystemMemory = 4;
            }

            return mSystemMemory;
        }

        /**
         * This read is unsynchronized as a fast path. When the value is still -2 it falls through
         * to the synchronized check.
         */
        public static int getLevel() {
            final int level = mSystemMemory;
            if (level != -2) {
                return level;
            }
            return checkLevel();
        }
    }

}
