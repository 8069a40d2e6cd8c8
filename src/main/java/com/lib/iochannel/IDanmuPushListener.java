/*
 * Declares the map keys for danmu payloads and the callbacks a player implements. Through them it
 * reports its current sid, content type and title, answers play-info queries from a key map, and
 * receives pushed danmu maps.
 */
package com.lib.iochannel;

import java.util.Map;

public interface IDanmuPushListener {
    String DANMU_SID = "sid";
    String DANMU_COMMENTS = "comments";
    String DANMU_COLOR = "color";
    String DANMU_SECOND = "second";
    String DANMU_TOTALSECOND = "totalSecond";
    String DANMU_SAMESID = "same";
    String DANMU_STATUS = "status";
    String DANMU_TITLE = "title";
    String DANMU_CONTENTTYPE = "contentType";
    String DANMU_ICON = "icon";

    Map<String, Object> getDanmuPlayInfo(Map<String, Object> map);

    String getCurrentSid();

    String getCurrentContentType();

    String getCurrentTitle();

    void pushDanmu(Map<String, Object> map);

}
