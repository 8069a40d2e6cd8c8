/*
 * Play info for a sport channel. Most PlayInfo2 getters are answered from the selected
 * ChannelInfo, with empty values when none is set. The class also holds the catalog and the group
 * and channel position that switchNextChannel reads and advances, plus a wrapped playInfo used for
 * content type and extras.
 */
package app.sport.model;

import android.text.TextUtils;

import app.play.info.model.PlayInfo2;
import app.player.model.VideoItem;

import java.util.List;
import java.util.Map;

public class SportChannelInfo extends PlayInfo2 {
    public PlayInfo2 playInfo;

    public String channelName2;
    public ChannelInfo channel;

    public ChannelCatalog catalog;

    public ChannelInfo.ChannelDayItem.ProgramItem group;
    public String groupId;
    public String groupCode;
    public int groupIndex;

    public String channelSid;
    public int channelIndex;

    public boolean hasGroupChanged;
    public int playRetry = 0;

    public long lastUpdateTime;

    /**
     * Getters backed by channel return "" when it is null, except getDuration, which returns 0.
     */
    @Override
    public String getTitle() {
        return channel != null ? channel.title : "";
    }

    @Override
    public String getDisplayTitle() {
        return getTitle();
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    /**
     * Prefers the wrapped playInfo's content type and uses the channel's only when that is null or
     * empty; for example, a playInfo value of "" and a channel value of "live" give "live".
     */
    @Override
    public String getContentType() {
        String contentType = playInfo != null ? playInfo.getContentType() : "";

        if (TextUtils.isEmpty(contentType)) {
            contentType = channel != null ? channel.getContentType() : "";
        }

        return contentType;
    }

    @Override
    public String getChannelName() {
        return channel != null ? channel.getChannelName() : "";
    }

    @Override
    public int getPlayState() {
        return 0;
    }

    @Override
    public String getPageUrl() {
        return channel != null ? channel.getPageUrl() : "";
    }

    /**
     * Returns null rather than a list, so callers need a null check before iterating.
     */
    @Override
    public List<VideoItem> getPlayItems() {
        return null;
    }

    /**
     * Extras come only from the wrapped playInfo, and the result is null when none is set.
     */
    @Override
    public Map<String, Object> getExtras() {
        return playInfo != null ? playInfo.getExtras() : null;
    }

    @Override
    public String getSid() {
        return channel != null ? channel.getSid() : "";
    }

    @Override
    public String getCoverUrl() {
        return channel != null ? channel.getCoverUrl() : "";
    }

    @Override
    public String getLogoUrl() {
        return channel != null ? channel.getLogoUrl() : "";
    }

    @Override
    public int getDuration() {
        return channel != null ? channel.getDuration() : 0;
    }

    @Override
    public String getMarkCode() {
        return null;
    }

    @Override
    public String getProductCode() {
        return channel != null ? channel.getProductCode() : "";
    }
}
