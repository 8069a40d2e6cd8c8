// Stand-in for the xadsdk ad SDK's player ad request parameters (com.alimm.xadsdk), which is not
// served: the video, session and screen state that the player ad request builders read.
package com.alimm.xadsdk.request.builder;

public class PlayerAdRequestInfo extends RequestInfo {
    public String mVid;
    public String mSessionId;
    public String mQuality;
    public boolean mFullScreen;
    public boolean mVert;
    public int mMediaType;
    public int mVideoType;
    public OttPlayerAdExtraInfo mOttPlayerAdRequestInfo;

    public String getVid() {
        return mVid;
    }

    public PlayerAdRequestInfo setVid(String vid) {
        mVid = vid;
        return this;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public PlayerAdRequestInfo setSessionId(String sessionId) {
        mSessionId = sessionId;
        return this;
    }

    public String getQuality() {
        return mQuality;
    }

    public PlayerAdRequestInfo setQuality(String quality) {
        mQuality = quality;
        return this;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public PlayerAdRequestInfo setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    public boolean isVert() {
        return mVert;
    }

    public PlayerAdRequestInfo setVert(boolean vert) {
        mVert = vert;
        return this;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public PlayerAdRequestInfo setMediaType(int mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public PlayerAdRequestInfo setOttPlayerAdRequestInfo(OttPlayerAdExtraInfo info) {
        mOttPlayerAdRequestInfo = info;
        return this;
    }
}
