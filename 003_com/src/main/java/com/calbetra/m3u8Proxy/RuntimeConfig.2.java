package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class RuntimeConfig {
    public static HashMap<String, String> M3U8_DOMAIN = new HashMap<>();

    public static HashMap<String, String> DYNAMIC_TS_DOMAIN = new HashMap<>();

    public static HashMap<String, String> STATIC_TS_DOMAIN = new HashMap<>();

    public static HashSet<String> LIVE_YK_DOMAIN = new HashSet<>();

    public static HashMap<String, String> TS_BKUP_DOMAIN = new HashMap<>();

    /**
     * The only concurrent map in the class. The others are plain HashMaps and HashSets.
     */
    public static ConcurrentHashMap<String, String> DEFAULT_SPECIAL_CONFIG = new ConcurrentHashMap<>();

    public static HashMap<String, String> USED_ORIGIN_URL = new HashMap<>();

    public static HashSet<String> LOCAL_SOCKET_EXCEPTION = new HashSet<>();

    /**
     * Nested per-key maps that start empty. The Long values are stored per inner string key.
     */
    public static HashMap<String, HashMap<String, Long>> FORCE_CDN_IP = new HashMap<>();

    public static boolean USING_NEW_CACHE_MEMORY_LOGIC = true;

    public static int DISABLE_TS_MEMORY_BY_DEFINITION = 0;

    public static boolean FORCE_CDN_IF_INVALID_FIRST_BYTE = true;

    public static boolean PROXY_FUZZY_IS_OPEN = false;

    public static boolean PROXY_FORCE_CLEAR_IS_OPEN = false;

    public static boolean CLOSE_SOCKET_IF_THREAD_FULL = false;

    public static boolean USE_SPEED_MULTIPLIER = false;

    public static float SPEED_MULTIPLIER = 1.0f;

    public static boolean CHECK_WRONG_HIJACK = true;

    /**
     * 256 * 1024 = 262144 bytes.
     */
    public static int MEMORY_CACHE_SIZE = 256 * 1024;

    public static int MAX_WAITING_TIME_WHEN_LOADING = 2000;

    public static int MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD = 50;

    public static int SEND_BYTE_COUNT_WHEN_LOADING = 1024;

    public static int HEADER_WAITING_TIMEOUT = 6000;

    public static int MAX_TOTAL_BLOCK_TIME_WHEN_LOADING = 100000;

    public static float SLOW_DOWNLOAD_SPEED_LIMIT_BUF_LOWER = 30000.0f;

    public static float SLOW_DOWNLOAD_SPEED_LIMIT_BUF_UPPER = 60000.0f;

    public static int FAST_DOWNLOAD_SPEED = 2000;

    public static float SLOW_DOWNLOAD_SPEED = 2.0f;

    public static float SLOW_SPEED_FOR_NODATA = 10.0f;

    public static float DOWNLOAD_TS_COUNT_WHEN_LOADING = 2.5f;

    public static int KEEP_TS_COUNT_IF_PRIVATE_P2P = 3;

    public static int KEEP_TS_COUNT_BEFORE_RELEASE = 0;

    public static int LONG_TIMEOUT_OF_PRIVATE_P2P = 3000;

    public static int SHORT_TIMEOUT_OF_PRIVATE_P2P = 1000;

    public static boolean DISABLE_UPLOAD_IF_LOW_MEMORY = false;

    public static boolean SUPPORT_HEADER_RANGE = false;

    public static int RETRY_COUNT_WHEN_ERROR = 3;

    public static int RETRY_COUNT_OF_MAIN_URL = 2;

    public static int RETRY_COUNT_WHEN_TIMEOUT = 0;

    public static int RETRY_COUNT_OF_PP2P = 3;

    public static int RETRY_COUNT_OF_PCDN = 2;

    public static int RETRY_COUNT_OF_PP2P_BUCKET = 0;

    public static boolean SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD = false;

    public static boolean CLEAR_MEMORY_ON_STREAM_CLOSED = true;

    public static int PLAYER_BUFFER_LIVE_AS_ENOUGH = 5000;

    public static int PLAYER_BUFFER_VOD_AS_ENOUGH = 20000;

    public static int PLAYER_BUFFER_VOD_STEP = 0;

    public static boolean LIMIT_SPEED_ON_VOD = true;

    /**
     * These three strings start as null rather than empty, so readers must check for null before
     * they parse them.
     */
    public static String LIMIT_SPEED_ON_VOD_ACCS = null;

    public static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = null;

    public static String LIMIT_SPEED_ON_VOD_ACCS_TIME = null;

    public static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE = 0L;

    public static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE = 0L;

    public static int LIMIT_ENABLE_START_TIME = 0;

    public static int LIMIT_ENABLE_END_TIME = 0;

    /**
     * Starts at -1, apart from the 0 used by the start and end times above.
     */
    public static int LIMIT_TIME_STATUS = -1;

    /**
     * Read once when the class loads and never refreshed, so it keeps the zone offset of that
     * moment even if the device zone changes later. Calendar.ZONE_OFFSET is in milliseconds, e.g.
     * 8 * 3600 * 1000 = 28800000 for UTC+8, and it leaves out any daylight-saving offset.
     */
    public static final int TIME_ZONE_OFFSET = Calendar.getInstance().get(Calendar.ZONE_OFFSET);

    public static boolean LIMIT_SPEED_NEW = true;

    public static float LIMIT_SPEED_MULTIPLIER = 1.2f;

    public static boolean DEBUGTS = false;

    public static boolean STOP_FETCH_PP2P_IF_CARTON = false;

    public static int CARTON_COUNT_TO_STOP_PP2P = 10;

    public static boolean LIVE_SUPPORT_HEADER_RANGE = false;

    public static int M3U8_SYNC_TIME = 1000;

    public static int M3U8_PRELOAD_SYNC_TIME = 2000;

    // 如果在退出的时候多等于忘记调用了stop，那么在开始播放别的视频时是否清理数据与缓存
    public static boolean CLEAR_DATA_IF_FORGET_STOP = true;

    public static int ALI_DRM_DECODE_ERROR_RETRY = 50;

    public static int ALI_DRM_DECODE_THREAD_COUNT = 4;

    static {
        // The domain tables are plain HashMaps and HashSets filled only in this static block. Any
        // later writes from more than one thread would need their own locking, unlike
        // DEFAULT_SPECIAL_CONFIG, which is a ConcurrentHashMap.
        M3U8_DOMAIN.put("pl.cp31.ott.partner-one.example", "pl.cp12.partner-two.example");
        // Many entries come in swapped pairs, A to B and B to A, so a lookup on either host gives
        // the other one. Entries that map a host to itself give back the same host, so lookups on
        // those hosts never switch.
        M3U8_DOMAIN.put("pl.cp12.partner-two.example", "pl.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("pl.video-site.example", "pl.cp12.partner-two.example");
        M3U8_DOMAIN.put("pl-ali.video-site.example", "pl-ali.video-site.example");
        M3U8_DOMAIN.put("valipl-dns.cp31.ott.partner-one.example", "valipl-dns.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl-vip.cp12.partner-two.example", "valipl-vip.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl-vip.cp31.ott.partner-one.example", "valipl-vip.cp12.partner-two.example");
        M3U8_DOMAIN.put("valipl.cp12.partner-two.example", "valipl.cp12.partner-two.example");
        M3U8_DOMAIN.put("valipl-dns.cp31.ott.partner-one.example", "valipl-dns.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl-dns-vip.cp31.ott.partner-one.example", "valipl-dns-vip.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl.cp31.ott.partner-one.example", "valipl.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("f-vali.cp31.ott.partner-one.example", "f-vali.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("f-vali-dns.cp31.ott.partner-one.example", "f-vali-dns.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("f-ntd.cp31.ott.partner-one.example", "f-ntd.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("lvo.cp31.ott.partner-one.example", "lvo.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("lvo.cp12.partner-two.example", "lvo.cp12.partner-two.example");
        DYNAMIC_TS_DOMAIN.put("vali.cp31.ott.partner-one.example", "vali.cp12.partner-two.example");
        DYNAMIC_TS_DOMAIN.put("vali.cp12.partner-two.example", "vali.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("valipl.cp31.ott.partner-one.example", "valipl.cp12.partner-two.example");
        STATIC_TS_DOMAIN.put("valipl.cp12.partner-two.example", "valipl.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("valipl-vip.cp12.partner-two.example", "valipl-vip.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("valipl-vip.cp31.ott.partner-one.example", "valipl-vip.cp12.partner-two.example");
        STATIC_TS_DOMAIN.put("ott-prepush-valipl.cp31.ott.partner-one.example", "ott-prepush-valipl.cp12.partner-two.example");
        STATIC_TS_DOMAIN.put("ott-prepush-valipl.cp12.partner-two.example", "ott-prepush-valipl.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("ott-prepush-valipl-vip.cp12.partner-two.example", "ott-prepush-valipl-vip.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("ott-prepush-valipl-vip.cp31.ott.partner-one.example", "ott-prepush-valipl-vip.cp12.partner-two.example");
        STATIC_TS_DOMAIN.put("valipl-dns.cp31.ott.partner-one.example", "valipl-dns.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("valipl-dns-vip.cp31.ott.partner-one.example", "valipl-dns-vip.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("f-vali.cp31.ott.partner-one.example", "f-vali.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("f-vali-dns.cp31.ott.partner-one.example", "f-vali-dns.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("f-ntd.cp31.ott.partner-one.example", "f-ntd.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("lvo.cp31.ott.partner-one.example", "lvo.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("lvo.cp12.partner-two.example", "lvo.cp12.partner-two.example");
        LIVE_YK_DOMAIN.add("video-site.example");
        TS_BKUP_DOMAIN.put("vali.cp12.partner-two.example", "vali-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("valipl.cp12.partner-two.example", "valipl-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("valipl-vip.cp12.partner-two.example", "valipl-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("vali.cp31.ott.partner-one.example", "vali-bk.cp31.ott.partner-one.example");
        TS_BKUP_DOMAIN.put("valipl.cp31.ott.partner-one.example", "valipl-bk.cp31.ott.partner-one.example");
        TS_BKUP_DOMAIN.put("valipl-vip.cp31.ott.partner-one.example", "valipl-bk.cp31.ott.partner-one.example");
        DEFAULT_SPECIAL_CONFIG.put("sysplayer.proxy.close.unfinished.session.special", "false,4000@SAMPLE_TV_prefix_.*");

        // These assignments run at class initialization. So the values are in place before any
        // other code reads a RuntimeConfig field. 1024 * 282 = 288768 bytes, and the 4K size is
        // twice that, 577536.
        ALI_DRM_DECODE_BUFFER_SIZE = 1024 * 282;
        ALI_DRM_DECODE_BUFFER_SIZEE_4K = 1024 * 282 * 2;
        SHUTTLE_BUFFERLOW_302_SCHEDULER = false;
        // 10 * 1000 * 1000 = 10000000.
        NET_SPEED_FOR_4K = 10 * 1000 * 1000;
        AS_SUPER_SHARED_PEER = 2.0f;
        TIME_TO_RESTART_PP2P_DATA = 180;
        CHECK_OKHTTP_HEADER_HOST = true;
        FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE = 2;
        INTERVAL_OF_GET_POSITION = 20000;
        // 1024 * 1024 * 5 = 5242880 bytes, which is 5 MiB.
        EXTRA_MEM_SIZE_FOR_LIVE = 1024 * 1024 * 5;
        USE_ASYNC_DOWNLOAD_TS = true;
        LIVE_USE_ASYNC_DOWNLOAD_TS = false;
        NET_TOOL_SPEED_IP_FIRST = true;
        NET_TOOL_REPLACE_HTTPDNS_ACCS = true;
        NET_TOOL_REPLACE_HTTPDNS_SPEEDIP = false;
        NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST = true;
        NET_TOOL_HTTPDNS_RETRY_COUNT = 1;
        NET_TOOL_USE_HOST_IF_NO_IP = true;
        NET_TOOL_USE_BKUP_TS_DOMAIN = true;
        // 1000 * 90 = 90000 ms, and the unpublish value below is 1000 * 60 = 60000 ms.
        TIME_TO_PUBLISH_AFTER_LIVE_STARTED = 1000 * 90;
        TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST = 1000 * 60;
        DOWNLOAD_M3U8_BEFORE_PARSE = true;
        DOWNLOAD_TS_BEFORE_M3U8_READY = true;
        SKIP_COUNT_IF_NOT_INIT_TS = 3;
        OTHER_SRC_USE_PCDN = true;
        STORE_SPEED_IP = true;
        // 10 * 60 = 600.
        STORE_SPEED_IP_INTERVAL = 10 * 60;
        TIME_TO_SWITCH_IF_NO_BYTES = 0.5f;
        LEAST_TIME_TO_SWITCH_IF_NO_BYTES = 2000;
        TIME_TO_STARTLOAD_FOR_VOD = 90000;
        LIMIT_METHOD_WHEN_LOADING = 0;
        STATIC_TS_SUPPORT_RANGE = true;
        LOCALHOST_SUPPORT_RANGE = true;
        GREEDY_PP2P_WHEN_LIMIT_SPEED = true;
        PP2P_GREEDY_TIME_MAX = 1.0f;
        PP2P_RETRY_LEVEL = 0;
        GREEDIER_PP2P = false;
        GREEDIER_PP2P_MAX_TS_COUNT = 0;
        GREEDIER_PP2P_MAX_DISK = 0L;
        GREEDIER_PP2P_MAX_DISK_DAILY = 0L;
        GREEDIER_PP2P_ALLOW_SLOW = 60000L;
        GREEDIER_PP2P_BY_LOADING_COUNT = 0;
        // These day and date bounds start at -1, a value outside any real hour or date.
        GREEDIER_PP2P_TIME_DAY_BEGIN = -1;
        GREEDIER_PP2P_TIME_DAY_END = -1;
        GREEDIER_PP2P_OFF_DATE_BEGIN = -1;
        GREEDIER_PP2P_OFF_DATE_END = -1;
        GREEDIER_PP2P_CACHE_IO_OPTIMIZED = false;
        GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP = true;
        PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO = false;
        FORCE_SAVE_MIDPOINT = true;
        PROXY_HTTP_CHANGE_IP_HDNS = true;
        PROXY_HTTP_CHANGE_IP_HDNS_ASYNC = true;
        PROXY_HTTP_CHANGE_IP_AMDC_ASYNC = true;
        PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL = true;
        PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC = true;
        PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS = true;
        PROXY_NETLIB_ORIGIN_HTTPDNS_TTID = "";
        PROXY_NETLIB_ORIGIN_NETWORK_TTID = "";
        PROXY_NETLIB_ORIGIN_LOCAL_TTID = "";
        SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS = false;
        DONT_DELAY_COUNT_AFTER_SEEK = 2;
        PP2P_IS_UPLOADING = 3 * 1000;
        SELECTED_INDEX_FOR_MASTER = 1;
        CLOSE_TS_WHEN_SEEK = true;
        CLOSE_FINISHED_TS_WHEN_SEEK = true;
        DISABLE_DNA_BACKUP_URL = true;
        GREEDIER_USING_MEMORY_FIRST = true;
        // Both speed bounds start at -1, a value no real measured speed can take.
        CDN_GREEDIER_SPEED_LOW = -1;
        CDN_GREEDIER_SPEED_HIGH = -1;
        CDN_GREEDIER_BUFFER = 0.3f;
        FORCE_TO_EXB_FOR_MIDPOINT = true;
        NEW_GET_UNCACHED_TS = true;
        USE_ALIYUN_DNSSDK = true;
        DISABLE_CHECK_WHEN_SAVETS = false;
        DISABLE_CHECK_WHEN_SENDTS = false;
        SAVE_TS_MEMORY_AFTER_EXIT = false;
        COMPUTE_MD5_WHEN_SENDTS = true;
        COMPUTE_MD5_WHEN_DOWNLOAD = true;
        CHECK_CONTENT_MD5 = true;
        USE_ETAG_AS_MD5 = false;
        USE_PREVIOUS_SAME_SENDING_STREAM = false;
        CLOSE_SESSION_IF_SEND_UNFINISHED = true;
        TIME_TO_CLOSE_AFTER_SEND = 4 * 1000;
        INITIAL_AVAILABLE_DISK_SIZE = 0;
        INITIAL_AVAILABLE_MEMORY_SIZE = 0;
        // Both listeners start as null, so code that reads them must handle the unset case.
        mAccsListener = null;
        mOrangeListener = null;
        PP2P_RETRY_FROMCDN = 0;
        PP2P_RETRY_CDNING = 0;
        PP2P_RETRY_CDNLONG = 1;
        PP2P_RETRY_FROMP2P = 2;
        PP2P_PRE_RETRY = 2;
        PP2P_CONSULT_OPEN = true;
        PCDN_LIVE_SWITCH = false;
        CDN_SNIFF_SWITCH = false;
        CDN_SNIFF_TIMEOUT_MAX = 3000;
        CDN_SNIFF_TIMEOUT_FIRSTRING = 1500;
        CDN_SNIFF_TIMEOUT_FIRSTREQ = 384;
        CDN_SNIFF_TIMEOUT_NEXTREQ = 200;
        CDN_SUPPLY_FLOW_TIMEOUT = 5000;
        CDN_SUPPLY_FLOW_PP2P = 16;
        // 10 * 1024 = 10240.
        CDN_SUPPLY_FLOW_CHECKTIME = 10 * 1024;
        CDN_P2P_SUPPLY_FLOW_SWITCH = false;
        CDN_P2P_SUPPLY_LOW_MEMORY = false;
        PROXY_USE_NATIVE_MEMORY = false;
        CDN_SUPPLY_FLOW_TRIGGER = true;
        CDN_SUPPLY_MAX_FLOW = 1;
        LAST_TRIGGER_DISTANCE = 2 * 1000;
        // 20 * 256 = 5120.
        CDN_SUPPLY_MODEL_BUFFER = 20 * 256;
        M3U8_SUPPLY_LEAD_TIME = 300;
        CDN_FORCE_LESS_BUFFER = 200;
        CACHE_KEEP_TS_COUNT = 5;
        DEBUG_SAVE_FILE_SIZE = 300;
        USE_LIGHT_THREAD_MODE = false;
        CDNIP_RESTORED = false;

        // 在直播播放时重新拉起private p2p
        mStartPp2pByAccs = new Runnable() {
            @Override
            public void run() {
                try {
                    // Pp2p is switched on first, before the playing-stream checks. So it gets
                    // enabled even when nothing is playing and the task returns just after.
                    if (!ProxyP2pUtil.isPp2pEnable()) {
                        // private p2p未开始，尝试拉起
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "private p2p is not enabled, try to start pp2p");
                        }
                        ProxyP2pUtil.enablePp2pByAccs(true);
                    }
                    // The playing key is read once and reused, so every check below is about the
                    // same stream, even if playback switches midway.
                    int id = M3u8Data.getPlayingKey();
                    HlsMediaPlaylist mp = M3u8Data.getHlsMediaPlaylist(id);
                    // Both conditions are needed: a running key may still have no parsed playlist
                    // yet, and the playlist is dereferenced just below.
                    if (!M3u8Data.isRunning(id) || mp == null) {
                        // 当前未播放
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "no video is playing");
                        }
                        return;
                    }
                    // A playlist with an end tag is VOD, and restarting pp2p is done only for live
                    // streams, whose playlists have no end tag.
                    if (mp.hasEndTag) {
                        // 当前不为直播流
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "not live stream");
                        }
                        return;
                    }
                    ProxyP2pUtil.startPp2p(false);
                    // Both flags are read again after startPp2p, because that call may not bring
                    // pp2p up. Calling restartPp2pByAccs with pp2p down is never done here.
                    if (!ProxyP2pUtil.isPp2pEnable() || !ProxyP2pUtil.isPp2pStarted()) {
                        // private p2p未进行启动
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "private p2p is still not started");
                        }
                        return;
                    }
                    TsMemoryManager.restartPp2pByAccs(id);
                } catch (Throwable e) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e("RuntimeConfig", "error start pp2p by accs", e);
                    }
                }
            }
        };
    }

}
