/*
 * Gathers the home screen's shared constants: layout sizes converted from design units to screen
 * pixels, plus nested interfaces that group integer codes for page and feed types, view-manager
 * messages and events, request types and statuses, menu levels and refresh types, and string keys
 * for stored data. HomeContentListener is the only nested interface with a method,
 * onPageContentEvent, which carries one of its event codes together with an untyped payload.
 */
package com.app.home.entity;

import ui.layout.util.DimensionUtil;

public class HomeDefine {
    public static final String HOME_KEY_TOP_BTN_JSON = "topButton";
    /**
     * Each size is converted once, when this class is first loaded, so it reflects DimensionUtil's
     * scaling at that moment; changing a design value here changes every screen that reads the
     * constant.
     */
    public static final int HOME_VIEW_TOP_SCROLL_DISTANCE = DimensionUtil.designToScreen(78);
    public static final int HOME_VIEW_TOP_BTN_DEFAULT_HEIGHT = DimensionUtil.designToScreen(48);
    public static final int HOME_VIEW_FIRST_NAVI_TOP_MARGIN = DimensionUtil.designToScreen(113);   // 流的上边距
    public static final int HOME_VIEW_SIDE_MARGIN = DimensionUtil.designToScreen(96);
    /**
     * Each _SUB value is 6 design units smaller than its counterpart: 16 becomes 10 and 28 becomes
     * 22.
     */
    public static final int HOME_CONTENT_TITLE_FIRST_ROW_TOP = DimensionUtil.designToScreen(16); // 文字到焦点的顶部距离
    public static final int HOME_CONTENT_FIRST_ROW_TOP = DimensionUtil.designToScreen(28); // 焦点到焦点的顶部距离
    public static final int HOME_CONTENT_TITLE_FIRST_ROW_TOP_SUB = DimensionUtil.designToScreen(10); // 文字到焦点的顶部距离
    public static final int HOME_CONTENT_FIRST_ROW_TOP_SUB = DimensionUtil.designToScreen(22); // 焦点到焦点的顶部距离
    public static final int HOME_NAVI_SIDE_PADDING = DimensionUtil.designToScreen(36);
    public static final int HOME_SUB_NAVI_SIDE_PADDING = DimensionUtil.designToScreen(20);
    public static final int HOME_LOADING_TOP_MARGIN = DimensionUtil.designToScreen(528);
    public static final int HOME_ERROR_TIP_TOP_MARGIN = DimensionUtil.designToScreen(422);
    public static final long HOME_KEY_BACK_EXIT_TIME = 2000;


    /**
     * The values are 1, 2, 3 and 5; there is no constant for 4.
     */
    public interface HomePageTypeDefine {
        int HOME_PAGE_TYPE_MY = 1;
        int HOME_PAGE_TYPE_FEEDS = 2;
        int HOME_PAGE_TYPE_NORMAL = 3;
        int HOME_PAGE_TYPE_NO_CONTENT = 5;
    }

    public interface HomeFeedsTypeDefine {
        int HOME_TYPE_FULL_LIST_FEEDS = 1;
        int HOME_TYPE_WINDOW_LIST_FEEDS = 2;
        int HOME_TYPE_FULL_NO_LIST_FEEDS = 3;
    }


    /**
     * Codes are grouped by hex range: 0x01xx for whole-view messages, 0x02xx for the navigation
     * area, 0x03xx for the content area. Every value in this interface is distinct, and a new code
     * must keep it that way if one handler switches on them.
     */
    public interface HomeViewManagerMsgDefine {
        int MSG_VIEW_SHOW_ERROR_TIP = 0x0100;
        int MSG_VIEW_SHOW_LOADING = 0x0101;
        // 页面移动消息
        int MSG_VIEW_SCROLL_CONTENT_LAYOUT = 0x0102;


        // 导航区消息 0x0200开始
        int MSG_HOME_TOP_TOOL_BAR_REFRESH = 0x200;
        int MSG_HOME_TOP_SUB_NAVI_DATA = 0x201;
        int MSG_HOME_TOP_RESET = 0x202;
        int MSG_HOME_TOP_REFRESH_LONG_CONNECT = 0x203;
        int MSG_HOME_TOP_NAVI_REFRESH_PAGE = 0x204;

        int MSG_HOME_TOP_NAVI_CHECK_FOCUS = 0x205;

        int MSG_HOME_TOP_VIEW_VISIBLE = 0x211;
        int MSG_HOME_TOP_SCROLL_VISIBLE = 0x210;

        // 一级菜单相关消息
        int MSG_HOME_TOP_NAVI_ITEM_FOCUS_KEY_BACK = 0x250;
        int MSG_HOME_TOP_NAVI_ITEM_FOCUS_FORCE = 0x251;
        int MSG_HOME_TOP_SUB_NAVI_ITEM_FOCUS = 0x252;
        int MSG_HOME_TOP_BORDER_NAVI_PRELOAD = 0x253;
        int MSG_HOME_TOP_NAVI_PRELOAD_NEXT = 0x254;
        int MSG_HOME_TOP_NAVI_EXCHANGE_POSITION = 0x255;
        int MSG_HOME_TOP_SUB_NAVI_PRELOAD_NEXT = 0x256;

        // 内容区相关消息
        int MSG_HOME_PAGE_CONTENT_FEEDS_LIST = 0x300;
        int MSG_HOME_PAGE_CONTENT_CLEAR = 0x320;
        int MSG_HOME_PAGE_CONTENT_FIND_FOCUS = 0x321;
        int MSG_HOME_PAGE_CONTENT_SET_SUB_NAVI_DATA = 0x322;
        int MSG_HOME_PAGE_CONTENT_PLAY_SCREEN = 0x323;
        int MSG_HOME_PAGE_CONTENT_SHOW_QUIT_RECOMMEND = 0x324;
        int MSG_HOME_PAGE_CONTENT_START_PLAY = 0x325;


        // 内容展示播放事件
        int MSG_HOME_PAGE_CONTENT_PLAY_DISPATCH_KEY = 0x350;
    }

    public interface HomeNaviTabTypeDefine {
        // 类型，1文本导航 2图片导航
        int HOME_NAVI_TAB_TYPE_TEXT = 1;
        int HOME_NAVI_TAB_TYPE_IMG = 2;
    }

    /**
     * Several event codes share numbers with the message codes above, for example 0x300 is both
     * EVENT_HOME_PAGE_CONTENT_NO_DATA and MSG_HOME_PAGE_CONTENT_FEEDS_LIST, so the two sets must
     * not be mixed in one switch.
     */
    public interface HomeViewManagerEventDefine {
        int EVENT_HOME_MAIN_SCROLL_CONTENT_LAYOUT_START = 0x100;
        int EVENT_HOME_MAIN_SCROLL_CONTENT_LAYOUT_END = 0x101;

        int EVENT_HOME_PAGE_CONTENT_NO_DATA = 0x300;
        int EVENT_HOME_PAGE_CONTENT_REQUEST_DATA = 0x301;
        int EVENT_HOME_PAGE_CONTENT_REQUEST_SUCCESS = 0x302;
        int EVENT_HOME_PAGE_CONTENT_REQUEST_FAIL = 0x303;
        int EVENT_HOME_PAGE_CONTENT_SHOW_LOADING = 0x304;
        int EVENT_HOME_PAGE_CONTENT_SCROLLING = 0x305;
        int EVENT_HOME_PAGE_CONTENT_KEY_BACK = 0x306;
        /**
         * Codes 0x300 through 0x309 are all taken (0x307 is listed last), so a new content event
         * in this range needs 0x30A or above, clear of 0x320 to 0x322.
         */
        int EVENT_HOME_PAGE_CONTENT_FIRST_ROW_KEY_UP = 0x308;
        int EVENT_HOME_PAGE_CONTENT_FIRST_SHOW_SUCCESS = 0x309;
        int EVENT_HOME_PAGE_CONTENT_SUB_NAVI_DATA = 0x307;

        int EVENT_HOME_PAGE_CONTENT_FEEDS_LIST_REQUEST = 0x320;
        int EVENT_HOME_PAGE_CONTENT_FEEDS_PLAY_FULLSCREEN = 0x321;
        int EVENT_HOME_PAGE_CONTENT_FEEDS_LIST_INDEX = 0x322;


        int EVENT_HOME_TOP_NAVI_ITEM_SWITCH = 0x200;
        int EVENT_HOME_TOP_NAVI_ITEM_FOCUS = 0x201;
        int EVENT_HOME_TOP_NAVI_DOWN_KEY = 0x202;
        int EVENT_HOME_TOP_SUB_NAVI_ITEM_SWITCH = 0x203;
        int EVENT_HOME_TOP_SUB_NAVI_SHOW_CONTENT = 0x204;

        int EVENT_HOME_TOP_NAVI_REFRESH = 0x205;
        int EVENT_HOME_TOP_REFRESH_PAGE = 0x206;
        int EVENT_HOME_TOP_PLAY_SCREEN = 0x207;
        int EVENT_HOME_TOP_PRELOAD_NAVI_INFO = 0x208;
        int EVENT_HOME_TOP_PRELOAD_SUB_NAVI_INFO = 0x209;

        int EVENT_HOME_REQUEST_REFRESH_FIRST_NAVI_INFO = 0x500;
        int EVENT_HOME_REQUEST_REFRESH_PAGE_INFO = 0x501;
        int EVENT_HOME_REFRESH_FIRST_NAVI = 0x502;
        int EVENT_HOME_REFRESH_PAGE_CONTENT = 0x503;

    }

    public interface HomeNaviTabLevelDefine {
        // 菜单级别，1一级菜单，2二级菜单
        int HOME_NAVI_TAB_LEVEL_FIRST = 1;
        int HOME_NAVI_TAB_LEVEL_SECOND = 2;
    }

    /**
     * The values are not in source order: 0x01 through 0x09 and 0x10 (sixteen) are all used,
     * leaving 0x0A to 0x0F free for new request types.
     */
    public interface HomeDataRequestTypeDefine {
        // 请求类型定义
        int HOME_NAVI_DATA_TYPE_START = 0x01;
        int HOME_NAVI_DATA_TYPE_HOME = 0x02;
        int HOME_NAVI_DATA_TYPE_LONG_CONNECT = 0x03;

        int HOME_PAGE_CONTENT_TYPE_START = 0x05;
        int HOME_PAGE_CONTENT_TYPE_HOME = 0x04;
        int HOME_PAGE_REFRESH_CONTENT_TYPE = 0x07;
        int HOME_PAGE_FEEDS_LIST_TYPE = 0x06;
        int HOME_PAGE_FEEDS_LIST_PRELOAD_TYPE = 0x09;
        int HOME_PAGE_CONTENT_TYPE_PRELOAD = 0x08;
        int HOME_PAGE_CONTENT_TYPE_PRELOAD_SUB_NAVI = 0x10;
    }

    /**
     * Both status sets use the same values in the same order: 0 normal, 1 requesting, 2 success, 3
     * fail.
     */
    public interface HomeNaviRequestStatusDefine {
        int HOME_NAVI_REQUEST_STATUS_NORMAL = 0x00;
        int HOME_NAVI_REQUEST_STATUS_REQUESTING = 0x01;
        int HOME_NAVI_REQUEST_STATUS_SUCCESS = 0x02;
        int HOME_NAVI_REQUEST_STATUS_FAIL = 0x03;
    }

    public interface HomePageContentRequestStatusDefine {
        int HOME_PAGE_CONTENT_REQUEST_STATUS_NORMAL = 0x00;
        int HOME_PAGE_CONTENT_REQUEST_STATUS_REQUESTING = 0x01;
        int HOME_PAGE_CONTENT_REQUEST_STATUS_SUCCESS = 0x02;
        int HOME_PAGE_CONTENT_REQUEST_STATUS_FAIL = 0x03;
    }

    public interface HomeNaviLockType {
        int HOME_NAVI_LOCK_TYPE_NORMAL = 0x00;
        int HOME_NAVI_LOCK_TYPE_LOCKED = 0x01;
    }

    /**
     * Codes 0 to 5 and 14 to 25 are used, with 14 listed after 17; 6 to 13 are free.
     */
    public interface HomeContentListener {
        // 事件定义
        int EVENT_HOME_NAVI_TAB_SWITCH = 0;
        int EVENT_HOME_NAVI_TAB_FOCUS = 1;
        int EVENT_HOME_SUB_NAVI_SHOW_DATA = 2;
        int EVENT_HOME_ACCOUNT = 3;
        int EVENT_HOME_MEMBER = 4;
        int EVENT_HOME_SUB_NAVI_TAB_SWITCH = 5;

        // 扩展事件定义
        int EVENT_HOME_CONTENT_CREATE_NO_PLAY_LIST_DELEGATE = 15;
        int EVENT_HOME_CONTENT_CREATE_PLAY_LIST_DELEGATE = 16;
        int EVENT_HOME_CONTENT_CREATE_BLOCKBUSTER_DELEGATE = 17;

        int EVENT_HOME_CONTENT_KEY_BACK_SCROLL_TOP = 14;

        // 首次使用请求流
        int EVENT_HOME_CONTENT_FIRST_REQUEST_FEEDS_LIST = 18;
        int EVENT_HOME_CONTENT_FEEDS_EMPTY = 19;

        int EVENT_HOME_CONTENT_BACKGROUND_CHANGE_POSITION = 20;

        int EVENT_HOME_CONTENT_RACE_HANDLE = 21;
        int EVENT_HOME_CONTENT_FIRST_ROW_KEY_UP = 22;
        int EVENT_HOME_CONTENT_FIRST_SHOW_SUCCESS = 23;
        int EVENT_HOME_CONTENT_FEEDS_ROW_VIEW_CREATE_SUCCESS = 24;

        int EVENT_HOME_CONTENT_BLOCKBUSTER_CONTENT_VIEW_CREATE_SUCCESS = 25;

        /**
         * Declared in the listener interface, so any implementing class can use these keys without
         * qualifying them.
         */
        String FEEDS_PAGE_TYPE_FLAG = "feeds_page_type_flag";
        String FEEDS_LIST_REQUEST_ADD_INDEX_FLAG = "feeds_list_request_add_index_flag";

        /**
         * eventObject is untyped, so its actual type depends on eventCode and receivers must cast
         * it to match.
         */
        void onPageContentEvent(int eventCode, Object eventObject);
    }

    public interface HomeViewManagerIdDefine {
        // 视图管理器ID
        int HOME_MAIN_VIEW_MANAGER_ID = 0x01;
        int HOME_TOP_VIEW_MANAGER_ID = 0x02;
        int HOME_CONTENT_VIEW_MANAGER_ID = 0x03;
        int HOME_REFRESH_MANAGER_ID = 0x04;
    }

    public interface HomeContentPageTypeDefine {
        // 首页内容页类型
        int HOME_CONTENT_PAGE_TYPE_NORMAL = 0;
        int HOME_CONTENT_PAGE_TYPE_BLOCKBUSTER = 1;
    }

    public interface HomeRefreshTypeDefine {
        // 首页刷新类型
        int HOME_REFRESH_TYPE_NAVI = 1;
        int HOME_REFRESH_TYPE_PAGE = 2;
    }

    /**
     * Each key string is distinct, so entries kept under these keys in one store do not overwrite
     * one another.
     */
    public interface KeyDataMemoryDefine {
        String KEY_HOME_NAVI_HTTP_INFO = "key_home_navi_http_info";
        String KEY_HOME_TOP_BTN_INFO = "key_home_top_btn_info";
        String KEY_HOME_TOP_BTN_INFO_LONG_CONNECT = "key_home_top_btn_info_long_connect";
        String KEY_HOME_MY_PAGE_INFO = "key_home_my_page_info";
        String KEY_HOME_NORMAL_PAGE_INFO = "key_home_normal_page_info";
        String KEY_HOME_FEEDS_LIST_INFO = "key_home_feeds_list_info";
        String KEY_HOME_FEEDS_PRELOAD_LIST_INFO = "key_home_feeds_preload_list_info";
        String KEY_HOME_NAVI_INFO_LONG_CONNECT = "key_home_navi_info_long_connect";
        String KEY_HOME_MY_PAGE_MEMBER_INFO = "key_home_my_page_member_info";
        String KEY_HOME_NAVI_CACHE_INFO = "key_home_navi_cache_info";
        String KEY_HOME_PAGE_NUM_INFO = "key_home_page_num_info";
        String KEY_HOME_PAGE_CONTENT_INFO_REFRESH = "key_home_page_content_info_refresh";
        String KEY_HOME_SUB_NAVI_PAGE_INFO = "key_home_sub_navi_page_info";
        String KEY_HOME_SUB_NAVI_PAGE_CODE_INFO = "key_home_sub_navi_page_code_info";
        String KEY_HOME_VS_INFO = "key_home_vs_info";
    }

    public interface InterfaceDefine {
        // 接口数据定义
        String HOME_NAVI_INFO = "homeNaviInfo";
    }
}
