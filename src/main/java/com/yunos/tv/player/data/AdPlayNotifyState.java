/*
 * Lists the notification states of ad playback, from idle through playing to close, end or error.
 */
package com.yunos.tv.player.data;

public enum AdPlayNotifyState {
    AD_PLAY_NOTIFY_STATE_IDLE,
    AD_PLAY_NOTIFY_STATE_START,
    AD_PLAY_NOTIFY_STATE_PLAYING,
    AD_PLAY_NOTIFY_STATE_CLOSE,
    AD_PLAY_NOTIFY_STATE_END,// 播放结束
    AD_PLAY_NOTIFY_STATE_ERROR,// 广告发生错误
}
