/*
 * Callbacks that request fade-in and fade-out draws at a given x,y position and hand over an item
 * drawer together with its draw item.
 */
package com.app.launcher.viewpresenter.widget.base;

import core.widget.focus.view.draw.DrawItem;
import core.widget.focus.view.draw.drawer.ItemDrawer;

public interface IDrawListener {

    //动画：淡入
    void onDrawFadeInAnimation(int drawX, int drawY);

    //动画：淡出
    void onDrawFadeOutAnimation(int drawX, int drawY);

    /**
     * 提交数据
     */
    void postDrawerAndItem(ItemDrawer itemDrawer, DrawItem drawListener);
}
