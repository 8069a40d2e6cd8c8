package com.yunos.tv.player.ut;

/**
 * 播放器调用统计对外提供的接口  
 */
public interface IUtUploadListener {
    /**
     * @param eventType 事件名称
     * @param arguments 事件相关内容
     */
    public void upload(String eventType, String... arguments);
}
