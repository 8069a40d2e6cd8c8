/*
 * Describes one playable video with its display text, source, ids, duration, layout data and
 * optional extras and collect state. toPlayItem turns the item into a PlaySession whose id is
 * chosen by the source, and parseJson fills part of the fields from a JSON object.
 */
package app.player.model;

import android.text.TextUtils;

import app.channel.row.ChannelProgramInfo;
import lorvavia.PlaySession;
import app.play.util.PlayUtil;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class VideoItem {
    public String title;
    public String name;
    public String subtitle;
    public String stamp;
    public String extraInfo;
    public String imgUrl;
    public String playUrl;
    public String source;
    public String videoId;
    public String altVideoId;
    public String coverId;
    public String altCoverId;
    public String cover;
    public String description;
    public String hint;
    public String tag;
    public List<String> tags;

    public String rank;
    public int itemType;
    public int duration;
    public int sortIndex;
    public ChannelProgramInfo playInfo;
    public boolean playable;
    /**
     * -1 until set by the caller.
     */
    public int position = -1;
    public String token;

    public static class DimensionInfo {
        public int tvPlayType;
        public int cateCode;
        /**
         * Defaults to 4 only when the item is built in code; parseJson's optInt gives 0 when
         * "logoLeft" is absent.
         */
        public int logoLeft = 4;
        public boolean hasLogo;
        public String demension;
    }
    public DimensionInfo dimension = new DimensionInfo();

    /** Extra data of the item: its copyright code and the address of its video page. */
    public Extras extras;

    public static class Extras {
        public String copyrightCode;
        public String videoUrl;
    }

    /** Collect (favourite) state of the item: whether it may be collected, its collect sid, and whether it is. */
    public CollectInfo collectInfo;

    public static class CollectInfo {
        public boolean supportCollect;
        public String collectSid;
        public boolean isCollected;
    }

    /**
     * Picks the play id by source: Youku or Funshion with a videoId use it, BestTv with a coverId
     * uses coverId, "_", cover (e.g. "12_abc"), and any other case uses playUrl. mode is this
     * item's identity hash.
     */
    public PlaySession toPlayItem() {
        String playId = playUrl;
        if ((PlayUtil.isYoukuSource(source) || PlayUtil.isFunshionSource(source)) && !TextUtils.isEmpty(videoId)) {
            playId = videoId;
        } else if (PlayUtil.isBestTvSource(source) && !TextUtils.isEmpty(coverId)) {
            playId = coverId+"_"+cover;
        }
        PlaySession item = new PlaySession(playId);
        item.source = source;
        item.mode = this.hashCode();
        return item;
    }

    /**
     * optString gives "" for absent keys, and URLDecoder turns "+" into a space; malformed percent
     * escapes throw IllegalArgumentException. Fields not named here keep their values.
     */
    public void parseJson(JSONObject json) {
        title = URLDecoder.decode(json.optString("title"));
        source = json.optString("source");
        imgUrl = URLDecoder.decode(json.optString("imgUrl"));
        playUrl = URLDecoder.decode(json.optString("playUrl"));
        videoId = json.optString("videoId");
        // The alt ids are filled with the same values as videoId and coverId.
        altVideoId = json.optString("videoId");
        coverId = json.optString("coverId");
        altCoverId = json.optString("coverId");
        duration = json.optInt("duration");
        // A fresh DimensionInfo is built only when the JSON has "demension"; otherwise the
        // previous one stays.
        if(json.has("demension")) {
            dimension = new DimensionInfo();
            dimension.tvPlayType = json.optInt("tvPlayType");
            dimension.cateCode = json.optInt("cateCode");
            dimension.logoLeft = json.optInt("logoLeft");
            dimension.hasLogo = json.optBoolean("hasLogo");
            dimension.demension = json.optString("demension");
        }
    }
}
