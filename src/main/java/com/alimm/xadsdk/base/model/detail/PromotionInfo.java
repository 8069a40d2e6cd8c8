/*
 * Maps the JSON object under the key INSTALL to a BenefitList, which in turn holds the benefits
 * array. When INSTALL is absent, mInstallBenefitList stays null.
 */
package com.alimm.xadsdk.base.model.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

public class PromotionInfo implements BaseInfo {
    @JSONField(name = "INSTALL")
    public BenefitList mInstallBenefitList;

    @JSONField(name = "INSTALL")
    public BenefitList getInstallBenefitList() {
        return mInstallBenefitList;
    }

    @JSONField(name = "INSTALL")
    public void setInstallBenefitList(BenefitList installBenefitList) {
        mInstallBenefitList = installBenefitList;
    }
}
