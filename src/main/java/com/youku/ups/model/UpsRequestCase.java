/*
 * Names the reason a play-info request was made, each case carrying an event name string;
 * reportAtcVVLog takes one of these cases.
 */
package com.youku.ups.model;

public enum UpsRequestCase {
    NORMAL("normal"),
    RETRY_IN_ONE_VV("retryUpsProcessInOneVV"),
    PRELOAD("upsGetVideoInfo");

    public final String eventName;
    UpsRequestCase(String name){
        this.eventName=name;
    }
}
