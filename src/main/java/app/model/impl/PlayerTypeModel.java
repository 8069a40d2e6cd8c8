/*
 * Handles the "changePlayerType" action by switching the playback core for the current play. It
 * checks the requested mode against the shared play parameters and stores it. It then dispatches a
 * controller message, shows the loading tip and restarts playback through the player's auth path.
 */
package app.model.impl;

import com.hm.playsdk.info.PlayInfoCenter;

import app.timer.mid.MidPlayer;
import app.model2.BaseModel;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

public class PlayerTypeModel extends BaseModel {
    public static final String TAG = "BasePlayerImpl";

    @Override
    public Object doAction(MidPlayer midPlayer,String action, Object data) {
        boolean ret = false;
        if ("changePlayerType".equals(action)) {
            if (data != null && data instanceof Integer) {
                ret = changePlayerType(midPlayer,(Integer) data);
            }
        }
        return ret;
    }

    //切换播放器核心 同一个播放ID
    private boolean changePlayerType(MidPlayer midPlayer,int code) {
        if(null == midPlayer) {
            return false;
        }
        boolean ret = false;

        // Only modes 0 and 1 are accepted; for example, 2 or -1 returns false before any state
        // changes.
        if (code < 0 || code > 1) {
            return ret;
        }

        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (null == playParams) {
            return ret;
        }
        //如果自配切自配，不调用切换逻辑
        if (code == playParams.selfPlayerMode) {
            return false;
        }
        PlayUtil.logKeyValue(TAG,"changePlayerType type = " + code);
        // The mode is stored before the restart, so the shared params already hold it when
        // playback starts again.
        playParams.selfPlayerMode = code;
        MsgCenter.getInstance().dispatch(new ControllerExtraMsg(5, "1", true));
        PlayTips.showLoadingTip(true);
        PlayTips.showInfo(false);
        return midPlayer.startPlayFromAuth(code);
    }
}
