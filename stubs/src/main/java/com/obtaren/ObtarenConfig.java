package com.obtaren;

/** Stand-in for the maker's analytics SDK configuration (see ObtarenAgent): the values the program sets. */
public class ObtarenConfig {
    private String appKey;
    private String channel;
    private boolean autoTrackClick;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAutoTrackClick(boolean autoTrackClick) {
        this.autoTrackClick = autoTrackClick;
    }
}
