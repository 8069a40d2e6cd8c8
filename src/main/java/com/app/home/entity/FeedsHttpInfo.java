/*
 * Pairs a parsed feed response with a timestamp; the constructor stores both references exactly as
 * given.
 */
package com.app.home.entity;

import java.io.Serializable;

public class FeedsHttpInfo implements Cloneable, Serializable{

    public FeedsInfo feedsInfo;
    public long timeStamp;

    public FeedsHttpInfo(FeedsInfo feedsInfo, long timeStamp) {
        this.feedsInfo = feedsInfo;
        this.timeStamp = timeStamp;
    }
}
