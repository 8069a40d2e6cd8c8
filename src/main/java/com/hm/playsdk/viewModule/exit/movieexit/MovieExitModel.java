/*
 * Fetches recommendations for the current play info by dispatching a getRecommendData controller
 * message, then passes whatever the dispatch returns to the registered listener.
 */
package com.hm.playsdk.viewModule.exit.movieexit;

import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;

import app.play.info.model.PlayInfo2;
import app.sport.model.SportChannelInfo;
import app.player.msg.MsgCenter;
import play.message.ControllerExtraMsg;

import java.util.List;

public class MovieExitModel {

    public interface onDataGetListener {
        void onGetData(List<PlayInfo2> list);
    }

    public onDataGetListener dataListener;

    public void loadRecommendData() {
        if (PlayInfoCenter.getPlayInfo() == null) {
            return;
        }
        String sid = PlayInfoCenter.getPlayInfo().getSid();
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        // For sport channels, the channel's sid replaces the play info's own sid as the lookup key
        // when it is non-empty.
        if (playInfo instanceof SportChannelInfo) {
            if (((SportChannelInfo) playInfo).channel != null && !TextUtils.isEmpty(((SportChannelInfo) playInfo).channel.sid)) {
                sid = ((SportChannelInfo) playInfo).channel.sid;
            }
        }

        Object rv = MsgCenter.getInstance().dispatch(
                new ControllerExtraMsg(11, "getRecommendData",sid));

        // With no listener set, the dispatched result is dropped.
        if(dataListener!=null){
            dataListener.onGetData((List<PlayInfo2>)rv);
        }
    }

    public void setDataListener(onDataGetListener listener) {
        dataListener = listener;
    }
}
