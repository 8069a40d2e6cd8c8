/*
 * Live room state snapshot: room id, scene id and a roomState compared against the three
 * constants.
 */
package com.yunos.tv.player.live.bean;

import com.alibaba.fastjson.JSONObject;

public class LiveStatus {

    public static final int LIVE_STATE_NOT_START = 0;//未直播

    public static final int LIVE_STATE_LIVING = 1;//视频直播中

    public static final int LIVE_STATE_ENDED = 2;//视频点播中

    public String roomId;
    public String sceneId;

    public int roomState;

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        jo.put("roomId", roomId);
        jo.put("roomState", roomState);
        jo.put("sceneId", sceneId);
        return jo.toString();
    }
}
