package com.yunos.tv.player.live.bean;

import java.util.List;

/**
 * The live play-control answer (read by Gson from the response's data): whether the stream may be
 * played, its qualities with their URLs, and the DRM parts (eRs, cRk) the key is built from.
 */
public class LivePlayControl {
    public String userId;
    public String adInfo;
    public boolean play;
    public String psid;
    public boolean drm;
    public String screenId;
    public List<Quality> qualities;
    public String eRs;
    public String cRk;
}
