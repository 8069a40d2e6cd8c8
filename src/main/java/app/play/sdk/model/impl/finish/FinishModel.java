/*
 * Finishes playback by flagging the shared play parameters for reset when they exist, then
 * stopping the player and always returning true.
 */
package app.play.sdk.model.impl.finish;

import com.hm.playsdk.info.PlayInfoCenter;

import app.timer.mid.MidPlayer;
import app.model2.BaseModel;
import app.player.model.PlayController;

/**
 * 播放完成
 */
public class FinishModel extends BaseModel {

    @Override
    public Object doAction(MidPlayer midPlayer,String action, Object data) {
        //设置播放参数
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if(null != playParams) {
            playParams.isReset = true;
        }
        // midPlayer must be non-null here, since only the params are checked.
        midPlayer.stopPlay();
        return true;
    }
}
