/*
 * Parsed form of one incoming message: id, type and raw data string, plus the detail entity that
 * WsMsgParser parses from that data.
 */
package com.app.projection.global;

import android.text.TextUtils;

public class WsMsgEntity
{
    /**
     * 消息id
     */
    public String msgId;

    /**
     * 消息类型：{@link ProjectionConstants#MSG_PLAY_CONTROL}、{@link ProjectionConstants#MSG_LOGIN}、{@link ProjectionConstants#MSG_TV_HELPER}
     */
    public String msgType;

    /**
     * 消息数据
     */
    public String msgData;

    public MsgDetailEntity msgDetailEntity;

    /**
     * True when any of the three strings is null or empty. WsMsgParser returns null for such a
     * message before it reads the detail.
     */
    public boolean isInValid()
    {
        return TextUtils.isEmpty(msgId) || TextUtils.isEmpty(msgType) || TextUtils.isEmpty(msgData);
    }
}
