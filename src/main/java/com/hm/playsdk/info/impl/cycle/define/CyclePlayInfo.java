/*
 * Adapts a cycle-playback channel to IPlayInfo. Identity, image, VIP and product values come from
 * itemInfo, while content type and expand data come from curPlayInfo. Each of these getters falls
 * back to "", 0 or null when its source is null. Episode, play index, play list and mark code are
 * fixed values, while the group, channel and program positions are public fields for callers to
 * maintain.
 */
package com.hm.playsdk.info.impl.cycle.define;

import androidx.annotation.Keep;
import android.text.TextUtils;

import com.hm.playsdk.info.base.BasePlayInfo;
import com.hm.playsdk.info.base.IPlayInfo;

import app.player.model.VideoItem;
import app.sport.model.ChannelCatalog;

import java.util.List;
import java.util.Map;

@Keep
public class CyclePlayInfo implements IPlayInfo{

    //频道tab组
    public ChannelCatalog groupInfo;
    public CycleItemInfo itemInfo;
    public CycleItemInfo.PROGRAM_LIST.PROGRAM_ITEM curPlayItem;    //由于播出更换播放单元
    /**
     * Source for content type and expand data. It takes priority over itemInfo for content type
     * whenever it yields a non-empty value.
     */
    public BasePlayInfo curPlayInfo;

    public int playGroupIndex;
    public int playChannelIndex;
    public String playChannelSid;
    public String groupName;
    public String groupCode;
    public long channelId;
    public boolean isYoukuChannel;
    /**
     * Not used by getPlayIndex, which always reports 0.
     */
    public int playProgramIndex = 0;


    @Override
    public String getSid() {
        return itemInfo != null?itemInfo.getSid():"";
    }

    @Override
    public String getPid() {
        return itemInfo != null?itemInfo.getPid():"";
    }

    @Override
    public String getVid() {
        return itemInfo != null?itemInfo.getVid():"";
    }

    @Override
    public String getTitle() {
        // Uses the channel's station name, not itemInfo's title field.
        return itemInfo != null?itemInfo.station:"";
    }

    @Override
    public String getPTitle() {
        return getTitle();
    }

    @Override
    public String getContentType() {
        // Example: curPlayInfo content type "" with itemInfo content type "tv" gives "tv". A null
        // curPlayInfo falls through the same way.
        String contentType = curPlayInfo != null?curPlayInfo.getContentType():"";
        if(TextUtils.isEmpty(contentType)){
            contentType = itemInfo != null?itemInfo.getContentType():"";
        }
        return contentType;
    }

    @Override
    public String getImgUrl() {
        return itemInfo != null?itemInfo.getImgUrl():"";
    }

    @Override
    public String getEpisode() {
        return "";
    }

    @Override
    public int getPlayIndex() {
        return 0;
    }

    @Override
    public int getVipType() {
        return itemInfo != null?itemInfo.getVipType():0;
    }

    @Override
    public String getProductCode() {
        return itemInfo != null?itemInfo.getProductCode():"";
    }

    @Override
    public String getProductName() {
        return itemInfo != null?itemInfo.getProductName():"";
    }

    @Override
    public List<VideoItem> getPlayList() {
        // Unlike BasePlayInfo, this returns null, so callers reaching it through IPlayInfo must
        // null-check the list.
        return null;
    }

    @Override
    public String getMarkCode() {
        // Returns null rather than the "" fallback used by the other string getters.
        return null;
    }

    @Override
    public Map<String, Object> getExpandData() {
        return curPlayInfo != null?curPlayInfo.getExpandData():null;
    }
}
