/*
 * Message contract: an integer id, an untyped payload, a MsgDefine type and two string arguments.
 */
package com.hm.playsdk.define.msg;

import androidx.annotation.Keep;

/**
 * <p>Titile: IPlayMsg.java</p>
 * <p>Description: 消息类</p>
 */
@Keep
public interface IPlayMsg {
    int getMsgId();
    Object getObj();
    MsgDefine.MsgType getMsgType();
    String getArg1();
    String getArg2();
}
