/*
 * Reports the player's setting for seamless switching between definitions.
 */
package app.util5;

import com.yunos.tv.player.OTTPlayer;

/**
 * 业务是否无缝切换
 */
public class SmoothSwitchUtil {
    public static boolean isSmoothSwitch(){
        return OTTPlayer.isDefinitionSmoothSwitch();
    }
}
