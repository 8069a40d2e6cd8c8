package com.youku.aliplayercommon.ut;

import java.util.Map;

/***
 * ut事件帮助类
 */
public interface UtHelper {
    /***
     *
     * @param sendWithEventId
     * @param eventName
     * @param uri
     * @param arg1
     * @param map
     */
    void sendEvent(int sendWithEventId, String eventName, String uri, String arg1, Map<String, String> map);
}
