/*
 * Builds fresh default maps on every call, from type key to player class and to helper class. The
 * player behind "sys" is picked by PlayerUtil.isUseSelfPlayer at call time. "youku" has a player
 * but no helper entry, so only "sys" gets a helper.
 */
package com.belravex.player.core;

import com.belravex.player.utils.PlayerUtil;
import com.belravex.prepare.auth.MoretvHelper;
import com.belravex.third.ThirdSysMediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class MainPlayerInit {
    public static Map<String, Class<? extends MediaPlayerInterface>> getMainPlayerMap() {
        Map<String, Class<? extends MediaPlayerInterface>> playerMap = new HashMap<>();
        if (PlayerUtil.isUseSelfPlayer()) {
            playerMap.put("sys", SysMediaPlayer.class);
        } else {
            //非原生系统播放器
            playerMap.put("sys", ThirdSysMediaPlayer.class);
        }
        playerMap.put("youku", YoukuMediaPlayer.class);
        return playerMap;
    }


    public static Map<String, Class<? extends ThirdPartyHelper>> getMainHelperMap() {
        Map<String, Class<? extends ThirdPartyHelper>> helperMap = new HashMap<>();
        helperMap.put("sys", MoretvHelper.class);
        return helperMap;
    }
}
