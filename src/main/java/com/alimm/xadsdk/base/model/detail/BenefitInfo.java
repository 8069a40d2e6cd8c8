/*
 * Fastjson-bound record of one benefit: an id, a name, a type and a string map of extras.
 * getMrpBenefitInfo turns a record of type BENEFIT_YOUKU_MRP into an MrpBenefitInfo. It reads six
 * values from the extras map and takes the benefit name as a seventh, and it builds the result
 * only when all seven are non-empty. In every other case it returns null.
 */
package com.alimm.xadsdk.base.model.detail;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;

import java.util.Map;

public class BenefitInfo implements BaseInfo {
    public static final String BENEFIT_YOUKU_MRP = "youkuMrp";

    /**
     * These are keys looked up in mExtra by getMrpBenefitInfo. EXTRA_KEY_ENAME reads activityCode
     * while EXTRA_KEY_ACT_ENAME reads activityEName, so they are two separate entries.
     */
    public static final String EXTRA_KEY_ENAME = "activityCode";
    public static final String EXTRA_KEY_ASAC = "asac";
    public static final String EXTRA_KEY_PROMOTION = "promotion";
    public static final String EXTRA_KEY_SCENE = "scene";
    public static final String EXTRA_KEY_ACT_ENAME = "activityEName";
    public static final String EXTRA_KEY_PRIZE_DESC = "desc";

    @JSONField(name = "benefitId")
    public String mBenefitId;
    @JSONField(name = "benefitName")
    public String mBenefitName;
    @JSONField(name = "benefitType")
    public String mBenefitType;

    /**
     * The extras map arrives as a JSON object of string values. It is null when the key "extra" is
     * absent, and getMrpBenefitInfo checks for that before any lookup.
     */
    @JSONField(name = "extra")
    public Map<String, String> mExtra;

    @JSONField(name = "benefitId")
    public String getBenefitId() {
        return mBenefitId;
    }

    @JSONField(name = "benefitId")
    public void setBenefitId(String benefitId) {
        mBenefitId = benefitId;
    }

    @JSONField(name = "benefitName")
    public String getBenefitName() {
        return mBenefitName;
    }

    @JSONField(name = "benefitName")
    public void setBenefitName(String benefitName) {
        mBenefitName = benefitName;
    }

    @JSONField(name = "benefitType")
    public String getBenefitType() {
        return mBenefitType;
    }

    @JSONField(name = "benefitType")
    public void setBenefitType(String benefitType) {
        mBenefitType = benefitType;
    }

    @JSONField(name = "extra")
    public Map<String, String> getExtra() {
        return mExtra;
    }

    @JSONField(name = "extra")
    public void setExtra(Map<String, String> extra) {
        mExtra = extra;
    }

    /**
     * Returns null unless the type equals youkuMrp exactly and mExtra is set. TextUtils.equals
     * handles null, so a null type simply gives null.
     */
    public MrpBenefitInfo getMrpBenefitInfo() {
        if (TextUtils.equals(mBenefitType, BENEFIT_YOUKU_MRP) && mExtra != null) {
            String ename = mExtra.get(EXTRA_KEY_ENAME);
            String asac = mExtra.get(EXTRA_KEY_ASAC);
            String promotion = mExtra.get(EXTRA_KEY_PROMOTION);
            String scene = mExtra.get(EXTRA_KEY_SCENE);
            String actEname = mExtra.get(EXTRA_KEY_ACT_ENAME);
            String name = mBenefitName;
            String desc = mExtra.get(EXTRA_KEY_PRIZE_DESC);
            // One null or empty value among the seven rejects the whole benefit. For example, an
            // extras map without desc yields null even when the other six values are filled.
            if (TextUtils.isEmpty(ename) || TextUtils.isEmpty(asac)
                    || TextUtils.isEmpty(promotion) || TextUtils.isEmpty(scene)
                    || TextUtils.isEmpty(actEname) || TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(desc)) {
                return null;
            }
            // The ad type and impression id start as empty strings, left for setAdType and
            // setAdImpId. The remaining seven arguments follow the constructor's order.
            MrpBenefitInfo benefitInfo = new MrpBenefitInfo("", "", ename, asac, promotion, scene, actEname, name, desc);
            return benefitInfo;
        }
        return null;
    }
}
