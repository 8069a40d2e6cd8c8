/*
 * Describes a playback error: code, message and business type, all strings.
 */
package com.yunos.tv.player.ut.vpm;

/**
 * VPM日志数据统计接口
 */
public interface IMediaError {
    public String getErrorCode();
    public String getErrorMsg();
    public String getBussinessType();
}
