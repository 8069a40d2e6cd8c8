package com.lib.baseView.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 带icon图标按钮的接口
 */

public interface IIconButton {

    /**
     * 设置按钮上的文字
     */
    public void setBtnText(String text);

    /**
     * 获取按钮上的文字
     */
    public CharSequence getBtnText();


    /**
     * 设置按钮上的图标(2态)
     */
    public void setBtnIcons(Drawable iconDrawable, Drawable iconFocusedDrawable);


    /**
     * 设置按钮上的图标(3态)
     */
    public void setBtnIcons(Drawable iconDrawable, Drawable iconFocusedDrawable, Drawable iconPressedDrawable);


    /**
     * 设置背景板的阴影
     */
    public void setBtnShadowDrawable(Drawable shadowDrawable);

    /**
     * 设置焦点改变事件
     */
    public void setOnFocusChangeListener(View.OnFocusChangeListener l);

    /**
     * 设置点击事件
     */
    public void setOnClickListener(View.OnClickListener l);

}
