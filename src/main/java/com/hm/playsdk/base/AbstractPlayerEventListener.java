/*
 * Gives each IPlayerEventListener callback a default body that only writes a debug log line
 * through PlayUtil, so a subclass overrides just the events it cares about. onPlayTimeChanged is
 * the exception and does nothing, not even logging.
 */
package com.hm.playsdk.base;

import androidx.annotation.Keep;

import app.play.info.model.PlayInfo2;
import play.message.PlayerStateMsg;
import app.play.util.PlayUtil;

/**
 * Description:播放器基本接口的实现
 */
@Keep
public abstract class AbstractPlayerEventListener implements IPlayerEventListener {

    @Override
    public void exit(String msg) {
        PlayUtil.logDebug("exit-->"+msg);
    }

    @Override
    public boolean handPlayerError(int arg) {
        PlayUtil.logDebug("handPlayerError-->"+arg);
        // Returns false, which under the interface's contract lets the player go on showing its
        // error prompt.
        return false;
    }

    @Override
    public void onFocusChange(boolean focus, int type) {
        PlayUtil.logDebug("onFocusChange-->"+focus);
    }

    @Override
    public Object onPlayEvent(PlayerStateMsg msg) {
        PlayUtil.logDebug("onPlayEvent--:"+msg);
        // Returns Boolean true only for a non-null message whose id is 14. Any other message, and
        // null, yields null, which the interface treats as "no special handling".
        if (msg != null && msg.getMsgId() == 14){
            return true;
        }
        return null;
    }

    @Override
    public void onPlayInfoReady(PlayInfo2 playInfo, PlayInfo2 recommendPlayInfo, int loadId) {
        PlayUtil.logDebug("onPlayInfoReady-->"+playInfo+":"+loadId);
    }

    @Override
    public void onPreparePlayInfo(String errMp, PlayInfo2 playInfo, int loadId) {
        PlayUtil.logDebug("onPreparePlayInfo-->"+errMp+":"+loadId);
    }

    @Override
    public void onStartPlay(PlayInfo2 playInfo, PlayInfo2 recommendPlayInfo, int loadId) {
        PlayUtil.logDebug("onStartPlay-->"+playInfo+":"+loadId);
    }

    @Override
    public void onTipClick(PlayInfo2 playInfo, PlayInfo2 recommendPlayInfo, int type) {
        PlayUtil.logDebug("onTipClick-->"+playInfo+":"+type);
    }

    @Override
    public void onPlayTimeChanged(long playPositionMs, long duration, long bufferedPositionMs) {

    }
}
