/*
 * Keyed statistics for one impairment span, plus its start, end, duration and interval, all as
 * doubles.
 */
package com.yunos.tv.player.ut.vpm;

/**
 * VPM日志数据统计接口
 */
public interface IImpairmentStatisticsInfo extends IStatisticsInfo {
    public double getImpairmentDuration();
    public double getImpairmentInterval();
    public double getStartTime();
    public double getEndTime();

    public void setImpairmentInterval(double dur);
    public void setStartTime(double time);
    public void setEndTime(double time);
}
