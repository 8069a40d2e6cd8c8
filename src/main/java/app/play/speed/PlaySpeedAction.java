/*
 * Answers whether playback speed can be changed and applies a requested speed ratio, choosing the
 * behaviour from the method string passed to doAction. Support needs four things: channel program
 * info, a current item from a Youku source, a non-empty stored ratio list, and a player that
 * reports speed support. Setting a speed repeats that whole check first.
 */
package app.play.speed;

import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;

import app.channel.row.ChannelProgramInfo;
import app.common2.PreferenceStore;
import app.model2.BaseModel;
import app.player.model.PlayController;
import app.play.util.PlayUtil;
import app.timer.mid.MidPlayer;

public class PlaySpeedAction extends BaseModel
{
    /**
     * Each check returns false early, so the player is asked about speed support only after the
     * play info, source and stored ratio list have all passed.
     */
    private boolean isPlaySpeedSupported(MidPlayer midPlayer) {
        if (!(PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo)) {
            return false;
        }
        PlayController controller = PlayInfoCenter.getPlayParams();
        if (controller == null || controller.getCurrentItem() == null) {
            return false;
        }

        if (!PlayUtil.isYoukuSource(controller.getCurrentItem().source)){
            return false;
        }

        Object ratios = PreferenceStore.getPreference("key_play_speed_ratio_list", null);
        PlayUtil.logKeyValue("BasePlaySpeedImpl", "isSupportPlaySpeed ratios:" + ratios);
        // The preference must be a non-empty String; any other type, including null, counts as
        // unsupported.
        if (ratios instanceof String && !android.text.TextUtils.isEmpty((String) ratios) && null != midPlayer) {
            return midPlayer.isSupportPlaySpeed();
        }
        return false;
    }

    @Override
    public Object doAction(MidPlayer midPlayer, String objMethod, Object objParams) {
        PlayUtil.logKeyValue("BasePlaySpeedImpl", "doAction event:" + objMethod + " object:" + objParams);
        if(null != midPlayer && "playSpeedIsSupport".equals(objMethod)) {
            return this.isPlaySpeedSupported(midPlayer);
        } else if (null != midPlayer && "setPlaySpeed".equals(objMethod) && objParams instanceof Float) {


            // An unsupported speed request is dropped silently, and the method still returns null.
            if(this.isPlaySpeedSupported(midPlayer)) {
                float speedRatio = (Float) objParams;
                midPlayer.setPlaySpeedRatio(speedRatio);
            }
        } else if ("doPlaySpeedList".equals(objMethod)) {

            Object ratios = PreferenceStore.getPreference("key_play_speed_ratio_list", null);
            if (!(ratios instanceof String) || android.text.TextUtils.isEmpty((String) ratios)) {

                String json = PreferenceStore.getPreference("key_play_speed_ratio_list", "");
                if(!android.text.TextUtils.isEmpty(json)) {
                    PreferenceStore.savePreference("key_play_speed_ratio_list", json);
                }
            }
        }
        // Only the support query returns a value; setPlaySpeed and doPlaySpeedList return null.
        return null;
    }

}
