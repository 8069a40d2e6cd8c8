// Stand-in for the xadsdk ad SDK's ad response model (com.alimm.xadsdk), which is not served: the
// ads of one answer of the ad server, filled by fastjson, with the properties that the program
// reads.
package com.alimm.xadsdk.base.model;

import java.util.ArrayList;

public class AdvInfo implements BaseInfo {
    public ArrayList<AdvItem> mAdvItemList;
    public FlowExp mFlowExp;
    public String mRequestId;
    public String mResUrlAll;
    public int mType;
    public String mVipTips;

    public ArrayList<AdvItem> getAdvItemList() {
        return mAdvItemList;
    }

    public void setAdvItemList(ArrayList<AdvItem> advItemList) {
        mAdvItemList = advItemList;
    }

    public FlowExp getFlowExp() {
        return mFlowExp;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getResUrlAll() {
        return mResUrlAll;
    }

    public int getType() {
        return mType;
    }

    public String getVipTips() {
        return mVipTips;
    }

    /** The flow experiment that the answer was served under. */
    public static class FlowExp implements BaseInfo {
        public String mAdClosableStrategy;

        public String getAdClosableStrategy() {
            return mAdClosableStrategy;
        }
    }
}
