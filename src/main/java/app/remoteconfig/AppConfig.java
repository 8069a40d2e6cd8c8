/*
 * Holds one set of remote configuration values as public mutable fields with preset defaults, plus
 * three inner data holders and a group of string key names. The only logic is findSourceItem,
 * which scans sourceItems in list order for an entry matching two boolean flags.
 */
package app.remoteconfig;

import com.lib.util.CollectionUtil;

import java.util.ArrayList;

public class AppConfig {

    /**
     * The key strings are not uniform: some repeat the constant's name in upper case and others
     * are different lower case text, so match on the value, not the constant name.
     */
    public static final String KEY_TABLE_CONFIG = "KEY_TABLE_CONFIG";
    public static final String KEY_DEFINITION_PRIORITY = "KEY_DEFINITION_PRIORITY";
    public static final String KEY_MORETV_BRAND_NAME = "KEY_MORETV_BRAND_NAME";
    public static final String KEY_OUT_PUT_TENCENT_LOG = "key_tencent_log_output_switch";
    public static final String KEY_COMPRESS_RATIO_INFO = "key_compress_ratio_info";
    public static final String KEY_STATISTIC_BOOT_DURATION_SWITCH = "key_statistic_boot_duration_switch";
    public static final String KEY_NETWORK_AVAILAB_LITYS_WITCH = "key_network_availab_litys_witch";
    public static final String KEY_DETAIL_BOTTOM = "key_detail_bottom";
    public static final String KEY_BESTV_PLAYER_TYPE = "key_bestv_player_type";
    public static final String KEY_LAUNCHER_NESTED_DETAIL = "key_launcher_nested_detail";

    public String sourceName; // 媒资源
    public String channelName; // 频道
    public String sourceTitle = "";// 媒资源标题

    public String sourceCode = ""; // 媒资源code
    public String sourceId = "";  // 媒资源源id
    /**
     * Starts as an empty list rather than null, so findSourceItem returns null until items are
     * added.
     */
    public ArrayList<SourceItem> sourceItems = new ArrayList<SourceItem>();  // 源列表信息

    public int offsetValue = 0; // 默认使用0.
    public int selectedIndex = -1; // 默认使用-1.
    public int defaultIndex = 1; // 默认使用1.
    public int retryCount = 0; // 重试次数.
    public int failCount = 0; // 重试失败次数.
    public boolean autoPlay = false; // 自动播放接口信息.
    /**
     * One hour in milliseconds.
     */
    public long cacheDurationMs = 3600000l; // 缓存方案
    public boolean flagV = false;
    public int bufferSize = 1000;
    public int bufferLimit = 50;
    public boolean flagY = true;
    public int indexA = -1;
    public int indexB = 0;
    public int indexC = 0;
    public boolean flagD2 = false;
    public int minCount = 0;
    public int maxCount = 0;
    public boolean enableFlag = false;
    public boolean lowDefinition = false;
    public boolean enableFlagF = false;
    public boolean transparent;

    public int posterPlayButtonEnable = 0;
    public int logUploadType = 0;
    public int countH = 0;

    public boolean otaCheckEnabled = false;
    /**
     * Fields with no initializer take Java defaults: websocketHost, definition, shareContent and
     * shareUrl start null, while transparent, enableFlagC, enableFlagD and enableFlagL start
     * false.
     */
    public String websocketHost;
    public Definition2 definition;
    public boolean enableFlagC;
    public String shareContent;
    public String shareUrl;
    public boolean enableFlagD;
    public boolean enableFlagL;

    /**
     * Image compress ratios (view and bitmap) of the launcher, the subjects and the other pages.
     */
    public class ScreenRect {
        public float launcherViewCompressRatio;
        public float launcherBitmapCompressRatio;
        public float subjectViewCompressRatio;
        public float subjectBitmapCompressRatio;
        public float commonViewCompressRatio;
        public float commonBitmapCompressRatio;
    }

    /**
     * ScreenRect, Definition2 and SourceItem are inner classes, not static, so each instance needs
     * an enclosing AppConfig, as in config.new SourceItem().
     */
    public class Definition2 {
        public int level;
        public String name;
    }

    /**
     * How much a list loads, for one pair of flags: performance and launcher.
     */
    public class SourceItem {
        public int maxLoadTotalRows;
        public float initPreLoadPages;
        public float maxPreLoadPages;
        public boolean performance;
        public boolean isLauncher;
    }

    /**
     * Returns the first item whose two flags both match, or null when the list is empty or nothing
     * matches.
     */
    public SourceItem findSourceItem(boolean primary,boolean secondary){
        if(CollectionUtil.isEmpty(sourceItems)){
            return null;
        }
        for(SourceItem i:sourceItems){
            // Both flags must match exactly and the first match in list order wins; with items
            // (true,false) then (true,true), findSourceItem(true, true) skips the first and
            // returns the second.
            if(i.performance==primary&&i.isLauncher==secondary){
                return i;
            }
        }
        return null;
    }
}
