/*
 * Pause ad request data adding a live id, live state, live ad flag and video ad switch to the
 * player request fields; each setter returns this for chaining.
 */
package com.alimm.xadsdk.request.builder;

import android.text.TextUtils;

/**
 * 获取暂停广告的请求参数类
 */
public class PauseAdRequestInfo extends PlayerAdRequestInfo {
    public String mLiveId;
    public int mLiveState;
    public boolean mEnableVideoAd;
    public int mLiveAdFlag;

    public int getLiveState() {
        return mLiveState;
    }

    public PauseAdRequestInfo setLiveState(int liveState) {
        mLiveState = liveState;
        return this;
    }

    public String getLiveId() {
        // Null and empty both come back as "", so callers never get null here even though the
        // field itself may still hold null.
        if (TextUtils.isEmpty(mLiveId)) {
            return "";
        } else {
            return mLiveId;
        }
    }

    public PauseAdRequestInfo setLiveId(String liveId) {
        mLiveId = liveId;
        return this;
    }

    public int getLiveAdFlag() {
        return mLiveAdFlag;
    }

    /**
     * The parameter is named enableFlag but any int is stored as given; there is no mapping to 0
     * or 1.
     */
    public PauseAdRequestInfo setLiveAdFlag(int enableFlag) {
        mLiveAdFlag = enableFlag;
        return this;
    }

    /**
     * Defaults to false until setEnableVideoAd is called.
     */
    public boolean isEnableVideoAd() {
        return mEnableVideoAd;
    }

    public PauseAdRequestInfo setEnableVideoAd(boolean enableVideoAd) {
        mEnableVideoAd = enableVideoAd;
        return this;
    }
}
