/*
 * Adds an int index to the player request data; setIndex returns this for chaining.
 */
package com.alimm.xadsdk.request.builder;

public class CustomAdRequestInfo extends PlayerAdRequestInfo {
    public int mIndex;

    public int getIndex() {
        return mIndex;
    }

    public CustomAdRequestInfo setIndex(int index) {
        mIndex = index;
        return this;
    }
}
