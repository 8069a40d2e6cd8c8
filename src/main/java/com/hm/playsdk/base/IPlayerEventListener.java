package com.hm.playsdk.base;

import androidx.annotation.Keep;

import app.play.info.model.PlayInfo2;
import play.message.PlayerStateMsg;

/**
 * Description:播放器基本的事件接口
 */
@Keep
public interface IPlayerEventListener extends IPlayerTimeListener {

    /**
     * 准备播放的时候触发
     *
     * @param errMsg
     * @param curPlay
     * @param loadId
     */
    void onPreparePlayInfo(String errMsg, PlayInfo2 curPlay, int loadId);

    /**
     * 开始播放
     *
     * @param curPlay  当前播放的源
     * @param nextPlay 下一个要播放的源
     * @param playType
     */
    void onStartPlay(PlayInfo2 curPlay, PlayInfo2 nextPlay, int playType);

    /**
     * 准备就绪可以进行播放了
     *
     * @param playInfo 当前准备播放的源
     * @param loadId
     */
    void onPlayInfoReady(PlayInfo2 playInfo, PlayInfo2 nextPlayInfo, int loadId);

    /**
     * 播放过程中的事件
     *
     * @param event  事件定义  PlayerStateMsg
     * @return 对于事件的处理结果，没有特殊处理时返回null
     */
    Object onPlayEvent(PlayerStateMsg event);

    /**
     * 播放器退出
     *
     * @param msg
     */
    void exit(String msg);

    /**
     * 播放器出现异常
     *
     * @param arg
     * @return true 表示不想继续提示播放异常了  false表示让播放器继续弹播放异常
     */
    boolean handPlayerError(int arg);

    /**
     * 焦点改变
     * @param focus
     */
    void onFocusChange(boolean focus,int playerType);

    /**
     * 点击提示的事件
     * @param curPlay
     * @param nextPlay
     * @param type
     */
    void onTipClick(PlayInfo2 curPlay, PlayInfo2 nextPlay, int type);
}
