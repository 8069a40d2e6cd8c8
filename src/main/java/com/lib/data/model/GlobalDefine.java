/*
 * Shared, compile-time constants with no methods or state: idle delays in milliseconds, a progress
 * size scaled from a design value, storage keys, small int codes for options, page types and
 * models, and string keys and values that tag where a route came from. PROGRESS_SIZE is the one
 * value that is not a literal; it is computed by DimensionUtil.designToScreen(100) once, when the
 * class is first initialized.
 */
package com.lib.data.model;

import ui.layout.util.DimensionUtil;

public class GlobalDefine {

    /**
     * 启动任务闲置时间，单位ms
     */
    public static final  int TIMER_START_TASK = 5*1000;

    /**
     * 同步用户信息闲置时间，单位ms
     */
    public static final  int TIMER_SYNC_USER_CENTER_DATA = 7*1000;
    /**
     * 订单初始化闲置时间，单位ms
     */
    public static final  int TIMER_ORDER_INIT = 20*1000;
    /**
     * 更新闲置时间，单位ms
     */
    public static final  int TIMER_UPDATE_RIKI = 35*1000;
    /**
     * 长连接闲时时间，单位ms
     */
    public static final  int TIMER_LONG_CONNECTION_DEX_CHECK = 30 * 1000;

    /**
     * 进度条尺寸
     */
    public final static int PROGRESS_SIZE = DimensionUtil.designToScreen(100);

    /**
     * 收藏/ 历史 图片服务器更新key
     */
    public static class PicUpdateKeys {
        /**
         * The collect and history keys form a pair, so a change to one usually goes with its
         * partner.
         */
        public final static String KEY_COLLECT_PIC_UPDATE = "key_collect_pic_update";
        public final static String KEY_HISTORY_PIC_UPDATE = "key_history_pic_update";
    }

    /**
     * Each value here is the same text as its constant name, unlike the lowercase keys in
     * PicUpdateKeys.
     */
    public static class MemberMarkKeys{
        public final static String KEY_MEMBER_MARKCODE_COLLECT = "KEY_MEMBER_MARKCODE_COLLECT";
        public final static String KEY_MEMBER_MARKCODE_HISTORY = "KEY_MEMBER_MARKCODE_HISTORY";
    }

    public static final String TAG_DEFINITION_CODE = "YK-DE-VIP";


    public static class TimeOption{

        /**
         * These are option indexes from 0 to 3, not minute counts; TIME_60 is 2.
         */
        public static final int TIME_5 = 0;
        public static final int TIME_15 = 1;
        public static final int TIME_60 = 2;
        /**
         * This is the last index, 3, the choice after the three timed options.
         */
        public static final int TIME_close = 3;
    }

    public static class PageType{
        //页面类型
        public static final int HOME = 0;
        /**
         * These are plain int codes, starting at 0 for HOME.
         */
        public static final int LIVE = 1;
    }

    public static class ModelType {
        //三种模式
        public static final int TYPE_JUDGE_BY_APP = 0;
        /**
         * Code 0 is kept apart from the two explicit models, 1 and 2.
         */
        public static final int TYPE_NORMAL_MODEL = 1;
        public static final int TYPE_SIMPLE_MODEL = 2;
    }

    /**
     * Holds the key name only; the values stored under it are not defined in this class.
     */
    public static final String KEY_AUTO_START_TYPE = "key_auto_start_type";
    /**
     * 应用灰度类型，关闭
     */
    public static final int APP_GRAY_CONFIG_CLOSE = 0;
    /**
     * 应用灰度类型，启动应用
     */
    public static final int APP_GRAY_CONFIG_START_LAUNCHER = 1;
    /**
     * 应用灰度类型，所有
     */
    public static final int APP_GRAY_CONFIG_ALL = 2;
    /**
     * 应用灰度类型，启动Launcher和应用
     */
    public static final int APP_GRAY_CONFIG_LAUNCHER = 3;
    /**
     * 应用灰度类型，Launcher首页
     */
    public static final int APP_GRAY_CONFIG_LAUNCHER_HOME = 4;
    /**
     * 应用灰度类型，启动Launcher的首页和应用
     */
    public static final int APP_GRAY_CONFIG_START_LAUNCHER_HOME = 5;

    /**
     * Interface fields are implicitly public static final. ROUTE_KEY_FROM is the key, and each
     * other string is a value for it, such as "from" paired with "ad_open_screen".
     */
    public static interface RouteFrom {
        /**
         *路由来源键
         */
        String ROUTE_KEY_FROM = "from";

        /**
         * 来源于开屏广告
         */
        String FROM_OPEN_SCREEN_AD = "ad_open_screen";

        /**
         * 来源于点播视频播放页前贴广告
         */
        String FROM_VIDEO_PRE_AD = "pre_play_ad";

        /**
         * 来源于点播视频播放页中插广告
         */
        String FROM_VIDEO_MID_AD = "mid_play_ad";
        /**
         * 来源于设置页
         */
        String FROM_SETTING = "from_settting";
        /**
         * 来源于配置专题页
         */
        String FROM_SUBJECT_ACTIVITY = "from_subject_activity";
        /**
         * 来源于配置VIP页
         */
        String FROM_VIP_ACTIVITY = "from_vip_activity";
        /**
         * 来源于H5
         */
        String FROM_H5 = "from_h5";
    }

}
