/*
 * Serializable record that pairs the playback time reported to the ad monitor URL with the
 * player's own current ad time and a notify state, all read and written through plain accessors.
 * resetYkAdPlayInfo returns the three to the values the fields start with (0, 0 and IDLE), so a
 * reset instance matches a fresh one.
 */
package com.yunos.tv.player.data;

import java.io.Serializable;

/**
 * “暂停／中插／片尾”广告等，与返回的监测URL对应的播放时间信息
 *
 */
public class YkAdPlayInfo implements Serializable{
    public int youkuMonitorAdPlayingTime = 0;//广告监测URL:当前播放的时刻值
    public int mCurrenAdPlayTime = 0;//播放器广告的当前播放时间值
    public AdPlayNotifyState ykAdPlayNotifyState = AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_IDLE;
    
    public AdPlayNotifyState getYkAdPlayNotifyState() {
        return ykAdPlayNotifyState;
    }
    public int getYoukuMonitorAdPlayingTime() {
        return youkuMonitorAdPlayingTime;
    }
    public int getmCurrenAdPlayTime() {
        return mCurrenAdPlayTime;
    }
    public void resetYkAdPlayInfo(){
        //重置播放时间和通知状态
        youkuMonitorAdPlayingTime = 0;
        mCurrenAdPlayTime = 0;
        ykAdPlayNotifyState = AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_IDLE;
    }
    public void setYkAdPlayNotifyState(AdPlayNotifyState ykAdPlayNotifyState) {
        this.ykAdPlayNotifyState = ykAdPlayNotifyState;
    }
    public void setYoukuMonitorAdPlayingTime(int youkuMonitorPlayingTime) {
        this.youkuMonitorAdPlayingTime = youkuMonitorPlayingTime;
    }
    public void setmCurrenAdPlayTime(int mCurrenAdPlayingTime) {
        this.mCurrenAdPlayTime = mCurrenAdPlayingTime;
    }
    
}
