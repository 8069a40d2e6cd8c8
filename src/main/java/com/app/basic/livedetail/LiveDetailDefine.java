/*
 * Groups the constants shared by the live-detail page: bundle and map keys, live status codes,
 * play type codes, event ids passed between managers, and the focus memory interfaces. The play
 * agent sends status codes in a map under LIVE_STATUS_KEY, and LiveDetailViewManager.setLiveStatus
 * turns them into the matching play type. Views implementing ILiveDetailFocusMemory save and
 * restore their own focus in the activity's bundle, keyed by the tag they return.
 */
package com.app.basic.livedetail;

import android.os.Bundle;

/**
 * 直播相关常量
 */
public class LiveDetailDefine {

    /**
     * Both keys index the HashMap sent with ID_PLAY_LIVE_STATUS: the first holds an Integer
     * status, the second a WebCastPlayStatus.
     */
    public static final String LIVE_STATUS_KEY = "live_status_key";               //当前直播状态key
    public static final String LIVE_STATUS_OBJECT = "live_status_object";         //当前直播状态value

    //直播状态
    public static final int LIVE_DETAIL_STATUS_NORMAL           = 0;        //初始状态
    /**
     * LiveDetailViewManager treats the values 1 and 2 (reserved and living) as the states in which
     * live polling is stopped on destroy and resumed on resume.
     */
    public static final int LIVE_DETAIL_STATUS_BEFORE           = 1;        //预约状态、还未开始
    public static final int LIVE_DETAIL_STATUS_LIVING           = 2;        //直播中状态
    public static final int LIVE_DETAIL_STATUS_AFTER            = 3;        //直播结束状态
    public static final int LIVE_DETAIL_STATUS_LOOK_BACK        = 5;        //直播可回看的直播状态

    public interface LiveDetailBaseInfoTagType {
        int TYPE_RESERVE                 = 1;     // 预约 tag
        int TYPE_OPEN_VIP                = 2;    //开通vip tag
        int TYPE_REPLAY                  = 3;    //回看 tag
    }

    //直播详情页视频播放类型
    public interface LiveDetailPlayType {
        /**
         * setLiveStatus maps the statuses BEFORE, LIVING, AFTER and LOOK_BACK to 6, 7, 8 and 9,
         * and it uses NO_STREAM when the detail has no play items.
         */
        int LIVE_DETAIL_PLAY_NORMAL                 = 1;   //默认
        int LIVE_DETAIL_PLAY_TOSEEING               = 2;   //试看
        int LIVE_DETAIL_PLAY_AD                     = 4;   //广告
        int LIVE_DETAIL_PLAY_PRE_LOADING            = 5;   //预加载
        int LIVE_DETAIL_PLAY_BEFORE                 = 6;   //预约
        int LIVE_DETAIL_PLAY_LIVING                 = 7;   //直播
        int LIVE_DETAIL_PLAY_END                    = 8;   //直播结束
        int LIVE_DETAIL_PLAY_LOOK_BACK              = 9;   //回看
        int LIVE_DETAIL_PLAY_TOSEE_OVER             = 21;   //试看结束
        int LIVE_DETAIL_PLAY_NO_TOSEE               = 22;   //直播没有试看内容
        int LIVE_DETAIL_PLAY_NO_STREAM              = 23;   //直播没有流（空流）
        int LIVE_DETAIL_PLAY_ERROR                  = 25;   //播放出错
    }

    //直播详情页自定义 事件id
    public interface LiveDetailEventId {
        /**
         * Event ids sent through the page manager's listener; the page manager handles
         * ID_PLAY_LIVE_STATUS itself and passes the rest to
         * LiveDetailViewManager.handleViewManager.
         */
        int ID_REFRESH_VIP_BTN                   = 0x1;    //更新开通VIP按钮
        int ID_PLAY_VIEW_CLICK                   = 0xa;    //直接播放点击事件
        int ID_PLAY_LIVE_STATUS                  = 0xb;    //播放代理发来的直播状态
        int ID_PLAY_SMALL_WINDOW                 = 0xc;    //发送小窗播放需要的焦点对象
        int ID_PAY_SUCCESS_TO_PLAY               = 0xe;    //使用订购后的权益播放
    }

    /**
     * Implemented by views whose focus is saved in onSaveBundle: the view's tag is stored under
     * KEY_LIVE_DETAIL_FOCUS_MEMORY_TAG, then the view writes its own data into the same bundle.
     */
    public interface ILiveDetailFocusMemory extends ILiveDetailFocusMemoryTag {

        // 基础信息焦点
        String TAG_FOCUS_BASE_INFO = "live_detail_base_info";

        /**
         * 焦点恢复
         */
        public void onFocusRestore(Bundle bundle);

        /**
         * 焦点保存
         */
        public void onFocusStore(Bundle bundle);
    }

    public interface ILiveDetailFocusMemoryTag {

        /**
         * Bundle key holding either the focused memory view's tag or TAG_FOCUS_BASE_INFO.
         */
        public static final String KEY_LIVE_DETAIL_FOCUS_MEMORY_TAG = "key_live_detail_focus_memory_tag";

        public String getFocusMemoryTag();

    }

}
