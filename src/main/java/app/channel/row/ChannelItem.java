/*
 * Holds one channel row entry and turns it into play info. The isPlayable flag decides whether
 * channel name and content type come from the current play data or from the entry's own fields.
 */
package app.channel.row;

import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;

import app.play.info.model.PlayInfo2;

public class ChannelItem {
    public String contentId;
    public String contentType;
    public String contentSid;
    public String contentTitle;
    public String contentImage;
    public String contentDesc;
    public String contentUrl;

    public String channelGroup;
    public String channelCode;
    public String channelName;

    public String channelUrl;
    public String channelSid;
    public String channelAlias;
    public String channelTag;
    public String channelImage;
    public String channelDesc;
    public String channelTime;
    public String channelStatus;
    public String channelType;
    public int linkType;
    public int position;
    public String linkValue;
    public String parentSid;
    public int channelRank;
    public int channelWeight;
    public int channelIndex;
    public boolean channelHidden;

    public boolean isPlayable;
    public boolean isReserved;
    public boolean rank;
    public int showStyle;

    /**
     * Builds a ChannelProgramInfo. When isPlayable is set, channelName and contentType come from
     * PlayInfoCenter's current play data (its pid and content type) and sid comes from contentSid.
     * Otherwise pageUrl takes channelName, and contentType falls back to "reservation" when
     * channelType is empty, so a null channelType yields "reservation".
     */
    public PlayInfo2 toPlayInfo(){
        PlayInfo2 playInfo = new ChannelProgramInfo();
        if(isPlayable){
            playInfo.channelName = PlayInfoCenter.getPlayData().getPid();
            playInfo.sid = contentSid;
            playInfo.contentType = PlayInfoCenter.getPlayData().getContentType();
        }else{
            playInfo.pageUrl = channelName;
            playInfo.contentType = TextUtils.isEmpty(channelType) ? "reservation" : channelType;
        }

        // Several PlayInfo2 fields are reused for channel data: title holds channelSid, playState
        // the index, rating the url and verticalIcon the group (both read from "verticalIcon").
        playInfo.title = channelSid;
        // linkType and coverUrl are copied in both branches, because they do not depend on
        // isPlayable.
        playInfo.linkType = linkType;
        playInfo.coverUrl = channelImage;
        playInfo.playState = channelIndex;
        playInfo.rating = channelUrl;
        playInfo.verticalIcon = channelGroup;
        return playInfo;
    }
}
