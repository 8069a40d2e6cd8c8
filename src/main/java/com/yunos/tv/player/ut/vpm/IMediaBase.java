/*
 * Basic media identity: type as int, then source, format and core as strings.
 */
package com.yunos.tv.player.ut.vpm;

/**
 * VPM日志数据统计接口
 */
public interface IMediaBase {
    public int getMediaType();
    public String getSourceIdentity();
    public String getVideoFormat();
    public String getPlayerCore();
}
