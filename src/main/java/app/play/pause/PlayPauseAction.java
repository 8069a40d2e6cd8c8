/*
 * Pauses or resumes playback on a MidPlayer in response to an action call. Before the player
 * itself is changed, it broadcasts a player state message through MsgCenter. It also sets the
 * shared PlayController's isMuted flag to the opposite of the requested pause state.
 */
package app.play.pause;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;

import app.model2.BaseModel;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import play.message.PlayerStateMsg;

public class PlayPauseAction extends BaseModel {

    public void togglePause(MidPlayer midPlayer, String callFrom, boolean isPause) {
        PlayController controller = PlayInfoCenter.getPlayParams();
        // While an ad plays, the live and play-mode checks below are skipped. In that case the
        // second argument to setPauseStatus is always false.
        if (null != controller && controller.isAdPlaying())
        {
            MsgCenter.getInstance().send(new PlayerStateMsg(6, isPause));
            midPlayer.setPauseStatus(isPause,false);
            controller.isMuted = !isPause;
        }
        else
        {
            IPlayInfoRequest infoRequest = PlayInfoCenter.getInstance().infoRequester;
            if (null != infoRequest && infoRequest.isLive())
            {
                return;
            }
            PlayData data = PlayInfoCenter.getPlayData();
            if (data.getPlayMode() == 2)
            {
                return;
            }
            // A reset controller makes the call a no-op. A null controller does not block the
            // toggle; it only skips the mute update.
            if (!(null != controller && controller.isReset))
            {
                if (!midPlayer.hasPlayer())
                {
                    return;
                }
                MsgCenter.getInstance().send(new PlayerStateMsg(6, isPause));
                // The second flag is true only when callFrom is exactly "2".
                midPlayer.setPauseStatus(isPause, TextUtils.equals("2", callFrom));
                if (null != controller)
                {
                    controller.isMuted = !isPause;
                }
            }
        }
    }

    public @Override Object doAction(MidPlayer midPlayer, String objMethod, Object objParams) {
        // objParams must be a non-null Boolean, because a null throws NullPointerException when it
        // is unboxed for togglePause. The call reports true whether or not anything changed.
        Boolean isPause = (Boolean) objParams;
        String callFrom = objMethod;


        this.togglePause(midPlayer, callFrom, isPause);
        return true;
    }

}
