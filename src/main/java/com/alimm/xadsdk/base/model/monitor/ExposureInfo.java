/*
 * Fastjson-bound tracking entry with a URL under U and two ints under T and SDK. Each field shares
 * one key with its getter and setter, and both ints default to 0 when their key is absent.
 */
package com.alimm.xadsdk.base.model.monitor;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

public class ExposureInfo implements BaseInfo {
    @JSONField(name = "U")
    public String mMonitorUrl;
    @JSONField(name = "T")
    public int mSendTime;
    @JSONField(name = "SDK")
    public int mSendSdk;

    @JSONField(name = "U")
    public String getMonitorUrl() {
        return mMonitorUrl;
    }

    @JSONField(name = "U")
    public void setMonitorUrl(String monitorUrl) {
        mMonitorUrl = monitorUrl;
    }

    @JSONField(name = "T")
    public int getSendTime() {
        return mSendTime;
    }

    @JSONField(name = "T")
    public void setSendTime(int sendTime) {
        mSendTime = sendTime;
    }

    @JSONField(name = "SDK")
    public int getSendSdk() {
        return mSendSdk;
    }

    @JSONField(name = "SDK")
    public void setSendSdk(int sendSdk) {
        mSendSdk = sendSdk;
    }

    /**
     * Worked output: U "u", T 3 and SDK 1 give ExposureInfo{mMonitorUrl='u', mSendTime='3',
     * mSendSdk=1}. The value under T appears in quotes, while the value under SDK does not.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ExposureInfo{");
        sb.append("mMonitorUrl='").append(mMonitorUrl).append('\'');
        sb.append(", mSendTime='").append(mSendTime).append('\'');
        sb.append(", mSendSdk=").append(mSendSdk);
        sb.append('}');
        return sb.toString();
    }
}
