/*
 * Declares the playback controller contract: starting and finishing play, reading and writing
 * status values, routing key and speech events to the player, and exposing the model and
 * presenters.
 */
package com.hm.playsdk.controller.base;

import android.content.Context;
import android.view.KeyEvent;

import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.model.base.IModel;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.PlayPresenter;
import com.lib.mid.speech.SpeechDefine;

import java.util.ArrayList;

/**
 * Description: controller总接口
 **/
public interface IPlayController extends IPlayBase {

    void finishPlay();

    boolean isScaleAble();

    /**
     * Status values are exchanged as untyped Objects keyed by an int type, so callers must cast
     * the result to the type that key uses.
     */
    Object getPlayStatus(int type);

    void setPlayStatus(int type, Object obj);

    void setPlayEventListener(IPlayerEventListener playEventListener);

    boolean dispatchToPlayer(KeyEvent event);

    /**
     * Takes a speech event plus event-specific data in obj and answers with a String.
     */
    String execVoiceEvent(SpeechDefine.KEY_SPEECHEVENT event, Object obj);

    void execVoiceOperation(String operation);

    ArrayList<String> getVoiceParams();

    IModel getModel();

    PlayPresenter getPresenter();

    IPlayPresenter getResumePresenter();

    //释放数据
    void releaseData();

    //开始数据请求
    void startInfo();

    //开始播放
    void startPlay(Context context, PlayerView playerView, PlayData playData);

   void onInfoReady();

}
