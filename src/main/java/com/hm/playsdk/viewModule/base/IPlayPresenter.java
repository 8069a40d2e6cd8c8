/*
 * Declares what a play-screen presenter must provide. Each one reports an id, a group id and a
 * weight, and is created inside a RelativeLayout container with a screen mode. It is then driven
 * through resume, pause, stop, update and reset calls that each take an opaque info object, and it
 * exposes its view, whether it needs focus, and its lifecycle status.
 */
package com.hm.playsdk.viewModule.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

public interface IPlayPresenter {

    /**
     * Status codes returned by getStatus: STATUS_NONE (-1) comes before STATUS_ONCREATE (0), and
     * the values rise with the lifecycle up to STATUS_OTHER (5).
     */
    int STATUS_NONE= -1;
    int STATUS_ONCREATE= 0;
    int STATUS_ONRESUME= 1;
    int STATUS_ONPAUSE= 2;
    int STATUS_ONSTOP= 3;
    int STATUS_ONDESTORY= 4;
    int STATUS_OTHER= 5;

    /**
     * 获取presenter id
     */
    String getId();
    /**
     * 获取presenter 所属 renderGroup
     */
    String getGroupId();

    /**
     * 获取presenter 所属 权重
     */
    int getWeight();

    void onCreate(Context context, RelativeLayout container, int screenMode);
    void onResume(Object info);
    void onPause(Object info);
    void onStop(Object info);
    void onDestory();

    void onUpdate(Object info);

    /**
     * 复位成初始状态
     * @param info 初始数据
     */
    void onReset(Object info);
    /**
     * 是否需要获取焦点
     */
    boolean needFoucs();

    View getView();

    /**
     * 获取presenter 生命周期
     */
    int getStatus();

    void onFullScreen(boolean isFullscreen,Rect point);
}
