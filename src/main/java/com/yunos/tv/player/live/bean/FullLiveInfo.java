/*
 * Plain public-field model of a live room, with no behavior besides two lookups over its stream
 * list. The fields cover names, schedule timestamps, status codes, display and share images, chat
 * room connection data and a list of Stream entries, each holding a scene id, default markers and
 * qualities. One lookup picks a stream by the defaultScene marker and the other by scene id.
 * ChatRoomConnectionInfo, Ext and Stream are non-static inner classes, so each of their instances
 * is bound to an enclosing outer instance.
 */
package com.yunos.tv.player.live.bean;

import android.text.TextUtils;

import java.util.List;

public class FullLiveInfo {

    public String name;

    public String categoryName;

    public String imgMUrl;

    public String linkUrl;

    public long startTimestamp;

    public long endTimestamp;
    public String clientIp;
    public String area;

    public long now;
    public String createTime;
    public String startTime;
    public String endTime;

    public String liveId;

    public String showId;

    public String liveUuid;

    public String videoId;

    public String userId;

    public String categoryId;

    /**
     * 0:未直播：<br/>
     * 1:直播中：<br/>
     * 2:已结束<br/>
     */
    public int liveStatus;

    public String player;

    public String source;
    public String sdkBackgroundUrl;
    public String sdkTopBackgroundUrl;
    public String mediaBackgroundUrl;
    public String qrCodeUrl;

    public String widgetShareImgUrl;

    public String widgetShareDescription;
    public String description;
    public String keywords;

    /**
     * 海豚时移组件：视频是否有效,默认有效
     */
    public int isPlay;

    /**
     * 是否显示全屏、小屏、视频三部分切换的tab
     */
    public boolean showCustomTab;

    /**
     * 关联的视频ID
     */
    public String broadcastVideoCode;
    public int broadcastVideoQuailty;
    public String broadcastVideo;
    public String changeVideo;

    public String token;
    public int hasPostAd;

    /**
     * 客户端参数，控制app侧页面展示，具体请看客户端接口文档
     */
    public String imgSUrl;
    public String imgBUrl;
    public String adInfo;
    public int memberRight;

    public boolean paid;
    public int bizType;
    public int playType;

    /**
     * development:0 || production:1
     */
    public int isTest;

    /**
     * 上投背景图
     */
    public String backgroundUrl;
    public String bundleUrl;

    /**
     * 是否开启eco
     */
    public boolean drm;

    /**
     * 是否开启阿里巴巴流
     */
    public boolean alibabaNetPlay;

    public int state;// 1 直播

    /**
     * director 流
     */
    public String screenId;

    public boolean interact;

    /**
     * 是否竖屏
     */
    public boolean landScape;

    public boolean decorate;

    /**
     * 审核状态を審査状態
     * PASSED：パス審査済み　　和解
     * TO_PASS：審査提出取り消し  取消审核
     * TO_REVIEW：審査提出  提交审核
     * REJECTED：パス審査拒絶   拒绝
     */
    public String reviewStatus;

    public ChatRoomConnectionInfo chatRoomConnectionInfo;

    /**
     * Candidate streams for this room; this may be null, and both lookups then return null.
     */
    public List<Stream> stream;

    public String templateId;

    /**
     * 是否支持直播回看
     */
    public boolean timeShift;

    public class ChatRoomConnectionInfo {
        public String protocol;
        public Ext ext;

        public class Ext {
            public String topic;
        }

    }


    public class Stream {
        public String name;
        public int defaultQuality;
        public int h5DefaultQuality;
        public int bDefaultQuality;
        public int ottDefaultQuality;
        /**
         * 1 - 则当前 stream 为默认流；
         * 其他 - 则当前 stream 不是默认流
         */
        public int defaultScene;
        public String playType;
        public String sceneId;
        public List<Integer> qualitys;
    }

    /**
     * Scans the stream list in order and returns the first entry whose defaultScene equals 1, so
     * for defaultScene values [0, 1, 1] the second stream is chosen. It returns null when the list
     * is null, is empty or has no such entry.
     */
    public Stream getDefaultStream() {
        if (null != stream) {
            for (Stream st : stream) {
                if (1 == st.defaultScene) {
                    return st;
                }
            }
        }
        return null;
    }

    /**
     * Matches scenceId against each stream's sceneId ignoring case, and the first hit wins, so
     * "ABC" finds a stream whose sceneId is "abc". A null or empty id, a null list or no match all
     * give null. A stream whose sceneId is null never matches, because equalsIgnoreCase returns
     * false for a null argument.
     */
    public Stream getStreamById(String scenceId) {
        if (null != stream && !TextUtils.isEmpty(scenceId)) {
            for (Stream st : stream) {
                if (scenceId.equalsIgnoreCase(st.sceneId)) {
                    return st;
                }
            }
        }
        return null;
    }

}
