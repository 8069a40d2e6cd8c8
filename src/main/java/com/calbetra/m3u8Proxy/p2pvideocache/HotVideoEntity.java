package com.calbetra.m3u8Proxy.p2pvideocache;

/** One video of the server's hot list (hotList) or push list (pushList). */
public class HotVideoEntity {
    public String videoId = "";
    /** Weight of the client-side pick; pushed videos get ranks above any hot weight. */
    public long vvCount;
    public String dataInfo = "";
    public String sceneInfo = "";
    public String h265 = "";
    /** The quality to save, for pushed videos. */
    public String definition = "";
    /** P2PConstant.VIDEO_FROM_HOT or VIDEO_FROM_PUSH. */
    public String isPrepush = "";
    /** The segment ranges to fetch, for pushed videos. */
    public String tsRegin = "";

    @Override
    public String toString() {
        return "vid:" + videoId + "_vv:" + vvCount + "_qua:" + definition + "_dataInfo:" + dataInfo
                + "_sceneInfo:" + sceneInfo;
    }
}
