/*
 * Live-stream variant of OttVideoInfo that turns a LivePlayControl's quality list into sorted
 * Definition entries and answers playback lookups from them. updateDefinitions must run after
 * livePlayControl is set, because getDefinition, getPlayUrl, getDefinitions and
 * updateDefinitionIfNeed read only the list it fills. Live quality numbers and Definition codes
 * differ by two. fillUtProp copies fields of fullLiveInfo and livePlayControl into a string map.
 */
package com.yunos.tv.player.entity;

import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.live.bean.FullLiveInfo;
import com.yunos.tv.player.live.bean.LivePlayControl;
import com.yunos.tv.player.live.bean.Quality;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.PlaybackInfo;

import device.info.NetUtils;
import app.live.config.cache.EncodedConfigCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LiveVideoInfo extends OttVideoInfo {
    public static final String TAG = "LiveVideoInfo";

    public String liveId;
    public String sceneId;
    public String screenId;
    public String name;
    public String description;
    public LivePlayControl livePlayControl;
    public FullLiveInfo fullLiveInfo;
    public List<Definition> definitions = new ArrayList<Definition>();

    /**
     * Marks every instance as live through the isLive field inherited from OttVideoInfo.
     */
    public LiveVideoInfo(){
        isLive = true;
    }

    /**
     * Does nothing when fullLiveInfo is null. Otherwise it overwrites the listed keys in props,
     * sets drmType to drm only when livePlayControl exists with drm true, and adds psid and view
     * only when those values are present.
     */
    public void fillUtProp(Map<String,String> props){
        if(fullLiveInfo==null)
            return ;

        props.put("live_type", "1");
        props.put("isFreeView", !fullLiveInfo.paid?"0":"1");
        props.put("categoryId", fullLiveInfo.categoryId);
        props.put("categoryName", fullLiveInfo.categoryName);
        props.put("play_type", "直播");
        props.put("end_type", "exit");
        props.put("intrIP", NetUtils.getLocalIpv4Address());
        props.put("drmType", livePlayControl!=null && livePlayControl.drm?"drm":"-1");
        props.put("screen_id",fullLiveInfo.screenId);
        props.put("ups_client_ip", fullLiveInfo.clientIp);
        props.put("vid", fullLiveInfo.liveId);
        if(livePlayControl!=null && !TextUtils.isEmpty(livePlayControl.psid)) {
            props.put("psid", livePlayControl.psid);
        }
        props.put("ccode", OTTPlayer.getPlayerConfig().liveCcode);
        props.put("ver", String.valueOf(OTTPlayer.getCurAppInfo().version));
        if(fullLiveInfo.getDefaultStream()!=null){
            props.put("view",fullLiveInfo.getDefaultStream().name);
        }
    }

    /**
     * The argument is ignored; both overloads return the live list itself.
     */
    @Override
    public List<Definition> getDefinitions(String what){
        return definitions;
    }
    @Override
    public List<Definition> getDefinitions(){
        return definitions;
    }

    /**
     * The argument is compared with Definition codes, so pass a code such as DEF_GAOQING, not a
     * live quality number; returns the first match or null.
     */
    public Definition getDefinition(int quality){
        List<Definition> tmpDefinitions = definitions;
        if(tmpDefinitions != null && tmpDefinitions.size()>0){
            for(int i=0;i<definitions.size();i++) {
                Definition definition = definitions.get(i);
                if (definition.definition == quality) {
                    return definition;
                }
            }
        }
        return null;
    }
    @Override
    public void updateDefinitionIfNeed(PlaybackInfo pi) {
        // A definition of 0 is replaced by the default stream's ottDefaultQuality converted to a
        // code, so quality 4 becomes 2; fullLiveInfo must be non-null on this path.
        int definition = pi.getDefinition();
        if (definition == 0) {
            FullLiveInfo.Stream stream = fullLiveInfo.getDefaultStream();
            if (stream != null)
                definition = quality2Def(stream.ottDefaultQuality);
        }

        List<Definition> tmpDefinitions = definitions;
        if(tmpDefinitions != null && tmpDefinitions.size()>0) {
            for (int i = 0; i < definitions.size(); i++) {
                if (definition == definitions.get(i).definition) {
                    return;
                }
            }
            // When the wanted code is absent, the lowest code is written back into pi, because
            // updateDefinitions keeps the list in ascending order; an empty list leaves pi
            // unchanged.
            pi.putValue("definition", definitions.get(0).definition);
        }
    }

    /**
     * 获取直播清晰度
     */
    public void updateDefinitions(){
        SLog.d(TAG, "updateQualities in");
        // Returning here keeps the previous definitions, because the clear below only runs when
        // there are qualities to rebuild from.
        if(livePlayControl == null || livePlayControl.qualities == null || livePlayControl.qualities.size() == 0){
            SLog.d(TAG, "updateDefinitions qualities empty");
            return;
        }
        definitions.clear();
        // The same DRM key, if any, is shared by every level built below and marks each one as
        // DRM_TYPE_COPYRIGHT.
        String drmKey = parseDrmKey(livePlayControl);
        for(Quality info : livePlayControl.qualities){
            SLog.d(TAG, "updateQualities info.quality" + info.quality + " info.code="+info.code+" info.msg="+info.msg);
            SLog.d(TAG, "updateQualities info.quality" + info.quality + " info.url=" + info.playUrl + " \n, Info.h265 : " + info.h265PlayUrl);
            Definition definition = new Definition();
            // Qualities below 2 would map to negative codes, so they are logged and dropped; for
            // example, quality 3 becomes code 1 (DEF_QINGXI).
            if(info.quality >= 2) {
                definition.definition = quality2Def(info.quality);
                definition.url = info.playUrl;
                definition.h265Url = info.h265PlayUrl;
                definition.code = info.code;
                if(!TextUtils.isEmpty(drmKey)){
                    definition.drmKey = drmKey;
                    definition.drmType = Definition.DRM_TYPE_COPYRIGHT;
                }
                definitions.add(definition);
            } else {
                SLog.w(TAG,"unsupport quality " + info.quality);
            }
        }
        Collections.sort(definitions, new Comparator<Definition>() {
            @Override
            public int compare(Definition lhs, Definition rhs) {
                return lhs.definition < rhs.definition ? -1 : (lhs.definition > rhs.definition ? 1 : 0);
            }
        });
    }

    /**
     * Returns the first entry with this code that has a non-empty url, skipping matches without
     * one, or null when none qualifies. Only url is read, never h265Url.
     */
    public String getPlayUrl(int definition) {
        SLog.d(TAG, "getPlayUrl quality : " + definition);
        String videoUrl = null;
        List<Definition> tmpDefinitions = definitions;
        if(tmpDefinitions != null && tmpDefinitions.size()>0){
            for(int i=0;i<definitions.size();i++) {
                Definition ddef = definitions.get(i);
                if(ddef.definition == definition
                        && !TextUtils.isEmpty(ddef.url)){
                    videoUrl = ddef.url;
                    break;
                }
            }
        }
        SLog.d(TAG, "getPlayUrl videoUrl=" + videoUrl);
        return videoUrl;
    }

    /**
     * Live quality minus two gives the Definition code; for example, quality 5 gives DEF_CHAOQING
     * (3), and def2Quality reverses this.
     */
    public static int quality2Def(int quality){
        return quality - 2;
    }

    public static int def2Quality(int quality){
        return quality + 2;
    }

    /**
     * 解析Drm信息
     * @param playControl
     * @return
     */
    public String parseDrmKey(LivePlayControl playControl) {
        // Joins EncodedConfigCache's base key, eRs and cRk with commas. Returns null when the
        // control is null, when either field is empty, or when building the key throws.
        String drmKey = null;
        try {
            SLog.e(TAG, "parseDrmKey in");
            if (playControl == null || TextUtils.isEmpty(playControl.eRs)
                    || TextUtils.isEmpty(playControl.cRk)) {
                SLog.e(TAG, "parseDrmKey playControl is null.");
            } else {
                SLog.e(TAG, "parseDrmKey start");
                drmKey = EncodedConfigCache.getBaseKey() + "," + playControl.eRs + ","
                        + playControl.cRk;

                SLog.e(TAG, "parseDrmKey end");
            }
        } catch (Exception e) {
            SLog.e(TAG, "parseDrmKey failed!", e);
        }
        return drmKey;
    }
}
