package com.hm.push.msginout;

import com.hm.push.defineout.PushDefine;
import com.hm.push.service.PushManager;

/**
 * Stand-in for the push SDK's entry of the program's messages (loaded from the SDK's dex by
 * PushService, called through Push.sendMsgToDex): a user's login or logout goes to the server on a
 * new connection of the SDK's manager; stop and disconnect close the connection. True when the SDK
 * took the message.
 */
public class DexMsgHandler {

    public static Boolean onMsg(Integer msgType, String msg) {
        PushManager manager = PushManager.current;
        if (manager == null || msgType == null) {
            return false;
        }
        try {
            if (msgType == PushDefine.userLogin) {
                manager.changeUser(msg);
            } else if (msgType == PushDefine.userLogout) {
                manager.changeUser("");
            } else if (msgType == PushDefine.stop || msgType == PushDefine.disConnect) {
                manager.disconnect();
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
