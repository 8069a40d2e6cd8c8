/*
 * Play model contract with a single doAction entry point taking a player, an action name and an
 * argument.
 */
package com.hm.playsdk.model.base;

import com.hm.playsdk.base.IPlayBase;

import app.timer.mid.MidPlayer;

/**
 * 播放模型接口
 */
public interface IModel extends IPlayBase {
    Object doAction(MidPlayer player, String action, Object obj);
}
