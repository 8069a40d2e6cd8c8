package com.yunos.tv.player.ut.vpm;

/**
 * VPM日志数据统计接口
 */
public interface IVideoPlayErrorInfo extends IMediaBase, IMediaError {
}
