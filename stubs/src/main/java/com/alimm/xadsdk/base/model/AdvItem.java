// Stand-in for the xadsdk ad SDK's ad item model (com.alimm.xadsdk), which is not served: one ad
// of an ad response, filled by fastjson from the ad server's answer, with the properties that the
// program's ad players, views and trackers read.
package com.alimm.xadsdk.base.model;

import com.alimm.xadsdk.base.model.detail.TradeInfo;
import com.alimm.xadsdk.base.model.monitor.EventMonitor;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.model.point.StreamingAdPositionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdvItem implements BaseInfo {
    public Map<String, String> mAllExtend;
    public String mCastId;
    public String mDspName;
    public int mDuration;
    public int mEffectiveEndTime;
    public int mEffectiveStartTime;
    public EventMonitor mEventMonitor;
    public FloatAdLocInfo mFloatAdLocInfo;
    public String mImpId;
    public int mIndex;
    public int mIsMarketAd;
    public int mNavType;
    public String mNavUrl;
    public int mPosition;
    public String mResId;
    public String mResType;
    public String mResUrl;
    public String mSceneLabel;
    public ArrayList<ExposureInfo> mStartMonitorList;
    public StreamingAdPositionInfo mStreamingAdPositionInfo;
    public TradeInfo mTradeInteraction;
    public int mType;
    public int mAdTypeId;
    public String mVideoId;
    public String mVideoQuality;

    public Map<String, String> getAllExtend() {
        return mAllExtend;
    }

    public String getCastId() {
        return mCastId;
    }

    public String getDspName() {
        return mDspName;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getEffectiveEndTime() {
        return mEffectiveEndTime;
    }

    public int getEffectiveStartTime() {
        return mEffectiveStartTime;
    }

    public EventMonitor getEventMonitor() {
        return mEventMonitor;
    }

    public FloatAdLocInfo getFloatAdLocInfo() {
        return mFloatAdLocInfo;
    }

    public void setFloatAdLocInfo(FloatAdLocInfo floatAdLocInfo) {
        mFloatAdLocInfo = floatAdLocInfo;
    }

    public String getImpId() {
        return mImpId;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIsMarketAd() {
        return mIsMarketAd;
    }

    public int getNavType() {
        return mNavType;
    }

    public String getNavUrl() {
        return mNavUrl;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getResId() {
        return mResId;
    }

    public String getResType() {
        return mResType;
    }

    public String getResUrl() {
        return mResUrl;
    }

    public String getSceneLabel() {
        return mSceneLabel;
    }

    public ArrayList<ExposureInfo> getStartMonitorList() {
        return mStartMonitorList;
    }

    public void setStartMonitorList(ArrayList<ExposureInfo> startMonitorList) {
        mStartMonitorList = startMonitorList;
    }

    public StreamingAdPositionInfo getStreamingAdPositionInfo() {
        return mStreamingAdPositionInfo;
    }

    public TradeInfo getTradeInteraction() {
        return mTradeInteraction;
    }

    public void setTradeInteraction(TradeInfo tradeInteraction) {
        mTradeInteraction = tradeInteraction;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public String getVideoQuality() {
        return mVideoQuality;
    }

    public void setAdTypeId(int adTypeId) {
        mAdTypeId = adTypeId;
    }

    public void putExtend(String key, String value) {
        if (mAllExtend == null) {
            mAllExtend = new HashMap<>();
        }
        mAllExtend.put(key, value);
    }
}
