/*
 * Turns a JSON string into a WsMsgEntity in two passes. The outer object gives msgId, msgType and
 * msgData, and msgData is then parsed as JSON on its own for event and extra.
 */
package com.app.projection.global;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import org.json.JSONObject;

public class WsMsgParser
{
    public static WsMsgEntity parse(String msg)
    {
        WsMsgEntity wsMsgEntity = null;

        try
        {
            // A null or empty string yields null without any parsing.
            if (TextUtils.isEmpty(msg))
            {
                return wsMsgEntity;
            }

            wsMsgEntity = new WsMsgEntity();
            JSONObject obj = new JSONObject(msg);
            wsMsgEntity.msgId = obj.optString("msgId");
            wsMsgEntity.msgType = obj.optString("msgType");
            wsMsgEntity.msgData = obj.optString("msgData");

            // optString returns "" for missing keys, so a message lacking any of the three fields
            // is rejected here with null.
            if (wsMsgEntity.isInValid())
            {
                return null;
            }

            MsgDetailEntity msgDetailEntity = new MsgDetailEntity();
            obj = new JSONObject(wsMsgEntity.msgData);
            msgDetailEntity.event = obj.optString("event");
            msgDetailEntity.extra = obj.optString("extra");
            wsMsgEntity.msgDetailEntity = msgDetailEntity;
        }
        catch (Exception e)
        {
            // Parse errors are only logged, and the partly filled entity is returned. If msgData
            // is not valid JSON, the caller gets an entity whose msgDetailEntity is null.
            ServiceManager.getLogService().publish("WsMsgParser", "parse exception:" + e.getMessage());
        }

        return wsMsgEntity;
    }
}
