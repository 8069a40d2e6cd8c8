/*
 * Base key handler that turns a player key action into a call on one handle method per mapped key.
 * dispatchEvent records the player and whether the action is a press or a release in keyAction. It
 * then maps the key code through KeyMapper, and dispatchKeyCode picks the handle method. Each
 * handle method reads keyAction to act on press or release and returns whether the key was
 * consumed. Subclasses override single handle methods for one content type and fall back to these
 * defaults.
 */
package app.key;

import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;

import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;
import app.play.view.PlayTips;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import ui.layout.util.KeyEventUtil;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayParamMsg;
import playback.stats.PlayBiReporter;

public class KeyEventHandler {
    /**
     * Codes checked by isMappedKey; null until setKeyCodes is called.
     */
    public int[] keyCodes;
    /**
     * Code of the most recent released key, set only in onKeyUpEvent; -1 before any release.
     */
    public int lastKeyCode = -1;
    /**
     * Either onKeyDown or onKeyUp, written by dispatchEvent before each dispatch.
     */
    public String keyAction = "onKeyDown";

    /**
     * Player from the latest dispatchEvent; handleBackKey needs it set first.
     */
    public MidPlayer dispatcher;

    public void setKeyCodes(int[] codes) {
        this.keyCodes = codes;
    }


    public boolean handleUp(KeyEvent event) {
        // do nothing
        return false;
    }

    public boolean handleDown(KeyEvent event) {
        // do nothing
        return false;
    }


    public boolean handleUpDouble(KeyEvent event) {
        // do nothing
        return false;
    }

    public boolean handleDownDouble(KeyEvent event) {
        // do nothing
        return false;
    }

    /**
     * Right on press shows an info tip, but only when play data exists with play type 0; otherwise
     * the key is not consumed.
     */
    public boolean handleDownCarousel(KeyEvent event) {
        PlayData data = PlayInfoCenter.getPlayData();
        if ("onKeyDown".equals(keyAction)
                && data != null && data.getPlayType() == 0) {
            PlayTips.showInfo(true, Integer.valueOf(3));
            return true;
        }
        return false;
    }

    public boolean handleUpMode(KeyEvent event) {
        boolean isUp = "onKeyUp".equals(keyAction);
        PlayData data = PlayInfoCenter.getPlayData();
        // Like the other handlers, this does nothing when no play data is present.
        if (isUp && data != null && 5 != data.getPlayMode()) {
            PlayTips.showInfo(true, Integer.valueOf(1));
            return true;
        }
        return false;
    }

    /**
     * Same rule as handleDownCarousel, applied to Left with a different tip argument.
     */
    public boolean handleDownTip(KeyEvent event) {

        PlayData data = PlayInfoCenter.getPlayData();
        if ("onKeyDown".equals(keyAction)
                && data != null && data.getPlayType() == 0) {
            PlayTips.showInfo(true, Integer.valueOf(4));
            return true;
        }

        return false;
    }

    /**
     * On release, first asks through MsgCenter whether an exception tip is up. A Boolean true
     * answer leaves the key unconsumed, and no menu opens. Any other answer, including a
     * non-Boolean, opens the menu and reports the click unless the content is a
     * ChannelProgramInfo.
     */
    public boolean handleMenuTip(KeyEvent event) {
        boolean isUp = "onKeyUp".equals(keyAction);
        if (isUp) {
            Object result = MsgCenter.getInstance().dispatch(new PlayParamMsg(6, "tips", "exceptiontip"));
            if (result instanceof Boolean) {
                if (((Boolean) result).booleanValue()) {
                    return false;
                }
            }
            PlayTips.showUniversalMenu(true, Integer.valueOf(3));
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            if (!(playInfo instanceof ChannelProgramInfo)) {
                PlayBiReporter.reportMenuClick();
            }
            return true;
        }
        return false;
    }


    public boolean onKeyDownEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int keyType = KeyMapper.toKeyAction(keyCode);
        return dispatchKeyCode(event, keyType);
    }


    public boolean onKeyUpEvent(KeyEvent event) {
        lastKeyCode = event.getKeyCode();
        int keyType = KeyMapper.toKeyAction(lastKeyCode);
        return dispatchKeyCode(event, keyType);
    }

    /**
     * Linear scan of keyCodes; a null or empty array matches nothing.
     */
    public boolean isMappedKey(int keyCode) {
        if (keyCodes != null && keyCodes.length > 0) {
            for (int code : keyCodes) {
                if (code == keyCode) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean dispatchEvent(MidPlayer midPlayer, String actionName, Object object) {
        this.dispatcher = midPlayer;
        KeyEvent event = (KeyEvent) object;
        int keyCode = event.getKeyCode();
        // Ad handling gets the key first. Once the play params report completion, every other key
        // is swallowed before any handle method runs.
        if (dispatcher.dispatchAdKeyEvent(keyCode, event)) return true;//广告 是 按键消耗
        if (KeyEventUtil.normalizeKey(event) != 4 && PlayInfoCenter.getPlayParams() != null
                && PlayInfoCenter.getPlayParams().isCompleted) {// 播放完成，直接return
            return true;
        }
        // An action name other than onKeyDown or onKeyUp is reported as consumed without touching
        // keyAction.
        if ("onKeyDown".equals(actionName)) {
            keyAction = "onKeyDown";
            return onKeyDownEvent(event);
        } else if ("onKeyUp".equals(actionName)) {
            keyAction = "onKeyUp";
            return onKeyUpEvent(event);
        }

        return true;
    }

    public boolean handleBackKey(KeyEvent event) {
        if ("onKeyUp".equals(keyAction)) {
            // On release with a play rect, sends message 15 with false and points focus search
            // back at the root layout; without a rect, it opens the exit dialog. A press does
            // nothing and returns false.
            if (dispatcher.hasPlayRect()) {
                MsgCenter.getInstance().send(new ControllerExtraMsg(15, Boolean.valueOf(false)));

                FocusManagerLayout focusManagerLayout = PlayInfoCenter.getInstance().managerLayout;
                if (focusManagerLayout != null) {
                    focusManagerLayout.setRootViewOfFocusSearch(focusManagerLayout);
                }
            } else {
                // The exit dialog's exit button sends "backexit".
                PlayTips.showExit(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Unmapped keys arrive as -1, match no case and return false. toKeyAction never yields
     * keyUpDouble or keyDownDouble, so those cases run only when a caller passes such values
     * directly.
     */
    public boolean dispatchKeyCode(KeyEvent event, int action) {
        boolean handled = false;
        switch (action) {
            case KeyMapper.keyUp:
                handled = handleUp(event);
                break;
            case KeyMapper.keyDown:
                handled = handleDown(event);
                break;
            case KeyMapper.keyUpDouble:
                handled = handleUpDouble(event);
                break;
            case KeyMapper.keyDownDouble:
                handled = handleDownDouble(event);
                break;
            case KeyMapper.keyMenu:
                handled = handleMenuTip(event);
                break;
            case KeyMapper.keyLeft:
                handled = handleDownTip(event);
                break;
            case KeyMapper.keyRight:
                handled = handleDownCarousel(event);
                break;
            case KeyMapper.keyOk:
                handled = handleUpMode(event);
                break;
            case KeyMapper.keyBack:
                handled = handleBackKey(event);
                break;
        }
        return handled;
    }

    public void resetTracking() {
    }
}
