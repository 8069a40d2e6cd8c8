/*
 * Abstract entry point for ad SDK notifications that AdOperationUtil routes events through. ins()
 * lazily creates a single AdSdkInterfaceImpl, checking again under the class lock.
 */
package com.lib.ad.util;

import com.app.ad.common.AdSdkInterfaceImpl;
import com.lib.ad.define.AdDefine;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;

public abstract class AdSdkInterface {

    public static AdSdkInterface sIns;

    public static AdSdkInterface ins() {
        if (null == sIns) {
            synchronized (AdSdkInterface.class) {
                if (null == sIns) {
                    try {
                        // If construction throws, the exception is printed and sIns stays null, so
                        // this call returns null and the next call tries again.
                        sIns = new AdSdkInterfaceImpl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sIns;
    }

    /**
     * 处理通知广告相关的事件
     */
    public abstract void notifyAdEvent(AdDefine.AdInteractEvent actionEvent, GlobalModel.ThemeInfo.ThemeItem siteItem, int index);

    /**
     * 通知点击广告小窗口事件、广告小窗口展示
     */
    public abstract void notifySmallWindowAdEvent(AdDefine.AdInteractEvent actionEvent, CardInfo cardInfo, int index);

    /**
     * TVB背景图曝光
     */
    public abstract void expousreTVBBgExposure(AdDefine.AdInteractEvent actionEvent, AdDefine.AdTypePositionInfo adInfo);

    /**
     * 启动时请求广告白名单
     */
    public abstract void requestAdWhiteListOnStartUp();

    /**
     * 长连接消息时请求广告白名单
     */
    public abstract void requestAdWhiteListOnLongConn(Long delayTime);

}
