/*
 * Gathers shared settings for the P2P video cache: file-type and timer codes, download-source and
 * video-source tags, byte sizes, retry counts, and the string keys and numeric event codes used to
 * report cache activity. Fields marked final are fixed. The many public static non-final ones act
 * as process-wide defaults that any code can reassign at run time, so a change made in one place
 * is seen everywhere. A static initializer recomputes the MD5 key from PROXY_KEY_SHUTTLE_P2P when
 * the class loads.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.Signature;

import java.nio.charset.Charset;

public class P2PConstant {
    public static final String HOT = "hot";
    public static final String NO = "no";
    /**文件类型*/
    public static final int FILE_TYPE_DIR = 0;
    /**
     * FILE_TYPE_DIR, FILE_TYPE_TS and FILE_TYPE_M3U8 are 0, 1 and 2, and they must stay distinct
     * for any code that switches on them.
     */
    public static final int FILE_TYPE_TS = 1;
    public static final int FILE_TYPE_M3U8 = 2;

    public static int P2P_CACHE_START_TIME = 5;
    /**下载M3U8 文件扩展名*/
    public static final String M3U8_SAVE_EXT = ".m3u8";

    /**
     * These are parameter names for quality, segment count, timer and video id, and readers and
     * writers must use the same literal text.
     */
    public static final String QUA = "quality";
    public static final String TS_COUNT = "count";
    public static final String TIME = "timer";
    public static final String VID = "vid";

    /**
     * Has two %s slots that String.format fills in order, video id then type, so
     * format(FORMAT_M3U8_URL, "abc", "hd") puts vid=abc and type=hd into the query.
     */
    public static String FORMAT_M3U8_URL = "http://playlist.example/playlist/m3u8?vid=%s&type=%s";

    /**
     * The download-source tags are strings, so comparisons must use equals; "3", "1" and "0" are
     * the only three defined.
     */
    public static String DOWN_FROM_PLAYING = "3";//播放的ID
    public static String DOWN_FROM_CDN = "1"; //cdn拉去
    public static String DOWN_FROM_PCOPY = "0"; //从对等拉去

    /**
     * Sizes are kept as float bytes: 10*1024*1024 is 10,485,760, and the line below gives
     * 104,857,600.
     */
    public static float P2P_CACHE_SIZE = 10*1024*1024*1f;//暂时存储10M
    public static float P2P_PLAY_DESTROY_CACHE_SIZE = 100*1024*1024*1f;//暂时存储100M
    /**
     * Holds a comma-separated list in one string, so entries must be split before use, and the
     * whole list can be swapped by reassigning the field.
     */
    public static String P2P_CACHE_NO_START = "11,12,13,18,19,20,21,22,23";//不开始缓存的时间段

    /**
     * Timer trigger codes 1 to 4 are distinct ints. The spelling changes from P2P_ to P2p_ after
     * the first, so references must match each name exactly.
     */
    public static final int P2P_TIMER_STARTUP = 1; //开机启动时
    public static final int P2p_TIMER_POLLING = 2;//轮询
    public static final int P2p_TIMER_START_CACHE = 3; //开始缓存
    public static final int P2p_TIMER_SCREEN_ON = 4; //点亮屏幕时


    public static int P2P_CACHE_VID_COUNT = 100;//控制存多少个视频文件

    // 0.5G,1G,2G,5G,10G,20G   百分比：50，55，60，65,70,70
    public static float DISK_SIZE_05G = 0.5f;
    public static float DISK_SIZE_1G = 1f;
    public static float DISK_SIZE_2G = 2f;
    public static float DISK_SIZE_5G = 5f;
    public static float DISK_SIZE_10G = 10f;
    public static float DISK_SIZE_20G = 20f;
    /**
     * Holds six comma-separated entries, one for each of the six DISK_SIZE thresholds above; the
     * last two are both 70.
     */
    public static String DISK_USAGE_BUCKET = "50,55,60,65,70,70";//用户的磁盘使用空间

    public static int DEFAULT_BUFFER_SIZE = 4 * 1024;// 4kb

    public static final String PROXY_KEY_SHUTTLE_P2P = "PROXY_KEY_SHUTTLE_P2P";
    //PROXY_KEY_SHUTTLE_P2P的md5值
    public static String PROXY_KEY_SHUTTLE_MD5_KEY = "4fd555ef8dbac319fbb191d09fce7285";

    static {
        // This block must follow the field declaration above, because static initializers run in
        // text order and a later field initializer would overwrite the computed value. The preset
        // key is replaced only when the digest is non-empty and different, and any exception keeps
        // the preset.
        try {
            String key = Signature.getMD5(PROXY_KEY_SHUTTLE_P2P.getBytes(Charset.defaultCharset()));
            if (!TextUtils.isEmpty(key) && !PROXY_KEY_SHUTTLE_MD5_KEY.equals(key)) {
                PROXY_KEY_SHUTTLE_MD5_KEY = key;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static final String FILE_ID = "fileId";


    public static final String PROXY_WRITE_DISK_SIZE = "PROXY_WRITE_DISK_SIZE";
    /**
     * 200*1024*1024 is 209,715,200 bytes, held as a float like the other sizes.
     */
    public static float P2P_DISK_BYTE = 200*1024*1024f;




    /**
     * Each of the 26 numeric codes from 99850 to 99875 in this block appears exactly once, so no
     * two events share a code, and a new event must take an unused value.
     */
    public static final String PROXY_EXTRA_PP2P_CACHE_ALARM = "99850";
    public static final String PROXY_EXTRA_PP2P_CACHE_ALARM_EXP = "99863";
    public static final String PROXY_EXTRA_PP2P_CACHE_ALARM_START_TIME = "pp2p_cache_alarm_start_time";

    public static final String PROXY_EXTRA_PP2P_CACHE_TS_DOWN = "99851";
    public static final String PROXY_EXTRA_PP2P_CACHE_TS_UPLOAD = "99852";
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_VID = "99853";
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_USAGE = "99854";
    public static final String PROXY_EXTRA_PP2P_CACHE_START_SWITCH = "99855";
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT = "99856";
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_SAVE = "99857";
    public static final String PROXY_EXTRA_PP2P_CACHE_STARTUP = "99858";
    public static final String PROXY_EXTRA_PP2P_CACHE_PUBLISH = "99859";
    public static final String PROXY_EXTRA_PP2P_CACHE_HEART = "99860";
    // 上报缓存过程中每次更新的数据 用于统计分析日志
    public static final String PROXY_EXTRA_PP2P_CACHE_HEART_BEAT_LOG = "99872";
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_TYPE = "99861";
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_SAVE_TS = "99862";
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_CONTINUE = "99866";
    public static final String PROXY_EXTRA_PP2P_CACHE_STARTUP_NO = "99864";
    public static final String PROXY_EXTRA_PP2P_CACHE_START_SWITCH_NO = "99865";
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_VID_CP = "99868";
    public static final String PROXY_EXTRA_PP2P_CACHE_TS_DOWN_CP = "99867";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD = "99870";
    public static final String PROXY_EXTRA_PP2P_CACHE_NO_UPLOAD = "99871";
    public static final String PROXY_EXTRA_PP2P_CACHE_CLEAR_DATA = "99869";
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_DESTROY_SAVE = "99874";
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_DESTROY_DELETE = "99873";
    public static final String PROXY_EXTRA_PP2P_CACHE_PLAYING_SAVE_TS_DELETE = "99875";
    //VID结束的时候返回的OBJECT
    public static final String PROXY_EXTRA_PP2P_CACHE_INFO = "pp2p_cache_info";
    //开始的时候返回的OBJECT
    public static final String PROXY_EXTRA_PP2P_CACHE_START_INFO = "pp2p_cache_start_info";


    //启动项
    public static final String PROXY_EXTRA_PP2P_CACHE_START_TYPE = "pp2p_cache_start_type";
    //运行时间
    public static final String PROXY_EXTRA_PP2P_CACHE_RUN_TIME = "pp2p_cache_run_time";
    //热门视频列表
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_INFO = "pp2p_cache_hot_info";
    //热门视频数量
    public static final String PROXY_EXTRA_PP2P_CACHE_HOT_COUNT = "pp2p_cache_hot_count";
    //待推送的文件列表
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_PUBLISH_LIST = "p2p_cache_file_list";
    /**
     * Like a few other keys it begins "p2p_cache_" while most begin "pp2p_cache_", so each literal
     * must match what readers expect letter for letter.
     */
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_PUBLISH_COUNT = "p2p_cache_publish_count";
    //待推送数量
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_FILE_COUNT = "p2p_cache_file_count";
    //已经使用的空间
    public static final String PROXY_EXTRA_PP2P_CACHE_HAS_USED = "pp2p_cache_has_used";
    //预计使用的空间
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_WILL_USED =  "pp2p_cache_disk_will_used";
    //总的使用空间 已使用 + 预计使用
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_USED_SIZE =  "p2p_cache_disk_used_size";
    //总存储的空间
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_TOTAL =  "pp2p_cache_disk_total";
    //可以启动的空间
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_CAN_START = "pp2p_cache_disk_can_start";
    //实际开始的空间
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_REAL_START = "pp2p_cache_disk_real_start";
    //可用空间
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_FREE = "pp2p_cache_disk_free";
    //保留磁盘空间
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_KEEP_SIZE = "p2p_cache_disk_keep_size";
    //初始化的磁盘空间是否成功
    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_FAILED =  "pp2p_cache_disk_failed";
    //从云服务平台下载的数量
    public static final String PROXY_EXTRA_PP2P_CACHE_DOWN_TS_COUNT = "pp2p_cache_from_down_ts_count";
    //从public下载的数量
    public static final String PROXY_EXTRA_PP2P_CACHE_PUBLISH_TS_COUNT = "pp2p_cache_from_pub_ts_count";
    //从云服务下载的总数
    public static final String PROXY_EXTRA_PP2P_CACHE_DOWN_REAL_TS_COUNT = "pp2p_cache_from_down_real_ts_count";
    //上传的次数
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_FROM = "pp2p_cache_upload_from";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_LOCAL = "pp2p_cache_upload_from_local";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_CDN = "pp2p_cache_upload_cdn";

    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_ISPLAYING = "pp2p_cache_is_playing";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_DOWN_SPEED = "pp2p_cache_from_down_speed";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_FROM_DEVICE_ID = "pp2p_cache_from_device_id";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_FROM_DEVICE_COUNT = "pp2p_cache_from_device_cnt";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_FROM_COUNT_COUNT = "pp2p_cache_from_video_cnt";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_DADAINFO = "pp2p_cache_dataInfo";
    public static final String PROXY_EXTRA_PP2P_CACHE_UPLOAD_SCENEINFO = "pp2p_cache_sceneInfo";
    public static final String PROXY_EXTRA_PP2P_CACHE_INTERNAL_ALL = "pp2p_cache_disk_internal_all";
    public static final String PROXY_EXTRA_PP2P_CACHE_INTERNAL_FREE = "pp2p_cache_disk_internal_free";

    public static final String PROXY_EXTRA_PP2P_CACHE_EXTERNAL = "pp2p_cache_disk_external";
    public static final String PROXY_EXTRA_PP2P_CACHE_EXTERNAL_ALL = "pp2p_cache_disk_external_all";
    public static final String PROXY_EXTRA_PP2P_CACHE_EXTERNAL_FREE = "pp2p_cache_disk_external_free";
    public static final String PROXY_EXTRA_PP2P_CACHE_WRITE_DISK_SIZE = "pp2p_cache_write_disk_size";
    public static final String PROXY_EXTRA_PP2P_CACHE_TS_DOWN_SIZE = "pp2p_cache_ts_down_size";
    public static final String PROXY_EXTRA_PP2P_CACHE_TS_UPLOAD_SIZE = "pp2p_ts_upload_size";


    public static final String PROXY_EXTRA_PP2P_CACHE_CREATE_DIR = "pp2p_cache_create_dir";
    public static final String PROXY_EXTRA_PP2P_CACHE_DIR_INFO = "pp2p_cache_hot_dir_info";


    public static final String PROXY_EXTRA_PP2P_CACHE_DISK_NO_UPLOAD_REASON = "p2p_cache_no_upload_reason";
    /**
     * Reason codes 1000 to 1005 are distinct strings; 1000 is declared last, so the order here is
     * not numeric.
     */
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1001 = "1001";//看过了这个视频
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1002 = "1002";//没有看这个视频，
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1003 = "1003";//点击退出，
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1004 = "1004";//不播放了
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1005 = "1005";//播放的视频未下载完成，
    public static final String PROXY_EXTRA_PP2P_CACHE_VIDEO_RESAON_1000 = "1000";//本地或者云服务下载的视频

    /**
     * Source tags "0" to "2" are mutable strings, like the download-source tags.
     */
    public static String VIDEO_FROM_HOT = "0";//本地热门视频
    public static String VIDEO_FROM_PUSH = "1";//下发的视频
    public static String VIDEO_FROM_SHOW = "2";//直播且回看的视频
    /**
     * Starts empty and, being non-final, holds whatever time text any code in the process last
     * assigned.
     */
    public static String HOT_LIST_REQUEST_TIME = "";//热门视频更新时间

    //判断M3U8是不是一样
    public static int M3U8_TS_IS_ALL_DIFF = 10;
    //设置的MD5的key的长度
    public static int PROXY_P2P_MD5_LENGTH = 64;
    //异常重试次数
    public static int TS_DOWNLOAD_EXCEPTION_COUNT = 3;
    //失败重试的次数
    public static int TS_DOWNLOAD_FAILED_COUNT = 5;
    //每次重试的间隔
    public static int TS_DOWNLOAD_INTERVAL = 1000;
    /**
     * Retry waits come in three values, 1000, 2000 and 60000, the longest named for the playing
     * case; all are non-final, so they can be tuned at run time.
     */
    public static int TS_DOWNLOAD_INTERVAL_CP = 2000;
    public static int TS_DOWNLOAD_INTERVAL_CP_PLAYING = 60000;
}
