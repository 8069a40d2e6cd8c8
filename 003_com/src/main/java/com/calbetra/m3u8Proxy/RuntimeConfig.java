package com.calbetra.m3u8Proxy;

import j.y.a.a.c.f.a;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static configuration fields that control proxy behaviour such as domains, timeouts,
 * retries and speed limits.
 */
public class RuntimeConfig {

    /**
     * Every field here is a mutable static shared by the whole process, so a write from one thread
     * is visible to all later readers with no copy or lock, except DEFAULT_SPECIAL_CONFIG, which
     * is a ConcurrentHashMap.
     */
    public static String DEV_MODEL;
    public static final String TAG = "RuntimeConfig";
    public static String YK_TTID;

    /**
     * The domain and IP collections below are plain ArrayList, HashMap and HashSet; they are not
     * thread-safe, so concurrent writes while other threads read need outside synchronization.
     */
    public static ArrayList<String> ALI_IP = new ArrayList<String>();

    public static HashMap<String, String> M3U8_DOMAIN = new HashMap<String, String>();
    public static HashMap<String, String> DYNAMIC_TS_DOMAIN = new HashMap<String, String>();
    public static HashMap<String, String> STATIC_TS_DOMAIN = new HashMap<String, String>();
    public static HashSet<String> LIVE_YK_DOMAIN = new HashSet<String>();
    public static HashMap<String, String> TS_BKUP_DOMAIN = new HashMap<String, String>();

    /**
     * This is the only map declared concurrent; its keys and values cannot be null, so a put or
     * get with a null key throws instead of storing nothing.
     */
    public static ConcurrentHashMap<String, String> DEFAULT_SPECIAL_CONFIG = new ConcurrentHashMap<String, String>();

    /**
     * Declared without an initializer, so it stays null until something assigns it; callers must
     * not dereference it before then.
     */
    public static HashMap<String, String> USED_ORIGIN_URL; //存放需要告警的源url
    /**
     * Also null until assigned, so a contains check before initialization throws rather than
     * returning false.
     */
    public static HashSet<String> LOCAL_SOCKET_EXCEPTION; //存放exception中的deviceid，如果已经存在就不需要非上传

    /**
     * Outer key maps to an inner map of String to Long; null until assigned, like the two fields
     * above.
     */
    public static HashMap<String, HashMap<String, Long>> FORCE_CDN_IP; //存放强制使用host的ip

    public static boolean USING_NEW_CACHE_MEMORY_LOGIC; //!!!!!!没有memory的类型也会使用memory
    public static int DISABLE_TS_MEMORY_BY_DEFINITION;
    public static boolean FORCE_CDN_IF_INVALID_FIRST_BYTE;
    public static boolean PROXY_FUZZY_IS_OPEN; //是否开启模糊匹配(用发送ts时的url去找对应头的buffer)
    public static boolean PROXY_FORCE_CLEAR_IS_OPEN;
    public static boolean CLOSE_SOCKET_IF_THREAD_FULL;
    public static boolean USE_SPEED_MULTIPLIER; //是否使用倍速播放，用于限速的判断
    /**
     * Used only as a ratio: real elapsed time times this value gives player time, so 1.8 turns 10
     * seconds of wall time into 18 seconds of playback.
     */
    public static float SPEED_MULTIPLIER; //当分段x.8秒时，设置此值为1.8, 真实时间*此值=Exo播放时间

    public static boolean CHECK_WRONG_HIJACK;

    public static int MEMORY_CACHE_SIZE;

    /**
     * Milliseconds, while TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST is in seconds; mixing the two
     * units gives a 1000x error.
     */
    public static int MAX_WAITING_TIME_WHEN_LOADING; //单位是毫秒, 瀑布流上传的超时
    public static int MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD;
    public static int SEND_BYTE_COUNT_WHEN_LOADING; //单位是byte
    public static int HEADER_WAITING_TIMEOUT; //单位毫秒
    public static int MAX_TOTAL_BLOCK_TIME_WHEN_LOADING;
    public static float SLOW_DOWNLOAD_SPEED_LIMIT_BUF_LOWER;
    public static float SLOW_DOWNLOAD_SPEED_LIMIT_BUF_UPPER;
    public static int FAST_DOWNLOAD_SPEED; //和后面一个相对应，视频大小的倍数
    /**
     * Timeout is video time times this value divided by 1000, so a 6000 ms segment with a value of
     * 2.0 waits 12 ms.
     */
    public static float SLOW_DOWNLOAD_SPEED; //是用来算超时时间的，超时时间=视频时间*本数值/1000
    public static float SLOW_SPEED_FOR_NODATA;

    public static float DOWNLOAD_TS_COUNT_WHEN_LOADING; //瀑布流和ts请求的比率
    public static int KEEP_TS_COUNT_IF_PRIVATE_P2P;
    public static int KEEP_TS_COUNT_BEFORE_RELEASE;
    public static int LONG_TIMEOUT_OF_PRIVATE_P2P; //完成私有P2P的ts下载的总超时时间
    public static int SHORT_TIMEOUT_OF_PRIVATE_P2P; //用在readFromCache等可以用其他方式发送给播放器的重新连接
    public static boolean DISABLE_UPLOAD_IF_LOW_MEMORY; //当剩余空间不足的时候，不上传文件

    public static boolean SUPPORT_HEADER_RANGE;
    public static int RETRY_COUNT_WHEN_ERROR; //从CDN拉ts失败时候的重试
    public static int RETRY_COUNT_OF_MAIN_URL; //m3u8地址请求的重试次数
    public static int RETRY_COUNT_WHEN_TIMEOUT; //超时的时候，重试次数
    public static int RETRY_COUNT_OF_PP2P; //PP2P拉ts的重试次数
    public static int RETRY_COUNT_OF_PCDN; //pcdn拉ts的重试次数
    public static int RETRY_COUNT_OF_PP2P_BUCKET; //!!!!!!key的重试次数
    public static boolean SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD;
    public static boolean CLEAR_MEMORY_ON_STREAM_CLOSED;

    public static int PLAYER_BUFFER_LIVE_AS_ENOUGH; //!!!!!!直播常规播放器buffer低于此值判定为会卡顿，传递最新时间戳给proxy处理
    public static int PLAYER_BUFFER_VOD_AS_ENOUGH;
    public static int PLAYER_BUFFER_VOD_STEP; //点播buffer低于x的倍数时，判定为会卡顿，传递最新时间戳给proxy处理
    public static boolean LIMIT_SPEED_ON_VOD; //强制限速开关
    public static String LIMIT_SPEED_ON_VOD_ACCS; //使用限速倍数的app
    /* 后台控制指定场景的无限制策略，使用公式： &启用条件=aaa
    "启用条件":"aaa" aaa=0或“”：策略永久关闭, 1：永久启用, cspVersion：灰度兼容字段
    */
    public static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL;
    public static String LIMIT_SPEED_ON_VOD_ACCS_TIME;
    public static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE;
    public static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE;
    public static int LIMIT_ENABLE_START_TIME;
    public static int LIMIT_ENABLE_END_TIME;
    public static int LIMIT_TIME_STATUS;
    //時區
    public static final int TIME_ZONE_OFFSET;
    public static boolean LIMIT_SPEED_NEW; //只有在特定的直播env才生效
    public static float LIMIT_SPEED_MULTIPLIER;

    //调试开关
    public static boolean DEBUGTS;
    public static boolean STOP_FETCH_PP2P_IF_CARTON;
    public static int CARTON_COUNT_TO_STOP_PP2P;
    public static boolean LIVE_SUPPORT_HEADER_RANGE;

    //直播间隔读取m3u8的时间
    public static int M3U8_SYNC_TIME;
    public static int M3U8_PRELOAD_SYNC_TIME;
    public static boolean CLEAR_DATA_IF_FORGET_STOP;

    /* 当DRM解码发生错误的时候进行重试的次数 */
    public static int ALI_DRM_DECODE_ERROR_RETRY;
    public static int ALI_DRM_DECODE_THREAD_COUNT;
    public static int ALI_DRM_DECODE_BUFFER_SIZE;
    public static int ALI_DRM_DECODE_BUFFER_SIZEE_4K;

    public static boolean SHUTTLE_BUFFERLOW_302_SCHEDULER;

    //最小4K标清的建议带宽
    public static int NET_SPEED_FOR_4K;

    public static float AS_SUPER_SHARED_PEER;
    //proxy数据超过此秒数，强制刷新
    public static int TIME_TO_RESTART_PP2P_DATA;
    public static boolean CHECK_OKHTTP_HEADER_HOST;


    public static int FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE;

    public static int INTERVAL_OF_GET_POSITION;
    public static int EXTRA_MEM_SIZE_FOR_LIVE;
    public static boolean USE_ASYNC_DOWNLOAD_TS;
    public static boolean LIVE_USE_ASYNC_DOWNLOAD_TS;

    public static boolean NET_TOOL_SPEED_IP_FIRST;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_ACCS;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_SPEEDIP;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST;
    public static int NET_TOOL_HTTPDNS_RETRY_COUNT;
    public static boolean NET_TOOL_USE_HOST_IF_NO_IP;
    public static boolean NET_TOOL_USE_BKUP_TS_DOMAIN;

    /**
     * Milliseconds, unlike the seconds used by the next field.
     */
    public static int TIME_TO_PUBLISH_AFTER_LIVE_STARTED; // milliseconds
    /**
     * Seconds, not milliseconds.
     */
    public static int TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST; // seconds

    public static boolean DOWNLOAD_M3U8_BEFORE_PARSE;
    public static boolean DOWNLOAD_TS_BEFORE_M3U8_READY;
    public static int SKIP_COUNT_IF_NOT_INIT_TS; //直播的时候，如果ts过早被请求，就会跳过的列表个数

    public static boolean OTHER_SRC_USE_PCDN;

    public static boolean STORE_SPEED_IP;
    public static long STORE_SPEED_IP_INTERVAL;

    //用于控制在最后ts超过一定比例的时间又没有数据就进行一次newtask
    public static float TIME_TO_SWITCH_IF_NO_BYTES;
    public static long LEAST_TIME_TO_SWITCH_IF_NO_BYTES; // milliseconds
    public static long TIME_TO_STARTLOAD_FOR_VOD; // milliseconds -- vod
    /**
     * Allowed values: 0 limits every load, 1 limits only the first, 2 applies no limit; other
     * values fall outside the documented set.
     */
    public static int LIMIT_METHOD_WHEN_LOADING; //0是全部限制,1是只限制首次，2是不限制

    public static boolean STATIC_TS_SUPPORT_RANGE;
    public static boolean LOCALHOST_SUPPORT_RANGE;
    public static boolean GREEDY_PP2P_WHEN_LIMIT_SPEED; //只有在有限速倍数时，才会使用提速
    public static float PP2P_GREEDY_TIME_MAX;
    public static int PP2P_RETRY_LEVEL;

    public static boolean GREEDIER_PP2P; //极速模式
    public static int GREEDIER_PP2P_MAX_TS_COUNT; //同时存在的ts个数
    public static long GREEDIER_PP2P_MAX_DISK;
    public static long GREEDIER_PP2P_MAX_DISK_DAILY;
    public static long GREEDIER_PP2P_ALLOW_SLOW;
    public static int GREEDIER_PP2P_BY_LOADING_COUNT;
    public static long GREEDIER_PP2P_TIME_DAY_BEGIN;
    public static long GREEDIER_PP2P_TIME_DAY_END;
    public static long GREEDIER_PP2P_OFF_DATE_BEGIN;
    public static long GREEDIER_PP2P_OFF_DATE_END;

    public static boolean GREEDIER_PP2P_CACHE_IO_OPTIMIZED;
    public static boolean GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP;

    public static boolean PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO;

    public static boolean FORCE_SAVE_MIDPOINT;

    public static boolean PROXY_HTTP_CHANGE_IP_HDNS;
    public static boolean PROXY_HTTP_CHANGE_IP_HDNS_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_AMDC_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL;
    public static boolean PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS;

    public static String PROXY_NETLIB_ORIGIN_HTTPDNS_TTID;
    public static String PROXY_NETLIB_ORIGIN_NETWORK_TTID;
    public static String PROXY_NETLIB_ORIGIN_LOCAL_TTID;

    public static boolean SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS;

    public static int DONT_DELAY_COUNT_AFTER_SEEK;
    public static int PP2P_IS_UPLOADING;
    /**
     * 0 picks the highest bitrate and 1 the lowest from a master playlist.
     */
    public static int SELECTED_INDEX_FOR_MASTER; //0:最高码率 1:最低码率
    public static boolean CLOSE_TS_WHEN_SEEK;
    public static boolean CLOSE_FINISHED_TS_WHEN_SEEK;
    public static boolean DISABLE_DNA_BACKUP_URL;
    public static boolean GREEDIER_USING_MEMORY_FIRST;
    public static float CDN_GREEDIER_SPEED_LOW; //cdnbuffer xs内的，cdn提速
    public static float CDN_GREEDIER_SPEED_HIGH; //cdnbuffer xs内的，cdn提速
    public static float CDN_GREEDIER_BUFFER; //cdnbuffer xs内提速
    public static boolean FORCE_TO_EXB_FOR_MIDPOINT;

    public static boolean NEW_GET_UNCACHED_TS;

    public static boolean USE_ALIYUN_DNSSDK;

    public static boolean DISABLE_CHECK_WHEN_SAVETS;
    public static boolean DISABLE_CHECK_WHEN_SENDTS;

    public static boolean SAVE_TS_MEMORY_AFTER_EXIT;

    public static boolean COMPUTE_MD5_WHEN_SENDTS;
    public static boolean COMPUTE_MD5_WHEN_DOWNLOAD;
    public static boolean CHECK_CONTENT_MD5;
    public static boolean USE_ETAG_AS_MD5;

    public static boolean USE_PREVIOUS_SAME_SENDING_STREAM;
    public static boolean CLOSE_SESSION_IF_SEND_UNFINISHED;
    public static int TIME_TO_CLOSE_AFTER_SEND; //close session this long after user done or send

    public static long INITIAL_AVAILABLE_DISK_SIZE;
    public static long INITIAL_AVAILABLE_MEMORY_SIZE;

    /**
     * Listener of type a; null until assigned, so callers must check before use.
     */
    public static a mAccsListener;
    public static a mOrangeListener;

    public static int PP2P_RETRY_FROMCDN; //cdn 请求从第几次开始
    public static int PP2P_RETRY_CDNING;  //超过第几次cdn开启longcdn
    public static int PP2P_RETRY_CDNLONG;      //大于这次直接longCdn  consultCdn 小于这次直接预请求longcdn
    public static int PP2P_RETRY_FROMP2P;     //没收到p2pnotify 按照ip加入队列

    public static int PP2P_PRE_RETRY;
    public static boolean PP2P_CONSULT_OPEN;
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

    public static int CACHE_KEEP_TS_COUNT;
    public static int DEBUG_SAVE_FILE_SIZE;

    public static boolean USE_LIGHT_THREAD_MODE;

    public static boolean CDNIP_RESTORED;

    /**
     * Null until assigned; it must be checked before calling run.
     */
    public static Runnable mStartPp2pByAccs;

}
