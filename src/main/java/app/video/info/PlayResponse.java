/*
 * Holds the sections of one play response as public fields, each typed by its own class, with
 * plain getters that return each field as stored. Nothing here parses or validates, so a caller
 * must null-check every getter result before using it. The only logic is getParam, which reads the
 * extraParams string map and falls back to a default the caller supplies.
 */
package app.video.info;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Aggregate of all sections of a play response. This class only reads and returns the fields, so
 * any of them may be null.
 */
public class PlayResponse {

    public PlayPrice adInfo;
    public RegionCode subInfo;
    public PlaybackProgress clarityInfo;
    public List<CodecInfo> hotPoints;
    public ChannelInfo extraData;
    public VideoResult videoResult;
    public VideoExtras bonus;
    public PlayControl cacheInfo;
    public SeriesInfo playInfo;

    public List<VideoStream> streams;
    public StatusInfo statusInfo;
    public MarlinInfo marlinInfo;
    public TrialInfo config;
    public PluginInfo pluginInfo;
    public UpsInfo ups;
    public UserInfo userInfo;
    public VideoInfo extraInfo;
    public EpisodeNavigation settings;
    public VipInfo extras;

    public ThumbInfo thumbInfo;
    public List<CodeName> sdkInfos;
    public ShowInfo showInfo;
    public List<OverlayConfig> tags;
    public KeyIndex keyIndex;

    /**
     * Kept alongside the typed sections; getRawJson returns this same reference, so changes made
     * through it show up in later reads.
     */
    public JSONObject rawJson;
    public String playToken;

    public JSONObject getRawJson() {
        return rawJson;
    }

    /**
     * 获取 playInfo 数据
     */
    public SeriesInfo getPlayInfo() {
        return playInfo;
    }

    /**
     * 获取 cacheInfo 数据
     */
    public PlayControl getCacheInfo() {
        return cacheInfo;
    }

    public VideoExtras getBonus() {
        return bonus;
    }

    public VideoResult getVideoResult() {
        return videoResult;
    }

    public ChannelInfo getExtraData() {
        return extraData;
    }

    /**
     * 扩展键值对
     */
    public HashMap<String, String> extraParams;

    public List<CodecInfo> getHotPoints() {
        return hotPoints;
    }

    public RegionCode getSubInfo() {
        return subInfo;
    }

    public PlayPrice getAdInfo() {
        return adInfo;
    }

    public PlaybackProgress getClarityInfo() {
        return clarityInfo;
    }


    public ThumbInfo getThumbInfo() {
        return thumbInfo;
    }

    public KeyIndex getKeyIndex() {
        return keyIndex;
    }

    public ShowInfo getShowInfo() {
        return showInfo;
    }

    /**
     * 片源列表
     */
    public List<VideoStream> getStreams() {
        // Returns the stored list itself, so a caller that modifies it changes this response.
        return streams;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public MarlinInfo getMarlinInfo() {
        return marlinInfo;
    }

    public TrialInfo getConfig() {
        return config;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public UpsInfo getUps() {
        return ups;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public VideoInfo getExtraInfo() {
        return extraInfo;
    }

    public EpisodeNavigation getSettings() {
        return settings;
    }

    public VipInfo getExtras() {
        return extras;
    }

    public List<CodeName> getSdkInfos() {
        return sdkInfos;
    }

    public List<OverlayConfig> getTags() {
        return tags;
    }

    /**
     * 获取扩展的键值数据, 不存在或为空时返回 def
     */
    public String getParam(String key, String def) {
        // A null map or a null key goes straight to def, so get is never called with a null key
        // and a missing map does not throw.
        if (extraParams == null || key == null) {
            return def;
        }

        // A missing key gives null and an empty value gives ""; TextUtils.isEmpty treats both as
        // absent, so for a map {a=""} getParam("a", "x") returns "x", while for {a="1"} it returns
        // "1".
        String value = extraParams.get(key);
        return !TextUtils.isEmpty(value) ? value : def;
    }

    public String getPlayToken() {
        return playToken;
    }

}
