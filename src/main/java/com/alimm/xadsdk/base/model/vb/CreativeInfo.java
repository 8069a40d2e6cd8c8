/*
 * Holds one creative as six strings read from md5, value, vid, width, height and duration.
 * VideoBannerAdInfo uses this type for both its image and its video entries. Width, height and
 * duration stay strings here, so any caller that needs numbers must parse them and handle null or
 * non-numeric text itself. Unlike the chained setters in the recommend model, these setters return
 * nothing.
 */
package com.alimm.xadsdk.base.model.vb;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

/**
 * creative
 */
public class CreativeInfo implements BaseInfo {

    @JSONField(name = "md5")
    public String mMd5;
    @JSONField(name = "value")
    public String mValue;
    @JSONField(name = "vid")
    public String mVid;
    /**
     * width and height are kept as strings, unlike the int sizes in FloatAdLocInfo.
     */
    @JSONField(name = "width")
    public String mWidth;
    @JSONField(name = "height")
    public String mHeight;
    @JSONField(name = "duration")
    public String mDuration;

    @JSONField(name = "md5")
    public String getMd5() {
        return mMd5;
    }

    @JSONField(name = "md5")
    public void setMd5(String md5) {
        mMd5 = md5;
    }

    @JSONField(name = "value")
    public String getValue() {
        return mValue;
    }

    @JSONField(name = "value")
    public void setValue(String value) {
        mValue = value;
    }

    @JSONField(name = "vid")
    public String getVid() {
        return mVid;
    }

    @JSONField(name = "vid")
    public void setVid(String vid) {
        mVid = vid;
    }

    @JSONField(name = "width")
    public String getWidth() {
        return mWidth;
    }

    @JSONField(name = "width")
    public void setWidth(String width) {
        mWidth = width;
    }

    @JSONField(name = "height")
    public String getHeight() {
        return mHeight;
    }

    @JSONField(name = "height")
    public void setHeight(String height) {
        mHeight = height;
    }

    @JSONField(name = "duration")
    public String getDuration() {
        return mDuration;
    }

    @JSONField(name = "duration")
    public void setDuration(String duration) {
        mDuration = duration;
    }
}
