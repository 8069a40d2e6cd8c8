/*
 * Routes the "playAd" action to ad key handling. A key press is first offered to a state query
 * that can claim it, and then to the MidPlayer's own ad key dispatch. When the ad player does not
 * consume a back key, its release leaves the ad in one of two ways: with a play rect, focus is
 * restored to the managed root layout; without one, an exit controller message is sent.
 */
package app.ad;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.info.PlayInfoCenter;

import app.model2.BaseModel;
import app.play.view.PlayTips;
import app.player.msg.MsgCenter;
import app.sport.model.SportChannelInfo;
import app.timer.mid.MidPlayer;
import ui.layout.util.KeyEventUtil;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayerStateMsg;
import app.play.util.PlayUtil;

public class AdActionHandler extends BaseModel {
    /**
     * Returns true for every non-null player and event pair, so the caller sees every key as
     * consumed. Returns false only when either argument is null.
     */
    private boolean handleAdKey(MidPlayer instance, KeyEvent event) {
        if (instance != null && event != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only on key down: if state query 46 answers Boolean true, the event is forwarded
                // in a 46 message and the ad player never sees it.
                Object rs = MsgCenter.getInstance().dispatch(new PlayerStateMsg(46));
                if (rs instanceof Boolean) {
                    boolean show = (Boolean) rs;
                    if (show) {
                        MsgCenter.getInstance().send(new PlayerStateMsg(46, event));
                        return true;
                    }
                }
            }
            boolean result = instance.dispatchAdKeyEvent(event.getKeyCode(), event);
            PlayUtil.logDebug("playAdKeyEvent handle:" + result);
            // Fallback handling runs only on key up, and only when the ad player did not consume
            // the event.
            if (!result && KeyEvent.ACTION_UP == event.getAction()) {
                if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)) {
                    if (instance.hasPlayRect()) {
                        MsgCenter.getInstance().send(new ControllerExtraMsg(15, false));
                        FocusManagerLayout mRootView = PlayInfoCenter.getInstance().managerLayout;
                        // Focus search is re-rooted at the layout itself; this step is skipped
                        // when no layout is set.
                        if (mRootView != null)
                            mRootView.setRootViewOfFocusSearch(mRootView);
                    } else {
                        MsgCenter.getInstance().send(new ControllerMsg(5, "adexit"));
                    }
                    return true;
                } else if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)) {
                    if (PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo) {
                        PlayTips.showList(true);
                    }
                    return true;
                } else if (KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(event)) {

                } else if (KeyEvent.KEYCODE_DPAD_DOWN == KeyEventUtil.normalizeKey(event)) {

                }
            }
            return true;
        }
        return false;
    }

    @Override
    public Object doAction(MidPlayer instance, String action, Object obj) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if ("playAd".equals(action) && obj != null) {
            return handleAdKey(instance, (KeyEvent) obj);
        }
        return false;
    }
}
