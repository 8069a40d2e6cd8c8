/*
 * Plain data holders and constants for open-screen advertising. OpenScreenAdInfo describes one ad
 * record, CreativeGroupsInfo holds local creative material paths, AdMonitor holds a third-party
 * monitoring entry, and AdConfig groups per-scene request settings. The only logic is
 * checkMaterialIsReady, which checks that downloaded material exists on disk.
 */
package com.lib.ad.open.define;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class AdDefine {

    /**
     * All fields are public and mutable and start at Java defaults (null, 0, false) until
     * assigned, so monitorList and creativeGroupsInfo may be null.
     */
    public static class OpenScreenAdInfo {
        public String format;
        public String adSource;//广告来源
        public String adType;//广告类型
        public int level;
        public long startTime;
        public long endTime;
        public int adDuration;
        public int adPuttingId;//排期编号
        public int adProjectId;
        public int adAdminId;
        public int carouselRound;//播放轮次
        public int adCastedCount;
        public int monitorTime;
        public int skipCreativity;
        public String md5;
        public long size;//单位B
        public String contentType;//返回内容形式，video/picture
        public String liveType;//直播类型
        public String playModel;//播放模式
        public String sourceUrl;
        public int supportLink;//是否可以点击
        public int supportSkip;//是否可以跳过
        public int linkType;//跳转内容类型
        public String linkValue;//跳转值, id
        public String subType;//子类型
        public String copyLink;//用户可以复制的外链接
        public String adPositionId;//广告位ID
        public int minDuration;//最小时长
        public String liveType2; //播放内容类型
        public String isCloseBarrage;
        public String adMaterialUrl;
        public String template;
        public String purchaseWay;
        public String specificationName; //广告物料规格名称
        public int specificationId; //广告位规格ID
        public CreativeGroupsInfo creativeGroupsInfo;
        public boolean isCreativeGroups;
        //监测代码到第三方
        public List<AdDefine.AdMonitor> monitorList;

        public int creativeId;
        public String creativeType;
    }

    public static class CreativeGroupsInfo {
        public String creativeVideoPath;   //广告素材视频文件路径
        public String creativeZipPath;//广告素材动画文件路径
        public boolean openScreenIsVideo;
        public String openScreenMaterialPath;
        public com.lib.ad.define.AdDefine.AdTypePositionInfo homeRecAdInfo;
        //检查素材文件是否都已存在
        public boolean checkMaterialIsReady() {
            if (!TextUtils.isEmpty(creativeVideoPath) && new File(creativeVideoPath).exists() &&
                    !TextUtils.isEmpty(creativeZipPath) && new File(creativeZipPath).exists()) {
                return true;
            }
            return false;
        }
    }

    public static class AdMonitor {
        /**
         * Every field defaults to an empty string rather than null, so calling string methods on
         * an unset field does not throw.
         */
        public String monitorCode = "";
        public String monitorWay = "";
        public String monitorCompany = "";
        public String monitorCodeClick = "";
        public String monitorUAType = "";
        public String monitorUAValue = "";
    }

    /**
     * Path segments are written with slashes already in place, so a name appended directly after
     * CREATIVE_GROUPS needs no extra separator.
     */
    public final static String INTERACTIVE_PATH = "/interactive";
    public final static String CREATIVE_GROUPS = "/creative_groups/";
    public final static String OPEN_SCREEN_AD_LIST = "open_screen_ad_list";
    public final static String OPEN_SCREEN_AD_METADATA = "open_screen_ad_metadata";
    public final static String OPEN_SCREEN_AD_CONFIG = "open_screen_ad_config";
    /**
     * These two values match the contentType values named in OpenScreenAdInfo's comment. Unlike
     * their neighbours they are not final.
     */
    public static String VIDEO = "video";
    public static String PICTURE = "picture";
    public final static String OPEN_SCREEN_AD_IS_SDCARD = "open_screen_ad_is_sdcard";
    public final static String AD_CONFIG = "ad_config";//广告配置
    public final static String FROM_CREATIVE_AD = "from_creative_ad";
    public static final String OPEN_SCREEN_AD_CAROUSEL_ROUND = "carouselRound";//轮播播放轮次
    public static final String OPEN_SCREEN_AD_CAROUSEL_DATE = "carouselDate";//轮播配置时间
    public static final String OPEN_SCREEN_AD_CRASHED = "open_screen_ad_crashed";

    /**
     * Groups per-scene request settings; any nested config that is never assigned stays null. The
     * pause, JB and exit configs share the same two int fields but are separate types, so each can
     * be set independently.
     */
    public static class AdConfig {
        public AdScreenSaverConfig screenSaverConfig;
        public AdXQJZConfig xqjzConfig;
        public AdPrePlayConfig preConfig;
        public AdPauseConfig pauseConfig;//暂停广告
        public AdJBConfig jbConfig;
        public AdTvbConfig tvbConfig;
        public AdExitConfig exitConfig;//退出广告

        public static class AdScreenSaverConfig {
            public int intervalCount;
        }

        public static class AdXQJZConfig {
            public int catonFrequency;
            public int catonTime;
            public int loadTime;
            public int loadSwitch;
        }

        public static class AdPauseConfig {
            public int requestAfterPlayTime;
            public int requestIntervals;
        }

        public static class AdJBConfig {
            public int requestAfterPlayTime;
            public int requestIntervals;
        }

        public static class AdTvbConfig {
            public int controlTime;
        }

        public static class AdExitConfig {
            public int requestAfterPlayTime;
            public int requestIntervals;
        }

        public static class AdPrePlayConfig {
            public int outTime;
        }

    }
}
