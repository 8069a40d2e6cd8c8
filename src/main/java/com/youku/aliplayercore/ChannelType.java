/*
 * Numbers the distribution channels, and getChannelTypeById falls back to NORMAL for unknown ids,
 * so id 7 yields NORMAL.
 */
package com.youku.aliplayercore;

public enum ChannelType {
    NORMAL(0),
    XIAOMI(1),
    HUAWEI(2),
    HAIXIN(3);
    
    public int mId;

    private ChannelType(int id) {
        this.mId = id;
    }

    public static ChannelType getChannelTypeById(int id) {
        for (ChannelType e : values()) {
            if (e.getType() == id) {
                return e;
            }
        }
        return NORMAL;
    }

    public int getType() {
        return this.mId;
    }
}
