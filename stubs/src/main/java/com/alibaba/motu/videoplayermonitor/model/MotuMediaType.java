package com.alibaba.motu.videoplayermonitor.model;

/** Stand-in for the Motu video-monitor SDK's media kinds (not served by any registry). */
public enum MotuMediaType {
    VOD(0), LIVE(1);

    private final int value;

    MotuMediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
