package com.quadarix.android.toolbar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 按钮的图标、文本、阴影背景和监听器的设置接口；三参数版本另外提供按下状态的图标。
 */
public interface IIconButton {
    /***
     * 设置按钮图标
     * @param normal 常态图标
     * @param selected 被选中后的图标
     */
    void setBtnIcons(Drawable normal, Drawable selected);
    /***
     * 设置按钮图标
     * @param normal 常态图标
     * @param selected 被选中后的图标
     * @param pressed 被按下后的图标
     */
    void setBtnIcons(Drawable normal, Drawable selected, Drawable pressed);

    /***
     * 获取按钮文本
     */
    CharSequence getBtnText();

    /***
     * 设置按钮文本
     */
    void setBtnText(String text);

    /***
     * 设置被选中的Listener
     */
    void setOnFocusChangeListener(View.OnFocusChangeListener l);

    /***
     * 设置被点击的Listener
     */
    void setOnClickListener(View.OnClickListener l);

    /***
     * 设置阴影背景图
     */
    void setBtnShadowDrawable(Drawable shadowDrawable);
}
