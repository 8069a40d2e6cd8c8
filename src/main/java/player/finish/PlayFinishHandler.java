/*
 * Tears down the player on a finishPlay action. A Boolean true payload detaches the player
 * callback before destroyPlayer. True is returned even when no player is given, and any other
 * action returns false.
 */
package player.finish;

import android.text.TextUtils;

import app.model2.BaseModel;
import app.timer.mid.MidPlayer;

public class PlayFinishHandler extends BaseModel {
    @Override
    public Object doAction(MidPlayer player, String actionName, Object object) {
        if (TextUtils.isEmpty(actionName)) return false;
        if ("finishPlay".equals(actionName)) {

            if (player != null) {
                if (object instanceof Boolean) {
                    if ((Boolean) object) {
                        player.setPlayerCallBack(null);
                    }
                }
                player.destroyPlayer();
            }
            return true;
        }
        return false;
    }
}
