/*
 * Scene ad request data: category, position, play time, request position, closed flag, index, tag
 * and resource type, on top of the player request fields. Every setter returns this, so a request
 * can be filled in one chained expression. Until set, the ints read 0, the strings null and closed
 * false.
 */
package com.alimm.xadsdk.request.builder;

/**
 * 场景化广告的请求类
 */
public class SceneAdRequestInfo extends PlayerAdRequestInfo {

    public String mCategory;
    /**
     * mPosition and mReqPosition below are independent fields with their own setters; setting one
     * never changes the other.
     */
    public int mPosition;

    /**
     * Play time is a plain int with no unit conversion or range check in this class.
     */
    public int mPlayTime;

    public int mReqPosition;

    public boolean mClosed;

    public int mIndex;

    public String mTag;

    /**
     * Stored as any int; no set of allowed resource types is enforced here.
     */
    public int mResourceType;

    public String getCategory() {
        return mCategory;
    }

    public SceneAdRequestInfo setCategory(String category) {
        mCategory = category;
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    public SceneAdRequestInfo setPosition(int position) {
        mPosition = position;
        return this;
    }

    public int getPlayTime() {
        return mPlayTime;
    }

    public SceneAdRequestInfo setPlayTime(int playTime) {
        mPlayTime = playTime;
        return this;
    }

    /**
     * Named with a get prefix although it returns a boolean.
     */
    public boolean getClosed() {
        return mClosed;
    }

    public SceneAdRequestInfo setClosed(boolean closed) {
        mClosed = closed;
        return this;
    }

    public int getIndex() {
        return mIndex;
    }

    public SceneAdRequestInfo setIndex(int index) {
        mIndex = index;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    public SceneAdRequestInfo setTag(String tag) {
        mTag = tag;
        return this;
    }

    public int getReqPosition() {
        return mReqPosition;
    }

    public SceneAdRequestInfo setReqPosition(int reqPosition) {
        mReqPosition = reqPosition;
        return this;
    }

    public int getResourceType() {
        return mResourceType;
    }

    public SceneAdRequestInfo setResourceType(int resourceType) {
        mResourceType = resourceType;
        return this;
    }
}
