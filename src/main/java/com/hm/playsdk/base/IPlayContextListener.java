/*
 * Supplies the current Activity and an integer page id on request.
 */
package com.hm.playsdk.base;

import android.app.Activity;

/**
 * Description:获取当前Activity信息接口
 **/
public interface IPlayContextListener {
    Activity getCurrentActivity();

    int getPageId();

}
