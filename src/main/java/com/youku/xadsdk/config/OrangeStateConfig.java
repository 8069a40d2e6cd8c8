/*
 * JSON-bound config bean holding an enable flag, a URL and an ad type. fastjson maps the keys
 * enable, url and adType onto both the public fields and the accessor pairs through matching
 * JSONField names.
 */
package com.youku.xadsdk.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OrangeStateConfig implements Serializable {
    /**
     * When the JSON omits a key, the fields keep their Java defaults: false, null and 0.
     */
    @JSONField(name = "enable")
    public boolean mEnable;
    @JSONField(name = "url")
    public String mUrl;
    @JSONField(name = "adType")
    public int mAdType;

    @JSONField(name = "enable")
    public boolean isEnable() {
        return mEnable;
    }

    @JSONField(name = "url")
    public String getUrl() {
        return mUrl;
    }

    @JSONField(name = "adType")
    public int getAdType() {
        return mAdType;
    }

    @JSONField(name = "enable")
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        mUrl = url;
    }

    @JSONField(name = "adType")
    public void setAdType(int adType) {
        mAdType = adType;
    }
}
