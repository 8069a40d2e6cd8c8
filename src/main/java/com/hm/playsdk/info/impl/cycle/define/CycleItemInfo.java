/*
 * Data model for one channel in cycle playback. It extends BasePlayInfo with channel display
 * fields and a per-day schedule: channelItems holds PROGRAM_LIST entries, each a playDate with its
 * PROGRAM_ITEM list. Each PROGRAM_ITEM is itself a BasePlayInfo, so a single program can be passed
 * around as play info.
 */
package com.hm.playsdk.info.impl.cycle.define;

import androidx.annotation.Keep;

import com.hm.playsdk.info.base.BasePlayInfo;

import java.util.ArrayList;

@Keep
public class CycleItemInfo extends BasePlayInfo{
    public String logo;         //频道Logo
    public String station;      //记者站名称
    public String position;     //频道栏目
    public String image;
    public String playUrl;      //链接地址

    public String index;
    /**
     * Hides BasePlayInfo.type, so code holding this object as a BasePlayInfo reads and writes the
     * other field.
     */
    public String type;
    public String positionCode;
    public String stationCode;
    public String groupCode;    //栏目code

    public String description;
    public long channelSourceId;
    public String isLookBack;

    public int channelGroupIndex;
    public int channelIndex;

    public ArrayList<PROGRAM_LIST> channelItems;

    @Keep
    public static class PROGRAM_LIST{

        public String playDate;
        public ArrayList<PROGRAM_ITEM> items;

        @Keep
        public static class PROGRAM_ITEM extends BasePlayInfo {

            public int dateStatus = 0;  //当天状态

            public String playDate;
            public String thirdVideoId;//关联视频,播放使用
            public String thirdId;
            public String linkSid;
            public String linkEid;  // episode id
            public String beginTime;
            public long beginTimeMils;
            public String endTime;
            public long endTimeMils;
            public String channelCode;
            public String duration;
            public String description;
            public String image;
            public String channelType;
            /**
             * This String hides the int status of BasePlayInfo. getStatus and setStatus still work
             * on the int, never on this field.
             */
            public String status;   // 是否正在播出(live)
            /**
             * Hides BasePlayInfo.score of the same type, so the value seen depends on the
             * reference type used.
             */
            public String score;    // 评分
            public ArrayList<String> itemTags;

            public int position;     //当前项数据位置

            public String lookBackUrl;
            public int seekTime;
            public String lookBackTime;
        }
    }
}
