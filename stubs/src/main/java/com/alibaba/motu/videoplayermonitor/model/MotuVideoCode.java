package com.alibaba.motu.videoplayermonitor.model;

/** Stand-in for the Motu video-monitor SDK's video codecs (not served by any registry). */
public enum MotuVideoCode {
    H264(0), HEVC(1), OTHER(2);

    private final int value;

    MotuVideoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
