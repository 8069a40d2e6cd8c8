/*
 * Scene data as raw Maps: custom extras and the full record.
 */
package com.yunos.tv.player.ut.vpm;

import java.util.Map;

/**
 * 播放日志的其他信息，可以自定义的额外的信息
 */
public interface IPlaySceneInfo {
    public Map extraMap();
    public Map toMap();
}
