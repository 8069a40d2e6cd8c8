/*
 * Turns presses of the mapped keys into a single or a double press by holding each press back for
 * KEY_DELAY_MS on a Handler. onKeyDownEvent decides which message to queue. The Handler later
 * replays the stored event through dispatchKeyCode with keyAction temporarily set to "onKeyDown".
 * The handle* overrides act only while that flag is set and defer to the base class otherwise.
 * Single presses adjust volume or open the universal menu, and double presses step through a short
 * play list or open the menu.
 */
package app.key;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;

import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.player.msg.MsgCenter;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;

public class NextPrevKeyHandler extends KeyEventHandler {
    public static final int MSG_DELAYED_KEY = 1;
    public static final int MSG_INITIAL_KEY = 2;
    public static final long KEY_DELAY_MS = 500L;
    /**
     * Down time of the latest mapped press, compared with the next press's down time to tell a
     * double press from a single one.
     */
    public long lastDownTime;
    /**
     * Allows at most one double-press message to be queued per key hold; it is cleared when that
     * message is queued and set again in onKeyUpEvent.
     */
    public boolean firstKeyPending = true;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INITIAL_KEY:
                    // keyAction is "onKeyDown" only for this synchronous dispatch, so the
                    // overrides below take their own path; it is then set back to "onKeyUp".
                    keyAction = "onKeyDown";
                    NextPrevKeyHandler.this.dispatchKeyCode((KeyEvent) msg.obj, KeyMapper.toDoubleKey(((KeyEvent) msg.obj).getKeyCode()));
                    keyAction = "onKeyUp";
                    break;
                case MSG_DELAYED_KEY:
                    keyAction = "onKeyDown";
                    NextPrevKeyHandler.this.dispatchKeyCode((KeyEvent) msg.obj, KeyMapper.toKeyAction(((KeyEvent) msg.obj).getKeyCode()));
                    keyAction = "onKeyUp";
                    break;
            }
        }
    };

    @Override
    public void resetTracking() {
        super.resetTracking();
        this.keyCodes = new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP};
        setKeyCodes(keyCodes);
    }

    @Override
    public boolean handleDown(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            Object rs = MsgCenter.getInstance().dispatch(new PlayerStateMsg(45));
            if (rs instanceof Boolean) {
                boolean hide = (Boolean) rs;
                // When state query 45 answers true and the info/vodinfo flag is off, the press is
                // forwarded as message 46 instead of acting.
                if (hide && !PlayUtil.isEventFlagEnabled("info", "vodinfo")) {
                    MsgCenter.getInstance().send(new PlayerStateMsg(46, event));
                    return true;
                }
            }
            // A single down press lowers the volume in remote volume mode and otherwise opens the
            // universal menu with 2; handleUp mirrors this, raising the volume or passing 1.
            if (PlayUtil.isRemoteVolumeMode()) {
                PlayUtil.adjustVolume(false);
            } else {
                PlayTips.showUniversalMenu(true, 2);
            }
            return true;
        } else {
            return super.handleDown(event);
        }
    }

    @Override
    public boolean handleDownDouble(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            switchItem(true);
            return true;
        } else {
            return super.handleDownDouble(event);
        }
    }

    @Override
    public boolean handleUp(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            Object rs = MsgCenter.getInstance().dispatch(new PlayerStateMsg(45));
            if (rs instanceof Boolean) {
                boolean hide = (Boolean) rs;
                if (hide && !PlayUtil.isEventFlagEnabled("info", "vodinfo")) {
                    MsgCenter.getInstance().send(new PlayerStateMsg(46, event));
                    return true;
                }
            }
            if (PlayUtil.isRemoteVolumeMode()) {
                PlayUtil.adjustVolume(true);
            } else {
                PlayTips.showUniversalMenu(true, 1);
            }
            return true;
        } else {
            return super.handleUp(event);
        }
    }

    @Override
    public boolean handleUpDouble(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            switchItem(false);
            return true;
        } else {
            return super.handleUpDouble(event);
        }
    }

    @Override
    public boolean onKeyDownEvent(KeyEvent event) {
        if (isMappedKey(KeyMapper.toKeyAction(event.getKeyCode()))) {
            // a press within KEY_DELAY_MS of the previous one cancels the pending single press
            // and schedules one double-press action instead
            handler.removeMessages(MSG_DELAYED_KEY);
            // Example: a press with downTime 1000 after lastDownTime 0 gives 1000, which is not
            // under 500, so a single action is queued for 500 ms later. A second press at 1300
            // gives 300, which removes that message and queues the double action. Auto-repeat
            // events keep the original down time, so they also land in this branch but queue
            // nothing while firstKeyPending is false.
            if (event.getDownTime() - lastDownTime < KEY_DELAY_MS) {
                lastDownTime = event.getDownTime();
                if (firstKeyPending) {
                    firstKeyPending = false;
                    Message msg = Message.obtain();
                    msg.what = MSG_INITIAL_KEY;
                    msg.obj = event;
                    handler.sendMessageDelayed(msg, KEY_DELAY_MS);
                }
                return true;
            } else {
                lastDownTime = event.getDownTime();
                Message msg = Message.obtain();
                msg.what = MSG_DELAYED_KEY;
                msg.obj = event;
                handler.sendMessageDelayed(msg, KEY_DELAY_MS);
                return true;
            }
        } else {
            return super.onKeyDownEvent(event);
        }
    }

    @Override
    public boolean onKeyUpEvent(KeyEvent event) {
        firstKeyPending = true;
        return super.onKeyUpEvent(event);
    }

    private void switchItem(boolean didUp) {
        PlayData data = PlayInfoCenter.getPlayData();
        // Lists that are not the short type are not stepped; the menu opens instead, with 2 when
        // didUp is true and 1 otherwise.
        if (data != null && !data.isShortListType()) {
            PlayTips.showUniversalMenu(true, didUp ? 2 : 1);
            return;
        }

        IPlayListHelper list = PlayInfoCenter.getInstance().playListHelper;
        if (list != null) {
            // With no play data the start index is 0, so didUp true gives 1 and false gives -1,
            // which the range check drops.
            int targetIdx = 0;
            if (data != null) {
                targetIdx = data.getPlayIndex();
            }
            if (didUp) {
                targetIdx += 1;
            } else {
                targetIdx -= 1;
            }
            // Example: index 4 in a list of 5 with didUp true gives 5, which is not below 5, so
            // nothing is dispatched.
            if (targetIdx >= 0 && targetIdx < list.getTotleCount()) {
                PlayInfo2 old = list.getItemData(targetIdx);
                // A new PlayInfo2 is built from the target item's sid, play items and title, with
                // playState holding the target index, and passed to controller message 12.
                PlayInfo2 newPi = new PlayInfo2();
                newPi.sid = old.getSid();
                newPi.playState = targetIdx;
                if (old.getPlayItems() != null) {
                    newPi.getPlayItems().addAll(old.getPlayItems());
                }
                newPi.title = old.getTitle();
                MsgCenter.getInstance().dispatch(new ControllerExtraMsg(12, newPi));
            }
        }
    }
}
