/*
 * Shared base for play info requesters, implementing the parts of IPlayInfoRequest that do not
 * depend on the content type. It holds the current play info, an enable flag and a manager
 * reference. Identity lookups combine the global PlayData from PlayInfoCenter with mPlayInfo.
 * Detaching from the info manager saves a non-forced play record, and reaching the end of playback
 * sends a controller message to exit. Collection, play record and error hooks are defaults that do
 * nothing or return false.
 */
package app.play.info.request2;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;

import play.message.ControllerMsg;
import app.live.play.PlayInfoManager;
import app.play.info.model.PlayInfo2;
import app.player.msg.MsgCenter;
import app.play.util.PlayUtil;

public abstract class BasePlayInfoRequester<T extends PlayInfo2> implements IPlayInfoRequest<T> {
    public boolean mIsEnable = true;
    public T mPlayInfo;
    public PlayInfoManager mManager;
    @Override
    public void onDetachedFromInfoManager() {
        //释放前保存播放记录
        savePlayRecord(false);
    }

    @Override
    public void onPlayComplete() {
        // Reached when no next item is available; sends ControllerMsg code 5 with "playendexit"
        // through MsgCenter to leave playback.
        PlayUtil.logPlayMessage("has no next item,exit by playend");
        MsgCenter.getInstance().send(new ControllerMsg(5, "playendexit"));
    }
    @Override
    public boolean handPlayerError(int errorCode) {
        return false;
    }

    @Override
    public void release() {
        // Only clears the flag; mPlayInfo stays in place until clear() is called.
        mIsEnable = false;
    }

    @Override
    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public T getPlayInfo() {
        return mPlayInfo;
    }

    @Override
    public void changePlayTitle(String title) {
        T playInfo = getPlayInfo();
        // Writes the title straight onto the held model. With no play info loaded the call does
        // nothing.
        if (playInfo != null && playInfo instanceof PlayInfo2) {
            playInfo.title = title;
        }
    }


    @Override
    public void saveExceptionRecord() {

    }

    @Override
    public String getPid() {
        // The pid from the global PlayData wins whenever it is non-empty. The programme's own sid
        // is used only as a fallback, and "" is returned when no play info is held.
        PlayData playData = PlayInfoCenter.getPlayData();
        if (!TextUtils.isEmpty(playData.getPid())) {
            return playData.getPid();
        }
        return mPlayInfo == null ? "" : mPlayInfo.getSid();
    }

    @Override
    public String getPlayType() {
        String playType = "vod";
        // isLive() comes from the concrete subclass; anything not live is reported as "vod".
        if (isLive()) {
            playType = "live";
        }
        return playType;
    }

    @Override
    public void clear() {
        mPlayInfo = null;
    }

    @Override
    public String getSid() {
        // The precedence is the opposite of getPid: the loaded programme's sid wins, and the
        // global PlayData sid is used only when no info is held or its sid is empty.
        String sid = null;
        if (mPlayInfo != null && !TextUtils.isEmpty(mPlayInfo.getSid())) {
            sid = mPlayInfo.getSid();
        } else {
            sid = PlayInfoCenter.getPlayData().getSid();
        }
        return sid;
    }

    @Override
    public boolean hasPlayRecord() {
        return false;
    }

    @Override
    public boolean isCollect() {
        return false;
    }

    @Override
    public void onCollect(boolean isCollect) {

    }

}
