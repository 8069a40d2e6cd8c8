package app.live.webcast.model;

import java.util.List;

/**
 * A live channel (or one day of a live programme): its identity and its programme list.
 */
public class ChannelItem {
    public String sid;
    public String type;
    public String title;
    public int isLookBack;
    public boolean isToday;
    public String itemId;
    public List<WebCastInfo> items;
    public String playDate;
    public String playDateKey;
    public String displayDateInfo;
    public List<WebCastInfo> programs;
    public String channelId;
    public String startTime;
    public String liveCode;
    public boolean selected;
    public String name;
    public String channelCode;
    public String channelName;
    public String streamName;
    public boolean isLive;
}
