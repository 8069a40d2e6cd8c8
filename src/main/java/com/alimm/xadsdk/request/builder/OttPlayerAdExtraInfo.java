/*
 * Serializable holder of seventeen string descriptors for a player ad: first and second
 * classification, keyword, site type, video duration, title and genre, upload user, device model,
 * program and show ids, from, tags, belong, paid, vr and ccode. Each is a public field with a
 * getter and a setter that returns this, so a whole instance can be filled in one chained
 * expression. No serialVersionUID is declared, so Java serialization computes one from the class
 * shape; adding, removing or retyping a field changes it, and data written under the old shape can
 * then no longer be read back.
 */
package com.alimm.xadsdk.request.builder;

import java.io.Serializable;

public class OttPlayerAdExtraInfo implements Serializable {
    /**
     * Every field is a String and starts null; nothing here checks or converts values.
     */
    public String mClassifyFirst;
    public String mClassifySecondary;
    public String mKeyword;
    public String mSiteType;
    /**
     * Duration is kept as text, so no number parsing or range check happens in this class.
     */
    public String mVideoDuration;
    public String mVideoTitle;
    public String mVideoGenre;
    public String mUploadUser;
    public String mDeviceModel;
    /**
     * Program id and show id are separate fields; setting one leaves the other untouched.
     */
    public String mProgramId;
    public String mShowId;
    public String mFrom;
    public String mTags;
    public String mBelong;
    public String mPaid;
    public String mVr;
    public String mCcode;

    public String getClassifyFirst() {
        return mClassifyFirst;
    }

    /**
     * The parameter is named module but is stored as the first classification.
     */
    public OttPlayerAdExtraInfo setClassifyFirst(String module) {
        mClassifyFirst = module;
        return this;
    }

    public String getClassifySecondary() {
        return mClassifySecondary;
    }

    /**
     * The parameter is named regionId but is stored as the second classification.
     */
    public OttPlayerAdExtraInfo setClassifySecondary(String regionId) {
        mClassifySecondary = regionId;
        return this;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public OttPlayerAdExtraInfo setKeyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public String getSiteType() {
        return mSiteType;
    }

    public OttPlayerAdExtraInfo setSiteType(String siteType) {
        mSiteType = siteType;
        return this;
    }

    public String getVideoDuration() {
        return mVideoDuration;
    }

    public OttPlayerAdExtraInfo setVideoDuration(String videoDuration) {
        mVideoDuration = videoDuration;
        return this;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public OttPlayerAdExtraInfo setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
        return this;
    }

    public String getVideoGenre() {
        return mVideoGenre;
    }

    public OttPlayerAdExtraInfo setVideoGenre(String videoGenre) {
        mVideoGenre = videoGenre;
        return this;
    }

    public String getUploadUser() {
        return mUploadUser;
    }

    public OttPlayerAdExtraInfo setUploadUser(String uploadUser) {
        mUploadUser = uploadUser;
        return this;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public OttPlayerAdExtraInfo setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
        return this;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public OttPlayerAdExtraInfo setProgramId(String programId) {
        mProgramId = programId;
        return this;
    }

    public String getShowId() {
        return mShowId;
    }

    public OttPlayerAdExtraInfo setShowId(String showId) {
        mShowId = showId;
        return this;
    }

    public String getFrom() {
        return mFrom;
    }

    public OttPlayerAdExtraInfo setFrom(String from) {
        mFrom = from;
        return this;
    }

    public String getTags() {
        return mTags;
    }

    public OttPlayerAdExtraInfo setTags(String tags) {
        mTags = tags;
        return this;
    }

    public String getBelong() {
        return mBelong;
    }

    public OttPlayerAdExtraInfo setBelong(String belong) {
        mBelong = belong;
        return this;
    }

    public String getPaid() {
        return mPaid;
    }

    public OttPlayerAdExtraInfo setPaid(String paid) {
        mPaid = paid;
        return this;
    }

    public String getVr() {
        return mVr;
    }

    public OttPlayerAdExtraInfo setVr(String vr) {
        mVr = vr;
        return this;
    }

    public String getCcode() {
        return mCcode;
    }

    public OttPlayerAdExtraInfo setCcode(String ccode) {
        mCcode = ccode;
        return this;
    }
}
