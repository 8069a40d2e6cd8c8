/*
 * Keyed statistics: export as a Map, set a value, check for a key.
 */
package com.yunos.tv.player.ut.vpm;

import java.util.Map;

/**
 * VPM日志数据统计接口
 */
public interface IStatisticsInfo {
    public Map toMap();
    public void updateValue(String key, Object value);
    public boolean hasValue(String key);
}
