/*
 * Callback through which feeds row views report events to their controller; onFeedsEvent takes one
 * of the EVENT_ codes below and an optional payload, which may be null.
 */
package com.app.home.feeds;

public interface IFeedsViewControllerListener {

    int EVENT_FEEDS_LIST_ITEM_SWITCH = 0;

    int EVENT_FEEDS_SWITCH_NEXT_PROGRAM = 1;

    /**
     * 通知拉取推荐播数据
     */
    int EVENT_FEEDS_LIST_EXEC_REQUEST = 2;

    /**
     * 退出播推荐
     */
    int EVENT_FEEDS_GUIDE_VIEW_KEY_BACK = 3;

    /**
     * 退出播推荐列表焦点
     */
    int EVENT_FEEDS_LIST_VIEW_KEY_BACK = 4;

    /**
     * 播推荐引导页显示
     */
    int EVENT_FEEDS_GUIDE_VIEW_SHOW = 5;

    int EVENT_FEEDS_FOCUS = 6;

    void onFeedsEvent(int event, Object object);
}
