/*
 * Fastjson-bound entry for one monitored event. It holds a click URL under CU, a list of
 * ExposureInfo under IMP, an int TYPE, three strings under TX, TX1 and TX2, and an int under T.
 */
package com.alimm.xadsdk.base.model.monitor;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

import java.util.ArrayList;

public class EventMonitorInfo implements BaseInfo {
    @JSONField(name = "CU")
    public String mClickUrl;
    /**
     * Each ExposureInfo carries its own U, T and SDK values, one nesting level below this event.
     * The getter returns this list itself rather than a copy.
     */
    @JSONField(name = "IMP")
    public ArrayList<ExposureInfo> mMonitorList;
    /**
     * Stays 0 when TYPE is absent, because it is a primitive int.
     */
    @JSONField(name = "TYPE")
    public int mType;
    @JSONField(name = "TX")
    public String mText;
    @JSONField(name = "TX1")
    public String mText1;
    @JSONField(name = "TX2")
    public String mText2;
    /**
     * ExposureInfo.mSendTime also uses the key T. The two are separate fields at different nesting
     * levels, and each defaults to 0 when its key is missing.
     */
    @JSONField(name = "T")
    public int mSendTime;

    @JSONField(name = "CU")
    public String getClickUrl() {
        return mClickUrl;
    }

    @JSONField(name = "CU")
    public void setClickUrl(String clickUrl) {
        mClickUrl = clickUrl;
    }

    @JSONField(name = "IMP")
    public ArrayList<ExposureInfo> getMonitorList() {
        return mMonitorList;
    }

    @JSONField(name = "IMP")
    public void setMonitorList(ArrayList<ExposureInfo> monitorList) {
        mMonitorList = monitorList;
    }

    @JSONField(name = "TYPE")
    public int getType() {
        return mType;
    }

    @JSONField(name = "TYPE")
    public void setType(int type) {
        mType = type;
    }

    @JSONField(name = "TX")
    public String getText() {
        return mText;
    }

    @JSONField(name = "TX")
    public void setText(String text) {
        mText = text;
    }

    @JSONField(name = "TX1")
    public String getText1() {
        return mText1;
    }

    @JSONField(name = "TX1")
    public void setText1(String text1) {
        mText1 = text1;
    }

    @JSONField(name = "TX2")
    public String getText2() {
        return mText2;
    }

    @JSONField(name = "TX2")
    public void setText2(String text2) {
        mText2 = text2;
    }

    @JSONField(name = "T")
    public int getSendTime() {
        return mSendTime;
    }

    @JSONField(name = "T")
    public void setSendTime(int sendTime) {
        mSendTime = sendTime;
    }
}
