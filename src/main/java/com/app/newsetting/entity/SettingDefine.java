/*
 * Gathers the constants and plain data holders that the settings screens share: integer message
 * codes and view-manager identifiers, string keys, enums for levels, sources, item layouts and
 * detection results, drawable and color resource values, and field-only classes for setting groups
 * and entries. Nothing here has behaviour. Every member is a static constant, an enum or a class
 * with public mutable fields, so other code only reads or fills them. The two text colors are
 * looked up through ResManager during class initialization, so that lookup runs on the first
 * access to a member that is not a compile-time constant.
 */
package com.app.newsetting.entity;

import android.graphics.Rect;

import app.context2.ResManager;

import java.util.ArrayList;

/**
 * 设置需要用到的统一定义
 */
public class SettingDefine {

    /**
     * Because the expression starts with an empty string, each + is string concatenation rather
     * than addition, so the value is "19202122", not the sum 82.
     */
    public static final String APP_SPECIAL_UPDATE = "" + 19 + 20 + 21 + 22;

    /**
     * 主界面消息枚举
     */
    public static final int MSG_FIRST_ENTER_HOME = 0x0100;
    /**
     * Codes are spaced 0x100 apart, but declaration order does not follow value order: the home
     * feedback code is 0x0700 while the later extra one is 0x0600. Pick a new code by checking
     * every existing value, not by adding 0x100 to the line above.
     */
    public static final int MSG_LIST_ITEMCLICK = 0x0200;
    public static final int MSG_BACK_TO_MAIN = 0x0300;
    public static final int MSG_BACK_EXIT = 0x0400;
    public static final int MSG_SET_FOCUS = 0x0500;

    public static final int MSG_HOME_ENTER_FEEDBACK = 0x0700;
    public static final int MSG_EXTRAL_ENTER_FEEDBACK = 0x0600;
    public static final int MSG_EXTRAL_ENTER_UPGRADE = 0x0900;
    public static final int MSG_HOME_ENTER_UPGRADE = 0x0800;
    public static final int MSG_EXTRAL_ENTER_NET_DIAGNOSTIC = 0x1300;

    public static final int MSG_EXTRAL_ENTER_COMMON_SELECT_PAGE = 0x1600;

    public static final int MSG_RESUME_CONTACT_US = 0x1000;

    public static final int MSG_EXTRAL_ENTER_ABOUT_US = 0x1500;

    public static final int MSG_EXTRAL_ENTER_PLAY_TEST = 0x1100;

    public static final int MSG_EXTRAL_ENTER_PLAY_VIEW_MANAGER = 0x1200;

    public static final int MSG_EXTRAL_ENTER_NET_SPEED_TEST = 0x1400;

    public static final int MSG_RESUME_SYS_GENERAL = 0x2200;

    public static final int MSG_EXTRAL_ENTER_SYSTEM_GENERAL = 0x2600;

    public static final int MSG_EXTRAL_ENTER_TV_HELPER_BIND = 0x2100;

    public static final int MSG_EXTRAL_ENTER_MORE_INFO = 0x2300;

    /**
     * Sits one above MSG_EXTRAL_ENTER_CUSTOMER_SERVICE_HELPER (0x2500) and is the only message
     * code here that is not a multiple of 0x100.
     */
    public static final int MSG_CUSTOMER_SERVICE_HELPER_IS_REVERT = 0x2501;

    public static final int MSG_EXTRAL_ENTER_CUSTOMER_SERVICE_HELPER = 0x2500;

    /**
     * Changing one of these strings changes the lookup key for every reader and writer that uses
     * the constant.
     */
    public static final String KEY_AUTO_START = "key_auto_start";
    public static final String KEY_DEFAULT_STARTPAGE = "key_default_startpage";

    /**
     * 推荐频道切换发送消息源
     */
    public static final String KEY_CHANGESRCFLAG = "key_changeSrcFlag";

    /**
     * 直播预约
     */
    public static final String KEY_LIVE_RESERVATION = "key_live_reservation";
    public static final String KEY_PROGRAM_RESERVATION = "key_program_reservation";

    /**
     * 直播切台
     */
    public static final String KEY_LIVE_CHANNELSWITCH = "key_live_channelswitch";

    /**
     * 收藏、历史和星星
     */
    public static final String KEY_STAR = "key_star";
    public static final String KEY_COLLECT = "key_collect";
    public static final String KEY_HISTORY = "key_history";

    /**
     * 推荐置顶频道
     */
    public static final String KEY_TOP_CHANNEL_CODE = "key_top_channel";
    public static final String KEY_TOP_CHANNEL_NAME = "key_top_channel_name";

    /**
     * 菜单栏tag标签
     */
    public static final String KEY_TAG = "key_tag";

    /**
     * 全局数据库版本
     */
    public static final String KEY_GLOBALDB_VERSION = "key_globalDB_version";

    /**
     * 小视频收藏夹：热点
     */
    public static final String KEY_SHORT_VIDEO_COLLECT_HOT = "key_short_viedo_collect_hot";

    /**
     * 小视频收藏夹：戏曲
     */
    public static final String KEY_SHORT_VIDEO_COLLECT_XIQU = "key_short_viedo_collect_xiqu";

    /**
     * 小视频收藏夹：MV
     */
    public static final String KEY_SHORT_VIDEO_COLLECT_MV = "key_short_viedo_collect_mv";

    /**
     * 小视频收藏夹：体育
     */
    public static final String KEY_SHORT_VIDEO_COLLECT_SPORTS = "key_short_viedo_collect_sports";

    /**
     * 小视频收藏夹：直播
     */
    public static final String KEY_SHORT_VIDEO_COLLECT_LIVE = "key_short_viedo_collect_live";

    /**
     * 偏好视频源
     */
    public static final String KEY_PREFERENCE_VIDEOSOURCE = "key_preference_videoSource";


    public static final String KEY_LOCATIONCODE = "key_locationCode";

    public static final String KEY_WEATHERCODE = "key_weatherCode";


    public static final String KEY_KEYAUDIO = "key_keyAudio";



    /**
     * 会员账号UID
     */
    public static final String KEY_LOGINACCOUNT_UID = "loginAccountUID";
    public static final String KEY_SUBPROGRAM = "key_subprogram";
    public static final String KEY_DOMAINLIST = "key_domainlist";
    public static final String KEY_TV_NAME = "key_tv_name";
    public static final String KEY_SUBJECT = "key_subject";

    /* 播放界面播放透传数据 */
    public static final String KEY_PLAY_SRCLIST = "key_play_srcList";
    public static final String KEY_PLAY_SKIPTITLETRAILER = "key_play_skipTitleTrailer";
    public static final String KEY_PLAY_DEFINITION = "key_play_definition";
    public static final String KEY_PLAY_SCALE = "key_play_scale";
    public static final String KEY_PLAY_SELF_PLAYER = "key_play_self_player";
    public static final String KEY_PLAY_VOD_PLAYER = "key_play_vodplayer";
    public static final String KEY_PLAY_REMOTE_VOL_MODEL = "key_remote_vol_model";
    public static final String KEY_DETAIL_PLAY_STATUS = "key_detail_play_status";
    public static final String KEY_DETAIL_FLOAT_PLAY_STATUS = "key_detail_float_play_status";

    /**
     * 消息列表专用
     */
    public static final String KEY_NOTIFICATION = "key_notification";

    /**
     * bi统计消息专用
     */

    public static final String KEY_BILOGPATH_CLASSIFICATION = "key_BIlogPath_classification";

    public static final String KEY_BILOGPATH_LOCATION = "key_BIlogPath_location";

    public static final String KEY_BILOGPATH_SEARCH_TEXT = "key_BIlogPath_searchText";

    public static final String KEY_BILOGPATH_RETRIEVAL = "key_BIlogPath_retrieval";

    /**
     * Shares the 0x1700–0x2400 range with the definition, screen-protect, scan-and-bind and
     * customer-service manager IDs further down, not the 0x01–0x11 range. None of those values
     * equals a message code above.
     */
    public static final int TV_NAME_MANAGER_ID = 0x1700;

    /**
     * 存放检测到的问题
     */
    public enum INFO_DETECTION {//从枚举值顺序进行阅读
        /**
         * The first three constants are the DNS-failure cases and the last three the DNS-success
         * cases, each in API, page, play order, so ordinal() runs 0–5 in that pattern. Inserting
         * or reordering constants shifts every later ordinal.
         */
        ERROR_DNS_API,  //dns解析不通,且API不通
        ERROR_DNS_PAGE,//dns解析不通，且首页内容不通
        ERROR_DNS_PLAY,//dns解析不通，且播放不通
        ERROR_SERVER_API,//dns解析通，且API不通
        ERROR_SERVER_PAGE,//dns解析通，且首页内容不通
        ERROR_SERVER_PLAY,//dns解析通，且播放不通
    }

    /**
     * items stays null until a caller assigns a list.
     */
    public static class SettingGroup{
        public String name;
        public String key;
        public ArrayList<SettingEntry> items;
    }

    /**
     * Fields keep Java defaults until set: checked is false and type is 0, the same value as
     * TYPE_COMMON, while the object references start null.
     */
    public static class SettingEntry{
        public String title;
        public String subtitle;
        public String extra;
        public boolean checked;
        public int type;
        public app.setting.model.SettingItem icon;
        public app.setting.model.OptionGroup handler;
    }

    /**
     * Enum: View显示位置等级
     */
    public enum VIEW_LEVEL {
        FIRST_LEVEL, //顶级菜单-第一级
        SECOND_LEVEL, //第二级
        THIRD_LEVER //第三级
    }

    /**
     * SELECT:带有选择器的options
     * COMMON:普通的options，没有选择器
     */
    public static final int TYPE_SELECT = 1;
    public static final int TYPE_COMMON = 0;

    /**
     * AssetPaths is an inner, non-static class, but its field is a compile-time String constant,
     * so SettingDefine.AssetPaths.KEY_JSON_GENERAL is read without any instance.
     */
    public class AssetPaths {
        public static final String KEY_JSON_GENERAL = "assets/setting/setting_general.json";
    }

    /**
     * 左右选择器文件路径
     */
    public static final int SELECT_LEFT_NORMAL = com.quadarix.app.library.R.drawable.common_select_left_normal;
    public static final int SELECT_LEFT_FOCUS = com.quadarix.app.library.R.drawable.common_select_left_focus;
    public static final int SELECT_RIGHT_NORMAL = com.quadarix.app.library.R.drawable.common_select_right_normal;
    public static final int SELECT_RIGHT_FOCUS = com.quadarix.app.library.R.drawable.common_select_right_focus;

    /**
     * 复选框的选择器文件路径
     */
    public static final int KEY_FLAG_CHECKBOX = com.quadarix.app.library.R.drawable.common_icon_checkbox_normal;

    /**
     * 选项的字体颜色
     */
    public static final int KEY_TEXT_FOCUS = ResManager.getInstance().getColor(com.quadarix.app.library.R.color.setting_item_focused_color);
    /**
     * Both colors become plain ints once, at class initialization, so later resource or ResManager
     * changes are not picked up. An exception thrown by either lookup fails initialization of the
     * whole class.
     */
    public static final int KEY_TEXT_NORMAL = ResManager.getInstance().getColor(com.quadarix.app.library.R.color.white_60);

    /**
     * Only the reference is final. Rect's fields are public and mutable, so editing this shared
     * instance changes it for every user, and callers should copy it before adjusting. Arguments
     * are left, top, right, bottom.
     */
    public static final Rect FOCUS_RECT = new Rect(16, 6, 16, 36);


    /**
     * 返回当前视频播放界面,按键切换
     */
    public static class ChannelDirection {
        public static final int NEXT_CHANNEL = 0;//向下切台
        public static final int PREVIOUS_CHANNEL = 1;//向上切台
    }

    /**
     * 告诉ViewManager的事件源
     */
    public enum VIEW_TYPE {
        All_SETTING,  //全部按钮
        PLAY_SETTING, //播放
        PLAY_SETTING_MENU, //播放 - 菜单层
        SYS_GENERAL, //系统设置
        SYS_GENERAL_MENU, //系统设置 - 菜单层
        MORE_INFO,  //更多信息
        FEEDBACK_MAIN,//异常反馈的界面
        DEFINITION,
        VIDEO_SCALE,
        SELF_PLAYER,
        DEF_AUTOSTART,
        SCREENPROTECT_TIME,
        WINDOW_PLAY_MODE,
        CUSTOMER_SERVICE_HELPER
    }

    /**
     * SettingActivity管理者标识---------StartViewMgr
     */
    public static final int START_VIEW_MANAGER_ID = 0x01;
    /**
     * IDs are written in hex, so after 0x09 come 0x10 (16) and 0x11 (17), and 10–15 are never
     * assigned.
     */
    public static final int MAIN_VIEW_MANAGER_ID = 0x02;
    public static final int PLAY_VIEW_MANAGER_ID = 0x03;
    public static final int SYSTEM_GENERAL_MANAGER_ID = 0x04;
    public static final int FEEDBACK_MANAGER_ID = 0x05;
    public static final int SYSTEM_UPDATE_MANAGER_ID = 0x06;
    public static final int ABOUT_US_MANAGER_ID = 0x07;
    public static final int MORE_INFO_MANAGER_ID = 0x08;
    public static final int NET_DIAGNOSTIC_MANAGER_ID = 0x09;
    public static final int NET_SPEED_MANAGER_ID = 0x10;
    public static final int PLAY_TEST_MANAGER_ID = 0x11;

    /* 异常反馈界面的类型字段 */
    public static final String COMMON_ITEM = "commonItem";
    public static final String SWITCH_ITEM = "switchItem";
    public static final int DEFINITION_MANAGER_ID = 0x1800; //清晰度
    public static final int CUSTOMER_SERVICE_HELPER_MANAGER_ID = 0x2400; //客服小助手
    public static final int SCAN_AND_BIND_MANAGER_ID = 0x2000; //扫码绑定
    public static final int SCREEN_PROTECT_TIME_MANAGER_ID = 0x1900; //屏保时间

    /**
     * 主界面列表元素类型
     */
    public enum CommonItemType {
        FOURCOMMONITEM, //不带switch
        TEXT_TEXT_IMAGE, //带switch
        TEXT_CHECKED, //带选择器
        TEXT_TEXT_IMAGE_LARGEWIDTH,//带switch，一句提示语位于switch左侧
        TEXT_TEXT,//两句提示语
        LEFT_TEXT,//提示语靠左
        TEXT_TEXT_IMAGE_DISABLE,
        TEXT_TEXT_DISABLE,
        LEFT_TEXT_DISABLE,
        TEXT_CENTER,  //字体居中
        ROUND_DISABLE,
        ROUND_ENABLE
    }

    public static class ScaleMode {
        /**
         * An int field left at its default 0 reads as SCALE_ORIGINAL.
         */
        public static final int SCALE_ORIGINAL = 0;
        public static final int SCALE_16_9 = 1;
        public static final int SCALE_4_3 = 2;
        public static final int SCALE_FILL = 3;
    }

    public static class PlayerType2 {
        /**
         * An unset int player field, 0, matches PLAYER_SYSTEM.
         */
        public static final int PLAYER_SYSTEM = 0; // 系统自带播放器
        public static final int PLAYER_PRIVATE = 1; // 自研播放器
    }

    public static class SwitchState {
        /**
         * AUTO is 0, so an int state never assigned reads as AUTO rather than CLOSE.
         */
        public static final int AUTO = 0; //自动
        public static final int CLOSE = 1; //关闭状态
        public static final int OPEN = 2; //开启状态
    }


    public static class ViewInfo {
        /**
         * level and name are null until assigned.
         */
        public VIEW_LEVEL level;
        public String name;
    }
}
