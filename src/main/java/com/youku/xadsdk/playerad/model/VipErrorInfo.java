/*
 * Holds a tip, a link tip and a link as public fields set by the constructor. The class is
 * Serializable so it can be passed whole. toString prints all three values for logging.
 */
package com.youku.xadsdk.playerad.model;

import java.io.Serializable;

public class VipErrorInfo implements Serializable {
    public String mTips;
    public String mLinkTips;
    public String mLink;

    public VipErrorInfo(String tips, String linkTips, String link) {
        this.mTips = tips;
        this.mLinkTips = linkTips;
        this.mLink = link;
    }

    public String getLink() {
        return mLink;
    }

    public String getLinkTips() {
        return mLinkTips;
    }

    public String getTips() {
        return mTips;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through String.format rather than throwing.
        return String.format("{VipErrorInfo: mTips = %s, mLinkTips = %s, mLink = %s}", mTips, mLinkTips, mLink);
    }
}
