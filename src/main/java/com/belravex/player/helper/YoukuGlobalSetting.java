/*
 * Static switches that pass Youku playback settings to the OTTPlayer library: whether the TS proxy
 * is on and which player type is used.
 */
package com.belravex.player.helper;

import com.belravex.player.info.YoukuPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.PlayerType;

public class YoukuGlobalSetting {
    public static void setYoukuEnableProxy(boolean enable) {
        OTTPlayer.setEnableTsProxy(enable);
    }

    public static void setYoukuPlayerType(YoukuPlayerType type) {
        // The player type is mapped through its index, so YoukuPlayerType indices must line up
        // with PlayerType's numbering.
        OTTPlayer.setPlayerType(PlayerType.getPlayerType(type.getIndex()));
    }
}
