package com.belravex.player;

import com.belravex.player.info.PlayInfo;

/**
 * 匹配频道信息 回调.
 */
public interface ChannelInfoListener {
    /**
     * 当前频道播放信息获取.
     *
     * @param info 播放地址和节目信息
     */
    void onChannelInfo(PlayInfo info);

}
