/*
 * Contract for the P2P service: start it with a context and play parameters, stop it, switch it on
 * or off, read its version, and map video ids and URLs to P2P ones.
 */
package com.youku.aliplayer.p2p;

import android.content.Context;

import com.youku.aliplayer.exception.AliPlayerException;

import app.media.player.p2p.params.PlayParams;

/**
 * p2p相关功能.
 *
 */

public interface AliPlayerP2p {

    /**
     * 初始化和启动p2p服务
     *
     * @param context
     * @param playParams
     */
    void start(Context context, PlayParams playParams)throws AliPlayerException;

    /**
     * 停止p2p服务
     */
    void stop();

    /**
     * 能够启动到p2p
     *
     * @param enable
     */
    void enableP2p(boolean enable);

    String getVersion() throws AliPlayerException;

    /**
     * 设置p2p播放链接
     * @param videoType
     * @param vid
     */
    int setParams(AliPlayerP2p.VideoType videoType, String vid);

    String getParams(AliPlayerP2p.VideoType videoType, String vid, String cdnUrl);

    /**
     * 获取p2p播放的url
     * @param url
     */
    String getP2pUrl(String url);

    /**
     * Each constant carries a short string tag ("vod", "live", "down") that getValue returns;
     * setParams and getParams take the enum itself rather than the string.
     */
    public static enum VideoType {
        VOD("vod"),
        LIVE("live"),
        DOWNLOAD("down");

        public String value;

        VideoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
