/*
 * Collects the detail page's shared constants: style names, play types, cache keys, module and
 * role types, scaled layout sizes, event ids, error codes and button or tag types. It also
 * declares the focus-memory interfaces that the page's parts implement to save and restore focus
 * in a Bundle. All values are fixed at compile time except the sizes, which are scaled when the
 * class loads.
 */
package com.app.basic.detail;

import android.os.Bundle;

import ui.layout.util.DimensionUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DetailDefine
{
    public static final int SCROLLING_TEXT_DELAY_TIME = 500;// 滚动文字延迟开启时间

    /**
     * This annotation type declares no elements and only groups string constants; the constant
     * names differ from their values, for example STYLE_PROGRAM is "thumbnail".
     */
    public @interface DetailStyle
    {
        String STYLE_PROGRAM = "thumbnail";
        String STYLE_NUMBER = "number";
        String STYLE_MIXNUMBER = "mixnumber";
        String STYLE_TITLE = "text";
        String STYLE_PROGRAM_SIMPLE = "thumbnailSimple";
        String STYLE_NONE = "none";
    }

    /**
     * Values sit in two ranges, 1 to 5 and 21 to 25, so a new type must take an unused number to
     * keep int comparisons unambiguous.
     */
    public interface DetailPlayType
    {
        int DETAIL_PLAY_NORMAL = 1;
        int DETAIL_PLAY_TOSEEING = 2;
        int DETAIL_PLAY_TITBITS = 3;
        int DETAIL_PLAY_AD = 4;
        int DETAIL_PLAY_PRE_LOADING = 5;
        int DETAIL_PLAY_TOSEE_OVER = 21;
        int DETAIL_PLAY_NO_TOSEE = 22;
        int DETAIL_PLAY_NO_STREAM = 23;
        int DETAIL_PLAY_PROGRAM_OVER = 24;
        //播出错误，无法播出
        int DETAIL_PLAY_ERROR = 25;
    }

    /**
     * These three keys must stay distinct, or the cached entries would overwrite each other.
     */
    public static final String MEMORY_STILL_INFO = "key_memory_detail_still_info";
    public static final String MEMORY_RECOMMEND_INFO = "key_memory_detail_recommend_info";
    public static final String MEMORY_LAYOUT_INFO = "key_memory_detail_layout_info";

    /**
     * A product type is an int, where 0 means free and 1 means VIP.
     */
    public static final int PROD_TYPE_FREE = 0;
    public static final int PROD_TYPE_VIP = 1;

    public static final String DETAIL_MIX_NUMBER_CODE = "detail_mixnumber";

    /**
     * Scaled sizes are computed once when DetailDefine is first loaded, so they use whatever scale
     * designToScreen applies at that moment.
     */
    public static final int RCMD_MODULE_PADDING = DimensionUtil.designToScreen(96);
    public static final int DETAIL_ITEM_AREA_INTERVAL = DimensionUtil.designToScreen(42);


    /**
     * Module types are spaced by 100 and compared as plain ints.
     */
    public static final int MODULE_TYPE_ACTOR_STAR = 100;
    public static final int MODULE_TYPE_WONDERFUL = 200;
    public static final int MODULE_TYPE_RECOMMEND = 300;
    public static final int MODULE_TYPE_BANNER_AD = 400;
    public static final int MODULE_TYPE_TITLE_ONLY = 500;

    /**
     * Actor items are scaled from a 206 by 254 design size.
     */
    public static final int ACTOR_ITEM_WIDTH = DimensionUtil.designToScreen(206);
    public static final int ACTOR_ITEM_HEIGHT = DimensionUtil.designToScreen(254);
    /**
     * A role is 1 for director and 2 for actor.
     */
    public static final int ROLE_TYPE_DIRECTOR = 1;

    public static final int ROLE_TYPE_ACTOR = 2;

    /**
     * 详情页焦点记忆
     */
    public interface IFocusMemory extends IFocusMemoryTag{
        //基本信息
        String TAG_FOCUS_BASE_INFO = "base_info";//首页到基本信息区
        /**
         * Each tag string must be unique among implementers, because it identifies whose focus
         * state is stored or restored.
         */
        String TAG_FOCUS_BASE_INFO_TOOLBAR = "base_info_toolbar";//基本信息区内焦点
        String TAG_FOCUS_BASE_INFO_TAG = "base_info_tag";//标签焦点

        //看点
        String TAG_FOCUS_EPISODE = "episode_choose";//剧集选择
        String TAG_FOCUS_WONDERFUL = "wonderful";

        //导演，演员
        String TAG_FOCUS_ACTOR = "actor";
        //推荐
        String TAG_FOCUS_RECOMMEND = "recommend";

        /**
         * 存储焦点
         * @param info 数据保存到info
         */
        void onFocusStore(Bundle info);

        /**
         * 恢复焦点
         * @param info 从info读取数据
         */

        void onFocusRestore(Bundle info);
    }

    /**
     * 详情页焦点记录标记口
     */
    public interface IFocusMemoryTag{
        /**
         * Every IFocusMemory inherits this key and getFocusMemoryTag through the parent interface.
         */
        String KEY_FOCUS_MEMORY_TAG = "key_focus_memory_tag";
        String getFocusMemoryTag();
    }

    /**
     * With SOURCE retention the marker is dropped at compile time, so no code can read it at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DetailSourceMarker{ }

    /**
     * 详情页事件
     */
    public interface DetailEventId{
        /**
         * Ids are grouped in ranges: 1 to 8, 20 to 31, 40 to 42, 50 to 51, 60 and 200 to 203. Some
         * numbers, such as 3, 4 and 29, are unused.
         */
        int ID_SHOW_TAG = 1;
        int ID_SHOW_SUMMERY = 2;
        int ID_AD_CLICK = 5;
        int ID_SHOW_STAGEPHOTO = 6;
        int ID_REQ_FIRST_FOCUS_VIEW = 7;
        int ID_BTN_LAYOUT_SCROLL_SHOW = 8;

        int ID_PLAY_VIEW_CLICK = 20;
        int ID_PLAY_VIEW_FOCUS = 21;
        int ID_PLAY_SMALL_WINDOW = 22;
        int ID_PLAY_FULLSCREEN = 23;
        int ID_EPISODE_CLICK = 24;
        int ID_PAY_SUCEESS_TO_PLAY = 25;
        int ID_PLAY_OPENVIP = 26;
        int ID_TITBITS_CLICK = 27;
        int ID_NO_TITBITS = 28;
        int ID_HIDE_STAGE_PHOTO = 30;
        int ID_HIDE_SUMMARY = 31;

        int ID_PLAYER_EPISODE_CB = 40;
        int ID_PLAYER_EPISODE_CLEAR_STATU = 41;
        int ID_PLAYER_EPISODE_ITEM_SELECTED_STATUS= 42;

        int ID_HOME_DETAIL_STOP = 50;
        int ID_HOME_DETAIL_RESUME = 51;

        int ID_SUSPENDED_PLAY_BACKGROUND = 60;

        int ID_LOAD_AD_START_PLAY = 200;
        int ID_LOAD_AD_PLAY_COMPLETE = 201;
        int ID_LOAD_AD_PLAY_ERROR = 202;
        int ID_LOAD_AD_PLAY_SKIP = 203;
    }

    /**
     * 详情页错误编码
     */
    public interface DetailErrorCode{
        /**
         * Error codes are strings and are compared as text, not parsed as numbers.
         */
        String DETAIL_ROUTE_URI_NULL = "008-001-1001";
        String DETAIL_ROUTE_SID_NULL = "008-001-1002";
        String DETAIL_PROGRAM_OFFLINE = "008-001-1003";
        String DETAIL_PROGRAM_REQUEST_ERROR = "008-001-1004";

    }

    /**
     * 剧集类型
     */
    public interface EpisodeType{
        /**
         * Episodes are listed either by number (0) or by date (1).
         */
        int TYPE_NUMBER = 0;       // 按数字
        int TYPE_DATE = 1;         // 按日期
    }

    /**
     * 详情页基本信息区按钮及标签类型
     */
    public interface DetailBaseInfoTagType{
        /**
         * Types run from 0 to 14, and 7 is unused.
         */
        int TYPE_BTN_NORMAL = 0;//正常类型,带图or带文字的按钮

        int TYPE_PLAY = 1;//播放
        int TYPE_NOT_PLAY = 2;//不能播放

        int TYPE_COLLECT = 3;//收藏按钮

        int TYPE_OPEN_VIP = 4;//开通会员按钮

        int TYPE_TAG = 5;//内容标签

        int TYPE_INTRO = 6;//简介点击按钮

        int TYPE_SEASON = 8;//季综集

        int TYPE_PLAY_FOCUS_BG = 9;//play焦点背景

        int TYPE_FULLSCREEN = 10;//全屏按钮

        int TYPE_AD_TOP = 11;//广告

        int TYPE_AD_MEMBER = 12;//会员

        int TYPE_RANK = 13;//排名

        int TYPE_RESERVE = 14;//预约
    }

}
