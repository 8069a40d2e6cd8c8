/*
 * Receives a MidPlayer's event codes together with a Bundle of extra values.
 */
package com.hm.playsdk.mid.base;

import android.os.Bundle;

import app.timer.mid.MidPlayer;

/**
 * 播放器回调的接口
 */
public interface  IPlayerCallBack {
    boolean onPlayEvent(MidPlayer player, int event, Bundle saver);

}
