/*
 * Lists the playback content sources, each tied to a fixed integer code that getType returns.
 */
package com.yunos.tv.player.data;

public enum MediaType {
    FROM_TAOTV(0), FROM_YOUKU(1), FROM_GOLIVE(4), FROM_MANGO(5), FROM_NETEASE_EDU(6);

    public int mSourceType;

    MediaType(int sourceType) {
        this.mSourceType = sourceType;
    }

    public int getType() {
        return mSourceType;
    }
}
