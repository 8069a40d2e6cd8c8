/*
 * Describes one entry of the add array in a RecommendAdList, as five string fields read from the
 * short keys v, u, m, rst and p. Each setter returns this, so an item can be built as new
 * RecommendAdItem().setUrl(u).setMd5(m) using the default constructor. All values are kept as
 * strings with no parsing or range checks, and any field whose key is missing stays null.
 */
package com.alimm.xadsdk.base.model.recommend;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RecommendAdItem implements Serializable {

    @JSONField(name = "v")
    public String mFileName;
    @JSONField(name = "u")
    public String mUrl;
    @JSONField(name = "m")
    public String mMd5;
    /**
     * rst is stored and returned as it stands; nothing here reads or interprets it.
     */
    @JSONField(name = "rst")
    public String mRst;
    /**
     * The p key is held as a string, not a number, so comparisons against it must be string
     * comparisons.
     */
    @JSONField(name = "p")
    public String mAdType;

    @JSONField(name = "v")
    public String getFileName() {
        return mFileName;
    }

    @JSONField(name = "v")
    public RecommendAdItem setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    @JSONField(name = "u")
    public String getUrl() {
        return mUrl;
    }

    @JSONField(name = "u")
    public RecommendAdItem setUrl(String url) {
        mUrl = url;
        return this;
    }

    @JSONField(name = "m")
    public String getMd5() {
        return mMd5;
    }

    @JSONField(name = "m")
    public RecommendAdItem setMd5(String md5) {
        mMd5 = md5;
        return this;
    }

    @JSONField(name = "rst")
    public String getRst() {
        return mRst;
    }

    @JSONField(name = "rst")
    public RecommendAdItem setRst(String rst) {
        mRst = rst;
        return this;
    }

    @JSONField(name = "p")
    public String getAdType() {
        return mAdType;
    }

    @JSONField(name = "p")
    public RecommendAdItem setAdType(String adType) {
        mAdType = adType;
        return this;
    }
}
