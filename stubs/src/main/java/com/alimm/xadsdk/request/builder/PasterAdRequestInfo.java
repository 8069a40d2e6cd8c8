// Stand-in for the xadsdk ad SDK's pre-roll/mid-roll ad request parameters (com.alimm.xadsdk),
// which is not served: the live, index and offline fields that the paster request builders read.
package com.alimm.xadsdk.request.builder;

public class PasterAdRequestInfo extends PlayerAdRequestInfo {
    public String mLiveId;
    public int mLiveState;
    public int mLiveAdFlag;
    public int mIndex;
    public int mReqFrom;
    public int mOfflineVideo;
    public String mIes;

    public String getLiveId() {
        return mLiveId;
    }

    public PasterAdRequestInfo setLiveId(String liveId) {
        mLiveId = liveId;
        return this;
    }

    public int getLiveState() {
        return mLiveState;
    }

    public int getLiveAdFlag() {
        return mLiveAdFlag;
    }

    public int getIndex() {
        return mIndex;
    }

    public PasterAdRequestInfo setIndex(int index) {
        mIndex = index;
        return this;
    }

    public int getReqFrom() {
        return mReqFrom;
    }

    public int getOfflineVideo() {
        return mOfflineVideo;
    }

    public String getIes() {
        return mIes;
    }
}
