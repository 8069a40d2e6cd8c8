/*
 * Fastjson-bound trade block. It holds an int type, a URL, an int width and height, an RST string,
 * and a second URL under the key URL2 stored as mLandingUrl. A GoodsInfo object nests under
 * GOODSINFO. Each field shares one upper-case key with its getter and setter.
 */
package com.alimm.xadsdk.base.model.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

public class TradeInfo implements BaseInfo {
    /**
     * TYPE, WIDTH and HEIGHT are primitive ints that default to 0 when their key is absent. A zero
     * therefore cannot be told apart from a missing value.
     */
    @JSONField(name = "TYPE")
    public int mType;
    @JSONField(name = "URL")
    public String mUrl;
    @JSONField(name = "WIDTH")
    public int mWidth;
    @JSONField(name = "HEIGHT")
    public int mHeight;
    @JSONField(name = "RST")
    public String mRst;
    /**
     * The wire key is URL2, so the field name does not match its key. A rename must keep the same
     * annotation on the field and on both accessors.
     */
    @JSONField(name = "URL2")
    public String mLandingUrl;

    /**
     * Parsed using GoodsInfo's own key mapping. This means the ID and SKUID keys live inside the
     * GOODSINFO object, not at this level.
     */
    @JSONField(name = "GOODSINFO")
    public GoodsInfo mGoodsInfo;

    @JSONField(name = "TYPE")
    public int getType() {
        return mType;
    }

    @JSONField(name = "TYPE")
    public void setType(int type) {
        mType = type;
    }

    @JSONField(name = "URL")
    public String getUrl() {
        return mUrl;
    }

    @JSONField(name = "URL")
    public void setUrl(String url) {
        mUrl = url;
    }

    @JSONField(name = "WIDTH")
    public int getWidth() {
        return mWidth;
    }

    @JSONField(name = "WIDTH")
    public void setWidth(int width) {
        mWidth = width;
    }

    @JSONField(name = "HEIGHT")
    public int getHeight() {
        return mHeight;
    }

    @JSONField(name = "HEIGHT")
    public void setHeight(int height) {
        mHeight = height;
    }

    @JSONField(name = "RST")
    public String getRst() {
        return mRst;
    }

    @JSONField(name = "RST")
    public void setRst(String rst) {
        this.mRst = rst;
    }

    @JSONField(name = "URL2")
    public String getLandingUrl() {
        return mLandingUrl;
    }

    @JSONField(name = "URL2")
    public void setLandingUrl(String landingUrl) {
        mLandingUrl = landingUrl;
    }

    @JSONField(name = "GOODSINFO")
    public GoodsInfo getGoodsInfo() {
        return mGoodsInfo;
    }

    @JSONField(name = "GOODSINFO")
    public void setGoodsInfo(GoodsInfo goodsInfo) {
        mGoodsInfo = goodsInfo;
    }
}
