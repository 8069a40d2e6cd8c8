/*
 * Fastjson-bound set of monitoring entries, keyed by event. There are eight single
 * EventMonitorInfo slots, under PLAY, FULL, EXFU, PAUSE, CLOSE, SKIP, VR and VIEW, and a list
 * under EVENT. Every slot has the same EventMonitorInfo shape, which holds a click URL and a list
 * of ExposureInfo tracking entries. A lookup therefore runs from slot to monitor list to URL. A
 * key absent from the JSON leaves its slot null.
 */
package com.alimm.xadsdk.base.model.monitor;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

import java.util.ArrayList;

public class EventMonitor implements BaseInfo {
    /**
     * The annotation gives the wire key and the field name gives the meaning used in code. For
     * example, EXFU binds to mExitFullScreenMonitorInfo and FULL binds to
     * mEnterFullScreenMonitorInfo.
     */
    @JSONField(name = "PLAY")
    public EventMonitorInfo mPlayVideoMonitorInfo;
    @JSONField(name = "FULL")
    public EventMonitorInfo mEnterFullScreenMonitorInfo;
    @JSONField(name = "EXFU")
    public EventMonitorInfo mExitFullScreenMonitorInfo;
    @JSONField(name = "PAUSE")
    public EventMonitorInfo mPauseVideoMonitorInfo;
    @JSONField(name = "CLOSE")
    public EventMonitorInfo mCloseMonitorInfo;
    @JSONField(name = "SKIP")
    public EventMonitorInfo mSkipMonitorInfo;
    @JSONField(name = "VR")
    public EventMonitorInfo mVrMonitorInfo;
    @JSONField(name = "VIEW")
    public EventMonitorInfo mViewMonitorInfo;
    /**
     * Unlike the eight named slots, EVENT holds any number of entries as an ArrayList. It is null
     * when the key is absent and empty when the JSON array is empty.
     */
    @JSONField(name = "EVENT")
    public ArrayList<EventMonitorInfo> mEventMonitorInfoList;

    /**
     * Each accessor repeats its field's key. Fastjson may bind through either the field or the
     * getter and setter, so a key changed in one place but not the others splits the mapping.
     */
    @JSONField(name = "PLAY")
    public EventMonitorInfo getPlayVideoMonitorInfo() {
        return mPlayVideoMonitorInfo;
    }

    @JSONField(name = "PLAY")
    public void setPlayVideoMonitorInfo(EventMonitorInfo playVideoMonitorInfo) {
        mPlayVideoMonitorInfo = playVideoMonitorInfo;
    }

    @JSONField(name = "FULL")
    public EventMonitorInfo getEnterFullScreenMonitorInfo() {
        return mEnterFullScreenMonitorInfo;
    }

    @JSONField(name = "FULL")
    public void setEnterFullScreenMonitorInfo(EventMonitorInfo enterFullScreenMonitorInfo) {
        mEnterFullScreenMonitorInfo = enterFullScreenMonitorInfo;
    }

    @JSONField(name = "EXFU")
    public EventMonitorInfo getExitFullScreenMonitorInfo() {
        return mExitFullScreenMonitorInfo;
    }

    @JSONField(name = "EXFU")
    public void setExitFullScreenMonitorInfo(EventMonitorInfo exitFullScreenMonitorInfo) {
        mExitFullScreenMonitorInfo = exitFullScreenMonitorInfo;
    }

    @JSONField(name = "PAUSE")
    public EventMonitorInfo getPauseVideoMonitorInfo() {
        return mPauseVideoMonitorInfo;
    }

    @JSONField(name = "PAUSE")
    public void setPauseVideoMonitorInfo(EventMonitorInfo pauseVideoMonitorInfo) {
        mPauseVideoMonitorInfo = pauseVideoMonitorInfo;
    }

    @JSONField(name = "CLOSE")
    public EventMonitorInfo getCloseMonitorInfo() {
        return mCloseMonitorInfo;
    }

    @JSONField(name = "CLOSE")
    public void setCloseMonitorInfo(EventMonitorInfo closeMonitorInfo) {
        mCloseMonitorInfo = closeMonitorInfo;
    }

    @JSONField(name = "SKIP")
    public EventMonitorInfo getSkipMonitorInfo() {
        return mSkipMonitorInfo;
    }

    @JSONField(name = "SKIP")
    public void setSkipMonitorInfo(EventMonitorInfo skipMonitorInfo) {
        mSkipMonitorInfo = skipMonitorInfo;
    }

    @JSONField(name = "VR")
    public EventMonitorInfo getVrMonitorInfo() {
        return mVrMonitorInfo;
    }

    @JSONField(name = "VR")
    public void setVrMonitorInfo(EventMonitorInfo vrMonitorInfo) {
        mVrMonitorInfo = vrMonitorInfo;
    }

    @JSONField(name = "VIEW")
    public EventMonitorInfo getViewMonitorInfo() {
        return mViewMonitorInfo;
    }

    @JSONField(name = "VIEW")
    public void setViewMonitorInfo(EventMonitorInfo viewMonitorInfo) {
        mViewMonitorInfo = viewMonitorInfo;
    }

    /**
     * Returns the stored list rather than a copy. Any change a caller makes to the returned list
     * also changes this object.
     */
    @JSONField(name = "EVENT")
    public ArrayList<EventMonitorInfo> getEventMonitorInfoList() {
        return mEventMonitorInfoList;
    }

    @JSONField(name = "EVENT")
    public void setEventMonitorInfoList(ArrayList<EventMonitorInfo> eventMonitorInfoList) {
        mEventMonitorInfoList = eventMonitorInfoList;
    }
}
