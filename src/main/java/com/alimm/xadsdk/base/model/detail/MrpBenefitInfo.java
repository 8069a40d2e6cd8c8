/*
 * Serializable value object for the activity values that BenefitInfo.getMrpBenefitInfo extracts.
 * It also holds an ad type, an impression id and a received flag. It has no JSON mapping, and
 * every field is public and can be changed through plain setters.
 */
package com.alimm.xadsdk.base.model.detail;

import java.io.Serializable;

public class MrpBenefitInfo implements Serializable {

    public String mEname;
    public String mAsac;
    public String mPromotion;
    public String mScene;
    public String mActEname;
    public String mPrizeName;
    public String mPrizeDesc;

    /**
     * These two values are not part of the benefit data. BenefitInfo passes empty strings for
     * both.
     */
    public String mAdImpId;
    public String mAdType;

    /**
     * Set to false in the constructor. Within this class, only setReceived changes it afterwards.
     */
    public boolean mReceived;

    /**
     * The argument order differs from the field order. The ad type and impression id come first,
     * then ename, asac, promotion, scene, actEname, prizeName and prizeDesc. Two adjacent String
     * arguments swapped by mistake would compile without error.
     */
    public MrpBenefitInfo(String adType, String adImpId, String ename, String asac, String promotion,
                          String scene, String actEname, String prizeName, String prizeDesc) {
        mAdType = adType;
        mAdImpId = adImpId;
        mEname = ename;
        mAsac = asac;
        mPromotion = promotion;
        mScene = scene;
        mActEname = actEname;
        mPrizeName = prizeName;
        mPrizeDesc = prizeDesc;

        mReceived = false;
    }

    public String getEname() {
        return mEname;
    }

    public void setEname(String ename) {
        mEname = ename;
    }

    public String getAsac() {
        return mAsac;
    }

    public void setAsac(String asac) {
        mAsac = asac;
    }

    public String getPromotion() {
        return mPromotion;
    }

    public void setPromotion(String promotion) {
        mPromotion = promotion;
    }

    public String getScene() {
        return mScene;
    }

    public void setScene(String scene) {
        mScene = scene;
    }

    public String getActEname() {
        return mActEname;
    }

    public void setActEname(String actEname) {
        mActEname = actEname;
    }

    public String getPrizeName() {
        return mPrizeName;
    }

    public void setPrizeName(String prizeName) {
        mPrizeName = prizeName;
    }

    public String getPrizeDesc() {
        return mPrizeDesc;
    }

    public void setPrizeDesc(String prizeDesc) {
        mPrizeDesc = prizeDesc;
    }

    public String getAdImpId() {
        return mAdImpId;
    }

    public void setAdImpId(String adImpId) {
        mAdImpId = adImpId;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    public boolean isReceived() {
        return mReceived;
    }

    public void setReceived(boolean received) {
        mReceived = received;
    }

    /**
     * Prints only mEname; for example, an ename of x gives {MrpBenefitInfo:mEname=x}. The other
     * eight fields do not appear in this string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{MrpBenefitInfo:mEname=").append(mEname).append("}");
        return builder.toString();
    }
}
