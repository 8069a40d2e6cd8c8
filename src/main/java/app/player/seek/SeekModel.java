/*
 * Handles a seek request carried in a map, either moving the player to the new position or, in
 * trial mode, ending playback when the target reaches the trial limit.
 */
package app.player.seek;

import com.hm.playsdk.info.PlayInfoCenter;

import app.model2.BaseModel;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import app.play.util.PlayUtil;
import play.message.ControllerExtraMsg;

import java.util.Map;

/**
 * 跳转播放进度，试看模式下超出可看时长则结束播放
 */

public class SeekModel extends BaseModel {


    @Override
    public Object doAction(MidPlayer midPlayer, String type, Object obj) {

        if (null != obj && obj instanceof Map) {

            Map objTemp = (Map) obj;
            // Both keys must hold Integer values, because an absent key unboxes null and throws.
            int progress = (Integer) objTemp.get("progress");
            int distance = (Integer) objTemp.get("distance");

            PlayUtil.logDebug("seek time:" + progress);



            PlayController params = PlayInfoCenter.getPlayParams();
            // lastPosition is divided by 1000 before the comparison, so with a lastPosition of
            // 360000 a progress of 360 or more destroys the player and sends completePlayer
            // instead of seeking.
            if (PlayUtil.isInTrialMode() && params != null && progress >= params.lastPosition / 1000L) {

                midPlayer.destroyPlayer();
                MsgCenter.getInstance().send(new ControllerExtraMsg(17, "completePlayer", null));

            } else {
                midPlayer.seekTo(progress);
            }

            return true;
        }

        return false;
    }

}
