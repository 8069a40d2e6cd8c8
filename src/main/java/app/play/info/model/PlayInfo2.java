/*
 * Plain data holder for one playable programme, extending GlobalModel.ProgramInfo with display
 * text, image URLs, source and recommendation data, a live channel name and playback state. Other
 * code writes the public fields directly, and the getters only return them. Several getters return
 * fields inherited from the parent rather than declared here (contentType, markCode, productCode,
 * sid). playItems starts as an empty list, so getPlayItems returns null only if something
 * reassigns the field.
 */
package app.play.info.model;

import com.lib.data.model.GlobalModel;

import app.player.model.VideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayInfo2 extends GlobalModel.ProgramInfo {
    public String title;
    public String subtitle;
    public String category;
    public String coverUrl;
    public String posterUrl;
    public String logoUrl;

    public String pageUrl;
    public int duration;

    //片源路径
    public String sourceUrl;
    public String tagline;
    public String year;
    public String region;
    public String director;
    public String actors;
    public String rating;
    public String genre;
    public String language;
    public String description;
    /** Video source of the programme (youku, sohu, ...). */
    public String source;
    public String score;
    public int vipType;
    public String productName;
    public String icon;
    public String horizontalIcon;
    public String verticalIcon;
    public String episode;
    public int episodeIndex;
    public String tagIconCode;
    /** Recommendation data of a short video (template, algorithm, business, extras, kind, joins). */
    public String templateCode;
    public String alg;
    public String biz;
    public String recommendExtra;
    public String relatedInfo;
    public String type;
    public int joinCount;
    //剧集顺序
    public int sequence;
    //业务自定义数据
    public Map<String, Object> extras;

    //----------------------直播相关-----------------------

    //频道名
    public String channelName;


    //--------------播放相关---------------------------------
    public int playState = -1;
    /**
     * Total count for the play list; nothing in this class reads or writes it beyond the
     * declaration.
     */
    public int totalCount;
    /**
     * Starts at 0; nothing in this class reads it, so its meaning is set by the code that fills
     * the model.
     */
    public int offset = 0;
    //选集列表
    public List<VideoItem> playItems = new ArrayList<VideoItem>();

    /**
     * Returns the contentType field inherited from GlobalModel.ProgramInfo; this class declares no
     * field of its own for it.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * 副标题
     */
    public String getSubtitle() {
        return subtitle;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    //图片相关
    public String getCoverUrl() {
        return coverUrl;
    }

    public String getMarkCode() {
        return markCode;
    }

    /**
     * Goes through getTitle() rather than reading title directly, so a subclass that overrides
     * getTitle changes the display title too.
     */
    public String getDisplayTitle() {
        return getTitle();
    }

    public String getChannelName() {
        return channelName;
    }


    // 获取标题
    public String getTitle() {
        return title;
    }

    // 播放状态
    public int getPlayState() {
        return playState;
    }

    public List<VideoItem> getPlayItems() {
        return playItems;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Returns the sid inherited from the parent. BasePlayInfoRequester uses it as the fallback pid
     * and as the preferred sid.
     */
    public String getSid() {
        return sid;
    }

    public String getPosterUrl() {
        return posterUrl;
    }


    public String getPageUrl() {
        return pageUrl;
    }

    public int getDuration() {
        return duration;
    }


}
