/*
 * Applies a display scale to the player and, for the save action, keeps it in the shared play
 * parameters, then asks the controller layer to redraw the watermark view.
 */
package app.player.scale;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.IModel;

import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import play.message.ControllerExtraMsg;

/**
 * 设置画面比例，可选保存到播放参数
 */

public class ScaleModel implements IModel {

    @Override
    public Object doAction(MidPlayer midPlayer, String type, Object obj) {

        // A missing or non-Integer argument leaves the player unchanged and returns false; any
        // action type other than the save one still applies the scale, only without storing it.
        if (null != obj && obj instanceof Integer) {
            Integer playmode = (Integer) obj;
            midPlayer.setDisplayScale(playmode, true);

            if ("changeScaleSave".equals(type)) {
                PlayController playParams = PlayInfoCenter.getPlayParams();
                playParams.playMode = playmode;
            }

            MsgCenter.getInstance().send(new ControllerExtraMsg(13, "makeWaterMaskView", true));
            return true;
        }

        return false;
    }

    @Override
    public void release() {

    }
}
