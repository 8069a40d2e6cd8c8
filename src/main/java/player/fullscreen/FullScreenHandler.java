/*
 * Switches the playing view into or out of full screen. Any action with a Boolean payload is
 * handled: true enters full screen and false leaves it. It updates the shared PlayController, the
 * tips and the container background, then informs the layout, the message center and the player,
 * and finally sets the display scale.
 */
package player.fullscreen;

import android.graphics.Color;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;

import app.model2.BaseModel;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.timer.mid.MidPlayer;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;

public class FullScreenHandler extends BaseModel {

    @Override
    public Object doAction(MidPlayer player, String actionName, Object object) {
        if (object instanceof Boolean) {
            boolean isFull = (Boolean) object;
            PlayUtil.logDebug("FullScreenImpl changeToFullScreen isFull:" + isFull);
            PlayController controller = PlayInfoCenter.getPlayParams();
            // Without play params nothing is changed, yet the call still counts as handled.
            if (controller == null) return true;
            controller.isAutoNext = isFull;
            PlayData data = PlayInfoCenter.getPlayData();
            if (data != null) {
                // Full screen posts a null rect; windowed mode posts the play data's rect.
                PlayTips.postRectEvent(isFull ? null : data.getRect());
            }
            MsgCenter.getInstance().send(new ControllerExtraMsg(13, "makeWaterMaskView", Boolean.valueOf(true)));
            // controller.isFull is read here but not written, so it reflects the state held
            // elsewhere rather than the new isFull.
            if (controller.isFull) {
                PlayTips.showSingCycle(isFull);
            }
            if (isFull) {//全屏
                if (controller.isError && controller.isSeeking) {
                    PlayTips.showPlayToSee(true);
                }
                // Positions up to 30 show the play link tip on entering full screen.
                if (controller.position <= 30) {
                    PlayTips.showPlayLinkTip(true);
                }
                if (controller.container != null) {
                    int color = 0;
                    // Colour 0 is transparent; black is used only while the player view isn't
                    // ready.
                    if (!PlayUtil.isPlayerViewReady()) {
                        color = Color.BLACK;
                    }
                    controller.container.setBackgroundColor(color);
                }

                MsgCenter.getInstance().send(new ControllerExtraMsg(33, "showLanguageTip", null));
            } else {
                PlayTips.showInfo(false);
                PlayTips.showLiveInfo(false);
                PlayTips.showPlayToSee(false);
                PlayTips.showPlayLinkTip(false);
                if (controller.container != null) {
                    controller.container.setBackgroundColor(0);
                }
            }

            PlayUtil.applyPlayerLayout();
            MsgCenter.getInstance().send(new PlayerStateMsg(isFull ? 3 : 4));
            if (player != null) {
                player.changeToFullScreen(isFull);
            }
            // Trailers and previews get fixed scale 5 when a player exists; otherwise the saved
            // scale for controller.playMode is requested by message.
            if (player != null && (controller.isTrailer || controller.isPreview)) {
                player.setDisplayScale(5, true);
            } else {
                MsgCenter.getInstance().send(new ControllerExtraMsg(6, "changeScaleSave", controller.playMode));
            }
            return true;
        }
        return false;
    }
}
