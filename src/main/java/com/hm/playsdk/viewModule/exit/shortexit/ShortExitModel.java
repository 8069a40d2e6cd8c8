/*
 * Fetches a recommendation list for the current playback sid through the message center and passes
 * it to the registered listener. It skips the fetch when the sid is unchanged since the last call.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;

import play.message.ControllerExtraMsg;
import app.play.info.model.PlayInfo2;
import app.player.msg.MsgCenter;

import java.util.List;

public class ShortExitModel {

    public interface DoRecommmedDataListener {
        void onGetData(List<PlayInfo2> mData);
    }

    public String lastSid = "";
    public DoRecommmedDataListener recommendDataListener;
    public List<PlayInfo2> recommendList;


    /**
     * lastSid is set before dispatch, so a call made while no listener is set still uses up that
     * sid. A null sid never matches, so it triggers a fetch on every call.
     */
    public void loadRecommendData() {
        String sid = PlayInfoCenter.getInstance().infoRequester.getSid();
        if (TextUtils.isEmpty(lastSid) || !lastSid.equals(sid)) {
            lastSid = sid;
            Object data = MsgCenter.getInstance().dispatch(new ControllerExtraMsg(11, "getRecommendData", sid));
            if (recommendDataListener != null) {
                // Unchecked cast: a null result is passed to the listener as is.
                recommendList = (List<PlayInfo2>) data;
                recommendDataListener.onGetData(recommendList);
            }
        }
    }

    public void setRecommendDataListener(DoRecommmedDataListener listener) {
        recommendDataListener = listener;
    }
}
