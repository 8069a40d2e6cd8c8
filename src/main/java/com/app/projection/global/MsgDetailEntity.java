package com.app.projection.global;

/**
 * One control event parsed from a message's msgData.
 */
public class MsgDetailEntity
{

    /**
     * 消息事件
     * play：播放
     * pause：暂停
     * resume：继续播放
     * stop：停止播放
     * seek：跳转
     * definition：切换清晰度
     */
    public String event;

    /**
     * 额外数据
     */
    public String extra;
}
