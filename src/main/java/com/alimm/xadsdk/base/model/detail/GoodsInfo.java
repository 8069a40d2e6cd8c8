/*
 * Fastjson-bound goods identifiers. ID and SKUID map to upper-case JSON keys, and an impression id
 * sits beside them with plain accessors.
 */
package com.alimm.xadsdk.base.model.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

public class GoodsInfo implements BaseInfo {
    @JSONField(name = "ID")
    public String mId;
    @JSONField(name = "SKUID")
    public String mSkuId;
    /**
     * Unlike the two fields above, this field has no JSONField name, so it is not bound to an
     * upper-case key.
     */
    public String mImpId;

    @JSONField(name = "ID")
    public String getId() {
        return mId;
    }

    @JSONField(name = "ID")
    public void setId(String id) {
        mId = id;
    }

    @JSONField(name = "SKUID")
    public String getSkuId() {
        return mSkuId;
    }

    @JSONField(name = "SKUID")
    public void setSkuId(String skuId) {
        mSkuId = skuId;
    }

    public String getImpId() {
        return mImpId;
    }

    public void setImpId(String impId) {
        mImpId = impId;
    }
}
