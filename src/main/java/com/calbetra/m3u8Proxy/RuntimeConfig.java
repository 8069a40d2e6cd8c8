/*
 * Holds the proxy's tunables as mutable static fields, seeded by field initialisers and the static
 * block, then overwritten by asyncInitCacheConfig, which initCacheConfig runs on a ThreadPool
 * worker. Nearly every setting is read first from a SysProp debug property and, when that is
 * empty, from the cloud config through getConfigValue. Its per-device ".special" overrides are
 * matched by findSpecialValue against the model and ttid that checkModelAndTtid loads. After
 * startup, two listeners keep the fields current: the ACCS listener applies pushed JSON keys to
 * individual fields and persists speed-limit values, and the config-center listener refreshes
 * cloud properties and records when it did so. The domain maps and small sets are guarded by their
 * own monitors, while scalar fields are assigned directly without locks.
 */
package com.calbetra.m3u8Proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;
import java.util.Calendar;
import android.app.ActivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateUtils;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PFetchTimer;
import com.calbetra.ottsdkwrapper.UtWrapper;
import ott.sdk.accs.client.message.dispatch.AccsMessageDispatcher;
import ott.sdk.accs.client.message.dispatch.AccsMessageListener;
import org.json.JSONObject;
import remote.sdk.core.api.config.listener.ConfigCenter;
import remote.sdk.core.api.config.listener.ConfigChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Static configuration fields that control proxy behaviour such as domains, timeouts,
 * retries and speed limits.
 */
public class RuntimeConfig {

    /**
     * Device model string, set once by checkModelAndTtid from Build.MODEL, with Build.DEVICE
     * appended for one model, and used as the first regex target in findSpecialValue.
     */
    public static String DEV_MODEL;
    public static final String TAG = "RuntimeConfig";
    /**
     * Channel id from ConstantWrapper.OTTPlayer.getYkTtid and the second regex target in
     * findSpecialValue; while it is null or empty, every checkModelAndTtid call reads it again and
     * reloads the persisted speed-limit values.
     */
    public static String YK_TTID;

    /**
     * List with no duplicates, kept that way by putAliIp; both putAliIp and isAliIp lock on the
     * list itself, and each lookup is a linear contains scan.
     */
    public static ArrayList<String> ALI_IP = new ArrayList<String>();

    /**
     * Maps a playlist host to the host getNextM3u8Domain returns for it. The static block seeds it
     * and asyncInitCacheConfig merges cloud pairs in, so cloud pairs overwrite seeded entries but
     * never remove them.
     */
    public static HashMap<String, String> M3U8_DOMAIN = new HashMap<String, String>();
    /**
     * Segment host to alternative host for getNextDynamicTsDomain; the seeds form a two-way swap,
     * so repeated lookups alternate between the two hosts.
     */
    public static HashMap<String, String> DYNAMIC_TS_DOMAIN = new HashMap<String, String>();
    /**
     * Same structure as the dynamic map, read through getNextStaticTsDomain; several seeded hosts
     * map to themselves, so a lookup for them returns the same host.
     */
    public static HashMap<String, String> STATIC_TS_DOMAIN = new HashMap<String, String>();
    /**
     * Suffixes that isLiveYkDomain tests with endsWith; cloud entries are only ever added, never
     * removed.
     */
    public static HashSet<String> LIVE_YK_DOMAIN = new HashSet<String>();
    /**
     * Segment host to backup host, returned by getBackupTsDomain; several hosts can share one
     * backup host.
     */
    public static HashMap<String, String> TS_BKUP_DOMAIN = new HashMap<String, String>();

    /**
     * Built-in fallbacks for "<key>.special" entries in the "value@regex;value@regex" form that
     * findSpecialValue parses; getConfigValue uses one only when the cloud has no non-empty string
     * for that special key.
     */
    public static ConcurrentHashMap<String, String> DEFAULT_SPECIAL_CONFIG = new ConcurrentHashMap<String, String>();

    /**
     * Each configured domain is stored as both key and value, so getUsedOriginUrl amounts to a
     * membership test.
     */
    public static HashMap<String, String> USED_ORIGIN_URL = new HashMap<>(); //存放需要告警的源url
    /**
     * The code stores message fragments here, by default ECONNRESET and EPIPE from the cloud
     * default, and isLocalSocketException matches them as substrings of an exception message.
     */
    public static HashSet<String> LOCAL_SOCKET_EXCEPTION = new HashSet<>(); //存放exception中的deviceid，如果已经存在就不需要非上传

    /**
     * Maps a host to a map of IPv4 address to expiry in epoch milliseconds, where a negative
     * expiry never lapses. ACCS messages replace the map per host, restoreForceCdnip reloads it
     * once, and hasForceCdnip reads it.
     */
    public static HashMap<String, HashMap<String, Long>> FORCE_CDN_IP = new HashMap<>(); //存放强制使用host的ip

    /**
     * Changes to false when the cache.memory setting is exactly "false", or when free memory is
     * under 8 MiB and TsMemoryManager has no capacity. When false, asyncInitCacheConfig clears the
     * pool and returns before most later settings, and usingTsMemory answers false for every tag.
     */
    public static boolean USING_NEW_CACHE_MEMORY_LOGIC = true; //!!!!!!没有memory的类型也会使用memory
    /**
     * Bit mask indexed by media tag: if bit (1 << tag) is set, usingTsMemory answers false for
     * that tag. Example: the value 5 sets bits 0 and 2, so tags 0 and 2 bypass TS memory.
     */
    public static int DISABLE_TS_MEMORY_BY_DEFINITION = 0;
    /**
     * Stays on unless the send.force.cdn property or cloud value is exactly "false".
     */
    public static boolean FORCE_CDN_IF_INVALID_FIRST_BYTE = true;
    /**
     * Only the exact string "true" turns this on; the cloud fallback is a boolean rendered as
     * text.
     */
    public static boolean PROXY_FUZZY_IS_OPEN = false; //是否开启模糊匹配(用发送ts时的url去找对应头的buffer)
    /**
     * Only the exact cloud string "true" turns this on; no debug property is consulted.
     */
    public static boolean PROXY_FORCE_CLEAR_IS_OPEN = false;
    /**
     * Only the exact string "true", from the closeclient property or the clientsocket.closeonfull
     * key, turns this on.
     */
    public static boolean CLOSE_SOCKET_IF_THREAD_FULL = false;
    public static boolean USE_SPEED_MULTIPLIER = false; //是否使用倍速播放，用于限速的判断
    /**
     * Changed only through speedMultiplier, which floors it at 0.2 and uses 1.0 when the speed
     * multiplier is unsupported; resetConfig restores 1.0.
     */
    public static float SPEED_MULTIPLIER = 1.0f; //当分段x.8秒时，设置此值为1.8, 真实时间*此值=Exo播放时间

    /**
     * If memory caching ends up off, this keeps its current value, because asyncInitCacheConfig
     * returns before it reads checkhijack.
     */
    public static boolean CHECK_WRONG_HIJACK = true;

    /**
     * Bytes. Set from the diskfilesize key, clamped to 128 KiB..2 MiB, and only when memory
     * caching stays on.
     */
    public static int MEMORY_CACHE_SIZE = 256 * 1024;

    public static int MAX_WAITING_TIME_WHEN_LOADING = 2000; //单位是毫秒, 瀑布流上传的超时
    /**
     * asyncInitCacheConfig bounds this above by MAX_WAITING_TIME_WHEN_LOADING, so that field has
     * to be assigned before this one.
     */
    public static int MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD = 50;
    public static int SEND_BYTE_COUNT_WHEN_LOADING = 1024; //单位是byte
    public static int HEADER_WAITING_TIMEOUT = 6000; //单位毫秒
    /**
     * Milliseconds, clamped to 30000..180000 from the loading.totaltime key.
     */
    public static int MAX_TOTAL_BLOCK_TIME_WHEN_LOADING = 100000;
    /**
     * Taken from config as parsed, with no clamp; an unparsable value keeps 30000. The ACCS
     * listener can replace this and the upper bound at any time.
     */
    public static float SLOW_DOWNLOAD_SPEED_LIMIT_BUF_LOWER = 30000.0f;
    public static float SLOW_DOWNLOAD_SPEED_LIMIT_BUF_UPPER = 60000.0f;
    /**
     * Clamped to 100..10000 during init; a non-numeric value parses as 0 and so becomes 100.
     */
    public static int FAST_DOWNLOAD_SPEED = 2000; //和后面一个相对应，视频大小的倍数
    public static float SLOW_DOWNLOAD_SPEED = 2.0f; //是用来算超时时间的，超时时间=视频时间*本数值/1000
    /**
     * Clamped to 0.01..1000; a non-numeric value parses as 0 and so becomes 0.01.
     */
    public static float SLOW_SPEED_FOR_NODATA = 10.0f;

    /**
     * Starts at 2.5, but the init default string is "0.3". Once memory caching is on, the value is
     * clamped to 0.05..10.
     */
    public static float DOWNLOAD_TS_COUNT_WHEN_LOADING = 2.5f; //瀑布流和ts请求的比率
    /**
     * Starts at 3, while the init default is 2, clamped to 1..20.
     */
    public static int KEEP_TS_COUNT_IF_PRIVATE_P2P = 3;
    /**
     * Clamped to 0..20 from the keep.tscount.before.release key.
     */
    public static int KEEP_TS_COUNT_BEFORE_RELEASE = 0;
    /**
     * The init default string is "1000,500", so after init these two fields usually hold 1000 and
     * 500 rather than the 3000 and 1000 set here. An ACCS update applies only when it carries
     * exactly two fields.
     */
    public static int LONG_TIMEOUT_OF_PRIVATE_P2P = 3000; //完成私有P2P的ts下载的总超时时间
    public static int SHORT_TIMEOUT_OF_PRIVATE_P2P = 1000; //用在readFromCache等可以用其他方式发送给播放器的重新连接
    public static boolean DISABLE_UPLOAD_IF_LOW_MEMORY = false; //当剩余空间不足的时候，不上传文件

    /**
     * Only the exact string "true" turns this on.
     */
    public static boolean SUPPORT_HEADER_RANGE = false;
    public static int RETRY_COUNT_WHEN_ERROR = 3; //从CDN拉ts失败时候的重试
    public static int RETRY_COUNT_OF_MAIN_URL = 2; //m3u8地址请求的重试次数
    public static int RETRY_COUNT_WHEN_TIMEOUT = 0; //超时的时候，重试次数
    /**
     * The init default "8,2" sets this to 8 and the PCDN count to 2, each clamped to 0..10.
     */
    public static int RETRY_COUNT_OF_PP2P = 3; //PP2P拉ts的重试次数
    public static int RETRY_COUNT_OF_PCDN = 2; //pcdn拉ts的重试次数
    /**
     * Capped at RETRY_COUNT_OF_PP2P during init, so the bucket count never exceeds the segment
     * retry count.
     */
    public static int RETRY_COUNT_OF_PP2P_BUCKET = 0; //!!!!!!key的重试次数
    /**
     * The cloud boolean is rendered as text, and only "true" enables this.
     */
    public static boolean SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD = false;
    /**
     * Only the exact string "true" keeps this on; the default string is "true".
     */
    public static boolean CLEAR_MEMORY_ON_STREAM_CLOSED = true;

    public static int PLAYER_BUFFER_LIVE_AS_ENOUGH = 5000; //!!!!!!直播常规播放器buffer低于此值判定为会卡顿，传递最新时间戳给proxy处理
    public static int PLAYER_BUFFER_VOD_AS_ENOUGH = 20000;
    /**
     * Clamped to 0..30000 both during init and when an ACCS message sets it.
     */
    public static int PLAYER_BUFFER_VOD_STEP = 0; //点播buffer低于x的倍数时，判定为会卡顿，传递最新时间戳给proxy处理
    /**
     * True unless the resolved string is exactly "false". While true, isLimitSpeedOnVodEnable also
     * applies the time window parsed into LIMIT_TIME_STATUS and the start and end offsets.
     */
    public static boolean LIMIT_SPEED_ON_VOD = true; //强制限速开关
    /**
     * Holds "true" or "false" from the last ACCS message. It is persisted under config.limit in
     * shuttle_speed_config and reloaded by checkModelAndTtid. asyncInitCacheConfig uses it as a
     * fallback, or as an override when ACCS changed more recently than the config center.
     */
    public static String LIMIT_SPEED_ON_VOD_ACCS = null; //使用限速倍数的app
    /* 后台控制指定场景的无限制策略，使用公式： &启用条件=aaa
    "启用条件":"aaa" aaa=0或“”：策略永久关闭, 1：永久启用, cspVersion：灰度兼容字段
    */
    public static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = null;
    /**
     * Time-window string from ACCS in the form parseLimitTimeString expects; an empty ACCS value
     * is stored as "disable", and the string is persisted under config.time.
     */
    public static String LIMIT_SPEED_ON_VOD_ACCS_TIME = null;
    /**
     * Epoch milliseconds of the last ACCS speed-limit change. asyncInitCacheConfig compares it
     * with LIMIT_SPEED_ON_VOD_ORANGE_UPDATE so the more recent source wins, and a reload only
     * moves it forward.
     */
    public static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE = 0L;
    /**
     * Epoch milliseconds of the last config-center change; the config-center listener sets it and
     * persists it as config.orange.u.
     */
    public static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE = 0L;
    /**
     * Millisecond offset into the current hour, day or week at which limiting starts;
     * parseLimitTimeString converts configured minutes by multiplying by 60000.
     */
    public static int LIMIT_ENABLE_START_TIME = 0;
    public static int LIMIT_ENABLE_END_TIME = 0;
    /**
     * -1 means no valid window, so limiting is always on; 0 is hourly, 1 daily and 2 weekly.
     * Chosen by parseLimitTimeString.
     */
    public static int LIMIT_TIME_STATUS = -1;
    //時區
    public static final int TIME_ZONE_OFFSET = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
    public static boolean LIMIT_SPEED_NEW = true; //只有在特定的直播env才生效
    /**
     * Second field of vod.limit.new, floored at 1.0; a non-numeric value parses as 0 and so
     * becomes 1.0.
     */
    public static float LIMIT_SPEED_MULTIPLIER = 1.2f;

    //调试开关
    public static boolean DEBUGTS = false;
    /**
     * Set from the first field of check.carton, where only "true" enables it. ACCS updates it
     * together with CARTON_COUNT_TO_STOP_PP2P and then notifies TsMemoryManager.
     */
    public static boolean STOP_FETCH_PP2P_IF_CARTON = false;
    /**
     * Clamped to 1..200, both during init and when an ACCS message sets it.
     */
    public static int CARTON_COUNT_TO_STOP_PP2P = 10;
    /**
     * Only the exact string "true" turns this on.
     */
    public static boolean LIVE_SUPPORT_HEADER_RANGE = false;

    //直播间隔读取m3u8的时间
    public static int M3U8_SYNC_TIME = 1000;
    /**
     * Milliseconds; values under 100 are raised to 100.
     */
    public static int M3U8_PRELOAD_SYNC_TIME = 2000;
    /**
     * Stays on unless the setting is exactly "false".
     */
    public static boolean CLEAR_DATA_IF_FORGET_STOP = true;

    /* 当DRM解码发生错误的时候进行重试的次数 */
    public static int ALI_DRM_DECODE_ERROR_RETRY = 50;
    /**
     * Lowered to 4 only when the device has more than 4 processors and the configured count
     * exceeds the processor count.
     */
    public static int ALI_DRM_DECODE_THREAD_COUNT = 4;
    /**
     * Set in the static block to 282 KiB, with the 4K variant at twice that. Init uses the current
     * values as defaults and caps them at twelve times these static sizes.
     */
    public static int ALI_DRM_DECODE_BUFFER_SIZE;
    public static int ALI_DRM_DECODE_BUFFER_SIZEE_4K;

    /**
     * A non-empty debug property turns this on unless it is exactly "false"; otherwise the cloud
     * integer flag decides, and the field's current value is passed to it as the default.
     */
    public static boolean SHUTTLE_BUFFERLOW_302_SCHEDULER;

    //最小4K标清的建议带宽
    public static int NET_SPEED_FOR_4K;

    /**
     * Float with no clamp; an unparsable value keeps the current value. ACCS can change it at any
     * time.
     */
    public static float AS_SUPER_SHARED_PEER;
    //proxy数据超过此秒数，强制刷新
    public static int TIME_TO_RESTART_PP2P_DATA;
    /**
     * Stays on unless the setting is exactly "false".
     */
    public static boolean CHECK_OKHTTP_HEADER_HOST;


    /**
     * Raised to at least 2 during init.
     */
    public static int FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE;

    /**
     * Milliseconds, raised to at least 3000.
     */
    public static int INTERVAL_OF_GET_POSITION;
    /**
     * Bytes, computed as a MiB count times 1048576, where the MiB count is picked per memory level
     * during init.
     */
    public static int EXTRA_MEM_SIZE_FOR_LIVE;
    /**
     * Stays on unless the setting is exactly "false"; the live variant below needs an exact "true"
     * instead.
     */
    public static boolean USE_ASYNC_DOWNLOAD_TS;
    public static boolean LIVE_USE_ASYNC_DOWNLOAD_TS;

    /**
     * Stays on unless the speedip.first.v2 key or its debug property is exactly "false".
     */
    public static boolean NET_TOOL_SPEED_IP_FIRST;
    /**
     * This field and the four below come from one five-field string, "true,false,true,1,true" by
     * default.
     */
    public static boolean NET_TOOL_REPLACE_HTTPDNS_ACCS;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_SPEEDIP;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST;
    public static int NET_TOOL_HTTPDNS_RETRY_COUNT;
    public static boolean NET_TOOL_USE_HOST_IF_NO_IP;
    public static boolean NET_TOOL_USE_BKUP_TS_DOMAIN;

    /**
     * Raised to at least 20000 during init.
     */
    public static int TIME_TO_PUBLISH_AFTER_LIVE_STARTED; // milliseconds
    /**
     * Raised to at least 10000 during init, in the same unit as the cloud default of 60000.
     */
    public static int TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST; // seconds

    public static boolean DOWNLOAD_M3U8_BEFORE_PARSE;
    public static boolean DOWNLOAD_TS_BEFORE_M3U8_READY;
    /**
     * Capped at 10 during init; there is no lower bound, so a negative value passes through.
     */
    public static int SKIP_COUNT_IF_NOT_INIT_TS; //直播的时候，如果ts过早被请求，就会跳过的列表个数

    /**
     * Read with CloudConfigWrapper.getConfigValue4Other rather than this class's getConfigValue,
     * so findSpecialValue is not consulted for it.
     */
    public static boolean OTHER_SRC_USE_PCDN;

    public static boolean STORE_SPEED_IP;
    /**
     * Starts at 600; the second field of speedip.store replaces it, floored at 30.
     */
    public static long STORE_SPEED_IP_INTERVAL;

    //用于控制在最后ts超过一定比例的时间又没有数据就进行一次newtask
    public static float TIME_TO_SWITCH_IF_NO_BYTES;
    /**
     * Clamped to 1000 and above, and also bounded by ProxyConfig.PROXY_CONN_TIMEOUT, which init
     * assigns earlier in the same pass.
     */
    public static long LEAST_TIME_TO_SWITCH_IF_NO_BYTES; // milliseconds
    /**
     * Raised to at least 100.
     */
    public static long TIME_TO_STARTLOAD_FOR_VOD; // milliseconds -- vod
    public static int LIMIT_METHOD_WHEN_LOADING; //0是全部限制,1是只限制首次，2是不限制

    /**
     * Stays on unless the setting is exactly "false".
     */
    public static boolean STATIC_TS_SUPPORT_RANGE;
    public static boolean LOCALHOST_SUPPORT_RANGE;
    public static boolean GREEDY_PP2P_WHEN_LIMIT_SPEED; //只有在有限速倍数时，才会使用提速
    /**
     * No clamp; a non-numeric value parses as 0.
     */
    public static float PP2P_GREEDY_TIME_MAX;
    /**
     * Taken as parsed and logged in hexadecimal.
     */
    public static int PP2P_RETRY_LEVEL;

    public static boolean GREEDIER_PP2P; //极速模式
    public static int GREEDIER_PP2P_MAX_TS_COUNT; //同时存在的ts个数
    /**
     * Bytes; configured in MiB and multiplied by 1048576.
     */
    public static long GREEDIER_PP2P_MAX_DISK;
    public static long GREEDIER_PP2P_MAX_DISK_DAILY;
    /**
     * When configured, values under 11000 are raised to 11000.
     */
    public static long GREEDIER_PP2P_ALLOW_SLOW;
    public static int GREEDIER_PP2P_BY_LOADING_COUNT;
    /**
     * Millisecond offset within the local day, computed as minutes times 60000. -1 disables the
     * daily window in canGreedier.
     */
    public static long GREEDIER_PP2P_TIME_DAY_BEGIN;
    public static long GREEDIER_PP2P_TIME_DAY_END;
    /**
     * Epoch-millisecond bounds of a period in which canGreedier answers false; the check applies
     * only when no valid daily window is set.
     */
    public static long GREEDIER_PP2P_OFF_DATE_BEGIN;
    public static long GREEDIER_PP2P_OFF_DATE_END;

    /**
     * On unless the greedier.io.opt setting is exactly "false"; init assigns it at the very end.
     */
    public static boolean GREEDIER_PP2P_CACHE_IO_OPTIMIZED;
    /**
     * Stays on unless the setting is exactly "false".
     */
    public static boolean GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP;

    public static boolean PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO;

    public static boolean FORCE_SAVE_MIDPOINT;

    /**
     * Unlike its neighbours, this needs the exact string "true" to be on.
     */
    public static boolean PROXY_HTTP_CHANGE_IP_HDNS;
    public static boolean PROXY_HTTP_CHANGE_IP_HDNS_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_AMDC_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL;
    public static boolean PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS;

    /**
     * Empty by default; each of these three takes the cloud string as is, with no validation.
     */
    public static String PROXY_NETLIB_ORIGIN_HTTPDNS_TTID;
    public static String PROXY_NETLIB_ORIGIN_NETWORK_TTID;
    public static String PROXY_NETLIB_ORIGIN_LOCAL_TTID;

    /**
     * Only the exact string "true" turns this on.
     */
    public static boolean SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS;

    /**
     * Clamped to 2..10.
     */
    public static int DONT_DELAY_COUNT_AFTER_SEEK;
    /**
     * Raised to at least 100; the default string is "3000".
     */
    public static int PP2P_IS_UPLOADING;
    public static int SELECTED_INDEX_FOR_MASTER; //0:最高码率 1:最低码率
    /**
     * Both flags come from one "a,b" string read with CloudConfigWrapper directly; a missing field
     * counts as on.
     */
    public static boolean CLOSE_TS_WHEN_SEEK;
    public static boolean CLOSE_FINISHED_TS_WHEN_SEEK;
    public static boolean DISABLE_DNA_BACKUP_URL;
    public static boolean GREEDIER_USING_MEMORY_FIRST;
    /**
     * Parsed as floats with no clamp; canCdnGreedier requires a speed strictly between the low and
     * high values.
     */
    public static float CDN_GREEDIER_SPEED_LOW; //cdnbuffer xs内的，cdn提速
    public static float CDN_GREEDIER_SPEED_HIGH; //cdnbuffer xs内的，cdn提速
    /**
     * Clamped to 0..1 during init.
     */
    public static float CDN_GREEDIER_BUFFER; //cdnbuffer xs内提速
    public static boolean FORCE_TO_EXB_FOR_MIDPOINT;

    public static boolean NEW_GET_UNCACHED_TS;

    public static boolean USE_ALIYUN_DNSSDK;

    /**
     * Only an exact "true" in the matching field disables the check.
     */
    public static boolean DISABLE_CHECK_WHEN_SAVETS;
    public static boolean DISABLE_CHECK_WHEN_SENDTS;

    public static boolean SAVE_TS_MEMORY_AFTER_EXIT;

    public static boolean COMPUTE_MD5_WHEN_SENDTS;
    public static boolean COMPUTE_MD5_WHEN_DOWNLOAD;
    public static boolean CHECK_CONTENT_MD5;
    public static boolean USE_ETAG_AS_MD5;

    public static boolean USE_PREVIOUS_SAME_SENDING_STREAM;
    public static boolean CLOSE_SESSION_IF_SEND_UNFINISHED;
    /**
     * Milliseconds. When no second field is configured, init sets 6000 rather than the 4000 set
     * here, and always clamps to 100..60000.
     */
    public static int TIME_TO_CLOSE_AFTER_SEND; //close session this long after user done or send

    /**
     * Free bytes in the data directory at init time; initCacheConfig reports this value together
     * with the memory size.
     */
    public static long INITIAL_AVAILABLE_DISK_SIZE;
    /**
     * ActivityManager's availMem plus TsMemoryManager.capability(), measured during init.
     */
    public static long INITIAL_AVAILABLE_MEMORY_SIZE;

    /**
     * Listeners; null until assigned, so callers must check before use.
     */
    public static AccsMessageListener mAccsListener;
    /**
     * Set once by registerOrangeListener; while it is non-null, further calls do not register
     * again.
     */
    public static ConfigChangeListener mOrangeListener;

    public static int PP2P_RETRY_FROMCDN; //cdn 请求从第几次开始
    public static int PP2P_RETRY_CDNING;  //超过第几次cdn开启longcdn
    public static int PP2P_RETRY_CDNLONG;      //大于这次直接longCdn  consultCdn 小于这次直接预请求longcdn
    public static int PP2P_RETRY_FROMP2P;     //没收到p2pnotify 按照ip加入队列

    /**
     * Third field of consult.retrycount; values outside 0..7 fall back to 2.
     */
    public static int PP2P_PRE_RETRY;
    public static boolean PP2P_CONSULT_OPEN;
    /**
     * The static value is false, but the cloud default string is "true".
     */
    public static boolean PCDN_LIVE_SWITCH;

    public static boolean CDN_SNIFF_SWITCH; // 是否开启cdn顺嗅修复probe失败现象
    public static int CDN_SNIFF_TIMEOUT_MAX; //云端更新超时时间--long cdn
    public static int CDN_SNIFF_TIMEOUT_FIRSTRING; //首次发请求获取moov超时时间(cdn)
    public static int CDN_SNIFF_TIMEOUT_FIRSTREQ; //首次发请求获取moov超时时间(p2p)
    public static int CDN_SNIFF_TIMEOUT_NEXTREQ;
    public static int CDN_SUPPLY_FLOW_TIMEOUT; //cdn供流判定阈值
    public static int CDN_SUPPLY_FLOW_PP2P; //p2p供流判定阈值
    public static int CDN_SUPPLY_FLOW_CHECKTIME; //供用 首次检查时间
    public static boolean CDN_P2P_SUPPLY_FLOW_SWITCH; //是否cdn供流优化
    public static boolean CDN_P2P_SUPPLY_LOW_MEMORY; //是否屏蔽cdn入口 pcdn模式
    public static boolean PROXY_USE_NATIVE_MEMORY; //memory服务使用native模式
    public static boolean CDN_SUPPLY_FLOW_TRIGGER; //trigger检测模式

    public static int CDN_SUPPLY_MAX_FLOW; //cdn供流最大值（kb）
    public static int LAST_TRIGGER_DISTANCE; //上一个trigger间隔时间

    public static int CDN_SUPPLY_MODEL_BUFFER; // moov上次info 和 dat 前buffer长度
    public static int M3U8_SUPPLY_LEAD_TIME;
    public static int CDN_FORCE_LESS_BUFFER;

    /**
     * Starts at 5, but the default supply.flow string sets the ninth field to -1, which the
     * accepted range of -1..299 lets through.
     */
    public static int CACHE_KEEP_TS_COUNT;
    /**
     * Raised to at least 20; its parse has its own catch, so a bad value leaves the field
     * unchanged without aborting init.
     */
    public static int DEBUG_SAVE_FILE_SIZE;

    /**
     * Set by useLightThreadMode from a mode flag and the memory level; a flag outside the handled
     * cases leaves the previous value.
     */
    public static boolean USE_LIGHT_THREAD_MODE;

    /**
     * One-shot flag, checked and set under the class lock in restoreForceCdnip.
     */
    public static boolean CDNIP_RESTORED;

    /**
     * Task posted to ThreadPool by the ACCS listener when sysplayer.debug.proxy.pp2p.start is
     * "true".
     */
    public static Runnable mStartPp2pByAccs;

    static {
        // Seed pairs. Some hosts map to themselves, and others form two-way swaps, so
        // getNextM3u8Domain returns either the same host or the other host of the pair.
        M3U8_DOMAIN.put("pl.cp31.ott.partner-one.example", "pl.cp12.partner-two.example");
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
        // A two-way swap: each lookup of either host returns the other.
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
        // Suffix tested by isLiveYkDomain with endsWith.
        LIVE_YK_DOMAIN.add("video-site.example");
        // Both the plain and the vip static hosts of a family share one backup host.
        TS_BKUP_DOMAIN.put("vali.cp12.partner-two.example", "vali-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("valipl.cp12.partner-two.example", "valipl-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("valipl-vip.cp12.partner-two.example", "valipl-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("vali.cp31.ott.partner-one.example", "vali-bk.cp31.ott.partner-one.example");
        TS_BKUP_DOMAIN.put("valipl.cp31.ott.partner-one.example", "valipl-bk.cp31.ott.partner-one.example");
        TS_BKUP_DOMAIN.put("valipl-vip.cp31.ott.partner-one.example", "valipl-bk.cp31.ott.partner-one.example");
        // On devices whose DEV_MODEL fully matches the regex after '@', getConfigValue returns
        // "false,4000" for sysplayer.proxy.close.unfinished.session. Init then splits that into
        // CLOSE_SESSION_IF_SEND_UNFINISHED=false and TIME_TO_CLOSE_AFTER_SEND=4000.
        DEFAULT_SPECIAL_CONFIG.put("sysplayer.proxy.close.unfinished.session.special", "false,4000@SAMPLE_TV_prefix_.*");

        // 282 KiB is 288768 bytes, and the 4K buffer is twice that; init uses both as defaults and
        // caps them at 3465216 and 6930432, twelve times each.
        ALI_DRM_DECODE_BUFFER_SIZE = 1024 * 282;
        ALI_DRM_DECODE_BUFFER_SIZEE_4K = 1024 * 282 * 2;
        SHUTTLE_BUFFERLOW_302_SCHEDULER = false;
        // Init floors this at 100000.
        NET_SPEED_FOR_4K = 10 * 1000 * 1000;
        AS_SUPER_SHARED_PEER = 2.0f;
        TIME_TO_RESTART_PP2P_DATA = 180;
        CHECK_OKHTTP_HEADER_HOST = true;
        FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE = 2;
        INTERVAL_OF_GET_POSITION = 20000;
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
        TIME_TO_PUBLISH_AFTER_LIVE_STARTED = 1000 * 90;
        TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST = 1000 * 60;
        DOWNLOAD_M3U8_BEFORE_PARSE = true;
        DOWNLOAD_TS_BEFORE_M3U8_READY = true;
        SKIP_COUNT_IF_NOT_INIT_TS = 3;
        OTHER_SRC_USE_PCDN = true;
        STORE_SPEED_IP = true;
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
        // -1 here disables both the daily window and the off period in canGreedier until config
        // supplies values: a current time is never between -1 and -1.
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
        // With both bounds at -1, canCdnGreedier is false for every speed, because no float is
        // both above -1 and below -1.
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
        // Both start null, which is what lets registerAccsListener and registerOrangeListener
        // create and register them.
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
        CDN_SUPPLY_FLOW_CHECKTIME = 10 * 1024;
        CDN_P2P_SUPPLY_FLOW_SWITCH = false;
        CDN_P2P_SUPPLY_LOW_MEMORY = false;
        PROXY_USE_NATIVE_MEMORY = false;
        CDN_SUPPLY_FLOW_TRIGGER = true;
        CDN_SUPPLY_MAX_FLOW = 1;
        LAST_TRIGGER_DISTANCE = 2 * 1000;
        CDN_SUPPLY_MODEL_BUFFER = 20 * 256;
        M3U8_SUPPLY_LEAD_TIME = 300;
        CDN_FORCE_LESS_BUFFER = 200;
        CACHE_KEEP_TS_COUNT = 5;
        DEBUG_SAVE_FILE_SIZE = 300;
        USE_LIGHT_THREAD_MODE = false;
        CDNIP_RESTORED = false;

        // 在直播播放时重新拉起private p2p
        mStartPp2pByAccs = new Runnable() {
            // Enables pp2p if needed. It restarts fetching only when the playing key is running,
            // its playlist is known and has no end tag (live), and pp2p then reports both enabled
            // and started.
            @Override
            public void run() {
                try {
                    // Enabling here does not ensure pp2p starts; the check after startPp2p decides
                    // whether to go on.
                    if (!ProxyP2pUtil.isPp2pEnable()) {
                        // private p2p未开始，尝试拉起
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "private p2p is not enabled, try to start pp2p");
                        }
                        ProxyP2pUtil.enablePp2pByAccs(true);
                    }
                    int id = M3u8Data.getPlayingKey();
                    HlsMediaPlaylist mp = M3u8Data.getHlsMediaPlaylist(id);
                    // A missing playlist counts the same as nothing playing.
                    if (!M3u8Data.isRunning(id) || mp == null) {
                        // 当前未播放
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "no video is playing");
                        }
                        return;
                    }
                    // A playlist with an end tag is treated as VOD; only live playlists get their
                    // pp2p data restarted.
                    if (mp.hasEndTag) {
                        // 当前不为直播流
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "not live stream");
                        }
                        return;
                    }
                    ProxyP2pUtil.startPp2p(false);
                    // Both conditions must hold after startPp2p, otherwise TsMemoryManager is left
                    // alone.
                    if (!ProxyP2pUtil.isPp2pEnable() || !ProxyP2pUtil.isPp2pStarted()) {
                        // private p2p未进行启动
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "private p2p is still not started");
                        }
                        return;
                    }
                    // Restarts pp2p data for the key that was playing when this task read it.
                    TsMemoryManager.restartPp2pByAccs(id);
                } catch (Throwable e) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e("RuntimeConfig", "error start pp2p by accs", e);
                    }
                }
            }
        };
    }

    /**
     * Reads the cache, proxy, memory and network settings from system properties and cloud
     * configuration and stores them in the static fields.
     */
    public static void asyncInitCacheConfig() {
        try {
            // Must come first: it sets DEV_MODEL and YK_TTID and loads the persisted ACCS
            // speed-limit values, which every getConfigValue call and the limit-speed resolution
            // below depend on.
            checkModelAndTtid();
            // Native memory is decided before the memory pool is sized further down.
            useNativeMemory();
            // Declared here but assigned only at the very end, from the greedier.io.opt setting.
            boolean ioOptimizedEnabled = false;
            try {
                int cfgVlv;
                int cfgDNS;
                // The value holds pairs "from,to,from,to". Integer division drops an unpaired last
                // item, so "a,b,c" adds only a→b. An empty source host is skipped, but an empty
                // target is still stored.
                String yk_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.m3u8", "");
                if (!TextUtils.isEmpty(yk_domain)) {
                    String[] urls = yk_domain.split(",");
                    if (urls != null) {
                        cfgDNS = urls.length / 2;
                        // Locks the map's own monitor, the same one getNextM3u8Domain takes, so a
                        // lookup waits until the merge finishes.
                        synchronized (M3U8_DOMAIN) {
                            for (cfgVlv = 0; cfgVlv < cfgDNS; cfgVlv++) {
                                int index = cfgVlv * 2;
                                String host = urls[index];
                                String url = urls[index + 1];
                                if (!TextUtils.isEmpty(host)) {
                                    M3U8_DOMAIN.put(host, url);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: m3u8 domain=" + M3U8_DOMAIN);
                }
                // Same pair format and merge rule, for the dynamic segment map.
                String yk_dynamic_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.ts.dynamic", "");
                if (!TextUtils.isEmpty(yk_dynamic_domain)) {
                    String[] urls = yk_dynamic_domain.split(",");
                    if (urls != null) {
                        cfgDNS = urls.length / 2;
                        synchronized (DYNAMIC_TS_DOMAIN) {
                            for (cfgVlv = 0; cfgVlv < cfgDNS; cfgVlv++) {
                                int index = cfgVlv * 2;
                                String host = urls[index];
                                String url = urls[index + 1];
                                if (!TextUtils.isEmpty(host)) {
                                    DYNAMIC_TS_DOMAIN.put(host, url);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: dynamic ts domain=" + DYNAMIC_TS_DOMAIN);
                }
                // Same pair format and merge rule, for the static segment map.
                String yk_static_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.ts.static", "");
                if (!TextUtils.isEmpty(yk_static_domain)) {
                    String[] urls = yk_static_domain.split(",");
                    if (urls != null) {
                        cfgDNS = urls.length / 2;
                        synchronized (STATIC_TS_DOMAIN) {
                            for (cfgVlv = 0; cfgVlv < cfgDNS; cfgVlv++) {
                                int index = cfgVlv * 2;
                                String host = urls[index];
                                String url = urls[index + 1];
                                if (!TextUtils.isEmpty(host)) {
                                    STATIC_TS_DOMAIN.put(host, url);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: static ts domain=" + STATIC_TS_DOMAIN);
                }
                // A flat list, not pairs: each non-empty item becomes a suffix.
                String yk_live_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.m3u8.live", "");
                if (!TextUtils.isEmpty(yk_live_domain)) {
                    String[] urls = yk_live_domain.split(",");
                    if (urls != null) {
                        int orgCount = urls.length;
                        synchronized (LIVE_YK_DOMAIN) {
                            for (cfgVlv = 0; cfgVlv < orgCount; cfgVlv++) {
                                if (!TextUtils.isEmpty(urls[cfgVlv])) {
                                    LIVE_YK_DOMAIN.add(urls[cfgVlv]);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: live yk domain=" + LIVE_YK_DOMAIN);
                }
                // Pair format again: source host, then backup host.
                String s_ts_bkup_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.ts.bkup", "");
                if (!TextUtils.isEmpty(s_ts_bkup_domain)) {
                    String[] urls = s_ts_bkup_domain.split(",");
                    if (urls != null) {
                        cfgDNS = urls.length / 2;
                        synchronized (TS_BKUP_DOMAIN) {
                            for (cfgVlv = 0; cfgVlv < cfgDNS; cfgVlv++) {
                                int index = cfgVlv * 2;
                                String url_from = urls[index];
                                String url_to = urls[index + 1];
                                if (!TextUtils.isEmpty(url_from)) {
                                    TS_BKUP_DOMAIN.put(url_from, url_to);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: ts backup domain=" + TS_BKUP_DOMAIN);
                }
                // The default is "ECONNRESET,EPIPE"; entries are added to any already present and
                // never cleared, so a later init can only widen the set.
                String str_local_exception = CloudConfigWrapper.getConfigValue("sysplayer.proxy.local.exceptions", "ECONNRESET,EPIPE");
                String[] localExceptionArrays = str_local_exception.split(",");
                if (!(TextUtils.isEmpty(str_local_exception) || localExceptionArrays == null)) {
                    int orgCount = localExceptionArrays.length;
                    synchronized (LOCAL_SOCKET_EXCEPTION) {
                        for (cfgVlv = 0; cfgVlv < orgCount; cfgVlv++) {
                            if (!TextUtils.isEmpty(localExceptionArrays[cfgVlv])) {
                                LOCAL_SOCKET_EXCEPTION.add(localExceptionArrays[cfgVlv]);
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: local socket exceptions=" + LOCAL_SOCKET_EXCEPTION);
                }
                // A flat list; each non-empty item is stored mapped to itself.
                String domain_used_origin_url = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.used.origin", "");
                String[] domainArrays;
                if (!TextUtils.isEmpty(domain_used_origin_url)) {
                    domainArrays = domain_used_origin_url.split(",");
                    if (domainArrays != null) {
                        int orgCount = domainArrays.length;
                        synchronized (USED_ORIGIN_URL) {
                            for (cfgVlv = 0; cfgVlv < orgCount; cfgVlv++) {
                                if (!TextUtils.isEmpty(domainArrays[cfgVlv])) {
                                    USED_ORIGIN_URL.put(domainArrays[cfgVlv], domainArrays[cfgVlv]);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: domain.used.origin domain=" + USED_ORIGIN_URL);
                }
            } catch (Throwable e) {
            }
            // The inner catch above stops only the domain lists; a failure there skips the
            // remaining lists but not the settings that follow.
            String fuzzylvalue = SysProp.get("debug.proxy.fuzzy");
            if (TextUtils.isEmpty(fuzzylvalue)) {
                fuzzylvalue = String.valueOf(CloudConfigWrapper.isEnableValue("sysplayer.debug.proxy.fuzzy", false));
            }
            PROXY_FUZZY_IS_OPEN = "true".equals(fuzzylvalue);
            PROXY_FORCE_CLEAR_IS_OPEN = "true".equals(CloudConfigWrapper.getConfigValue("sysplayer.proxy.force.clear", "false"));
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: PROXY_FORCE_CLEAR_IS_OPEN=" + PROXY_FORCE_CLEAR_IS_OPEN);
            }
            int proxy_backup_conn_timeout = 6000;
            int proxy_conn_timeout = 6000;
            // A non-empty debug property always wins over the cloud key; the same precedence
            // repeats for nearly every setting below.
            String str_proxy_connect_timeout = SysProp.get("debug.proxy.connect.timeout");
            if (str_proxy_connect_timeout == null || str_proxy_connect_timeout.length() == 0) {
                str_proxy_connect_timeout = CloudConfigWrapper.getConfigValue("sysplayer.proxy.connect.timeout", "6000,6000");
            }
            String[] connectTimeoutArray = str_proxy_connect_timeout.split(",");
            // First field is the segment connect timeout and second the playlist one. Example:
            // "3000,50" gives 3000 and 100 after the 100..100000 clamp; a non-numeric field parses
            // as 0 and also becomes 100.
            if (connectTimeoutArray.length > 0) {
                proxy_conn_timeout = parseInt(connectTimeoutArray[0]);
            }
            if (connectTimeoutArray.length > 1) {
                proxy_backup_conn_timeout = parseInt(connectTimeoutArray[1]);
            }
            if (proxy_conn_timeout < 100) {
                proxy_conn_timeout = 100;
            } else if (proxy_conn_timeout > 100000) {
                proxy_conn_timeout = 100000;
            }
            if (proxy_backup_conn_timeout < 100) {
                proxy_backup_conn_timeout = 100;
            } else if (proxy_backup_conn_timeout > 100000) {
                proxy_backup_conn_timeout = 100000;
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "proxy config: connection timeout=" + proxy_conn_timeout + "/" + proxy_backup_conn_timeout + "/" + str_proxy_connect_timeout);
            }
            ProxyConfig.PROXY_CONN_TIMEOUT = proxy_conn_timeout;
            ProxyConfig.PROXY_M3U8_CONN_TIMEOUT = proxy_backup_conn_timeout;
            int proxy_read_timeout = 10000;
            int proxy_backup_read_timeout = 10000;
            String str_proxy_read_timeout = SysProp.get("debug.proxy.read.timeout");
            if (str_proxy_read_timeout == null || str_proxy_read_timeout.length() == 0) {
                str_proxy_read_timeout = CloudConfigWrapper.getConfigValue("sysplayer.proxy.read.timeout", "10000,10000");
            }
            // Same two-field format and clamp as the connect timeouts, for read timeouts.
            String[] readTimeoutArray = str_proxy_read_timeout.split(",");
            if (readTimeoutArray.length > 0) {
                proxy_read_timeout = parseInt(readTimeoutArray[0]);
            }
            if (readTimeoutArray.length > 1) {
                proxy_backup_read_timeout = parseInt(readTimeoutArray[1]);
            }
            if (proxy_read_timeout < 100) {
                proxy_read_timeout = 100;
            } else if (proxy_read_timeout > 100000) {
                proxy_read_timeout = 100000;
            }
            if (proxy_backup_read_timeout < 100) {
                proxy_backup_read_timeout = 100;
            } else if (proxy_backup_read_timeout > 100000) {
                proxy_backup_read_timeout = 100000;
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "proxy config: read timeout=" + proxy_read_timeout + "/" + proxy_backup_read_timeout + "/" + str_proxy_read_timeout);
            }
            ProxyConfig.PROXY_READ_TIMEOUT = proxy_read_timeout;
            ProxyConfig.PROXY_M3U8_READ_TIMEOUT = proxy_backup_read_timeout;
            String str_if_used_backupurl_orange = SysProp.get("debug.proxy.backupurl");
            if (str_if_used_backupurl_orange == null || str_if_used_backupurl_orange.length() == 0) {
                str_if_used_backupurl_orange = CloudConfigWrapper.getConfigValue("sysplayer.proxy.backupurl", "true");
            }
            // Stays on unless the value is exactly "false".
            ProxyConfig.PROXY_IS_USED_BACKUP_URL = !"false".equals(str_if_used_backupurl_orange);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "proxy config: PROXY_IS_USED_BACKUP_URL=" + ProxyConfig.PROXY_IS_USED_BACKUP_URL + "/" + str_if_used_backupurl_orange);
            }
            int proxy_io_buffer_size = 51200;
            String str_io_buffer_orange = SysProp.get("debug.proxy.io.buffer");
            if (str_io_buffer_orange == null || str_io_buffer_orange.length() == 0) {
                str_io_buffer_orange = CloudConfigWrapper.getConfigValue("sysplayer.proxy.io.buffer", "51200");
            }
            // Clamped to 20480..204800 bytes; any value at or above the upper bound is set to it.
            proxy_io_buffer_size = parseInt(str_io_buffer_orange);
            if (proxy_io_buffer_size < 20480) {
                proxy_io_buffer_size = 20480;
            } else if (proxy_io_buffer_size >= 204800) {
                proxy_io_buffer_size = 204800;
            }
            ProxyConfig.IO_BUFFER_SIZE = proxy_io_buffer_size;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "proxy config: io buffer size=" + str_io_buffer_orange + "/" + proxy_io_buffer_size);
            }
            // StatFs on the data directory: free bytes are block size times available blocks,
            // stored for initCacheConfig's report.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            INITIAL_AVAILABLE_DISK_SIZE = ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks());
            String cfgCacheInMem = SysProp.get("debug.tscache.memory");
            if (cfgCacheInMem == null || cfgCacheInMem.length() == 0) {
                cfgCacheInMem = getConfigValue("sysplayer.proxy.cache.memory", "true");
            }
            // Anything other than exactly "false" keeps memory caching on.
            USING_NEW_CACHE_MEMORY_LOGIC = !"false".equals(cfgCacheInMem);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: USING_NEW_CACHE_MEMORY_LOGIC=" + USING_NEW_CACHE_MEMORY_LOGIC + "/" + cfgCacheInMem + "; " + YK_TTID);
            }
            // Turning memory caching off here clears any existing pool at once, before the pool is
            // sized again below.
            if (!USING_NEW_CACHE_MEMORY_LOGIC) {
                TsMemoryManager.clearMemoryCache();
            }
            String cfgInMemDef = SysProp.get("debug.tscache.memory.defition");
            if (cfgInMemDef == null || cfgInMemDef.length() == 0) {
                cfgInMemDef = getConfigValue("sysplayer.proxy.cache.memory.definition", "0");
            }
            // The bit mask read by usingTsMemory; 0 means no tag is excluded, and a non-numeric
            // value also gives 0.
            DISABLE_TS_MEMORY_BY_DEFINITION = parseInt(cfgInMemDef);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: disable using ts memory=" + cfgInMemDef + "/" + DISABLE_TS_MEMORY_BY_DEFINITION);
            }
            String cfgForceCDN = SysProp.get("debug.send.force.cdn");
            if (cfgForceCDN == null || cfgForceCDN.length() == 0) {
                cfgForceCDN = CloudConfigWrapper.getConfigValue("sysplayer.proxy.send.force.cdn", "true");
            }
            FORCE_CDN_IF_INVALID_FIRST_BYTE = !"false".equals(cfgForceCDN);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: force using cdn=" + cfgForceCDN + "/" + FORCE_CDN_IF_INVALID_FIRST_BYTE);
            }
            int item = 262144;
            String singleSize = SysProp.get("debug.tscache.memory.filesize");
            if (singleSize == null || singleSize.length() == 0) {
                singleSize = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.memory.filesize", "262144");
            }
            // Size of each pool item, clamped to 64 KiB..1 MiB and passed to initMemoryPool with
            // the total.
            item = parseInt(singleSize);
            if (item < 65536) {
                item = 65536;
            } else if (item > 1048576) {
                item = 1048576;
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: memory file size=" + singleSize + "/" + item);
            }
            // -1 means unknown and 0..4 are tiers from SystemMemory; extra live memory reuses this
            // value further down.
            int level = SystemMemory.getLevel();
            String cfgMemMaxSize = SysProp.get("debug.tscache.memory.totalsize");
            if (cfgMemMaxSize == null || cfgMemMaxSize.length() == 0) {
                cfgMemMaxSize = getConfigValue("sysplayer.proxy.cache.memory.totalsize", "7,8,9,16,20");
            }
            String[] szMaxSizeArray = cfgMemMaxSize.split(",");
            // size in MB: derived from the memory level, overridden by the configured value for that level
            long currentTotalSize = 20;
            // Example: level 2 with "7,8,9,16,20" starts at 10+2×5=20 MiB, takes the configured 9,
            // and is bounded by 4..(2×15+20=50), so the result is 9 MiB. A missing or non-positive
            // entry keeps the formula value, and an unknown level keeps 20.
            if (level >= 0) {
                currentTotalSize = 10 + (level * 5);
                int cfgSize;
                if (level < szMaxSizeArray.length) {
                    cfgSize = parseInt(szMaxSizeArray[level]);
                } else {
                    cfgSize = 0;
                }
                if (cfgSize > 0) {
                    currentTotalSize = cfgSize;
                }
                if (currentTotalSize < 4) {
                    currentTotalSize = 4;
                }
                long maxTotalSize = (level * 15) + 20;
                if (currentTotalSize > maxTotalSize) {
                    currentTotalSize = maxTotalSize;
                }
            }
            long totalSize = currentTotalSize * 1048576;
            // ProxyConfig.sContext must already be set; otherwise this throws into the outer catch
            // and every setting after this point keeps its previous value.
            ActivityManager am = (ActivityManager) ProxyConfig.sContext.getSystemService("activity");
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            // Recorded before any capping so initCacheConfig reports the raw figure.
            INITIAL_AVAILABLE_MEMORY_SIZE = memInfo.availMem + ((long) TsMemoryManager.capability());
            // Below 8 MiB free with no TsMemoryManager capacity, memory caching is abandoned and
            // the pool cleared; the early return further down then skips every later setting.
            if (memInfo.availMem < 8388608 && USING_NEW_CACHE_MEMORY_LOGIC && TsMemoryManager.capability() == 0) {
                USING_NEW_CACHE_MEMORY_LOGIC = false;
                TsMemoryManager.clearMemoryCache();
                if (ShuttleLog.isPrintE()) {
                    PLg.e("RuntimeConfig", "cache config: no available memory!!! USING_NEW_CACHE_MEMORY_LOGIC=false 111");
                }
            } else {
                // Otherwise the size is capped at half the free memory, then at a tier ceiling: 10
                // MiB under 90 MiB free, 12 under 120, 16 under 160, 20 under 200, with a floor of
                // 4 MiB. Example: 9 MiB planned with 100 MiB free stays 9 MiB.
                if (totalSize > memInfo.availMem / 2) {
                    totalSize = (int) (memInfo.availMem / 2);
                }
                if (memInfo.availMem < 94371840) {
                    if (totalSize > 10485760) {
                        totalSize = 10485760;
                    }
                } else if (memInfo.availMem < 125829120L) {
                    if (totalSize > 12582912) {
                        totalSize = 12582912;
                    }
                } else if (memInfo.availMem < 167772160) {
                    if (totalSize > 16777216) {
                        totalSize = 16777216;
                    }
                } else if (memInfo.availMem < 209715200 && totalSize > 20971520) {
                    totalSize = 20971520;
                }
                if (totalSize < 4194304) {
                    totalSize = 4194304;
                }
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: memory size=" + cfgMemMaxSize + "; level=" + level + "; available=" + memInfo.availMem + "; final=" + totalSize);
            }
            if (USING_NEW_CACHE_MEMORY_LOGIC) {
                // The total is narrowed to int bytes; with the ceilings above it stays well below
                // the int limit.
                TsMemoryManager.initMemoryPool((int) totalSize, item);
            }
            if (!USING_NEW_CACHE_MEMORY_LOGIC) {
                // Early return: with memory caching off, every setting below keeps its static or
                // previous value, including buffer thresholds, retry counts, limit-speed, pp2p,
                // network and supply-flow settings.
                return;
            }
            String player_buffer_size = SysProp.get("debug.tscache.buffer.enough");
            if (player_buffer_size == null || player_buffer_size.length() == 0) {
                player_buffer_size = getConfigValue("sysplayer.proxy.cache.memory.buffer.enough", "5000,20000");
            }
            // Three fields: live, VOD and VOD step. Example: "4000,500,-5" gives live 4000, VOD
            // 1000 (raised from 500) and step 0; missing fields keep 5000, 20000 and 0.
            String[] bufsize = player_buffer_size.split(",");
            int live_as_enough = 5000;
            int vod_as_enough = 20000;
            int vod_step = 0;
            if (bufsize.length > 0) {
                live_as_enough = parseInt(bufsize[0]);
            }
            if (live_as_enough < 1000) {
                live_as_enough = 1000;
            }
            if (live_as_enough > 60000) {
                live_as_enough = 60000;
            }
            if (bufsize.length > 1) {
                vod_as_enough = parseInt(bufsize[1]);
            }
            if (vod_as_enough < 1000) {
                vod_as_enough = 1000;
            }
            if (vod_as_enough > 120000) {
                vod_as_enough = 120000;
            }
            if (bufsize.length > 2) {
                vod_step = parseInt(bufsize[2]);
            }
            if (vod_step < 0) {
                vod_step = 0;
            } else if (vod_step > 30000) {
                vod_step = 30000;
            }
            PLAYER_BUFFER_LIVE_AS_ENOUGH = live_as_enough;
            PLAYER_BUFFER_VOD_AS_ENOUGH = vod_as_enough;
            PLAYER_BUFFER_VOD_STEP = vod_step;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: player buffer size=" + player_buffer_size + "/" + live_as_enough + "/" + vod_as_enough + "/" + vod_step);
            }
            String str_wrong_hijacked = SysProp.get("debug.tscache.checkhijack");
            if (str_wrong_hijacked == null || str_wrong_hijacked.length() == 0) {
                str_wrong_hijacked = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.checkhijack", "true");
            }
            // Stays on unless the value is exactly "false".
            CHECK_WRONG_HIJACK = !"false".equals(str_wrong_hijacked);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: check is wrong hijacked=" + str_wrong_hijacked + "/" + CHECK_WRONG_HIJACK);
            }
            int disk_file_size = 262144;
            String size_in_file = SysProp.get("debug.tscache.diskfilesize");
            if (size_in_file == null || size_in_file.length() == 0) {
                size_in_file = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.diskfilesize", "262144");
            }
            // Clamped to 128 KiB..2 MiB and stored in MEMORY_CACHE_SIZE.
            disk_file_size = parseInt(size_in_file);
            if (disk_file_size < 131072) {
                disk_file_size = 131072;
            } else if (disk_file_size > 2097152) {
                disk_file_size = 2097152;
            }
            MEMORY_CACHE_SIZE = disk_file_size;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: disk file size=" + size_in_file + "/" + disk_file_size);
            }
            int time_of_wating = 2000;
            String content_length = SysProp.get("debug.tscache.delaytime");
            if (content_length == null || content_length.length() == 0) {
                content_length = getConfigValue("sysplayer.proxy.cache.loading.delaytime", "2000");
            }
            // Clamped to 500..5000 ms.
            time_of_wating = parseInt(content_length);
            if (time_of_wating < 500) {
                time_of_wating = 500;
            } else if (time_of_wating > 5000) {
                time_of_wating = 5000;
            }
            MAX_WAITING_TIME_WHEN_LOADING = time_of_wating;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: delay time=" + content_length + "/" + time_of_wating);
            }
            int count_per_send = 1024;
            String bytecount = SysProp.get("debug.tscache.bytecount");
            if (bytecount == null || bytecount.length() == 0) {
                bytecount = getConfigValue("sysplayer.proxy.cache.loading.bytecount", "1024");
            }
            // Clamped to 256..4096 bytes.
            count_per_send = parseInt(bytecount);
            if (count_per_send < 256) {
                count_per_send = 256;
            } else if (count_per_send > 4096) {
                count_per_send = 4096;
            }
            SEND_BYTE_COUNT_WHEN_LOADING = count_per_send;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: byte count=" + bytecount + "/" + count_per_send);
            }
            int h_timeout = 6000;
            String contentLength = SysProp.get("debug.tscache.timeout.header");
            if (contentLength == null || contentLength.length() == 0) {
                contentLength = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.timeout.header", "6000");
            }
            // Clamped to 100..100000 ms.
            h_timeout = parseInt(contentLength);
            if (h_timeout < 100) {
                h_timeout = 100;
            } else if (h_timeout > 100000) {
                h_timeout = 100000;
            }
            HEADER_WAITING_TIMEOUT = h_timeout;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: timeout of waiting header available=" + contentLength + "/" + h_timeout);
            }
            int time_of_wating_fast = 50;
            String str_time_of_waiting_fast = SysProp.get("debug.tscache.delaytime.fast");
            if (str_time_of_waiting_fast == null || str_time_of_waiting_fast.length() == 0) {
                str_time_of_waiting_fast = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.loading.fastspeed.delaytime", "50");
            }
            // Bounded above by MAX_WAITING_TIME_WHEN_LOADING, which was assigned just above;
            // moving this block earlier would bound it by a stale value.
            time_of_wating_fast = parseInt(str_time_of_waiting_fast);
            if (time_of_wating_fast < 1) {
                time_of_wating_fast = 1;
            } else if (time_of_wating_fast > MAX_WAITING_TIME_WHEN_LOADING) {
                time_of_wating_fast = MAX_WAITING_TIME_WHEN_LOADING;
            }
            MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD = time_of_wating_fast;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: delay time if speed is fast=" + str_time_of_waiting_fast + "/" + time_of_wating_fast);
            }
            int total_time = 100000;
            String str_total_wating_time = SysProp.get("debug.tscache.totaltime");
            if (str_total_wating_time == null || str_total_wating_time.length() == 0) {
                str_total_wating_time = getConfigValue("sysplayer.proxy.cache.loading.totaltime", "100000");
            }
            // Clamped to 30000..180000 ms.
            total_time = parseInt(str_total_wating_time);
            if (total_time < 30000) {
                total_time = 30000;
            } else if (total_time > 180000) {
                total_time = 180000;
            }
            MAX_TOTAL_BLOCK_TIME_WHEN_LOADING = total_time;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: max block time=" + str_total_wating_time + "/" + total_time);
            }
            int fast = 2000;
            String str_fast = SysProp.get("debug.tscache.fast");
            if (str_fast == null || str_fast.length() == 0) {
                str_fast = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.speed.fast", "2000");
            }
            // Clamped to 100..10000.
            fast = parseInt(str_fast);
            if (fast < 100) {
                fast = 100;
            } else if (fast > 10000) {
                fast = 10000;
            }
            FAST_DOWNLOAD_SPEED = fast;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: fast download speed=" + str_fast + "/" + fast);
            }
            float slow = (float) 2;
            String str_slow = SysProp.get("debug.tscache.slow");
            if (str_slow == null || str_slow.length() == 0) {
                str_slow = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.speed.slow", "2.0");
            }
            // An unparsable value keeps 2.0, unlike parseFloat, which would give 0; the result is
            // clamped to 0.2..5.
            try {
                slow = Float.parseFloat(str_slow);
            } catch (Throwable e) {
            }
            if (slow < 0.2f) {
                slow = 0.2f;
            } else if (slow > 5.0f) {
                slow = 5.0f;
            }
            SLOW_DOWNLOAD_SPEED = slow;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: slow download speed=" + str_slow + "/" + slow);
            }
            float limit_buf_lower = 30000.0f;
            String str_limit_buf_lower = SysProp.get("debug.slow.buffer.limit.low");
            if (str_limit_buf_lower == null || str_limit_buf_lower.length() == 0) {
                str_limit_buf_lower = CloudConfigWrapper.getConfigValue("sysplayer.proxy.slow.buffer.limit.low", "30000");
            }
            // No clamp is applied to either slow-buffer limit, so a lower limit above the upper
            // one is accepted as given.
            try {
                limit_buf_lower = Float.parseFloat(str_limit_buf_lower);
            } catch (Throwable e) {
            }
            SLOW_DOWNLOAD_SPEED_LIMIT_BUF_LOWER = limit_buf_lower;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: slow buffer limit low=" + str_limit_buf_lower + "/" + limit_buf_lower);
            }
            float limit_buf_upper = 60000.0f;
            String str_limit_buf_upper = SysProp.get("debug.slow.buffer.limit.up");
            if (str_limit_buf_upper == null || str_limit_buf_upper.length() == 0) {
                str_limit_buf_upper = CloudConfigWrapper.getConfigValue("sysplayer.proxy.slow.buffer.limit.up", "60000");
            }
            try {
                limit_buf_upper = Float.parseFloat(str_limit_buf_upper);
            } catch (Throwable e) {
            }
            SLOW_DOWNLOAD_SPEED_LIMIT_BUF_UPPER = limit_buf_upper;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: slow buffer limit up=" + str_limit_buf_upper + "/" + limit_buf_upper);
            }
            float cfg_1 = 10.0f;
            String str_slow2 = SysProp.get("debug.tscache.slow2");
            if (str_slow2 == null || str_slow2.length() == 0) {
                str_slow2 = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.speed.slow2", "10.0");
            }
            // parseFloat returns 0 for bad input, which the clamp raises to 0.01.
            cfg_1 = parseFloat(str_slow2);
            if (cfg_1 < 0.01f) {
                cfg_1 = 0.01f;
            } else if (cfg_1 > 1000.0f) {
                cfg_1 = 1000.0f;
            }
            SLOW_SPEED_FOR_NODATA = cfg_1;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: slow download speed2=" + str_slow2 + "/" + cfg_1);
            }
            float download_count = 0.3f;
            String str_download_count = SysProp.get("debug.tscache.tscount");
            if (str_download_count == null || str_download_count.length() == 0) {
                str_download_count = getConfigValue("sysplayer.proxy.cache.loading.tscount", "0.3");
            }
            // The local default of 0.3 replaces the static 2.5 when parsing fails; the result is
            // clamped to 0.05..10.
            try {
                download_count = Float.parseFloat(str_download_count);
            } catch (Throwable e) {
            }
            if (download_count < 0.05f) {
                download_count = 0.05f;
            }
            if (download_count > 10.0f) {
                download_count = 10.0f;
            }
            DOWNLOAD_TS_COUNT_WHEN_LOADING = download_count;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: download ts count=" + str_download_count + "/" + download_count);
            }
            int keep_ts_count = 2;
            String str_keep_ts_count = SysProp.get("debug.tscache.keeptscount");
            if (str_keep_ts_count == null || str_keep_ts_count.length() == 0) {
                str_keep_ts_count = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.p2p.keep.tscount", "2");
            }
            // Clamped to 1..20.
            keep_ts_count = parseInt(str_keep_ts_count);
            if (keep_ts_count < 1) {
                keep_ts_count = 1;
            } else if (keep_ts_count > 20) {
                keep_ts_count = 20;
            }
            KEEP_TS_COUNT_IF_PRIVATE_P2P = keep_ts_count;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: ts count to be kept if using private p2p=" + str_keep_ts_count + "/" + keep_ts_count);
            }
            int keep_ts_count_releaseing = 0;
            String str_keep_ts_count_release = SysProp.get("debug.keeptscount.release");
            if (str_keep_ts_count_release == null || str_keep_ts_count_release.length() == 0) {
                str_keep_ts_count_release = CloudConfigWrapper.getConfigValue("sysplayer.proxy.keep.tscount.before.release", "0");
            }
            // Clamped to 0..20.
            keep_ts_count_releaseing = parseInt(str_keep_ts_count_release);
            if (keep_ts_count_releaseing < 0) {
                keep_ts_count_releaseing = 0;
            } else if (keep_ts_count_releaseing > 20) {
                keep_ts_count_releaseing = 20;
            }
            KEEP_TS_COUNT_BEFORE_RELEASE = keep_ts_count_releaseing;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: keep ts count before release=" + str_keep_ts_count_release + "/" + keep_ts_count_releaseing);
            }
            int long_timeout = 3000;
            int short_timeout = 1000;
            String str_timeout_p2p = SysProp.get("debug.tscache.pp2p.timeout");
            if (str_timeout_p2p == null || str_timeout_p2p.length() == 0) {
                str_timeout_p2p = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.pp2p.timeout", "1000,500");
            }
            // Default "1000,500": the long timeout is clamped to 50..10000 and the short one to
            // 10..8000; with a single field, the short timeout stays at 1000.
            String[] timeout_params = str_timeout_p2p.split(",");
            if (timeout_params.length > 0) {
                long_timeout = parseInt(timeout_params[0]);
            }
            if (long_timeout < 50) {
                long_timeout = 50;
            } else if (long_timeout > 10000) {
                long_timeout = 10000;
            }
            if (timeout_params.length > 1) {
                short_timeout = parseInt(timeout_params[1]);
            }
            if (short_timeout < 10) {
                short_timeout = 10;
            } else if (short_timeout > 8000) {
                short_timeout = 8000;
            }
            LONG_TIMEOUT_OF_PRIVATE_P2P = long_timeout;
            SHORT_TIMEOUT_OF_PRIVATE_P2P = short_timeout;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: timeout of private p2p=" + str_timeout_p2p + "/" + long_timeout + "/" + short_timeout);
            }
            String str_if_disable_upload_in_low_memory = SysProp.get("debug.tscache.disableupload");
            if (str_if_disable_upload_in_low_memory == null || str_if_disable_upload_in_low_memory.length() == 0) {
                str_if_disable_upload_in_low_memory = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.pp2p.upload.disable", "false");
            }
            // Only the exact string "true" disables uploads.
            DISABLE_UPLOAD_IF_LOW_MEMORY = "true".equals(str_if_disable_upload_in_low_memory);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: disable upload if low memory=" + str_if_disable_upload_in_low_memory + "/" + DISABLE_UPLOAD_IF_LOW_MEMORY);
            }
            String str_if_support_heard_range = SysProp.get("debug.tscache.headerrange");
            if (str_if_support_heard_range == null || str_if_support_heard_range.length() == 0) {
                str_if_support_heard_range = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.support.headerrange", "false");
            }
            SUPPORT_HEADER_RANGE = "true".equals(str_if_support_heard_range);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: header range=" + str_if_support_heard_range + "/" + SUPPORT_HEADER_RANGE);
            }
            String strLiveSupportHeaderRange = SysProp.get("debug.tscache.headerrange.live");
            if (strLiveSupportHeaderRange == null || strLiveSupportHeaderRange.length() == 0) {
                strLiveSupportHeaderRange = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.support.headerrange.live", "false");
            }
            LIVE_SUPPORT_HEADER_RANGE = "true".equals(strLiveSupportHeaderRange);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: header range for live=" + strLiveSupportHeaderRange + "/" + LIVE_SUPPORT_HEADER_RANGE);
            }
            String str_retry_count_error = SysProp.get("debug.tscache.error");
            if (str_retry_count_error == null || str_retry_count_error.length() == 0) {
                // The default string is built from the current fields, so a re-run with no config
                // keeps them. Example: "-1" sets the error retry count to 0 and keeps the main-URL
                // count at its previous value, floored at 1.
                str_retry_count_error = getConfigValue("sysplayer.proxy.cache.retrycount.error", RETRY_COUNT_WHEN_ERROR + "," + RETRY_COUNT_OF_MAIN_URL);
            }
            String[] error_retry_params = str_retry_count_error.split(",");
            int retry_count_when_error = RETRY_COUNT_WHEN_ERROR;
            if (error_retry_params.length > 0) {
                retry_count_when_error = parseInt(error_retry_params[0]);
            }
            if (retry_count_when_error < 0) {
                retry_count_when_error = 0;
            }
            int retry_count_of_main_url = RETRY_COUNT_OF_MAIN_URL;
            if (error_retry_params.length > 1) {
                retry_count_of_main_url = parseInt(error_retry_params[1]);
            }
            if (retry_count_of_main_url < 1) {
                retry_count_of_main_url = 1;
            }
            RETRY_COUNT_WHEN_ERROR = retry_count_when_error;
            RETRY_COUNT_OF_MAIN_URL = retry_count_of_main_url;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: retry error count=" + str_retry_count_error + "/" + retry_count_when_error + "/" + retry_count_of_main_url);
            }
            String str_retry_count_p2p = SysProp.get("debug.tscache.retry.p2p");
            if (str_retry_count_p2p == null || str_retry_count_p2p.length() == 0) {
                str_retry_count_p2p = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.retrycount.p2p", "8,2");
            }
            // Default "8,2". The optional third field, the bucket count, is clamped to 0..the
            // segment retry count. Example: "5,3,9" gives 5, 3 and bucket 5.
            String[] p2pRetryCountParams = str_retry_count_p2p.split(",");
            int retry_count_of_p2p = 3;
            int retry_count_of_pcdn = 2;
            if (p2pRetryCountParams.length > 0) {
                retry_count_of_p2p = parseInt(p2pRetryCountParams[0]);
            }
            if (retry_count_of_p2p < 0) {
                retry_count_of_p2p = 0;
            } else if (retry_count_of_p2p > 10) {
                retry_count_of_p2p = 10;
            }
            if (p2pRetryCountParams.length > 1) {
                retry_count_of_pcdn = parseInt(p2pRetryCountParams[1]);
            }
            if (retry_count_of_pcdn < 0) {
                retry_count_of_pcdn = 0;
            } else if (retry_count_of_pcdn > 10) {
                retry_count_of_pcdn = 10;
            }
            int retry_count_of_p2p_bucket = 0;
            if (p2pRetryCountParams.length > 2) {
                retry_count_of_p2p_bucket = parseInt(p2pRetryCountParams[2]);
            }
            if (retry_count_of_p2p_bucket < 0) {
                retry_count_of_p2p_bucket = 0;
            } else if (retry_count_of_p2p_bucket > retry_count_of_p2p) {
                retry_count_of_p2p_bucket = retry_count_of_p2p;
            }
            RETRY_COUNT_OF_PP2P = retry_count_of_p2p;
            RETRY_COUNT_OF_PCDN = retry_count_of_pcdn;
            RETRY_COUNT_OF_PP2P_BUCKET = retry_count_of_p2p_bucket;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: retry p2p count=" + str_retry_count_p2p + "/" + retry_count_of_p2p + "/" + retry_count_of_pcdn + "/" + retry_count_of_p2p_bucket);
            }
            String strRetryIncrementOnTimeset = SysProp.get("debug.tscache.timeout");
            if (strRetryIncrementOnTimeset == null || strRetryIncrementOnTimeset.length() == 0) {
                strRetryIncrementOnTimeset = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.retrycount.timeout", "0");
            }
            // Floored at 0 and unbounded above.
            int retryIncrementOnTimeset = parseInt(strRetryIncrementOnTimeset);
            if (retryIncrementOnTimeset < 0) {
                retryIncrementOnTimeset = 0;
            }
            RETRY_COUNT_WHEN_TIMEOUT = retryIncrementOnTimeset;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: retry timeout count=" + strRetryIncrementOnTimeset + "/" + retryIncrementOnTimeset);
            }
            String str_if_multi_ts_request = SysProp.get("debug.tscache.multitsrequest");
            if (str_if_multi_ts_request == null || str_if_multi_ts_request.length() == 0) {
                str_if_multi_ts_request = String.valueOf(CloudConfigWrapper.isEnableValue("sysplayer.proxy.cache.tsrequest.multithread", false));
            }
            // Only the exact string "true" enables multithreaded segment requests.
            SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD = "true".equals(str_if_multi_ts_request);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: support multi ts request=" + str_if_multi_ts_request + "/" + SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD);
            }
            String str_close_on_close = SysProp.get("debug.tsmemory.clearonclose");
            if (str_close_on_close == null || str_close_on_close.length() == 0) {
                str_close_on_close = CloudConfigWrapper.getConfigValue("sysplayer.proxy.memory.clearonclose", "true");
            }
            // Only the exact string "true" keeps clearing on close.
            CLEAR_MEMORY_ON_STREAM_CLOSED = "true".equals(str_close_on_close);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: clear tsmemory on close=" + str_close_on_close + "/" + CLEAR_MEMORY_ON_STREAM_CLOSED);
            }
            int preload_busy_waittime = 1000;
            String str_preload_busy_waittime = SysProp.get("debug.proxy.preload.busytime");
            if (str_preload_busy_waittime == null || str_preload_busy_waittime.length() == 0) {
                str_preload_busy_waittime = CloudConfigWrapper.getConfigValue("sysplayer.proxy.preload.busytime", "1000");
            }
            // Clamped to 200..100000 ms and written into ProxyPreload rather than this class.
            preload_busy_waittime = parseInt(str_preload_busy_waittime);
            if (preload_busy_waittime < 200) {
                preload_busy_waittime = 200;
            }
            if (preload_busy_waittime > 100000) {
                preload_busy_waittime = 100000;
            }
            ProxyPreload.BUSY_WAIT_TIME = preload_busy_waittime;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: time to wait if network is busy=" + str_preload_busy_waittime + "/" + preload_busy_waittime);
            }
            String str_if_close_client = SysProp.get("debug.proxy.closeclient");
            if (str_if_close_client == null || str_if_close_client.length() == 0) {
                str_if_close_client = CloudConfigWrapper.getConfigValue("sysplayer.proxy.clientsocket.closeonfull", "false");
            }
            boolean isEnable;
            CLOSE_SOCKET_IF_THREAD_FULL = "true".equals(str_if_close_client);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: close client socket again=" + str_if_close_client + "/" + CLOSE_SOCKET_IF_THREAD_FULL);
            }
            // Resolution order: a non-empty debug property is used as is. Otherwise the cloud
            // value, with .special overrides, is tried; if empty, the ACCS special match for this
            // device, then the plain ACCS value. If the cloud value exists but ACCS is more
            // recent, ACCS replaces it. Still empty falls back to a cloud boolean defaulting to
            // true.
            String str_if_limit_speed_on_vod_orange = SysProp.get("debug.proxy.vod.limitspeed");
            if (str_if_limit_speed_on_vod_orange == null || str_if_limit_speed_on_vod_orange.length() == 0) {
                str_if_limit_speed_on_vod_orange = getConfigValue("sysplayer.proxy.vod.limitspeed", "");
                if (TextUtils.isEmpty(str_if_limit_speed_on_vod_orange)) {
                    str_if_limit_speed_on_vod_orange = findSpecialValue("sysplayer.proxy.vod.limitspeed", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
                    if (TextUtils.isEmpty(str_if_limit_speed_on_vod_orange)) {
                        str_if_limit_speed_on_vod_orange = LIMIT_SPEED_ON_VOD_ACCS;
                    }
                } else if (LIMIT_SPEED_ON_VOD_ORANGE_UPDATE < LIMIT_SPEED_ON_VOD_ACCS_UPDATE) {
                    String str_special = findSpecialValue("sysplayer.proxy.vod.limitspeed", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
                    if (TextUtils.isEmpty(str_special)) {
                        str_special = LIMIT_SPEED_ON_VOD_ACCS;
                    }
                    if (!TextUtils.isEmpty(str_special)) {
                        if (ShuttleLog.isPrintV()) {
                            PLg.i("RuntimeConfig", "cache config: use accs config of limit speed=" + str_special);
                        }
                        str_if_limit_speed_on_vod_orange = str_special;
                    }
                }
                if (TextUtils.isEmpty(str_if_limit_speed_on_vod_orange)) {
                    isEnable = CloudConfigWrapper.isEnableValue("sysplayer.proxy.vod.limitspeed", true);
                    str_if_limit_speed_on_vod_orange = String.valueOf(isEnable);
                }
            }
            LIMIT_SPEED_ON_VOD = !"false".equals(str_if_limit_speed_on_vod_orange);
            String limit_time = null;
            // The window follows the same chain: property, cloud, ACCS time, then "disable". It is
            // parsed only while limiting is on, so a disabled flag leaves the previous window in
            // place.
            if (LIMIT_SPEED_ON_VOD) {
                limit_time = SysProp.get("debug.vod.limitspeed.time");
                if (TextUtils.isEmpty(limit_time)) {
                    limit_time = CloudConfigWrapper.getConfigValue("sysplayer.proxy.vod.limitspeed.time", "");
                    if (TextUtils.isEmpty(limit_time)) {
                        limit_time = LIMIT_SPEED_ON_VOD_ACCS_TIME;
                    }
                }
                if (TextUtils.isEmpty(limit_time)) {
                    // "disable" has one field, so parseLimitTimeString sets status -1 and
                    // isLimitSpeedOnVodEnable then always answers true.
                    limit_time = "disable";
                }
                parseLimitTimeString(limit_time);
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: limit the download speed of vod=" + str_if_limit_speed_on_vod_orange + "/" + limit_time + "/" + LIMIT_SPEED_ON_VOD);
            }
            String str_if_limit_speed_on_vod_new = SysProp.get("debug.proxy.limit.new");
            if (str_if_limit_speed_on_vod_new == null || str_if_limit_speed_on_vod_new.length() == 0) {
                str_if_limit_speed_on_vod_new = getConfigValue("sysplayer.proxy.vod.limit.new", "true,1.2");
            }
            String[] vodLimitNewParams = str_if_limit_speed_on_vod_new.split(",");
            if (vodLimitNewParams != null) {
                // A first field other than exactly "false" keeps the new logic on; the multiplier
                // is floored at 1.0.
                LIMIT_SPEED_NEW = vodLimitNewParams.length <= 0 || !"false".equals(vodLimitNewParams[0]);
                float pathSpeedFactor = 1.2f;
                if (vodLimitNewParams.length > 1) {
                    pathSpeedFactor = parseFloat(vodLimitNewParams[1]);
                }
                if (pathSpeedFactor < 1.0f) {
                    pathSpeedFactor = 1.0f;
                }
                LIMIT_SPEED_MULTIPLIER = pathSpeedFactor;
            } else {
                LIMIT_SPEED_NEW = true;
                LIMIT_SPEED_MULTIPLIER = 1.2f;
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: new logic for limit speed=" + str_if_limit_speed_on_vod_new + "/" + LIMIT_SPEED_NEW + "/" + LIMIT_SPEED_MULTIPLIER);
            }
            boolean stopFetchIfCarton = false;
            // For third-party players the default is a string that never equals "true", so only
            // the debug property can enable DEBUGTS there. The cloud lookup runs only for other
            // players, since the conditional evaluates a single branch.
            String str_if_debug_ts = SysProp.get("debug.sysplayer.proxy.debugts",
                    ConstantWrapper.OTTPlayer.isThirdParty() ? "false11" : getConfigValue("sysplayer.proxy.debugts", "false"));
            DEBUGTS = "true".equals(str_if_debug_ts);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: debug ts=" + str_if_debug_ts + "/" + DEBUGTS);
            }
            String str_stop_fetch_pp2p_if_carton = SysProp.get("debug.tscache.pp2p.carton");
            if (str_stop_fetch_pp2p_if_carton == null || str_stop_fetch_pp2p_if_carton.length() == 0) {
                str_stop_fetch_pp2p_if_carton = getConfigValue("sysplayer.proxy.cache.pp2p.check.carton", "false,10");
            }
            // Default "false,10": the first field must be exactly "true" to enable stopping, and
            // the count is clamped to 1..200.
            String[] cartonParams = str_stop_fetch_pp2p_if_carton.split(",");
            if (cartonParams.length > 0) {
                if ("true".equals(cartonParams[0])) {
                    stopFetchIfCarton = true;
                }
                STOP_FETCH_PP2P_IF_CARTON = stopFetchIfCarton;
            }
            int carton_count_to_stop_PP2P = 10;
            if (cartonParams.length > 1) {
                carton_count_to_stop_PP2P = parseInt(cartonParams[1]);
            }
            if (carton_count_to_stop_PP2P < 1) {
                carton_count_to_stop_PP2P = 1;
            } else if (carton_count_to_stop_PP2P > 200) {
                carton_count_to_stop_PP2P = 200;
            }
            CARTON_COUNT_TO_STOP_PP2P = carton_count_to_stop_PP2P;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: stop fetching data from pp2p if carton occurs=" + str_stop_fetch_pp2p_if_carton + "/" + STOP_FETCH_PP2P_IF_CARTON + "/" + carton_count_to_stop_PP2P);
            }
            int time_wait_for_m3u8 = 1000;
            String str_time_wait_for_m3u8 = SysProp.get("debug.m3u8.waittime");
            if (str_time_wait_for_m3u8 == null || str_time_wait_for_m3u8.length() == 0) {
                str_time_wait_for_m3u8 = CloudConfigWrapper.getConfigValue("sysplayer.proxy.m3u8.waittime", "1000");
            }
            // Clamped to 100..10000 ms.
            time_wait_for_m3u8 = parseInt(str_time_wait_for_m3u8);
            if (time_wait_for_m3u8 < 100) {
                time_wait_for_m3u8 = 100;
            } else if (time_wait_for_m3u8 > 10000) {
                time_wait_for_m3u8 = 10000;
            }
            M3U8_SYNC_TIME = time_wait_for_m3u8;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: waiting time for result of async downloading m3u8=" + str_time_wait_for_m3u8 + "/" + time_wait_for_m3u8);
            }
            int time_wait_for_pre_result = 2000;
            String str_time_wait_for_pre_result = SysProp.get("debug.m3u8.waittime.preload");
            if (str_time_wait_for_pre_result == null || str_time_wait_for_pre_result.length() == 0) {
                str_time_wait_for_pre_result = CloudConfigWrapper.getConfigValue("sysplayer.proxy.m3u8.waittime.preload", "2000");
            }
            // Values under 100 ms are raised to 100.
            time_wait_for_pre_result = parseInt(str_time_wait_for_pre_result);
            if (time_wait_for_pre_result < 100) {
                time_wait_for_pre_result = 100;
            } else if (time_wait_for_pre_result > 10000) {
                time_wait_for_pre_result = 20000;
            }
            M3U8_PRELOAD_SYNC_TIME = time_wait_for_pre_result;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: waiting time for preload result of async downloading m3u8=" + str_time_wait_for_pre_result + "/" + time_wait_for_pre_result);
            }
            String strCLEARDataIfForgetStop = SysProp.get("debug.proxy.clear.m3u8data");
            if (strCLEARDataIfForgetStop == null || strCLEARDataIfForgetStop.length() == 0) {
                strCLEARDataIfForgetStop = CloudConfigWrapper.getConfigValue("sysplayer.proxy.clear.m3u8data", "true");
            }
            // Stays on unless the value is exactly "false".
            CLEAR_DATA_IF_FORGET_STOP = !"false".equals(strCLEARDataIfForgetStop);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: clear m3u8 data if forget to call stop proxy=" + strCLEARDataIfForgetStop + "/" + CLEAR_DATA_IF_FORGET_STOP);
            }
            String strALIDRMRDecodeErrorRetry = SysProp.get("debug.proxy.alidrm.retry");
            if (strALIDRMRDecodeErrorRetry == null || strALIDRMRDecodeErrorRetry.length() == 0) {
                strALIDRMRDecodeErrorRetry = CloudConfigWrapper.getConfigValue("sysplayer.proxy.alidrm.retry", String.valueOf(ALI_DRM_DECODE_ERROR_RETRY));
            }
            // Capped at 50 with no floor, so a negative value is kept; the default string is the
            // current field value.
            int ali_decode_error_retry_count = parseInt(strALIDRMRDecodeErrorRetry);
            if (ali_decode_error_retry_count > 50) {
                ali_decode_error_retry_count = 50;
            }
            ALI_DRM_DECODE_ERROR_RETRY = ali_decode_error_retry_count;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: retry count if ali drm decoding returns retry=" + strALIDRMRDecodeErrorRetry + "/" + ali_decode_error_retry_count);
            }
            String strALIDRMRDecodeThreadCount = SysProp.get("debug.proxy.alidrm.threadcount");
            if (strALIDRMRDecodeThreadCount == null || strALIDRMRDecodeThreadCount.length() == 0) {
                strALIDRMRDecodeThreadCount = CloudConfigWrapper.getConfigValue("sysplayer.proxy.alidrm.threadcount", String.valueOf(ALI_DRM_DECODE_THREAD_COUNT));
            }
            int ali_decode_thread_count = parseInt(strALIDRMRDecodeThreadCount);
            int cpu_count = Runtime.getRuntime().availableProcessors();
            // Example: with 8 processors a request of 12 becomes 4 and a request of 6 stays 6;
            // with 2 processors, 12 stays 12, because the cap applies only above 4 processors.
            if (!(cpu_count <= 4 || ali_decode_thread_count <= cpu_count || ali_decode_thread_count == 4)) {
                ali_decode_thread_count = 4;
            }
            ALI_DRM_DECODE_THREAD_COUNT = ali_decode_thread_count;
            PLg.v("RuntimeConfig", "cache config: threadcount if ali drm decoding returns threadcount=" + strALIDRMRDecodeThreadCount + "/" + ali_decode_thread_count);
            String strALIDRMRBufferSize = SysProp.get("debug.proxy.alidrm.buffersize");
            if (strALIDRMRBufferSize == null || strALIDRMRBufferSize.length() == 0) {
                strALIDRMRBufferSize = CloudConfigWrapper.getConfigValue("sysplayer.proxy.alidrm.buffersize", String.valueOf(ALI_DRM_DECODE_BUFFER_SIZE));
            }
            int aliDrmBufferSize = parseInt(strALIDRMRBufferSize);
            // Capped at twelve times the 282 KiB static default, with no floor.
            if (aliDrmBufferSize > 3465216) {
                aliDrmBufferSize = 3465216;
            }
            ALI_DRM_DECODE_BUFFER_SIZE = aliDrmBufferSize;
            PLg.v("RuntimeConfig", "cache config: buffersize if ali drm decoding returns buffersize=" + strALIDRMRBufferSize + "/" + aliDrmBufferSize);
            int aliDrm4KBufferSize = ALI_DRM_DECODE_BUFFER_SIZEE_4K;
            String strALIDRMRBufferSize4K = SysProp.get("debug.proxy.alidrm.buffersize.4k");
            if (strALIDRMRBufferSize4K == null || strALIDRMRBufferSize4K.length() == 0) {
                strALIDRMRBufferSize4K = CloudConfigWrapper.getConfigValue("sysplayer.proxy.alidrm.buffersize.4k", String.valueOf(aliDrm4KBufferSize));
            }
            aliDrm4KBufferSize = parseInt(strALIDRMRBufferSize4K);
            if (aliDrm4KBufferSize > 6930432) {
                aliDrm4KBufferSize = 6930432;
            }
            ALI_DRM_DECODE_BUFFER_SIZEE_4K = aliDrm4KBufferSize;
            PLg.v("RuntimeConfig", "cache config: buffersize if ali drm 4k decoding returns buffersize=" + strALIDRMRBufferSize4K + "/" + aliDrm4KBufferSize);
            String strShuttleBufferLow = SysProp.get("debug.proxy.bufferlow.scheduler");
            if (strShuttleBufferLow == null || strShuttleBufferLow.length() == 0) {
                // The cloud integer flag is consulted only when no debug property is present; the
                // current value is passed as its default.
                SHUTTLE_BUFFERLOW_302_SCHEDULER = CloudConfigWrapper
                        .isEnableIntValue("shuttle.bufferlow.302.scheduler", SHUTTLE_BUFFERLOW_302_SCHEDULER ? 1 : 0);
            } else {
                SHUTTLE_BUFFERLOW_302_SCHEDULER = !"false".equals(strShuttleBufferLow);
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: 302 schedule if shuttle bufferlow returns val : " + strShuttleBufferLow);
            }
            String strNet4KSpeed = SysProp.get("debug.proxy.netspeed.4k");
            if (strNet4KSpeed == null || strNet4KSpeed.length() == 0) {
                strNet4KSpeed = CloudConfigWrapper.getConfigValue("sysplayer.proxy.netspeed.4k", String.valueOf(NET_SPEED_FOR_4K));
            }
            // Floored at 100000; the default string is the current field value.
            int net4KSpeed = parseInt(strNet4KSpeed);
            if (net4KSpeed < 100000) {
                net4KSpeed = 100000;
            }
            NET_SPEED_FOR_4K = net4KSpeed;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: net speed to support 4k playing=" + strNet4KSpeed + "/" + net4KSpeed);
            }
            String strSuperPeer = SysProp.get("debug.proxy.super.peer");
            if (strSuperPeer == null || strSuperPeer.length() == 0) {
                strSuperPeer = CloudConfigWrapper.getConfigValue("sysplayer.proxy.super.peer", String.valueOf(AS_SUPER_SHARED_PEER));
            }
            float superPeerValue = AS_SUPER_SHARED_PEER;
            // An unparsable value keeps the current value; there is no clamp.
            try {
                superPeerValue = Float.parseFloat(strSuperPeer);
            } catch (Throwable e) {
            }
            AS_SUPER_SHARED_PEER = superPeerValue;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: super peer value=" + strSuperPeer + "/" + superPeerValue);
            }
            String strTimeToRestartLive = SysProp.get("debug.proxy.restart.pp2p");
            if (strTimeToRestartLive == null || strTimeToRestartLive.length() == 0) {
                strTimeToRestartLive = CloudConfigWrapper.getConfigValue("sysplayer.proxy.restart.pp2p", "180");
            }
            int restartLiveTime = parseInt(strTimeToRestartLive);
            // Values 0..29 are raised to 30; a negative value passes through unchanged.
            if (restartLiveTime < 30 && restartLiveTime >= 0) {
                restartLiveTime = 30;
            }
            TIME_TO_RESTART_PP2P_DATA = restartLiveTime;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: time interval to restart fetching pp2p data=" + strTimeToRestartLive + "/" + restartLiveTime);
            }
            String strCheckHostFromHeader = SysProp.get("debug.proxy.check.host");
            if (strCheckHostFromHeader == null || strCheckHostFromHeader.length() == 0) {
                strCheckHostFromHeader = CloudConfigWrapper.getConfigValue("sysplayer.proxy.check.header.host", "true");
            }
            // Stays on unless the value is exactly "false".
            CHECK_OKHTTP_HEADER_HOST = !"false".equals(strCheckHostFromHeader);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: check the host in header=" + strCheckHostFromHeader + "/" + CHECK_OKHTTP_HEADER_HOST);
            }
            String strTSCountToSupportOnlySee = SysProp.get("debug.proxy.only.see.count");
            if (strTSCountToSupportOnlySee == null || strTSCountToSupportOnlySee.length() == 0) {
                strTSCountToSupportOnlySee = getConfigValue("sysplayer.proxy.only.see.count", String.valueOf(FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE));
            }
            int tsCountToSupportOnlySee = parseInt(strTSCountToSupportOnlySee);
            // Floored at 2.
            if (tsCountToSupportOnlySee < 2) {
                tsCountToSupportOnlySee = 2;
            }
            FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE = tsCountToSupportOnlySee;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: required TS count to support only see XXXX=" + strTSCountToSupportOnlySee + "/" + tsCountToSupportOnlySee);
            }
            String strIntervalOfGetPos = SysProp.get("debug.proxy.pos.interval");
            if (strIntervalOfGetPos == null || strIntervalOfGetPos.length() == 0) {
                strIntervalOfGetPos = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pos.interval", "20000");
            }
            int int_interval_of_get_pos = parseInt(strIntervalOfGetPos);
            // Floored at 3000 ms.
            if (int_interval_of_get_pos < 3000) {
                int_interval_of_get_pos = 3000;
            }
            INTERVAL_OF_GET_POSITION = int_interval_of_get_pos;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: interval of calling get position=" + strIntervalOfGetPos + "/" + int_interval_of_get_pos);
            }
            String str_extra_size_for_live = SysProp.get("debug.memory.extrasize.live");
            if (str_extra_size_for_live == null || str_extra_size_for_live.length() == 0) {
                str_extra_size_for_live = getConfigValue("sysplayer.proxy.cache.memory.extrasize.live2", "6,6,9,12,15");
            }
            String[] sizeParams = str_extra_size_for_live.split(",");
            long extra_size_for_live = 0;
            // Picks the MiB entry for the memory level; a level beyond the list uses the last
            // entry, and an unknown level parses the whole string. Example with "6,6,9,12,15":
            // level 4 gives 15, level 7 gives 15, and level -1 gives 0, since the comma list does
            // not parse. The result is clamped to 0..100.
            if (level < 0 || sizeParams.length <= 0) {
                extra_size_for_live = (long) parseInt(str_extra_size_for_live);
            } else if (sizeParams.length > level) {
                extra_size_for_live = (long) parseInt(sizeParams[level]);
            } else {
                extra_size_for_live = (long) parseInt(sizeParams[sizeParams.length - 1]);
            }
            if (extra_size_for_live < 0) {
                extra_size_for_live = 0;
            }
            if (extra_size_for_live > 100) {
                extra_size_for_live = 100;
            }
            EXTRA_MEM_SIZE_FOR_LIVE = (int) (1048576 * extra_size_for_live);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: extra memory size for live m3u8=" + str_extra_size_for_live + "/" + EXTRA_MEM_SIZE_FOR_LIVE);
            }
            String strAsyncDownloadTS = SysProp.get("debug.download.ts.async");
            if (strAsyncDownloadTS == null || strAsyncDownloadTS.length() == 0) {
                strAsyncDownloadTS = CloudConfigWrapper.getConfigValue("sysplayer.proxy.download.ts.async", "true");
            }
            // Stays on unless the value is exactly "false".
            USE_ASYNC_DOWNLOAD_TS = !"false".equals(strAsyncDownloadTS);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: asynchronous download TS=" + strAsyncDownloadTS + "/" + USE_ASYNC_DOWNLOAD_TS);
            }
            String strAsyncLiveDownloadTS = SysProp.get("debug.download.ts.live.async");
            if (strAsyncLiveDownloadTS == null || strAsyncLiveDownloadTS.length() == 0) {
                strAsyncLiveDownloadTS = CloudConfigWrapper.getConfigValue("sysplayer.proxy.download.ts.live.async", "false");
            }
            // Live streams need the exact string "true", the opposite default to the VOD flag
            // above.
            LIVE_USE_ASYNC_DOWNLOAD_TS = "true".equals(strAsyncLiveDownloadTS);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: asynchronous download TS for live stream=" + strAsyncLiveDownloadTS + "/" + LIVE_USE_ASYNC_DOWNLOAD_TS);
            }
            String strIfNeedChangeIp = SysProp.get("debug.nettool.speedip.first");
            if (strIfNeedChangeIp == null || strIfNeedChangeIp.length() == 0) {
                strIfNeedChangeIp = CloudConfigWrapper.getConfigValue("sysplayer.proxy.nettool.speedip.first.v2", "true");
            }
            NET_TOOL_SPEED_IP_FIRST = !"false".equals(strIfNeedChangeIp);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: change ip first=" + strIfNeedChangeIp + "/" + NET_TOOL_SPEED_IP_FIRST);
            }
            String strIfNeedHttpDNS = SysProp.get("debug.nettool.replace.httpdns");
            if (strIfNeedHttpDNS == null || strIfNeedHttpDNS.length() == 0) {
                strIfNeedHttpDNS = CloudConfigWrapper.getConfigValue("sysplayer.proxy.nettool.replace.httpdns", "true,false,true,1,true");
            }
            // Five fields: ACCS, speedip, multirequest, retry count and use-host-if-no-ip. A
            // missing boolean field counts as on, and only an exact "false" turns one off.
            // Example: "false" alone turns off ACCS replacement and leaves the others on with
            // retry count 1.
            String[] httpdnsParams = strIfNeedHttpDNS.split(",");
            int retryCount = 1;
            NET_TOOL_REPLACE_HTTPDNS_ACCS = httpdnsParams.length <= 0 || !"false".equals(httpdnsParams[0]);
            NET_TOOL_REPLACE_HTTPDNS_SPEEDIP = httpdnsParams.length <= 1 || !"false".equals(httpdnsParams[1]);
            NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST = httpdnsParams.length <= 2 || !"false".equals(httpdnsParams[2]);
            if (httpdnsParams.length > 3) {
                retryCount = parseInt(httpdnsParams[3]);
            }
            NET_TOOL_HTTPDNS_RETRY_COUNT = retryCount;
            NET_TOOL_USE_HOST_IF_NO_IP = httpdnsParams.length <= 4 || !"false".equals(httpdnsParams[4]);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: skip unavailable ip from httpdns=" + strIfNeedHttpDNS + "/" + NET_TOOL_REPLACE_HTTPDNS_ACCS + "/" + NET_TOOL_REPLACE_HTTPDNS_SPEEDIP + "/" + NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST + "/" + NET_TOOL_HTTPDNS_RETRY_COUNT + "/" + NET_TOOL_USE_HOST_IF_NO_IP);
            }
            String strIfUsedBkupTSDomain = SysProp.get("debug.nettool.bkup.ts.domain");
            if (strIfUsedBkupTSDomain == null || strIfUsedBkupTSDomain.length() == 0) {
                strIfUsedBkupTSDomain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.nettool.backup.ts.domain", "true");
            }
            NET_TOOL_USE_BKUP_TS_DOMAIN = !"false".equals(strIfUsedBkupTSDomain);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: use backup TS domain=" + strIfUsedBkupTSDomain + "/" + NET_TOOL_USE_BKUP_TS_DOMAIN);
            }
            String time_to_start_pp2p = SysProp.get("debug.pp2p.live.auto");
            if (time_to_start_pp2p == null || time_to_start_pp2p.length() == 0) {
                time_to_start_pp2p = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.live.auto.publish", "90000");
            }
            // Floored at 20000 ms.
            int publishTime = parseInt(time_to_start_pp2p);
            if (publishTime < 20000) {
                publishTime = 20000;
            }
            TIME_TO_PUBLISH_AFTER_LIVE_STARTED = publishTime;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: time to auto publish pp2p=" + time_to_start_pp2p + "/" + publishTime);
            }
            String time_to_stop_pp2p = SysProp.get("debug.pp2p.live.stop");
            if (time_to_stop_pp2p == null || time_to_stop_pp2p.length() == 0) {
                time_to_stop_pp2p = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.live.unpublish", "60000");
            }
            // Floored at 10000.
            int unPublishTime = parseInt(time_to_stop_pp2p);
            if (unPublishTime < 10000) {
                unPublishTime = 10000;
            }
            TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST = unPublishTime;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: time to auto unpublish pp2p=" + time_to_stop_pp2p + "/" + unPublishTime);
            }
            String strM3u8DownloadFirst = SysProp.get("debug.m3u8.download.first");
            if (strM3u8DownloadFirst == null || strM3u8DownloadFirst.length() == 0) {
                strM3u8DownloadFirst = CloudConfigWrapper.getConfigValue("sysplayer.m3u8.download.before.parse", "true");
            }
            // Stays on unless the value is exactly "false".
            DOWNLOAD_M3U8_BEFORE_PARSE = !"false".equals(strM3u8DownloadFirst);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: download full content of m3u8 before parse=" + strM3u8DownloadFirst + "/" + DOWNLOAD_M3U8_BEFORE_PARSE);
            }
            String strTSDownloadFirst = SysProp.get("debug.ts.download.first");
            if (strTSDownloadFirst == null || strTSDownloadFirst.length() == 0) {
                strTSDownloadFirst = CloudConfigWrapper.getConfigValue("sysplayer.ts.download.before.parse.m3u8", "true");
            }
            DOWNLOAD_TS_BEFORE_M3U8_READY = !"false".equals(strTSDownloadFirst);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: download first TS before parse m3u8 finished=" + strTSDownloadFirst + "/" + DOWNLOAD_TS_BEFORE_M3U8_READY);
            }
            String strIfOtherSourceCanUsePCDN = SysProp.get("debug.proxy.othersrc.pp2p");
            if (strIfOtherSourceCanUsePCDN == null || strIfOtherSourceCanUsePCDN.length() == 0) {
                strIfOtherSourceCanUsePCDN = CloudConfigWrapper.getConfigValue4Other("sysplayer.proxy.othersrc.pp2p", "true");
            }
            OTHER_SRC_USE_PCDN = !"false".equals(strIfOtherSourceCanUsePCDN);
            String strCountToSkipIfInitTs = SysProp.get("debug.tsmemory.skip.count");
            if (strCountToSkipIfInitTs == null || strCountToSkipIfInitTs.length() == 0) {
                strCountToSkipIfInitTs = CloudConfigWrapper.getConfigValue("sysplayer.tsmemory.skip.garbage.count", "3");
            }
            // Capped at 10; there is no lower bound.
            int countToSkipIfInitTs = parseInt(strCountToSkipIfInitTs);
            if (countToSkipIfInitTs > 10) {
                countToSkipIfInitTs = 10;
            }
            SKIP_COUNT_IF_NOT_INIT_TS = countToSkipIfInitTs;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: skip garbage request of tsmemory=" + strCountToSkipIfInitTs + "/" + countToSkipIfInitTs);
            }
            String str_if_need_store = SysProp.get("debug.speedip.store");
            if (str_if_need_store == null || str_if_need_store.length() == 0) {
                str_if_need_store = CloudConfigWrapper.getConfigValue("sysplayer.speedip.store", "true,600");
            }
            // Default "true,600": the first field turns storing off only if it is exactly "false",
            // and the interval is floored at 30. A missing second field leaves the interval
            // unchanged.
            String[] storeParams = str_if_need_store.split(",");
            if (storeParams != null) {
                if (storeParams.length > 0) {
                    STORE_SPEED_IP = !"false".equals(storeParams[0]);
                }
                if (storeParams.length > 1) {
                    int interval = parseInt(storeParams[1]);
                    if (interval < 30) {
                        interval = 30;
                    }
                    STORE_SPEED_IP_INTERVAL = interval;
                }
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: store the speed ip=" + str_if_need_store + "/" + STORE_SPEED_IP + "/" + STORE_SPEED_IP_INTERVAL);
            }
            String str_switch_if_no_data = SysProp.get("debug.ts.switch.time");
            if (str_switch_if_no_data == null || str_switch_if_no_data.length() == 0) {
                str_switch_if_no_data = CloudConfigWrapper.getConfigValue("sysplayer.ts.switch.time", "0.5,2000");
            }
            String[] swithTimes = str_switch_if_no_data.split(",");
            float switch_time = 0.5f;
            int least_switch_time = 2000;
            if (swithTimes != null) {
                float switch_time2 = 0.5f;
                // The first field is a fraction clamped to 0.1..1.0, and an unparsable value keeps
                // 0.5. The second is clamped to 1000 and above, and also bounded by the connect
                // timeout assigned earlier.
                if (swithTimes.length > 0) {
                    try {
                        switch_time2 = Float.parseFloat(swithTimes[0]);
                    } catch (Throwable e) {
                    }
                    if (switch_time2 < 0.1f) {
                        switch_time2 = 0.1f;
                    } else if (switch_time2 > 1.0f) {
                        switch_time2 = 1.0f;
                    }
                }
                int switch_time3 = 2000;
                if (swithTimes.length > 1) {
                    switch_time3 = parseInt(swithTimes[1]);
                    if (switch_time3 < 1000) {
                        switch_time3 = 1000;
                    } else if (switch_time3 > ProxyConfig.PROXY_CONN_TIMEOUT) {
                        switch_time3 = ProxyConfig.PROXY_CONN_TIMEOUT;
                    }
                }
                switch_time = switch_time2;
                least_switch_time = switch_time3;
            }
            TIME_TO_SWITCH_IF_NO_BYTES = switch_time;
            LEAST_TIME_TO_SWITCH_IF_NO_BYTES = least_switch_time;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: time to stop asynchronous download TS=" + str_switch_if_no_data + "/" + switch_time + "/" + least_switch_time);
            }
            int live_start_load_count = 90000;
            String str_time_start_load = SysProp.get("debug.pp2p.vod.startload");
            if (str_time_start_load == null || str_time_start_load.length() == 0) {
                str_time_start_load = CloudConfigWrapper.getConfigValue("sysplayer.pp2p.vod.startload", "90000");
            }
            // Floored at 100.
            live_start_load_count = parseInt(str_time_start_load);
            if (live_start_load_count < 100) {
                live_start_load_count = 100;
            }
            TIME_TO_STARTLOAD_FOR_VOD = live_start_load_count;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: time to start load for VOD=" + str_time_start_load + "/" + live_start_load_count);
            }
            String str_limit_speed_method = SysProp.get("debug.proxy.limit.method");
            if (str_limit_speed_method == null || str_limit_speed_method.length() == 0) {
                str_limit_speed_method = getConfigValue("sysplayer.proxy.loading.limit.method", "0");
            }
            // No clamp; the field comment lists the handled values as 0, 1 and 2.
            int limit_speed_method = parseInt(str_limit_speed_method);
            LIMIT_METHOD_WHEN_LOADING = limit_speed_method;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: method for limit speed when loading=" + str_limit_speed_method + "/" + limit_speed_method);
            }
            String str_m3u8_support_range = SysProp.get("debug.proxy.ts.range");
            if (str_m3u8_support_range == null || str_m3u8_support_range.length() == 0) {
                str_m3u8_support_range = getConfigValue("sysplayer.proxy.static.ts.range", "true");
            }
            // XOR with true is the same as negation: on unless the value is exactly "false".
            STATIC_TS_SUPPORT_RANGE = true ^ "false".equals(str_m3u8_support_range);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: static TS support range request=" + str_m3u8_support_range + "/" + STATIC_TS_SUPPORT_RANGE);
            }
            String str_player_support_range = SysProp.get("debug.proxy.player.range");
            if (str_player_support_range == null || str_player_support_range.length() == 0) {
                str_player_support_range = getConfigValue("sysplayer.proxy.player.range", "true");
            }
            LOCALHOST_SUPPORT_RANGE = true ^ "false".equals(str_player_support_range);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: local host support range argument=" + str_player_support_range + "/" + LOCALHOST_SUPPORT_RANGE);
            }
            String strIfGreedyWhenLimitSpeed = SysProp.get("debug.proxy.pp2p.greedy");
            if (strIfGreedyWhenLimitSpeed == null || strIfGreedyWhenLimitSpeed.length() == 0) {
                strIfGreedyWhenLimitSpeed = getConfigValue("sysplayer.proxy.pp2p.greedy", "true");
            }
            // Stays on unless the value is exactly "false".
            GREEDY_PP2P_WHEN_LIMIT_SPEED = !"false".equals(strIfGreedyWhenLimitSpeed);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: greedy pp2p=" + strIfGreedyWhenLimitSpeed + "/" + GREEDY_PP2P_WHEN_LIMIT_SPEED);
            }
            String strPP2PGreedyTimes = SysProp.get("debug.proxy.pp2p.greedy.time");
            if (strPP2PGreedyTimes == null || strPP2PGreedyTimes.length() == 0) {
                strPP2PGreedyTimes = getConfigValue("sysplayer.proxy.pp2p.greedy.time", "1.0");
            }
            // Taken as parsed with no clamp; an unparsable value gives 0.
            PP2P_GREEDY_TIME_MAX = parseFloat(strPP2PGreedyTimes);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: max pp2p retry time=" + strPP2PGreedyTimes + "/" + PP2P_GREEDY_TIME_MAX);
            }
            String strPP2PRetryLevel = SysProp.get("debug.proxy.pp2p.level");
            if (strPP2PRetryLevel == null || strPP2PRetryLevel.length() == 0) {
                strPP2PRetryLevel = getConfigValue("sysplayer.proxy.pp2p.level", "0");
            }
            // Taken as parsed with no clamp; an unparsable value gives 0.
            PP2P_RETRY_LEVEL = parseInt(strPP2PRetryLevel);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: pp2p retry level=" + strPP2PRetryLevel + "/0x" + Integer.toHexString(PP2P_RETRY_LEVEL));
            }
            String strIfGreedierPP2P = SysProp.get("debug.proxy.pp2p.greedier");
            if (strIfGreedierPP2P == null || strIfGreedierPP2P.length() == 0) {
                strIfGreedierPP2P = getConfigValue("sysplayer.proxy.pp2p.greedier", "true");
            }
            String[] greedierParams = strIfGreedierPP2P.split(",");
            // Third-party players always get greedier mode off. Otherwise the fields are enabled,
            // maxTsCount, maxDiskMiB, dailyMiB and allowSlow. Missing ones default to 30, 60 MiB,
            // 1 GiB and 60000, and allowSlow is floored at 11000. Example: "true,20,100" gives 20
            // segments, 104857600 bytes and 1 GiB daily.
            if (ConstantWrapper.OTTPlayer.isThirdParty()) {
                GREEDIER_PP2P = false;
                GREEDIER_PP2P_MAX_TS_COUNT = 0;
                GREEDIER_PP2P_MAX_DISK = 0;
                GREEDIER_PP2P_MAX_DISK_DAILY = 0;
                GREEDIER_PP2P_ALLOW_SLOW = 60000;
            } else if (greedierParams == null || greedierParams.length <= 0) {
                GREEDIER_PP2P = true;
                GREEDIER_PP2P_MAX_TS_COUNT = 30;
                GREEDIER_PP2P_MAX_DISK = 62914560;
                GREEDIER_PP2P_MAX_DISK_DAILY = 1073741824;
                GREEDIER_PP2P_ALLOW_SLOW = 60000;
            } else {
                GREEDIER_PP2P = !"false".equals(greedierParams[0]);
                GREEDIER_PP2P_MAX_TS_COUNT = greedierParams.length > 1 ? parseInt(greedierParams[1]) : 30;
                GREEDIER_PP2P_MAX_DISK = greedierParams.length > 2 ? (long) (parseLong(greedierParams[2]) * 1048576)
                        : 62914560;
                GREEDIER_PP2P_MAX_DISK_DAILY = greedierParams.length > 3
                        ? (long) (parseLong(greedierParams[3]) * 1048576)
                        : 1073741824;
                long allow_slow = 60000;
                if (greedierParams.length > 4) {
                    allow_slow = parseLong(greedierParams[4]);
                }
                GREEDIER_PP2P_ALLOW_SLOW = allow_slow;
                if (GREEDIER_PP2P_ALLOW_SLOW < 11000) {
                    GREEDIER_PP2P_ALLOW_SLOW = 11000;
                }
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: greedier pp2p=" + strIfGreedierPP2P + "/" + GREEDIER_PP2P + "/" + GREEDIER_PP2P_MAX_TS_COUNT + "/" + GREEDIER_PP2P_MAX_DISK + "/" + GREEDIER_PP2P_MAX_DISK_DAILY);
            }
            String str_pp2p_greedier_cond = SysProp.get("debug.proxy.pp2p.greedier.cond");
            if (str_pp2p_greedier_cond == null || str_pp2p_greedier_cond.length() == 0) {
                str_pp2p_greedier_cond = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.greedier.cond", "0");
            }
            // Fields are loadingCount, day begin and end in minutes (converted to ms), then the
            // off-period bounds in raw epoch ms. The default "0" leaves the window and the off
            // period at -1, which disables both.
            String[] greedierCond = str_pp2p_greedier_cond.split(",");
            if (greedierCond == null || greedierCond.length <= 0) {
                GREEDIER_PP2P_BY_LOADING_COUNT = 0;
                GREEDIER_PP2P_TIME_DAY_BEGIN = -1;
                GREEDIER_PP2P_TIME_DAY_END = -1;
                GREEDIER_PP2P_OFF_DATE_BEGIN = -1;
                GREEDIER_PP2P_OFF_DATE_END = -1;
            } else {
                GREEDIER_PP2P_BY_LOADING_COUNT = parseInt(greedierCond[0]);
                GREEDIER_PP2P_TIME_DAY_BEGIN = greedierCond.length > 1 ? parseLong(greedierCond[1]) * 60000 : -1;
                GREEDIER_PP2P_TIME_DAY_END = greedierCond.length > 2 ? parseLong(greedierCond[2]) * 60000 : -1;
                GREEDIER_PP2P_OFF_DATE_BEGIN = greedierCond.length > 3 ? parseLong(greedierCond[3]) : -1;
                GREEDIER_PP2P_OFF_DATE_END = greedierCond.length > 4 ? parseLong(greedierCond[4]) : -1;
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: greedier pp2p condition=" + str_pp2p_greedier_cond + "/" + GREEDIER_PP2P_BY_LOADING_COUNT + "/" + GREEDIER_PP2P_TIME_DAY_BEGIN + "/" + GREEDIER_PP2P_TIME_DAY_END + "/" + GREEDIER_PP2P_OFF_DATE_BEGIN + "/" + GREEDIER_PP2P_OFF_DATE_END);
            }
            String str_if_using_bkup_greedier = SysProp.get("debug.pp2p.greedier.backup");
            if (str_if_using_bkup_greedier == null || str_if_using_bkup_greedier.length() == 0) {
                str_if_using_bkup_greedier = getConfigValue("sysplayer.proxy.pp2p.greedier.backup.dir", "true");
            }
            // Stays on unless the value is exactly "false".
            GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP = !"false".equals(str_if_using_bkup_greedier);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: using backup if external storage is invalid=" + str_if_using_bkup_greedier + "/" + GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP);
            }
            String str_if_save_mid = SysProp.get("debug.proxy.save.mid");
            if (str_if_save_mid == null || str_if_save_mid.length() == 0) {
                str_if_save_mid = getConfigValue("sysplayer.proxy.force.save.midpoint", "true");
            }
            // Stays on unless the value is exactly "false".
            FORCE_SAVE_MIDPOINT = !"false".equals(str_if_save_mid);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: force saving TS after mid-point ad=" + str_if_save_mid + "/" + FORCE_SAVE_MIDPOINT);
            }
            String strIfUsedHttpDnsChangeIP = SysProp.get("debug.proxy.change.ip.hdns");
            if (strIfUsedHttpDnsChangeIP == null || strIfUsedHttpDnsChangeIP.length() == 0) {
                strIfUsedHttpDnsChangeIP = getConfigValue("sysplayer.proxy.change.ip.hdns", "true");
            }
            // Needs the exact string "true", unlike the neighbouring change-ip switches, which
            // stay on for anything but "false".
            PROXY_HTTP_CHANGE_IP_HDNS = "true".equals(strIfUsedHttpDnsChangeIP);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: change.ip.hdns=" + strIfUsedHttpDnsChangeIP + "/" + PROXY_HTTP_CHANGE_IP_HDNS);
            }
            String strIfUsedHttpDnsChangeIPAsync = SysProp.get("debug.proxy.ip.hdns.async");
            if (strIfUsedHttpDnsChangeIPAsync == null || strIfUsedHttpDnsChangeIPAsync.length() == 0) {
                strIfUsedHttpDnsChangeIPAsync = getConfigValue("sysplayer.proxy.change.ip.hdns.async", "true");
            }
            // This switch and the three below stay on unless their value is exactly "false".
            PROXY_HTTP_CHANGE_IP_HDNS_ASYNC = !"false".equals(strIfUsedHttpDnsChangeIPAsync);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: change.ip.hdns.async=" + strIfUsedHttpDnsChangeIPAsync + "/" + PROXY_HTTP_CHANGE_IP_HDNS_ASYNC);
            }
            String strIfUsedAmdcChangeIPAsync = SysProp.get("debug.proxy.ip.amdc_async");
            if (strIfUsedAmdcChangeIPAsync == null || strIfUsedAmdcChangeIPAsync.length() == 0) {
                strIfUsedAmdcChangeIPAsync = getConfigValue("sysplayer.proxy.change.ip.amdc.async", "true");
            }
            PROXY_HTTP_CHANGE_IP_AMDC_ASYNC = !"false".equals(strIfUsedAmdcChangeIPAsync);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: change.ip.amdc.async=" + strIfUsedAmdcChangeIPAsync + "/" + PROXY_HTTP_CHANGE_IP_AMDC_ASYNC);
            }
            String strIfUsedAmdcChangeIP = SysProp.get("debug.proxy.ip.amdc.bk");
            if (strIfUsedAmdcChangeIP == null || strIfUsedAmdcChangeIP.length() == 0) {
                strIfUsedAmdcChangeIP = getConfigValue("sysplayer.proxy.change.ip.amdc.if.hdns.fail", "true");
            }
            PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL = !"false".equals(strIfUsedAmdcChangeIP);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: use amdc as backup=" + strIfUsedAmdcChangeIP + "/" + PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL);
            }
            String strIfChangeIPUsingDns = SysProp.get("debug.proxy.ip.localdns_async");
            if (strIfChangeIPUsingDns == null || strIfChangeIPUsingDns.length() == 0) {
                strIfChangeIPUsingDns = getConfigValue("sysplayer.proxy.change.ip.localdns.async", "true");
            }
            PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC = !"false".equals(strIfChangeIPUsingDns);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: change.ip.localdns.async=" + strIfChangeIPUsingDns + "/" + PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC);
            }
            String strNetLibHDnsTTID = SysProp.get("debug.proxy.net.hdns.ttid");
            if (strNetLibHDnsTTID == null || strNetLibHDnsTTID.length() == 0) {
                strNetLibHDnsTTID = getConfigValue("sysplayer.proxy.net.hdns.ttid", "");
            }
            // Stored as given, so an empty string clears a value set earlier.
            PROXY_NETLIB_ORIGIN_HTTPDNS_TTID = strNetLibHDnsTTID;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: net.hdns.ttid=" + strNetLibHDnsTTID + "/" + PROXY_NETLIB_ORIGIN_HTTPDNS_TTID);
            }
            String strNetLibNetWorkTTID = SysProp.get("debug.proxy.net.work.ttid");
            if (strNetLibNetWorkTTID == null || strNetLibNetWorkTTID.length() == 0) {
                strNetLibNetWorkTTID = getConfigValue("sysplayer.proxy.net.network.ttid", "");
            }
            PROXY_NETLIB_ORIGIN_NETWORK_TTID = strNetLibNetWorkTTID;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: net.network.ttid=" + strNetLibNetWorkTTID + "/" + PROXY_NETLIB_ORIGIN_NETWORK_TTID);
            }
            String strNetLibLocalTTID = SysProp.get("debug.proxy.net.local.ttid");
            if (strNetLibLocalTTID == null || strNetLibLocalTTID.length() == 0) {
                strNetLibLocalTTID = getConfigValue("sysplayer.proxy.net.local.ttid", "");
            }
            PROXY_NETLIB_ORIGIN_LOCAL_TTID = strNetLibLocalTTID;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: net.local.ttid=" + strNetLibLocalTTID + "/" + PROXY_NETLIB_ORIGIN_LOCAL_TTID);
            }
            String strIfSuspendIfDownloadError = SysProp.get("debug.proxy.suspend.error");
            if (strIfSuspendIfDownloadError == null || strIfSuspendIfDownloadError.length() == 0) {
                strIfSuspendIfDownloadError = getConfigValue("sysplayer.proxy.suspend.when.request.error", "false");
            }
            // Only the exact string "true" turns suspension on.
            SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS = "true".equals(strIfSuspendIfDownloadError);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: suspend download when error=" + strIfSuspendIfDownloadError + "/" + SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS);
            }
            String strUnlimitCountAfterSeek = SysProp.get("debug.proxy.unlimit.count");
            if (strUnlimitCountAfterSeek == null || strUnlimitCountAfterSeek.length() == 0) {
                strUnlimitCountAfterSeek = getConfigValue("sysplayer.proxy.unlimit.count.after.seek", "2");
            }
            // Clamped to 2..10.
            int unlimitCountAfterSeek = parseInt(strUnlimitCountAfterSeek);
            if (unlimitCountAfterSeek < 2) {
                unlimitCountAfterSeek = 2;
            } else if (unlimitCountAfterSeek > 10) {
                unlimitCountAfterSeek = 10;
            }
            DONT_DELAY_COUNT_AFTER_SEEK = unlimitCountAfterSeek;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: count of TS which is not blocked after seek=" + strUnlimitCountAfterSeek + "/" + unlimitCountAfterSeek);
            }
            String strIntervalOfCurrentAndLastUploading = SysProp.get("debug.proxy.pp2p.isuploading");
            if (strIntervalOfCurrentAndLastUploading == null || strIntervalOfCurrentAndLastUploading.length() == 0) {
                strIntervalOfCurrentAndLastUploading = getConfigValue("sysplayer.proxy.pp2p.isuploading", "3000");
            }
            // Floored at 100.
            int intervalOfCurrentAndLastUploading = parseInt(strIntervalOfCurrentAndLastUploading);
            if (intervalOfCurrentAndLastUploading < 100) {
                intervalOfCurrentAndLastUploading = 100;
            }
            PP2P_IS_UPLOADING = intervalOfCurrentAndLastUploading;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: interval of current and last uploading=" + strIntervalOfCurrentAndLastUploading + "/" + intervalOfCurrentAndLastUploading);
            }
            String strDefaultSelectedMasterIndex = SysProp.get("debug.proxy.master.index");
            if (strDefaultSelectedMasterIndex == null || strDefaultSelectedMasterIndex.length() == 0) {
                strDefaultSelectedMasterIndex = getConfigValue("sysplayer.proxy.master.index", "1");
            }
            // Floored at 0 and unbounded above; the field comment names 0 and 1.
            int default_master_index = parseInt(strDefaultSelectedMasterIndex);
            if (default_master_index < 0) {
                default_master_index = 0;
            }
            SELECTED_INDEX_FOR_MASTER = default_master_index;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: default selected master index=" + strDefaultSelectedMasterIndex + "/" + default_master_index);
            }
            String str_if_close_pre_ts = SysProp.get("debug.proxy.seek.close");
            if (str_if_close_pre_ts == null || str_if_close_pre_ts.length() == 0) {
                str_if_close_pre_ts = CloudConfigWrapper.getConfigValue("shuttle_close_seek_pre_ts", "true");
            }
            // Read with CloudConfigWrapper directly, so .special overrides do not apply. In the
            // "a,b" value, a missing field counts as on.
            String[] pre_ts_params = str_if_close_pre_ts.split(",");
            CLOSE_TS_WHEN_SEEK = pre_ts_params.length <= 0 || !"false".equals(pre_ts_params[0]);
            CLOSE_FINISHED_TS_WHEN_SEEK = pre_ts_params.length <= 1 || !"false".equals(pre_ts_params[1]);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: close old ts sending stream=" + str_if_close_pre_ts + "/" + CLOSE_TS_WHEN_SEEK + "/" + CLOSE_FINISHED_TS_WHEN_SEEK);
            }
            String str_disable_dna_using_backup_url = SysProp.get("debug.proxy.disable.dna.backup");
            if (str_disable_dna_using_backup_url == null || str_disable_dna_using_backup_url.length() == 0) {
                str_disable_dna_using_backup_url = getConfigValue("shuttle_disable_dna_use_backup", "true");
            }
            // Stays on unless the value is exactly "false".
            DISABLE_DNA_BACKUP_URL = !"false".equals(str_disable_dna_using_backup_url);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: disable dna backup=" + str_disable_dna_using_backup_url + "/" + DISABLE_DNA_BACKUP_URL);
            }
            String strGreedierUsingMemoryFirst = SysProp.get("debug.proxy.greedier.memory");
            if (strGreedierUsingMemoryFirst == null || strGreedierUsingMemoryFirst.length() == 0) {
                strGreedierUsingMemoryFirst = getConfigValue("sysplayer.proxy.greedier.memory", "true");
            }
            // Stays on unless the value is exactly "false".
            GREEDIER_USING_MEMORY_FIRST = !"false".equals(strGreedierUsingMemoryFirst);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: greedier using memory first=" + strGreedierUsingMemoryFirst + "/" + GREEDIER_USING_MEMORY_FIRST);
            }
            String strCDNGreedier = SysProp.get("debug.proxy.cdn.greedier");
            if (strCDNGreedier == null || strCDNGreedier.length() == 0) {
                strCDNGreedier = getConfigValue("sysplayer.proxy.cdn.greedier", "-1,-1");
            }
            // The default "-1,-1" leaves the buffer at -1, which the clamp raises to 0; only a
            // third field sets it within 0..1. Non-numeric speeds parse as 0.
            String[] cdnGreedierParams = strCDNGreedier.split(",");
            float cdn_greedier_speed_low = -1;
            float cdn_greedier_speed_high = -1;
            float cdn_greedier_buffer = -1;
            if (cdnGreedierParams != null) {
                cdn_greedier_speed_low = cdnGreedierParams.length > 0 ? parseFloat(cdnGreedierParams[0]) : -1;
                cdn_greedier_speed_high = cdnGreedierParams.length > 1 ? parseFloat(cdnGreedierParams[1]) : -1;
                if (cdnGreedierParams.length > 2) {
                    cdn_greedier_buffer = parseFloat(cdnGreedierParams[2]);
                }
            } else {
                cdn_greedier_buffer = 0.3f;
            }
            if (cdn_greedier_buffer < 0) {
                cdn_greedier_buffer = 0;
            } else if (cdn_greedier_buffer > 1) {
                cdn_greedier_buffer = 1;
            }
            CDN_GREEDIER_SPEED_LOW = cdn_greedier_speed_low;
            CDN_GREEDIER_SPEED_HIGH = cdn_greedier_speed_high;
            CDN_GREEDIER_BUFFER = cdn_greedier_buffer;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: cdn greedier=" + strCDNGreedier + "/" + cdn_greedier_speed_low + "/" + cdn_greedier_speed_high + "/" + cdn_greedier_buffer);
            }
            String strForceUsingExB = SysProp.get("debug.proxy.midpoint.exb");
            if (strForceUsingExB == null || strForceUsingExB.length() == 0) {
                strForceUsingExB = getConfigValue("sysplayer.proxy.midpoint.force.exb", "true");
            }
            // Stays on unless the value is exactly "false".
            FORCE_TO_EXB_FOR_MIDPOINT = !"false".equals(strForceUsingExB);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: midpoint using exb=" + strForceUsingExB + "/" + FORCE_TO_EXB_FOR_MIDPOINT);
            }
            String strNewLogicOfGetUnCachedTS = SysProp.get("debug.proxy.releasets.new");
            if (strNewLogicOfGetUnCachedTS == null || strNewLogicOfGetUnCachedTS.length() == 0) {
                strNewLogicOfGetUnCachedTS = getConfigValue("sysplayer.proxy.release.tsmemory.new", "true");
            }
            // Stays on unless the value is exactly "false".
            NEW_GET_UNCACHED_TS = !"false".equals(strNewLogicOfGetUnCachedTS);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: improvement method for release ts memory=" + strNewLogicOfGetUnCachedTS + "/" + NEW_GET_UNCACHED_TS);
            }
            String strIfUsingAliyunDnsSdk = SysProp.get("debug.httpdns.aliyun");
            if (strIfUsingAliyunDnsSdk == null || strIfUsingAliyunDnsSdk.length() == 0) {
                strIfUsingAliyunDnsSdk = CloudConfigWrapper.getConfigValue("sysplayer.httpdns.aliyun", "true");
            }
            // Read with CloudConfigWrapper directly; stays on unless the value is exactly "false".
            USE_ALIYUN_DNSSDK = !"false".equals(strIfUsingAliyunDnsSdk);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: using aliyun dnssdk=" + strIfUsingAliyunDnsSdk + "/" + USE_ALIYUN_DNSSDK);
            }
            String strDisableCheckSaveAndSend = SysProp.get("debug.proxy.check.ts");
            if (strDisableCheckSaveAndSend == null || strDisableCheckSaveAndSend.length() == 0) {
                strDisableCheckSaveAndSend = CloudConfigWrapper.getConfigValue("sysplayer.proxy.check.ts", "false,false");
            }
            // Only an exact "true" in a field disables the matching check, so the default
            // "false,false" keeps both checks on.
            String[] checkFalgs = strDisableCheckSaveAndSend.split(",");
            if (checkFalgs != null) {
                DISABLE_CHECK_WHEN_SAVETS = checkFalgs.length > 0 && "true".equals(checkFalgs[0]);
                DISABLE_CHECK_WHEN_SENDTS = checkFalgs.length > 1 && "true".equals(checkFalgs[1]);
            } else {
                DISABLE_CHECK_WHEN_SAVETS = false;
                DISABLE_CHECK_WHEN_SENDTS = false;
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: disable check=" + DISABLE_CHECK_WHEN_SAVETS + "/" + DISABLE_CHECK_WHEN_SENDTS);
            }
            String strStoreTSMemoryAfterExit = SysProp.get("debug.proxy.save.after.exit");
            if (strStoreTSMemoryAfterExit == null || strStoreTSMemoryAfterExit.length() == 0) {
                strStoreTSMemoryAfterExit = getConfigValue("sysplayer.proxy.save.after.exit", "false");
            }
            // Only the exact string "true" enables saving after exit.
            SAVE_TS_MEMORY_AFTER_EXIT = "true".equals(strStoreTSMemoryAfterExit);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: save TS memory after exit=" + strStoreTSMemoryAfterExit + "/" + SAVE_TS_MEMORY_AFTER_EXIT);
            }
            String strIfUsedMD5WhenSend = SysProp.get("debug.proxy.send.md5");
            if (strIfUsedMD5WhenSend == null || strIfUsedMD5WhenSend.length() == 0) {
                strIfUsedMD5WhenSend = getConfigValue("sysplayer.proxy.send.md5", "true");
            }
            // Each of the three MD5 switches stays on unless its value is exactly "false".
            COMPUTE_MD5_WHEN_SENDTS = !"false".equals(strIfUsedMD5WhenSend);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: compute and print md5 when sending ts=" + strIfUsedMD5WhenSend + "/" + COMPUTE_MD5_WHEN_SENDTS);
            }
            String strIfUsedMD5WhenDownload = SysProp.get("debug.proxy.download.md5");
            if (strIfUsedMD5WhenDownload == null || strIfUsedMD5WhenDownload.length() == 0) {
                strIfUsedMD5WhenDownload = getConfigValue("sysplayer.proxy.download.md5", "true");
            }
            COMPUTE_MD5_WHEN_DOWNLOAD = !"false".equals(strIfUsedMD5WhenDownload);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: compute and print md5 when downloading ts=" + strIfUsedMD5WhenDownload + "/" + COMPUTE_MD5_WHEN_DOWNLOAD);
            }
            String strIfCheckContentMD5 = SysProp.get("debug.proxy.check.md5");
            if (strIfCheckContentMD5 == null || strIfCheckContentMD5.length() == 0) {
                strIfCheckContentMD5 = getConfigValue("sysplayer.proxy.check.content.md5", "true");
            }
            CHECK_CONTENT_MD5 = !"false".equals(strIfCheckContentMD5);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: check content md5=" + strIfCheckContentMD5 + "/" + CHECK_CONTENT_MD5);
            }
            String strIfUsedEtagAsMD5 = SysProp.get("debug.proxy.etag.as.md5");
            if (strIfUsedEtagAsMD5 == null || strIfUsedEtagAsMD5.length() == 0) {
                strIfUsedEtagAsMD5 = CloudConfigWrapper.getConfigValue("sysplayer.proxy.use.etag.as.md5", "false");
            }
            // Only the exact string "true" enables using the ETag.
            USE_ETAG_AS_MD5 = "true".equals(strIfUsedEtagAsMD5);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: using ETag as md5=" + strIfUsedEtagAsMD5 + "/" + USE_ETAG_AS_MD5);
            }
            String strIfUseSameSendingMemory = SysProp.get("debug.proxy.send.same");
            if (strIfUseSameSendingMemory == null || strIfUseSameSendingMemory.length() == 0) {
                strIfUseSameSendingMemory = getConfigValue("sysplayer.proxy.send.same.stream", "false");
            }
            // Only the exact string "true" enables reuse.
            USE_PREVIOUS_SAME_SENDING_STREAM = "true".equals(strIfUseSameSendingMemory);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: use same TsMemoryStream=" + strIfUseSameSendingMemory + "/" + USE_PREVIOUS_SAME_SENDING_STREAM);
            }
            String strIfCloseUnfinishedSession = SysProp.get("debug.proxy.close.unfinished");
            if (strIfCloseUnfinishedSession == null || strIfCloseUnfinishedSession.length() == 0) {
                strIfCloseUnfinishedSession = getConfigValue("sysplayer.proxy.close.unfinished.session", "true");
            }
            // The first field turns session closing on unless it is "false"; the second is the
            // delay, defaulting to 6000 here and clamped to 100..60000. The built-in .special
            // default gives matching devices "false,4000".
            String[] closeSessionParamArrays = strIfCloseUnfinishedSession.split(",");
            CLOSE_SESSION_IF_SEND_UNFINISHED = closeSessionParamArrays.length > 0 && !"false".equals(closeSessionParamArrays[0]);
            int time_to_close_after_send = 6000;
            if (closeSessionParamArrays.length > 1) {
                time_to_close_after_send = parseInt(closeSessionParamArrays[1]);
            }
            if (time_to_close_after_send < 100) {
                time_to_close_after_send = 100;
            } else if (time_to_close_after_send > 60000) {
                time_to_close_after_send = 60000;
            }
            TIME_TO_CLOSE_AFTER_SEND = time_to_close_after_send;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: close session for system player=" + strIfCloseUnfinishedSession + "/" + CLOSE_SESSION_IF_SEND_UNFINISHED + "/" + time_to_close_after_send);
            }
            String str_log_level = SysProp.get("debug.proxy.loglevel");
            if (str_log_level == null || str_log_level.length() == 0) {
                str_log_level = getConfigValue("sysplayer.proxy.loglevel", "");
            }
            // Accepted only when all digits or starting with '-', so "-1" passes; a value such as
            // "-x" passes the check too and is swallowed by the inner catch. Both branches log
            // through PLg.e.
            if (str_log_level != null && str_log_level.length() != 0
                    && (TextUtils.isDigitsOnly(str_log_level) || str_log_level.charAt(0) == '-')) {
                try {
                    ShuttleLog.changeLevelOrange(Integer.parseInt(str_log_level));
                } catch (Throwable e) {
                }
                PLg.e("RuntimeConfig", "cache config: shuttle log level='" + str_log_level + "'");
            } else {
                PLg.e("RuntimeConfig", "cache config: use default shuttle log level");
            }
            String consultParams = SysProp.get("debug.proxy.consult.retrycount");
            if (consultParams == null || consultParams.length() == 0) {
                consultParams = getConfigValue("sysplayer.proxy.consult.retrycount", "0,2,2,0,1");
            }
            // Five fields in the order FROMCDN, FROMP2P, PRE_RETRY, CDNING, CDNLONG; each must be
            // 0..7 or falls back to 0, 2, 2, 0 and 1. Integer.parseInt is used directly, so a
            // non-numeric field throws into the outer catch and every later setting keeps its
            // earlier value.
            String[] retryParams = consultParams.split(",");
            int retryCnt1 = 0;
            if (retryParams.length > 0) {
                retryCnt1 = Integer.parseInt(retryParams[0]);
                if (retryCnt1 < 0 || retryCnt1 > 7) {
                    retryCnt1 = 0;
                }
            }
            PP2P_RETRY_FROMCDN = retryCnt1;
            int retryCnt2 = 2;
            if (retryParams.length > 1) {
                retryCnt2 = Integer.parseInt(retryParams[1]);
                if (retryCnt2 < 0 || retryCnt2 > 7) {
                    retryCnt2 = 2;
                }
            }
            PP2P_RETRY_FROMP2P = retryCnt2;
            int retryCnt3 = 2;
            if (retryParams.length > 2) {
                retryCnt3 = Integer.parseInt(retryParams[2]);
                if (retryCnt3 < 0 || retryCnt3 > 7) {
                    retryCnt3 = 2;
                }
            }
            PP2P_PRE_RETRY = retryCnt3;
            int retryCnt4 = 0;
            if (retryParams.length > 3) {
                retryCnt4 = Integer.parseInt(retryParams[3]);
                if (retryCnt4 < 0 || retryCnt4 > 7) {
                    retryCnt4 = 0;
                }
            }
            PP2P_RETRY_CDNING = retryCnt4;
            int retryCnt5 = 0;
            if (retryParams.length > 4) {
                retryCnt5 = Integer.parseInt(retryParams[4]);
                if (retryCnt5 < 0 || retryCnt5 > 7) {
                    retryCnt5 = 1;
                }
            }
            PP2P_RETRY_CDNLONG = retryCnt5;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: consult pp2p retrycount=" + consultParams + "/ " + retryCnt1 + "," + retryCnt2 + "," + retryCnt3 + "," + retryCnt4 + "," + retryCnt5);
            }
            String consultParams2 = SysProp.get("debug.proxy.consult.pp2p");
            if (consultParams2 == null || consultParams2.length() == 0) {
                consultParams2 = getConfigValue("sysplayer.proxy.consult.pp2p", "true");
            }
            // Only the exact string "true" keeps consulting on; an ACCS message can change it
            // later.
            PP2P_CONSULT_OPEN = "true".equals(consultParams2);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: consult pp2p open=" + consultParams2 + "/" + PP2P_CONSULT_OPEN);
            }
            String pcdnLiveSwitch = SysProp.get("debug.proxy.pcdn.live");
            if (pcdnLiveSwitch == null || pcdnLiveSwitch.length() == 0) {
                pcdnLiveSwitch = getConfigValue("sysplayer.proxy.pcdn.live.v1", "true");
            }
            // The static value is false, but the default string is "true", so after a full init
            // this is normally on.
            PCDN_LIVE_SWITCH = "true".equals(pcdnLiveSwitch);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.proxy.pcdn.live.v1=" + pcdnLiveSwitch + "/" + PCDN_LIVE_SWITCH);
            }
            String cdnSniffSwitch = SysProp.get("debug.proxy.cdnsniff");
            if (cdnSniffSwitch == null || cdnSniffSwitch.length() == 0) {
                cdnSniffSwitch = getConfigValue("sysplayer.proxy.cdnsniff", "false");
            }
            // Only the exact string "true" turns sniffing on; ACCS can also set it.
            CDN_SNIFF_SWITCH = "true".equals(cdnSniffSwitch);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.proxy.cdnsniff=" + cdnSniffSwitch + "/" + CDN_SNIFF_SWITCH);
            }
            String multiCdnParam = SysProp.get("debug.proxy.multi.cdn");
            if (multiCdnParam == null || multiCdnParam.length() == 0) {
                multiCdnParam = getConfigValue("sysplayer.proxy.multi.cdn", "false");
            }
            String snifTimeout = SysProp.get("debug.proxy.cdnsniff.timeout");
            if (snifTimeout == null || snifTimeout.length() == 0) {
                snifTimeout = getConfigValue("sysplayer.proxy.cdnsniff.timeout", "3000,1500,384,200");
            }
            // Out-of-range values are ignored rather than clamped, keeping the current field.
            // Example: "20000,1000" keeps the max timeout and sets the first-ring timeout to 1000.
            // A non-numeric field throws into the outer catch.
            String[] sniffTimeoutArray = snifTimeout.split(",");
            if (sniffTimeoutArray.length > 0) {
                int snifTimeout1 = Integer.parseInt(sniffTimeoutArray[0]);
                if (snifTimeout1 >= 100 && snifTimeout1 < 10000) {
                    CDN_SNIFF_TIMEOUT_MAX = snifTimeout1;
                }
            }
            if (sniffTimeoutArray.length > 1) {
                int snifTimeout2 = Integer.parseInt(sniffTimeoutArray[1]);
                if (snifTimeout2 >= 50 && snifTimeout2 < 8000) {
                    CDN_SNIFF_TIMEOUT_FIRSTRING = snifTimeout2;
                }
            }
            if (sniffTimeoutArray.length > 2) {
                int snifTimeout3 = Integer.parseInt(sniffTimeoutArray[2]);
                if (snifTimeout3 >= 0 && snifTimeout3 < 5000) {
                    CDN_SNIFF_TIMEOUT_FIRSTREQ = snifTimeout3;
                }
            }
            if (sniffTimeoutArray.length > 3) {
                int snifTimeout4 = Integer.parseInt(sniffTimeoutArray[3]);
                if (snifTimeout4 >= 0 && snifTimeout4 < 5000) {
                    CDN_SNIFF_TIMEOUT_NEXTREQ = snifTimeout4;
                }
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.proxy.cdnsniff.timeout=" + snifTimeout + "/" + CDN_SNIFF_TIMEOUT_MAX + "," + CDN_SNIFF_TIMEOUT_FIRSTRING + "," + CDN_SNIFF_TIMEOUT_FIRSTREQ + "," + CDN_SNIFF_TIMEOUT_NEXTREQ);
            }
            String supplySwitch = SysProp.get("debug.cdn.supply.switch");
            if (supplySwitch == null || supplySwitch.length() == 0) {
                supplySwitch = getConfigValue("sysplayer.cdn.supply.switchs", "false");
            }
            // Stays on unless the value is exactly "false"; note the key is spelled "switchs".
            CDN_P2P_SUPPLY_FLOW_SWITCH = !"false".equals(supplySwitch);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.cdn.supply.switch=" + supplySwitch + "/" + CDN_P2P_SUPPLY_FLOW_SWITCH);
            }
            String supplyLowMemory = SysProp.get("debug.cdn.low.memory");
            if (supplyLowMemory == null || supplyLowMemory.length() == 0) {
                supplyLowMemory = getConfigValue("sysplayer.cdn.low.memory", "true");
            }
            CDN_P2P_SUPPLY_LOW_MEMORY = !"false".equals(supplyLowMemory);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.cdn.low.memory=" + supplyLowMemory + "/" + CDN_P2P_SUPPLY_LOW_MEMORY);
            }
            String supplyTrigger = SysProp.get("debug.supply.flow.trigger");
            if (supplyTrigger == null || supplyTrigger.length() == 0) {
                supplyTrigger = getConfigValue("sysplayer.cdn.supply.trigger", "false");
            }
            // The static value is true, but the default string here is "false", so after a full
            // init the trigger mode is normally off.
            CDN_SUPPLY_FLOW_TRIGGER = !"false".equals(supplyTrigger);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.cdn.supply.trigger=" + supplyTrigger + "/" + CDN_SUPPLY_FLOW_TRIGGER);
            }
            String supplyFileSize = SysProp.get("debug.save.file.size");
            if (supplyFileSize == null || supplyFileSize.length() == 0) {
                supplyFileSize = getConfigValue("sysplayer.save.file.size", "300");
            }
            // Raised to at least 20; bad input is caught locally and leaves the field unchanged.
            if (supplyFileSize != null && supplyFileSize.length() > 0) {
                try {
                    int fileSizeTmp = Integer.parseInt(supplyFileSize);
                    DEBUG_SAVE_FILE_SIZE = fileSizeTmp >= 20 ? fileSizeTmp : 20;
                } catch (Exception e) {
                }
            }
            String supplyFlow = SysProp.get("debug.cdn.supply.flow");
            if (supplyFlow == null || supplyFlow.length() == 0) {
                supplyFlow = getConfigValue("sysplayer.cdn.supply.flow", "5000,16,10240,5120,1,2000,300,200,-1");
            }
            // Nine fields, each applied only when inside its own range and otherwise ignored. The
            // default ends with -1, which becomes CACHE_KEEP_TS_COUNT. A non-numeric field throws
            // into the outer catch and stops the rest of the pass.
            String[] supplyParams = supplyFlow.split(",");
            if (supplyParams.length > 0) {
                int supplyflow0 = Integer.parseInt(supplyParams[0]);
                if (supplyflow0 >= 500 && supplyflow0 < 15000) {
                    CDN_SUPPLY_FLOW_TIMEOUT = supplyflow0;
                }
            }
            if (supplyParams.length > 1) {
                int supplyflow1 = Integer.parseInt(supplyParams[1]);
                if (supplyflow1 >= 8 && supplyflow1 < 50) {
                    CDN_SUPPLY_FLOW_PP2P = supplyflow1;
                }
            }
            if (supplyParams.length > 2) {
                int supplyflow2 = Integer.parseInt(supplyParams[2]);
                if (supplyflow2 >= 0 && supplyflow2 < 23552) {
                    CDN_SUPPLY_FLOW_CHECKTIME = supplyflow2;
                }
            }
            if (supplyParams.length > 3) {
                int supplyflow3 = Integer.parseInt(supplyParams[3]);
                if (supplyflow3 >= 0 && supplyflow3 < 20480) {
                    CDN_SUPPLY_MODEL_BUFFER = supplyflow3;
                }
            }
            if (supplyParams.length > 4) {
                int supplyflow4 = Integer.parseInt(supplyParams[4]);
                if (supplyflow4 >= 1 && supplyflow4 < 3) {
                    CDN_SUPPLY_MAX_FLOW = supplyflow4;
                }
            }
            if (supplyParams.length > 5) {
                int supplyflow5 = Integer.parseInt(supplyParams[5]);
                if (supplyflow5 >= 1000 && supplyflow5 < 8000) {
                    LAST_TRIGGER_DISTANCE = supplyflow5;
                }
            }
            if (supplyParams.length > 6) {
                int supplyflow6 = Integer.parseInt(supplyParams[6]);
                if (supplyflow6 >= 0 && supplyflow6 < 2000) {
                    M3U8_SUPPLY_LEAD_TIME = supplyflow6;
                }
            }
            if (supplyParams.length > 7) {
                int supplyflow7 = Integer.parseInt(supplyParams[7]);
                if (supplyflow7 >= -1 && supplyflow7 < 6000) {
                    CDN_FORCE_LESS_BUFFER = supplyflow7;
                }
            }
            if (supplyParams.length > 8) {
                int supplyflow8 = Integer.parseInt(supplyParams[8]);
                if (supplyflow8 >= -1 && supplyflow8 < 300) {
                    CACHE_KEEP_TS_COUNT = supplyflow8;
                }
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.cdn.supply.flow=" + supplyFlow + " / " + CDN_SUPPLY_FLOW_TIMEOUT + "," + CDN_SUPPLY_FLOW_PP2P + "," + CDN_SUPPLY_FLOW_CHECKTIME + "," + CDN_SUPPLY_MODEL_BUFFER + "," + CDN_SUPPLY_MAX_FLOW + "," + LAST_TRIGGER_DISTANCE + "," + M3U8_SUPPLY_LEAD_TIME + "," + CDN_FORCE_LESS_BUFFER + "," + CACHE_KEEP_TS_COUNT);
            }
            // Light thread mode depends on the memory level and is set here, after the memory pool
            // exists.
            useLightThreadMode();
            String strIfUsedUrlIP = SysProp.get("debug.proxy.ip.bk.ldns");
            if (strIfUsedUrlIP == null || strIfUsedUrlIP.length() == 0) {
                strIfUsedUrlIP = getConfigValue("sysplayer.proxy.change.ip.backup.url.local.dns", "true");
            }
            // Stays on unless the value is exactly "false".
            PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS = !"false".equals(strIfUsedUrlIP);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: change.ip.backup.url.local.dns=" + strIfUsedUrlIP + "/" + PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS);
            }
            String tsHeaderInfo = SysProp.get("debug.pp2p.ts.reqheader");
            if (tsHeaderInfo == null || tsHeaderInfo.length() == 0) {
                tsHeaderInfo = getConfigValue("sysplayer.proxy.pp2p.request.ts_header_info", "false");
            }
            // On for anything except exactly "false", although the default string is "false".
            PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO = !"false".equals(tsHeaderInfo);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.proxy.pp2p.request.ts_header_info=" + tsHeaderInfo + "/" + PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO);
            }
            String cacheIOOptimized = SysProp.get("debug.pp2p.greedier.io.opt");
            if (cacheIOOptimized == null || cacheIOOptimized.length() == 0) {
                cacheIOOptimized = getConfigValue("sysplayer.proxy.pp2p.greedier.io.opt", "false");
            }
            if (!"false".equals(cacheIOOptimized)) {
                ioOptimizedEnabled = true;
            }
            // Assigned last, so a failure anywhere earlier in the pass leaves the previous value.
            GREEDIER_PP2P_CACHE_IO_OPTIMIZED = ioOptimizedEnabled;
            if (ShuttleLog.isPrintV()) {
                PLg.v("RuntimeConfig", "cache config: sysplayer.proxy.pp2p.greedier.io.opt=" + cacheIOOptimized + "/" + GREEDIER_PP2P_CACHE_IO_OPTIMIZED);
            }
        } catch (Throwable th) {
            // Any unexpected failure stops the pass at that setting; fields already assigned keep
            // their new values, and the rest keep their previous ones.
            if (ShuttleLog.isPrintE()) {
                PLg.e("RuntimeConfig", "error parsing config", th);
            }
        }
    }

    /**
     * True only for speeds strictly between the two bounds. Example: low 100 and high 500 accept
     * 300 but not 100 or 500; with the -1 defaults, no speed qualifies.
     */
    public static boolean canCdnGreedier(float speed) {
        return speed > CDN_GREEDIER_SPEED_LOW && speed < CDN_GREEDIER_SPEED_HIGH;
    }

    /**
     * With greedier mode on and a valid daily window (begin ≥ 0, begin < end, end ≤ 24 h), the
     * answer is whether local time of day falls inside it, and the off period is then not checked.
     * Without a window, an off period containing now gives false. Example: minutes 60..120 give
     * true from 01:00 to 02:00.
     */
    public static boolean canGreedier() {
        if (GREEDIER_PP2P) {
            long now = System.currentTimeMillis();
            if (GREEDIER_PP2P_TIME_DAY_BEGIN >= 0
                    && GREEDIER_PP2P_TIME_DAY_BEGIN < GREEDIER_PP2P_TIME_DAY_END
                    && GREEDIER_PP2P_TIME_DAY_END <= 24 * 3600 * 1000L) {
                // Adds the zone's raw offset, which excludes any daylight-saving part, before
                // taking the remainder, giving milliseconds since local midnight.
                long cur_of_day = (now + TIME_ZONE_OFFSET) % DateUtils.DAY_IN_MILLIS;
                return cur_of_day >= GREEDIER_PP2P_TIME_DAY_BEGIN && cur_of_day <= GREEDIER_PP2P_TIME_DAY_END;
            }
            if (now >= GREEDIER_PP2P_OFF_DATE_BEGIN && now <= GREEDIER_PP2P_OFF_DATE_END) {
                return false;
            }
        }
        return GREEDIER_PP2P;
    }

    /**
     * Can be called many times. The model is resolved once, and the ttid plus the persisted ACCS
     * speed-limit values are reloaded whenever the ttid is still empty. Reloaded timestamps
     * replace memory only when larger, so a more recent in-memory value is kept.
     */
    public static void checkModelAndTtid() {
        try {
            // 品牌_PREFIX_设备
            if (DEV_MODEL == null) {
                DEV_MODEL = Build.MODEL;
                // One specific model string gets "_prefix_" and Build.DEVICE appended, which lets
                // special-config regexes such as the built-in default target individual devices.
                if ("VIDAA_TV".equalsIgnoreCase(DEV_MODEL)) {
                    DEV_MODEL += "_prefix_" + Build.DEVICE;
                }
            }
            if (YK_TTID == null || YK_TTID.length() == 0) {
                YK_TTID = ConstantWrapper.OTTPlayer.getYkTtid();
                // Needs ProxyConfig.sContext; if it is null, the exception is swallowed and the
                // persisted ACCS values stay unloaded until a later call.
                SharedPreferences settings = ProxyConfig.sContext.getSharedPreferences("shuttle_speed_config", Context.MODE_PRIVATE);
                // Each key falls back to the current in-memory value, so a missing preference
                // leaves the field unchanged.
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

    /**
     * True unless the property or cloud value is exactly "false"; empty values and exceptions also
     * give true.
     */
    public static boolean checkServerPrepare() {
        boolean checkServer = true;
        try {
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

    /**
     * Parses "value@regex;value@regex" and returns the value of the first entry whose regex fully
     * matches DEV_MODEL or, failing that, YK_TTID. Entries without exactly one '@', or with an
     * empty regex, are skipped. A bad regex throws and returns null, even if later entries would
     * match. Example: "false,4000@X_.*" with model "X_1" returns "false,4000".
     */
    public static String findSpecialValue(String key, String config) {
        // Makes sure the model and ttid are loaded before matching, since this can be called
        // before init.
        checkModelAndTtid();
        try {
            String configName = "cache config";
            if (config != null && config.length() > 0) {
                String[] entries = config.split(";");
                // Within each entry the model is tested before the ttid, and entries are tried in
                // order, so the earliest matching entry wins.
                for (String item : entries) { // 优先匹配设备型号
                    String[] valueAndRegex = item.split("@");
                    if (valueAndRegex.length == 2 && valueAndRegex[1] != null && valueAndRegex[1].length() > 0) {
                        if (RuntimeConfig.DEV_MODEL != null && RuntimeConfig.DEV_MODEL.length() > 0 && Pattern.matches(valueAndRegex[1], RuntimeConfig.DEV_MODEL)) {
                            if (ShuttleLog.isPrintV()) {
                                PLg.i("RuntimeConfig", configName + ": special config1 for " + key + "; value=" + valueAndRegex[0]);
                            }
                            return valueAndRegex[0];
                        } else if (RuntimeConfig.YK_TTID != null && RuntimeConfig.YK_TTID.length() > 0 && Pattern.matches(valueAndRegex[1], RuntimeConfig.YK_TTID)) {
                            if (ShuttleLog.isPrintV()) {
                                PLg.i("RuntimeConfig", configName + ": special config2 for " + key + "; value=" + valueAndRegex[0]);
                            }
                            return valueAndRegex[0];
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // ignore Throwable
        }
        return null;
    }

    /**
     * Returns null when the host has no backup; it locks the same monitor as the merge in
     * asyncInitCacheConfig.
     */
    public static String getBackupTsDomain(String key) {
        synchronized (TS_BKUP_DOMAIN) {
            return TS_BKUP_DOMAIN.get(key);
        }
    }

    /**
     * Looks up the key and "<key>.special". A non-empty cloud special string replaces the built-in
     * default, and a device match wins over the ordinary value. Example: for
     * sysplayer.proxy.close.unfinished.session with no cloud special, a matching device gets
     * "false,4000" instead of the cloud "true".
     */
    public static String getConfigValue(String key, String def) {
        final String config = CloudConfigWrapper.getConfigValue(key, def);
        String specialKey = key + ".special";
        String tempSpecial = CloudConfigWrapper.getConfigValue(specialKey, null);
        String special = DEFAULT_SPECIAL_CONFIG.get(specialKey);
        if (!TextUtils.isEmpty(tempSpecial)) {
            special = tempSpecial;
        }
        final String specialValue = findSpecialValue(key, special);
        if (!TextUtils.isEmpty(specialValue)) {
            return specialValue;
        }
        return config;
    }

    /**
     * Delegates to SystemMemory, which computes the tier once and then caches it.
     */
    public static int getMemoryLevel() {
        return SystemMemory.getLevel();
    }

    /**
     * Null when the host has no mapping; the lookup locks the map's own monitor.
     */
    public static String getNextDynamicTsDomain(String key) {
        synchronized (DYNAMIC_TS_DOMAIN) {
            return DYNAMIC_TS_DOMAIN.get(key);
        }
    }

    /**
     * Null when the host is not in the map; hosts mapped to themselves return the same host.
     */
    public static String getNextM3u8Domain(String key) {
        synchronized (M3U8_DOMAIN) {
            return M3U8_DOMAIN.get(key);
        }
    }

    /**
     * Null when the host has no mapping; the lookup locks the map's own monitor.
     */
    public static String getNextStaticTsDomain(String key) {
        synchronized (STATIC_TS_DOMAIN) {
            return STATIC_TS_DOMAIN.get(key);
        }
    }

    /**
     * True only when the key is non-empty and present; each stored value equals its key, so the
     * comparison is a presence check.
     */
    public static boolean getUsedOriginUrl(String key) {
        synchronized (USED_ORIGIN_URL) {
            String used = USED_ORIGIN_URL.get(key);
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
                    // A null expiry is skipped, and a zero expiry never counts as valid, since it
                    // is neither negative nor in the future.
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

    /**
     * Runs the whole refresh on a ThreadPool worker: resets the P2P and cache config, re-reads
     * every setting, and reports the initial memory and disk sizes with one of two codes depending
     * on whether memory caching stayed on. It then starts the pp2p test, loads the debug IP list
     * and restores force-CDN IPs, the last only on the first call.
     */
    public static void initCacheConfig() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ProxyP2pUtil.resetConfig();
                P2PProxyCacheUtils.resetConfig();
                asyncInitCacheConfig();
                // Read after asyncInitCacheConfig, because that call may have switched memory
                // caching off for lack of free memory.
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

    /**
     * Linear contains on the list, under the list's own lock.
     */
    public static boolean isAliIp(String ip) {
        synchronized (ALI_IP) {
            return ALI_IP.contains(ip);
        }
    }

    /**
     * While LIMIT_SPEED_ON_VOD is on, the answer is whether local time's offset into the current
     * hour, day or week, as chosen by LIMIT_TIME_STATUS, lies within the inclusive start..end
     * range in ms. No valid window means always limited. Example: "D,60,120" limits from 01:00
     * through 02:00 and not at 03:00.
     */
    public static boolean isLimitSpeedOnVodEnable() {
        if (!LIMIT_SPEED_ON_VOD) {
            return false;
        }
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
            // Weekly offsets count from the weekday on which epoch time begins, not from a local
            // Monday, so "W" minutes are relative to that day.
            flag = flag % timeStep;
        } else { // 默认将返回true
            return true;
        }

        // Both ends are inclusive; an end of 0 can never be reached, because parsing requires
        // start < end.
        boolean result = (flag >= LIMIT_ENABLE_START_TIME) && (flag <= LIMIT_ENABLE_END_TIME);
        if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintV()) {
            PLg.i("RuntimeConfig", "cache config: isLimitSpeedOnVodEnable=" + result);
        }
        return result;
    }

    /**
     * A suffix test on the whole string, so a bare host ending in a listed domain matches, while a
     * full URL with a path after the host does not end with it.
     */
    public static boolean isLiveYkDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        synchronized (LIVE_YK_DOMAIN) {
            Iterator<String> it = LIVE_YK_DOMAIN.iterator();
            while (it.hasNext()) {
                if (url.endsWith(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Substring test, so "recvfrom failed: ECONNRESET (Connection reset by peer)" matches the
     * default ECONNRESET entry.
     */
    public static boolean isLocalSocketException(String exceptionMessage) {
        if (TextUtils.isEmpty(exceptionMessage)) {
            return false;
        }
        synchronized (LOCAL_SOCKET_EXCEPTION) {
            Iterator<String> it = LOCAL_SOCKET_EXCEPTION.iterator();
            while (it.hasNext()) {
                if (exceptionMessage.contains(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 for null, empty or malformed input; callers rely on their clamps to turn that 0
     * into a usable minimum.
     */
    public static float parseFloat(String source) {
        try {
            return Float.parseFloat(source);
        } catch (Throwable e) {
            // ignore Throwable
            return 0;
        }
    }

    /**
     * Returns 0 for null, empty or malformed input, which is why many settings above land on their
     * lower clamp when misconfigured.
     */
    public static int parseInt(String source) {
        try {
            return Integer.parseInt(source);
        } catch (Throwable e) {
            // ignore Throwable
            return 0;
        }
    }

    /**
     * Expects "unit,start,end" in minutes. H needs 0 ≤ start < end ≤ 59, D an end ≤ 1439, and W an
     * end ≤ 10079 (6 days plus 1439). Any other shape sets status -1. Empty input leaves
     * everything unchanged. Example: "H,10,20" gives status 0 and 600000..1200000 ms into each
     * hour.
     */
    public static void parseLimitTimeString(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        try {
            String[] limits = source.split(",");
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
                    LIMIT_TIME_STATUS = 1;
                } else if ("W".equals(limits[0]) && st >= 0 && st < et && et <= maxWeek) {
                    LIMIT_TIME_STATUS = 2;
                } else {
                    LIMIT_TIME_STATUS = -1;
                }
                // The millisecond bounds are stored even when the unit check failed; status -1
                // keeps them from being used.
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

    /**
     * Keeps the list free of duplicates; the check and the add happen under the same lock, so two
     * callers cannot both add one IP.
     */
    public static void putAliIp(String ip) {
        synchronized (ALI_IP) {
            if (!ALI_IP.contains(ip)) {
                ALI_IP.add(ip);
            }
        }
    }

	//更新ACCS配置
	public static void registerAccsListener() {
		// Creates and registers the "shuttle" ACCS listener only while the field is null; a
		// registration failure clears the field, so a later call can try again.
		if (mAccsListener == null) {
			mAccsListener = new AccsMessageListener() {
				@Override
				public void onReceive(Object msg) {
					// These flags record which speed-limit values arrived in this message, so only
					// those are persisted after parsing.
					boolean saveLimitSpeedConfig = false;
					boolean saveLimitSpeedSpecialConfig = false;
					boolean saveLimitSpeedTimeConfig = false;
					try {
						if (ShuttleLog.isPrintD()) {
							PLg.i("RuntimeConfig", "receive accs msg:"+msg);
						}

						// Every message, including ones that fail to parse later, is reported as a
						// custom event first.
						HashMap<String, String> uthm = new HashMap<String, String>();
						uthm.put("msg", (msg != null?msg.toString():"null"));
						UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_accs_msg", uthm);

						JSONObject json = null;
						// Accepts a JSONObject or a String; a String that is not valid JSON throws
						// into the catch, and no key is applied.
						if (msg instanceof JSONObject) {
							json = (JSONObject) msg;
						} else if (msg instanceof String) {
							json = new JSONObject((String) msg);
						} else {
							if (ShuttleLog.isPrintE()) {
								PLg.e("RuntimeConfig", "invalid accs msg format");
							}
							return;
						}

						// Toggles pp2p and tells TsMemoryManager of the new state; the three VOD
						// and data keys below follow the same pattern.
						if (json.has("sysplayer.debug.proxy.pp2p")) {
							boolean use = json.optBoolean("sysplayer.debug.proxy.pp2p", false);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to use pp2p:"+use);
							}
							ProxyP2pUtil.enablePp2pByAccs(use);
							TsMemoryManager.p2pStatusChanged(use);
						}
						if(json.has("sysplayer.proxy.loglevel")){
							// Log level with an optional duration, defaulting to 60000 ms.
							ShuttleLog.changeLevelAccs(json.optInt("sysplayer.proxy.loglevel", -1), 
									json.has("sysplayer.proxy.loglevel.time")?json.optLong("sysplayer.proxy.loglevel.time", 1000 * 60):(1000 * 60));
						}

						if(json.has("sysplayer.proxy.debugprop")){
							// Debug property value with an optional duration, defaulting to 60000
							// ms.
							ProxyInnerConfig.changeDebugPro(json.optInt("sysplayer.proxy.debugprop", 0), 
									json.has("sysplayer.proxy.debugprop.time")?json.optLong("sysplayer.proxy.debugprop.time", 1000 * 60):(1000 * 60));
						}

						if (json.has("sysplayer.debug.proxy.pp2p.vod")) {
							boolean use = json.optBoolean("sysplayer.debug.proxy.pp2p.vod", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to use pp2p of vod:"+use);
							}
							ProxyP2pUtil.enableVodPp2pByAccs(use);
							TsMemoryManager.vodP2pStatusChanged(use);
						}
						if (json.has("sysplayer.debug.proxy.pp2p.data")) {
							boolean use = json.optBoolean("sysplayer.debug.proxy.pp2p.data", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to fetch pp2p data:"+use);
							}
							ProxyP2pUtil.enablePp2pDataByAccs(use);
							TsMemoryManager.fetchP2pDataChanged(use);
						}
						if (json.has("sysplayer.debug.proxy.pp2p.data.vod")) {
							boolean use = json.optBoolean("sysplayer.debug.proxy.pp2p.data.vod", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to fetch pp2p data of vod:"+use);
							}
							ProxyP2pUtil.enableVodPp2pDataByAccs(use);
							TsMemoryManager.fetchVodP2pDataChanged(use);
						}
						
						// Handled before the plain limitspeed key, so a message carrying both uses
						// the new special string.
						if (json.has("sysplayer.proxy.vod.limitspeed.special")) {
							LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = json.optString("sysplayer.proxy.vod.limitspeed.special");
							saveLimitSpeedSpecialConfig = true;
						}
						if (json.has("sysplayer.proxy.vod.limitspeed.time")) {
							// An empty value is stored as "disable", and the window is re-parsed
							// at once, so it takes effect without another init.
							LIMIT_SPEED_ON_VOD_ACCS_TIME = json.optString("sysplayer.proxy.vod.limitspeed.time");
							saveLimitSpeedTimeConfig = true;
							if(TextUtils.isEmpty(LIMIT_SPEED_ON_VOD_ACCS_TIME)){
								LIMIT_SPEED_ON_VOD_ACCS_TIME = "disable";
							}
							parseLimitTimeString(LIMIT_SPEED_ON_VOD_ACCS_TIME);
						}
						if (json.has("sysplayer.proxy.vod.limitspeed")) {
							boolean use = json.optBoolean("sysplayer.proxy.vod.limitspeed", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to limit speed of vod:"+use);
							}
							// The plain flag is stored as text. When a special string exists, its
							// device match decides instead, and a null match counts as on, because
							// only "false" disables.
							LIMIT_SPEED_ON_VOD_ACCS = String.valueOf(use);
							saveLimitSpeedConfig = true;
							if(!TextUtils.isEmpty(LIMIT_SPEED_ON_VOD_ACCS_SPECIAL)){
								String ss = findSpecialValue("sysplayer.proxy.vod.limitspeed", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
								use = !"false".equals(ss);
								if (ShuttleLog.isPrintD()) {
									PLg.i("RuntimeConfig", "accs msg to limit speed of vod, special value:"+use);
								}
							}
							LIMIT_SPEED_ON_VOD = use;
						}
						if (json.has("sysplayer.proxy.cache.memory.buffer.enough")) {
							String buffer = json.optString("sysplayer.proxy.cache.memory.buffer.enough", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to check memory buffer:"+buffer);
							}
							// The same three fields and clamps as in asyncInitCacheConfig: live
							// 1000..60000, VOD 1000..120000, step 0..30000.
							String[] bufferArray = buffer.split(",");
							if (bufferArray.length > 0) {
								int intVal = parseInt(bufferArray[0]);
								if (intVal < 1000) {
									intVal = 1000;
								} else if (intVal > 60000) {
									intVal = 60000;
								}
								PLAYER_BUFFER_LIVE_AS_ENOUGH = intVal;
							}
							if (bufferArray.length > 1) {
								int intVal = parseInt(bufferArray[1]);
								if (intVal < 1000) {
									intVal = 1000;
								} else if (intVal > 120000) {
									intVal = 120000;
								}
								PLAYER_BUFFER_VOD_AS_ENOUGH = intVal;
							}
							if (bufferArray.length > 2) {
								int intVal = parseInt(bufferArray[2]);
								if (intVal < 0) {
									intVal = 0;
								} else if (intVal > 30000) {
									intVal = 30000;
								}
								PLAYER_BUFFER_VOD_STEP = intVal;
							}
						}
						if (json.has("sysplayer.proxy.cache.speed.slow")) {
							String speed = json.optString("sysplayer.proxy.cache.speed.slow", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update definition of slow speed:"+speed);
							}
							// An unparsable value becomes 2.0, and the result is clamped to 0.2..5
							// as during init.
							float val = 2.0f;
							try {
								val = Float.parseFloat(speed);
							} catch (Throwable e) {
							}
							if (val < 0.2f) {
								val = 0.2f;
							} else if (val > 5.0f) {
								val = 5.0f;
							}
							SLOW_DOWNLOAD_SPEED = val;
						}
						if (json.has("sysplayer.proxy.slow.buffer.limit.low")) {
							String buffer = json.optString("sysplayer.proxy.slow.buffer.limit.low", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update definition of slow buffer limit:"+buffer);
							}
							// No clamp, as during init; an unparsable value becomes 30000.
							float val = 30000.0f;
							try {
								val = Float.parseFloat(buffer);
							} catch (Throwable e) {
							}
							SLOW_DOWNLOAD_SPEED_LIMIT_BUF_LOWER = val;
						}
						if (json.has("sysplayer.proxy.slow.buffer.limit.up")) {
							String buffer = json.optString("sysplayer.proxy.slow.buffer.limit.up", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update definition of slow buffer limit up:"+buffer);
							}
							float val = 60000.0f;
							try {
								val = Float.parseFloat(buffer);
							} catch (Throwable e) {
							}
							SLOW_DOWNLOAD_SPEED_LIMIT_BUF_UPPER = val;
						}
						if (json.has("sysplayer.proxy.cache.pp2p.timeout")) {
							String act = json.optString("sysplayer.proxy.cache.pp2p.timeout", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update timeout when getting data from private p2p:"+act);
							}
							String[] values = act.split(",");
							// Applied only with exactly two fields, each clamped as during init;
							// any other shape is ignored.
							if (values.length == 2) {
								int intVal = parseInt(values[0]);
								if (intVal < 50) {
									intVal = 50;
								} else if (intVal > 10000) {
									intVal = 10000;
								}
								int time2 = parseInt(values[1]);
								if (time2 < 10) {
									time2 = 10;
								} else if (time2 > 8000) {
									time2 = 8000;
								}
								LONG_TIMEOUT_OF_PRIVATE_P2P = intVal;
								SHORT_TIMEOUT_OF_PRIVATE_P2P = time2;
							}
						}

						if (json.has("sysplayer.proxy.cache.pp2p.check.carton")) {
							String act = json.optString("sysplayer.proxy.cache.pp2p.check.carton", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update carton info when getting data from private p2p:"+act);
							}
							String[] values = act.split(",");
							// Applied only with exactly two fields; TsMemoryManager is told the
							// new on flag and count.
							if (values.length == 2) {
								boolean on = "true".equals(values[0]);
								int intVal = parseInt(values[1]);
								if (intVal < 1) {
									intVal = 1;
								} else if (intVal > 200) {
									intVal = 200;
								}
								STOP_FETCH_PP2P_IF_CARTON = on;
								CARTON_COUNT_TO_STOP_PP2P = intVal;
								TsMemoryManager.p2pCartonInfoChanged(on, intVal);
							}
						}

						// The value is "local,peer[,startTime]". With a start time, simulateLive
						// runs and superPeer is cleared, so the test at the end starts in
						// super-peer mode for a non-empty test peer only when no start time was
						// given.
						boolean simulateSuperPeer = false;
						String superPeer = "";
						boolean isLocalSuperPeer = false;
						if (json.has("sysplayer.proxy.start.super.peer")) {
							String act = json.optString("sysplayer.proxy.start.super.peer", "");
							String[] values = act.split(",");
							if (values.length >= 2) {
								isLocalSuperPeer = "true".equals(values[0]);
								superPeer = values[1];
							}
							if (values.length >= 3) {
								int startTime = parseInt(values[2]);
								ProxyP2pSuperPeer.simulateLive(superPeer, startTime, isLocalSuperPeer);
								superPeer = "";
							}
							simulateSuperPeer = true;
						}

						if (json.has("sysplayer.proxy.super.peer.duration")) {
							String duration = json.optString("sysplayer.proxy.super.peer.duration", "");
							// A non-numeric duration parses as 0 before being passed on.
							ProxyP2pSuperPeer.changeDuration(parseInt(duration));
						}

						if (json.has("sysplayer.debug.proxy.pp2p.start")) {
							String doit = json.optString("sysplayer.debug.proxy.pp2p.start", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to start pp2p:"+doit);
							}
							if ("true".equals(doit)) {
								// The restart task runs on the pool, off the listener thread.
								ThreadPool.execute(mStartPp2pByAccs);
							}
						}
						
						if (json.has("sysplayer.proxy.pp2p.cache.immediate.start")) {
							boolean doRetry = json.optBoolean("sysplayer.proxy.pp2p.cache.immediate.start", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to pp2p.cache.immediate:"+doRetry);
							}
							// The timer is given the application context before the cache start,
							// for any value of this key.
							P2PFetchTimer.getInstance().setContext(ProxyConfig.sContext);
							P2PFetchTimer.getInstance().accsStartP2PCache();
						}
						
						if (json.has("sysplayer.proxy.pp2p.cache.upload")) {
							boolean doRetry = json.optBoolean("sysplayer.proxy.pp2p.cache.upload", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to pp2p.cache.upload:"+doRetry);
							}
							ProxyP2pUtil.enablePp2pCacheUpload(doRetry);
						}
						
						if (json.has("sysplayer.proxy.pp2p.cache.down")) {
							boolean doRetry = json.optBoolean("sysplayer.proxy.pp2p.cache.down", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to pp2p.cache.down:"+doRetry);
							}
							ProxyP2pUtil.enablePp2pCacheDown(doRetry);
						}
						try{
							// Any value of this key clears the whole P2P cache; its own catch
							// keeps a failure from skipping later keys.
							if (json.has("sysplayer.proxy.pp2p.cache.data.clear")) {
								boolean clear = json.optBoolean("sysplayer.proxy.pp2p.cache.data.clear", false);
								if (ShuttleLog.isPrintD()) {
									PLg.i("RuntimeConfig", "accs msg to pp2p.cache.data.clear"+clear);
								}
								P2PCacheMgr.getInstance().cleanAllCacheData();
							}
						}catch(Exception e){
							
						}
						try{
							// Clears cache entries for the listed ids; its own catch keeps a
							// failure from skipping later keys.
							if (json.has("sysplayer.proxy.pp2p.cache.data.clear.vidlist")) {
								String vidlist = json.optString("sysplayer.proxy.pp2p.cache.data.clear.vidlist", "");
								if (ShuttleLog.isPrintD()) {
									PLg.i("RuntimeConfig", "accs msg to pp2p.cache.data.clear.vidlist"+vidlist);
								}
								P2PProxyCacheUtils.clearPartCacheByVidList(vidlist);
							}
						}catch(Exception e){
							
						}
						boolean needStartPp2pTest = true;
						// Region filter: pp2p is started if needed so that region_id can be read,
						// and the test below runs only when the regex fully matches that region.
						if (json.has("sysplayer.debug.proxy.pp2p.test.region")) {
							String region = json.optString("sysplayer.debug.proxy.pp2p.test.region", "");
							if(!ProxyP2pUtil.isPp2pStarted()){
								ProxyP2pUtil.startPp2p(false);
							}
							String realRegion = P2pManager.getInstance().getValue("region_id");
							needStartPp2pTest = false;
							try{
								// A bad regex or a null region leaves needStartPp2pTest false, so
								// the test is skipped.
								needStartPp2pTest = Pattern.matches(region, realRegion);
							}catch(Throwable t){
								
							}
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to start pp2p test in region:"+region+"; current region="+realRegion+"; match="+needStartPp2pTest);
							}
						}
						if (needStartPp2pTest && json.has("sysplayer.debug.proxy.pp2p.test")) {
							String act = json.optString("sysplayer.debug.proxy.pp2p.test", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to start pp2p test:"+act);
							}
							String[] values = act.split(",");
							// The value is "peer,totalTime,speedUp[,cartonDivider]". A parse
							// failure stops at that field: a bad total time leaves both numbers 0,
							// and a bad divider keeps the current one.
							if (values.length >= 3) {
								String testPeer = values[0];
								long timeTotal = 0;
								long super_avg_speed_up = 0;
								int carton_divider = ProxyP2pTest.getCartonDivider();
								try {
									timeTotal = Long.parseLong(values[1]);
									super_avg_speed_up = Long.parseLong(values[2]);
									if(values.length >= 4){
										carton_divider = Integer.parseInt(values[3]);
									}
								} catch (Throwable exp) {
								}
								ProxyP2pTest.setCartonDivider(carton_divider);
								// Without a super-peer key this is a normal test; with one, the
								// test starts in super-peer mode only for the named peer.
								if(simulateSuperPeer == false){
									ProxyP2pUtil.startPp2pTest(testPeer, timeTotal, super_avg_speed_up, false, false);
								}else{
									if(superPeer.equals(testPeer)){
										ProxyP2pUtil.startPp2pTest(testPeer, timeTotal, super_avg_speed_up, true, isLocalSuperPeer);
									}
								}
							}
						}
						if (json.has("sysplayer.proxy.alidrm.retry")) {
							String act = json.optString("sysplayer.proxy.alidrm.retry", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update retry count of drm error:"+act);
							}
							// Capped at 50 with no floor, as during init.
							int val = parseInt(act);
							if (val > 50) {
								val = 50;
							}
							ALI_DRM_DECODE_ERROR_RETRY = val;
						}
						
						if (json.has("sysplayer.proxy.super.peer")) {
							String act = json.optString("sysplayer.proxy.super.peer", String.valueOf(AS_SUPER_SHARED_PEER));
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update super peer:"+act);
							}
							// An unparsable value keeps the current value.
							float val = AS_SUPER_SHARED_PEER;
							try {
								val = Float.parseFloat(act);
							} catch (Throwable e) {
							}
							AS_SUPER_SHARED_PEER = val;
						}

						if (json.has("sysplayer.proxy.consult.pp2p")) {
							boolean use = json.optBoolean("sysplayer.proxy.consult.pp2p");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update consult pp2p:"+use);
							}
							PP2P_CONSULT_OPEN = use;
						}

						if (json.has("p2p_dynamic_network_switch")) {
							String act = json.optString("p2p_dynamic_network_switch");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update pp2p dynamic network switch:"+act);
							}
							// Passed through to P2pManager only when non-empty.
							if(act != null && act.length() > 0){
								P2pManager.getInstance().setValue("p2p_dynamic_network_switch", act);
							}
						}
						if (json.has("sysplayer_proxy_cdnsniff")) {
							boolean act = json.optBoolean("sysplayer_proxy_cdnsniff");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update sysplayer_proxy_cdnsniff:"+act);
							}
							CDN_SNIFF_SWITCH = act;
						}


						if (json.has("sysplayer_force_cdnip")) {
							try {
								JSONObject json_cdnip = json.optJSONObject("sysplayer_force_cdnip");
								Iterator<String> it = json_cdnip.keys();
								long now = System.currentTimeMillis();
								while (it.hasNext()) {
									String key = it.next();
									String value = json_cdnip.optString(key);
									// 格式: ip;有效期;ip;有效期...
									String[] ips = value.split(";");
									HashMap<String, Long> ips_map = FORCE_CDN_IP.get(key);
									if(ips_map == null){
										ips_map = new HashMap<String, Long>();
										FORCE_CDN_IP.put(key, ips_map);
									}else{
										ips_map.clear();
									}
									int ips_size = ips.length;
									int i = 0;
									// Consumes items in pairs; with an odd count, the last item
									// has no validity and is ignored.
									for (; i < ips_size-1;) {
										String str_ip = ips[i++];
										String str_time = ips[i++];
										long validity = parseLong(str_time);
										if(HttpNetTool.isIPV4(str_ip)){
											if(validity >= 0){
												validity = validity + now;
											}
											ips_map.put(str_ip, validity);
										}
									}
									if(ips_map.size() == 0){
										FORCE_CDN_IP.remove(key);
									}
								}
								// The raw JSON is persisted with the receipt time, so
								// restoreForceCdnip can rebuild absolute expiries from the same
								// relative values.
								SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("force_cdnip", 0);
								SharedPreferences.Editor edit = sp.edit();
								edit.putLong("time", now);
								edit.putString("cdnip", json_cdnip.toString());
								edit.apply();
							} catch (Throwable e) {
								// Any failure drops every forced IP, not just the host being
								// processed.
								FORCE_CDN_IP.clear();
							}
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update cdnip="+String.valueOf(FORCE_CDN_IP));
							}
						}

						// 保存全量数据
						HashMap<String, String> allValues = new HashMap<String, String>();
						// Merges the full cloud config with this message's keys, the message
						// winning on clashes, and hands the combined map to P2pManager.
						CloudConfigWrapper.getConfigValues(allValues);
						Iterator<String> it = json.keys();
						while(it.hasNext()){
							String key = it.next().toString();
							String value = json.optString(key);
							allValues.put(key, value);
						}
						P2pManager.getInstance().setConfigs(allValues);
					} catch (Throwable e) {
						if (ShuttleLog.isPrintE()) {
							PLg.e("RuntimeConfig", "error parse accs msg", e);
						}
					}
					// Runs even if parsing failed partway, persisting whichever speed-limit values
					// were set before the failure and marking ACCS as the more recent source for
					// the comparison in asyncInitCacheConfig.
					if(saveLimitSpeedConfig || saveLimitSpeedSpecialConfig || saveLimitSpeedTimeConfig){
						LIMIT_SPEED_ON_VOD_ACCS_UPDATE = System.currentTimeMillis();
						final boolean ff1 = saveLimitSpeedConfig;
						final boolean ff2 = saveLimitSpeedSpecialConfig;
						final boolean ff3 = saveLimitSpeedTimeConfig;
						// Persistence runs on a pool worker, where the synchronous commit does not
						// hold up the listener thread.
						ThreadPool.execute(new Runnable() {
							public void run() {
								try{
									SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("shuttle_speed_config", 0);
									SharedPreferences.Editor e = sp.edit();
									if(ff1){
										e.putString("config.limit", LIMIT_SPEED_ON_VOD_ACCS);
									}
									if(ff2){
										e.putString("config.special", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
									}
									if(ff3){
										e.putString("config.time", LIMIT_SPEED_ON_VOD_ACCS_TIME);
									}
									e.putLong("config.accs.u", LIMIT_SPEED_ON_VOD_ACCS_UPDATE);
									e.commit();
									if (ShuttleLog.isPrintD()) {
										PLg.i("RuntimeConfig", "accs speed config saved");
									}
								}catch(Throwable t){
								}
							}
						});
					}
				}
			};
			try {
				AccsMessageDispatcher.getInstance().registerListener("shuttle", mAccsListener);
			} catch (Throwable e) {
				mAccsListener = null;
				if (ShuttleLog.isPrintE()) {
					PLg.e("RuntimeConfig", "error register", e);
				}
			}
		}
	}

    public static void registerOrangeListener() {
        // Creates and registers the config-center listener only while the field is null.
        if (mOrangeListener == null) {
            mOrangeListener = new ConfigChangeListener() {
                @Override
                public void onReceive(Object o) {
                    try {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i("RuntimeConfig", "receive orange changed:" + o);
                        }
                        // Only Map payloads are handled; anything else is ignored after logging.
                        if (o instanceof Map) {
                            final Map map = (Map) o;
                            try {
                                CloudConfigWrapper.updatePropertys(map);
                            } catch (Throwable e) {
                            }
                            // Resets the P2P and cache config but does not re-run
                            // asyncInitCacheConfig, so fields derived there keep their values
                            // until the next init.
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


                            // Ten seconds later, merges the refreshed cloud config with this
                            // change (the change wins) and starts the pp2p test from the merged
                            // values.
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
                mAccsListener = null;
                if (ShuttleLog.isPrintE()) {
                    PLg.e("RuntimeConfig", "error register", e);
                }
            }
        }
    }

    /**
     * Only the speed multiplier is reset; every other field keeps its value.
     */
    public static void resetConfig() {
        USE_SPEED_MULTIPLIER = false;
        SPEED_MULTIPLIER = 1.0f;
    }

    /**
     * Only the first call does any work: the flag is set under the class lock before the worker
     * starts. The worker rebuilds FORCE_CDN_IP from the persisted JSON, with expiry computed as
     * the stored relative ms plus the save time.
     */
    public static void restoreForceCdnip() {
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
                                hashMap.clear();
                            }
                            for (int i = 0, length = strs.length - 1; i < length; i += 2) {
                                String ip = strs[i];
                                long expire = parseLong(strs[i + 1]);
                                // Each IP must be IPv4 and pass a reachability test, which runs
                                // here on the worker rather than on the caller's thread.
                                if(HttpNetTool.isIPV4(ip)&&HttpNetTool.testIpReachable(ip)) {
                                    if (expire >= 0) {
                                        expire += time;
                                    }
                                    if (expire < 0 || expire > current) {
                                        hashMap.put(ip, expire);
                                    }
                                }
                            }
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

    /**
     * An unsupported multiplier becomes 1.0, and anything below 0.2 is raised to 0.2.
     * TsMemoryManager is notified only when the value changes by at least 0.01.
     */
    public static void speedMultiplier(boolean isSupport, float m) {
        m = isSupport ? m : 1.0f;
        if (m < 0.2f) {
            m = 0.2f;
        }
        if (Math.abs(m - SPEED_MULTIPLIER) >= 0.01f) {
            // Called before the field is updated, so TsMemoryManager receives the previous
            // multiplier.
            TsMemoryManager.speedMultiplierChanged(SPEED_MULTIPLIER);
        }
        SPEED_MULTIPLIER = m;
        USE_SPEED_MULTIPLIER = isSupport;
    }
    /**
     * Flag 0 turns the mode off; 1 turns it on at memory level 0, 2 at level ≤ 1, 3 at level ≤ 2,
     * and 4 always. Other combinations leave the previous value. Example: the default "1" on level
     * -1 leaves it unchanged, and a non-numeric flag throws and is caught.
     */
    public static boolean useLightThreadMode() {
        try {
            String lightThreadMode = SysProp.get("debug.light.thread.mode");
            if(lightThreadMode==null || lightThreadMode.length() == 0) {
                lightThreadMode = RuntimeConfig.getConfigValue("sysplayer.light.thread.mode", "1");
            }
            if(lightThreadMode==null || lightThreadMode.isEmpty()) {
                //do nothing to ignore
            } else {
                int flag = Integer.parseInt(lightThreadMode);
                final int memoryLevel = RuntimeConfig.getMemoryLevel();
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
    /**
     * Reads the native-memory switch for the memory service; the debug property wins over config,
     * as everywhere else.
     */
    public static void useNativeMemory() {
        try {
            String test = SysProp.get("debug.use.native.memory");
            if (test == null || test.length() == 0) {
                test = RuntimeConfig.getConfigValue("sysplayer.use.native.memory","false");
            }
            // Comparing false with the equals result is the same as negating it: on unless the
            // value is exactly "false".
            PROXY_USE_NATIVE_MEMORY = false == "false".equals(test);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.use.native.memory=" + test + "/" + PROXY_USE_NATIVE_MEMORY);
            }
            // A channel flag on PlayerProxyService forces native memory off, whatever the config
            // says.
            if(PlayerProxyService.isHuaweiChannel==true) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.use.native.memory=false, huawei channel");
                PROXY_USE_NATIVE_MEMORY = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * False whenever memory caching is off. A negative tag always uses memory; otherwise the tag's
     * bit in the mask decides. Example: tag 2 tests bit 4, so a mask of 4 or 5 returns false and a
     * mask of 1 returns true.
     */
    public static boolean usingTsMemory(int mediaTag){
        if(USING_NEW_CACHE_MEMORY_LOGIC==false){
            return false;
        }
        if(mediaTag<0){
            return true;
        }
        int tag = 1<<mediaTag;
        return (tag & DISABLE_TS_MEMORY_BY_DEFINITION)==0;
    }

    /**
     * Caches a memory tier from 0 to 4, or -1 when unknown, derived once from MemTotal in
     * /proc/meminfo; -2 means not yet computed.
     */
    public static class SystemMemory {
        public static int mSystemMemory = -2;

        /**
         * Synchronized and re-checks the sentinel, so concurrent first callers read the file only
         * once. Example: "MemTotal: 1015808 kB" is ≤ 1048576, which gives tier 2.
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
                    // Stops at the first MemTotal line; a file without one leaves the size at -1.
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
                            String memTotal = infoUpper.substring(9).trim();
                            // The size is in kB, matched as "KB" because the line was upper-cased;
                            // a line without that suffix leaves the size unparsed.
                            if (memTotal.endsWith("KB")) {
                                sizeKb = memTotal.substring(0, memTotal.length() - 2).trim();
                                try {
                                    memorySize = Integer.parseInt(sizeKb);
                                } catch (Throwable e) {
                                    memorySize = -1;
                                }
                            }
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
            // Tiers by total memory: ≤ 512 MiB is 0, ≤ 768 MiB is 1, ≤ 1 GiB is 2, ≤ 1.5 GiB is 3,
            // anything larger is 4, and a failed read is -1.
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
         * Reads the cached value without locking and falls back to the synchronized checkLevel
         * only while it is still -2.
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
