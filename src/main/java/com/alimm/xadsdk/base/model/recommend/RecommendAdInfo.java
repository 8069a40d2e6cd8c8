/*
 * Top level of a recommend response: the rid string plus, under adp, a RecommendAdList of
 * additions and deletions. The class is Serializable, so its nested types must stay Serializable
 * too. Each setter returns this so calls can be chained.
 */
package com.alimm.xadsdk.base.model.recommend;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RecommendAdInfo implements Serializable {

    @JSONField(name = "rid")
    public String mRequestId;
    @JSONField(name = "adp")
    public RecommendAdList mRecommendAdList;

    @JSONField(name = "rid")
    public String getRequestId() {
        return mRequestId;
    }

    @JSONField(name = "rid")
    public RecommendAdInfo setRequestId(String requestId) {
        mRequestId = requestId;
        return this;
    }

    @JSONField(name = "adp")
    public RecommendAdList getRecommendAdList() {
        return mRecommendAdList;
    }

    @JSONField(name = "adp")
    public RecommendAdInfo setRecommendAdList(RecommendAdList recommendAdList) {
        mRecommendAdList = recommendAdList;
        return this;
    }
}
