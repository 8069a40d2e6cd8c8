package com.yunos.tv.player.entity;

/** Audio format of a stream as the play service numbers it: plain, Dolby or DTS. */
public enum VideoFormatType {
    FORMAT_NORMAL(0), FORMAT_DOLBY(1), FORMAT_DTS(2);

    private final int type;

    VideoFormatType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
