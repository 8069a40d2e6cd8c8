/*
 * Holds an on-demand play item's state in public fields, and takes its parent title from an
 * attached detail record when one is set.
 */
package com.hm.playsdk.info.impl.vod;

import androidx.annotation.Keep;

import com.hm.playsdk.info.base.BasePlayInfo;
import com.hm.playsdk.info.base.IPlayInfo;

import app.channel.row.ChannelRowData;
import app.player.model.ItemInfo;
import app.player.model.VideoItem;

import java.util.List;

@Keep
public class VodPlayInfo extends BasePlayInfo {

    //历史播放时间跟随
    public int isTimeItem;
    public int currentTitbitsIndex;
    public List<IPlayInfo> episodeList;
    public List<ChannelRowData> titbitsGroups;
    public boolean isCollect = false;
    public int episodeCount;
    public int duration;
    public VideoItem playUrl;
    public String sort;
    public List<ItemInfo> accachmentGroup;
    public boolean state;
    public String episodeStyle;
    public ChannelRowData titbitsGroup;
    /**
     * When non-null, getPTitle returns this record's title rather than its own parent title.
     */
    public VodPlayInfo detailInfo;

    @Override
    public String getPTitle() {
        // A null detailInfo falls back to the inherited parent title.
        if (null != detailInfo) {
            return detailInfo.getTitle();
        } else {
            return super.getPTitle();
        }
    }
}
