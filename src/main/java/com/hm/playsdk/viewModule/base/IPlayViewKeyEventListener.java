package com.hm.playsdk.viewModule.base;

import android.view.KeyEvent;

import androidx.annotation.Keep;

@Keep
public interface IPlayViewKeyEventListener {
    /**
     * 监听按下按键
     *
     * @param keyCode : 按键id
     * @param event   : 按键事件
     */
    public boolean onGetKeyDown(int keyCode, KeyEvent event);
    /**
     * 监听抬起按键
     *
     * @param keyCode : 按键id
     * @param event   : 按键事件
     */
    boolean onGetKeyUp(int keyCode, KeyEvent event);
}
