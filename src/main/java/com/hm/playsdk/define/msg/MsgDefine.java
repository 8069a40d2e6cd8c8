package com.hm.playsdk.define.msg;

import androidx.annotation.Keep;

/**
 * <p>Titile: MsgDefine.java</p>
 * <p>Description: 消息中心定义</p>
 */
@Keep
public class MsgDefine {
    /**
     * The type groups messages by where they come from or go.
     */
    @Keep
    public enum MsgType {
        msgController,//控制信息
        msgModel,//model信息
        msgOutClock,
        msgOutPlayControll,
    }
}
