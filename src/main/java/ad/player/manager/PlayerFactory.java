/*
 * Picks the media player for playback: a debug flag forces a SystemPlayer; otherwise the
 * MediaPreloader supplies one when it allows multiple players or when a player object was given. A
 * new DnaPlayer is built when that path yields nothing or throws.
 */
package ad.player.manager;

import android.content.Context;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.media.IMediaPlayer;

import app.device.DebugConfig;
import app.dna.player.DnaPlayer;
import app.dna.player.MediaPreloader;
import app.dna.player.SystemPlayer;

public class PlayerFactory {

    public static IMediaPlayer createPlayer(Context context,
                                            int playerInjecterType,
                                            boolean supportSwitchStreamInject,
                                            Object playerObj, int cachePoolType,MediaPreloader mediaPreloader, AliPlayerType playerType) {
        IMediaPlayer player = null;

        // When this flag is set, the preloader, cache pool type and player type are not used at
        // all.
        if (DebugConfig.getDebugBoolean("debug.ottsdk.sys_player", false)) {
            player = new SystemPlayer(context, playerObj);
        } else {
            try {
                AliPlayer noAliPlayer = null;
                // The player type is set before acquiring, and updateNextPlayer2 runs only after
                // the current player has been taken; a player object that is not an AliPlayer is
                // passed as a null AliPlayer.
                if(mediaPreloader != null && mediaPreloader.canUseMultiPlayer()){
                    mediaPreloader.setPlayerType(playerType);
                    Object acquirePlayer = mediaPreloader.acquirePlayer(context,
                            playerObj instanceof AliPlayer ? (AliPlayer) playerObj : noAliPlayer);
                    player = (IMediaPlayer) acquirePlayer;
                    mediaPreloader.updateNextPlayer2();
                    if (acquirePlayer instanceof DnaPlayer) {
                        ((DnaPlayer) acquirePlayer).setCachePoolType(cachePoolType);
                    }
                }else {
                    if (playerObj != null && mediaPreloader != null ) {
                        mediaPreloader.setPlayerType(playerType);
                        Object acquirePlayer = mediaPreloader.acquirePlayer(context,
                                playerObj instanceof AliPlayer ? (AliPlayer) playerObj : noAliPlayer);
                        player = (IMediaPlayer) acquirePlayer;
                        mediaPreloader.updateNextPlayer2();
                        if (acquirePlayer instanceof DnaPlayer) {
                            ((DnaPlayer) acquirePlayer).setCachePoolType(cachePoolType);
                        }
                    }

                    // Reached without a player when playerObj or the preloader is null, or when
                    // acquirePlayer returned null.
                    if(player==null){
                        player =new DnaPlayer(context, playerObj, cachePoolType,playerType);
                    }
                }
            } catch (Throwable throwable) {
                // This also catches a ClassCastException when the acquired object is not an
                // IMediaPlayer; the stack trace is printed after the fallback player is built.
                player =  new DnaPlayer(context, playerObj, cachePoolType,playerType);
                throwable.printStackTrace();
            }
        }
        return player;
    }

}
