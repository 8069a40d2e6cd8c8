/*
 * Declares read access to a parsed ad response (raw string, values, segment URLs, count, TrueView
 * and VIP flags, underlying info) plus a psid setter.
 */
package com.yunos.tv.player.top;

import app.cache3.StreamSegment;

import java.util.ArrayList;

public interface IAdInfoWrapper {
    public String getRsAll();

    public ArrayList getAdValues();

    /**
     * 是否是trueview广告
     */
    public boolean isTrueView();

    public boolean isVipLimit();

    public int getAdCount();

    public ArrayList<StreamSegment> getAdUrlList();

    public Object getAdInfo();

    public void setPsid(String psid);
}
