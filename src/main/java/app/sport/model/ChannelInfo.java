package app.sport.model;

import app.play.info.model.PlayInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * One carousel channel, as the carousel group and programme parsers read it, with its programme
 * days.
 */
public class ChannelInfo extends PlayInfo2 {
    public String type;
    public String index;
    public int position;
    public int groupIndex;
    public String groupCode;
    public String station;
    public String stationCode;
    public String isLookBack;
    public String channelId;
    public long channelSourceId;
    public String channelSourceType;
    public int channelIndex;
    public int carouselIndex;
    public int currentIndex;
    public int playIndex;
    public boolean highlighted;
    public long updateTime;
    public List<ChannelDayItem> dayItems;

    /**
     * The programmes of one play date.
     */
    public static class ChannelDayItem {
        public String playDate;
        public ArrayList<ProgramItem> programs;

        /**
         * One programme of the carousel schedule.
         */
        public static class ProgramItem {
            public String sid;
            public String title;
            public String subtitle;
            public String contentType;
            public int index;
            public int linkType;
            public String linkValue;
            public String linkUrl;
            public String linkEid;
            public String linkSid;
            public String thirdId;
            public String thirdVideoId;
            public String programId;
            public String videoId;
            public String duration;
            public String playDate;
            public String date;
            public String beginTime;
            public String endTime;
            public long startMillis;
            public long endMillis;
            public int startPosition;
            public int elapsed;
            public int dateCompare;
            public int state;
            public String status;
            /** Live id of the programme, asked for its recommendations (RecommendModel). */
            public String liveId;

            public String getSid() {
                return sid;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
