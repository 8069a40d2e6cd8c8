/*
 * Contract for an ad view typed by its data D. It receives page lifecycle and interaction events,
 * takes data through setAdData and layout parameters, exposes a focus View and is released.
 */
package com.lib.ad.adInterface;

import android.view.View;
import android.view.ViewGroup;

import com.lib.ad.define.AdDefine;

/**
 * <p>
 * Description : <br>
 * 各个广告位/场景的 视图层，实现此接口规范自己的生命周期
 */

public interface IAdView<D> {
    void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle);

    void init();

    View getFocusView();

    void setAdData(D adData);

    boolean onInteractEvent(AdDefine.AdInteractEvent interactEvent);

    void release();

    /**
     * 设置广告视图的布局参数
     */
    void setAdViewLayoutParams(ViewGroup.LayoutParams lp);

    /**
     * 获取广告视图的布局参数
     */
    ViewGroup.LayoutParams getAdViewLayoutParams();
}
