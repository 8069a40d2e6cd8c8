package app.playback.webcast;

import app.play.info.model.PlayInfo2;
import app.live.webcast.model.ChannelGroup;
import app.live.webcast.model.ChannelItem;
import app.live.webcast.model.PlayParamsExtra;
import app.live.webcast.model.WebCastInfo;

/**
 * 直播播放信息
 */

public class WebCastPlayInfo extends PlayInfo2 {

    /**
     * Number of retries made so far, starting at 0.
     */
    public int retryCount = 0;
    public static int STATE_1 = 1;
    public static int STATE_2 = 2;
    public static int STATE_3 = 3;
    public int playState;

    public String sourceId;
    public String cover;
    public int sourceType;
    public String notice;
    public int viewers;
    public String anchor;
    public String startTime;
    public String endTime;
    public String playUrl;
    public String roomId;
    public String streamUrl;
    public String liveTag;
    public String playId = "";
    public String playTitle = "";
    public String playName = "";
    public String playTag = "";

    public String liveToken;

    public String timeShiftParams;
    public String timeShiftUrl;

    /**
     * Only filled during replay; in batch replay, currentIndex points into its webCastList.
     */
    public ChannelItem playList; //直播房间列表（播放界面房间切换，回看时有数据）

    public PlayParamsExtra playParamsExtra;

    /**
     * Set to "" whenever replay is left.
     */
    public String pendingSid;

    public String currentSid;
    public WebCastInfo currentItem;
    /**
     * Index of the current entry in playList.webCastList; it moves forward by one as each replay
     * item completes.
     */
    public int currentIndex;

    public String extraName;
    public String extraInfo;
    public String extraTag = "";
    public int extraType;

    public ChannelGroup channelGroup;

    public int sortIndex;

    /**
     * True while the item plays as replay rather than live; the requester's error and completion
     * handlers branch on it.
     */
    public boolean lookBack = false;

    /** Detail of the live programme as WebcastParser reads it. */
    public String desc;
    public String liveType;
    /** Live detail (LiveDetailParser): programme id, times shown, picture, guest, tag and description. */
    public String pid;
    public String displayBeginTime;
    public String displayTime;
    public String image;
    public String guest;
    public String tagCode;
    public String descText;
    /** Channel group picked for replay (WebCastInfoHelper): its id, name and position. */
    public String channelGroupId;
    public String channelGroupName;
    public int groupIndex;
    public String liveType2Name;
    /** "playingStatus": 1 while the programme is live. */
    public int playingStatus;
    public int needPay;
    public String memberRightDesc;
    public String brandCode;
    public String programCompere;
    public int isLookBack;
    public String playIcon;
    public String switchPrompt;
    public String liveBackgroundPic;
    public String lookbackParam;
    public String playSid;
    public String eid;
    public String altContentType;
    public String startTimeText;
    /** 1 when the day list holds today, 2 when it does not. */
    public int dayState;
    public ChannelGroup dayGroup;
    /** Live channel picked in the live list (its code and position). */
    public String liveCode;
    public int liveIndex;
    /** Tip shown over the live picture: its kind, text and icon. */
    public int tipType;
    public String tipText;
    public String iconUrl;
}
