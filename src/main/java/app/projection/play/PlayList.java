/*
 * Holds one album's parsed episode list and its display style, filled by PlayListParserTask.
 */
package app.projection.play;

import app.detail.data.EpisodeInfo;

import java.util.List;

/**
 * 剧集列表数据
 */
public class PlayList {
    public String albumId;     // 所属专辑id
    public List<EpisodeInfo> episodes; // 剧集列表
    public String episodeStyle; // 剧集展示样式
}
