/*
 * Wraps the JSON array under the key benefits as a list of BenefitInfo. A missing key leaves the
 * list null, and the getter returns the stored list itself rather than a copy.
 */
package com.alimm.xadsdk.base.model.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

import java.util.List;

public class BenefitList implements BaseInfo {
    @JSONField(name = "benefits")
    public List<BenefitInfo> mBenefitList;

    @JSONField(name = "benefits")
    public List<BenefitInfo> getBenefitList() {
        return mBenefitList;
    }

    @JSONField(name = "benefits")
    public void setBenefitList(List<BenefitInfo> benefitList) {
        mBenefitList = benefitList;
    }
}
