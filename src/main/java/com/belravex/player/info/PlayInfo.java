package com.belravex.player.info;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video information.
 */
public class PlayInfo {

    /***
     * The detail info of user.
     */
    public static class UserInfo {
        public String clientId = "";
        public String userId = "";
        public String userType = "";
        public String accessToken = "";
        public String secret = "";

        /**
         * The access token and secret are left out of the text.
         */
        @Override
        public String toString() {
            return "UserInfo{" +
                    "clientId=" + clientId +
                    ", userId=" + userId +
                    ", userType=" + userType +
                    ", }";
        }
    }

    public PlayInfo() {
        source = "";
        pageUrl = "";
        playUrl = "";
        supplyType = "";
        vid = "";
        fdnCode = "";
        cid = "";

        // Integer.MIN_VALUE marks the sub player type as not chosen, since zero could be a real
        // value.
        subPlayerType = Integer.MIN_VALUE;

        // A channelId of -1 means no carousel channel is set.
        channelId = -1;
        isChannel = false;

        // Skipping head and tail is on unless the caller turns it off.
        isUseSkipHeadTail = true ;
        needRequestPlayStream = false;
    }

    /**
     * @brief 返回用户保存信息
     * @return
     */
    public Map<String, Object> getExtra() {
        // Null until the first putExtra call with a non-empty key.
        return extra;
    }

    /**
     * @brief 添加用户信息
     * @param key 关键字
     * @param value 值， 可以是任意对象
     */
    public void putExtra(String key, Object value) {
        // Null or empty keys are silently dropped; a null value is still stored.
        if (!TextUtils.isEmpty(key)) {
            if (null == extra) {
                // The map is created lazily so instances without extras carry none.
                extra = new HashMap<String, Object>();
            }
            extra.put(key, value);
        }
    }

    @Override
    public String toString() {
        return "PlayInfo{" +
                "source='" + source + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", supplyType='" + supplyType + '\'' +
                ", vid='" + vid + '\'' +
                ", fdnCode='" + fdnCode + '\'' +
                ", cid='" + cid + '\'' +
                ", definition=" + definition +
                ", fromDefinition='" + fromDefinition + '\'' +
                ", playerType='" + playerType + '\'' +
                ", subPlayerType=" + subPlayerType +
                ", startPostionMilsec=" + startPostionMilsec +
                ", endPostionMilsec=" + endPostionMilsec +
                ", seekTime=" + seekTime +
                ", isLive=" + isLive +
                ", skipThirdpartyAd=" + skipThirdpartyAd +
                ", isDRM=" + isDRM +
                ", isVip=" + isVip +
                ", retryTimes=" + retryTimes +
                ", liveId='" + liveId + '\'' +
                ", liveName='" + liveName + '\'' +
                ", sdkChannel='" + sdkChannel + '\'' +
                ", sdkChannelKey='" + sdkChannelKey + '\'' +
                ", channelId=" + channelId +
                ", isChannel=" + isChannel +
                ", proxyEnabled=" + proxyEnabled +
                ", adAlbumId=" + adAlbumId +
                ", adDuration=" + adDuration +
                ", adCategory=" + adCategory +
                ", isUseSkipHeadTail=" + isUseSkipHeadTail +
                ", langCode=" + langCode +
                ", userInfo=" + userInfo +
                ", extraPlayInfoData=" + extraPlayInfoData +
                ", extra=" + extra +
                ", notSupportDefinitionList=" + notSupportDefinitionList +
                '}';
    }

    /**
     * Platform which video come from, e.g. "youku" for youku player.
     */
    public String source;

    /**
     * page url
     */
    public String pageUrl;

    /**
     * play url, local or network address or uri for youku player.
     */
    public String playUrl;

    /**
     * Supplier.
     */
    public String supplyType;

    /**
     * Video Identify.
     */
    public String vid;

    public String fdnCode;

    public String cid;

    /**
     * Definition.
     */
    public int definition;

    /**
     * 用于记录切换之前的definition信息
     */
    public String fromDefinition;

    /**
     * Player type.
     * @see YoukuPlayerType for youku.
     */
    public String playerType;

    public int subPlayerType;

    /**
     * Start position.
     */
    public long startPostionMilsec;

    /**
     * end position.
     */
    public  long endPostionMilsec;

    public long seekTime;

    /**
     * Is it live channel.
     */
    public boolean isLive;

    /**
     * Skip third party ad.
     */
    public boolean skipThirdpartyAd;

    /**
     * Is it DRM.
     */
    public boolean isDRM;

    /**
     * Is it vip.
     */
    public boolean isVip;

    /**
     * The times to retry while error if need.
     */
    public int retryTimes;

    /**
     * live or carousel channel id.
     */
    public String liveId;

    /**
     * live or carousel channel name.
     */
    public String liveName;

    /**
     * Peerless sdk sdkChannel.
     */
    public String sdkChannel;

    /**
     * Peerless sdk sdkChannelKey.
     */
    public String sdkChannelKey;

    /**
     * carousel id.
     */
    public long channelId;

    /**
     * Is it a carousel channel.
     */
    public boolean isChannel;

    public boolean proxyEnabled;

    /* 广告播放支持 参数 */
    public int adAlbumId;
    public int adDuration;
    public int adCategory;
    /* end */

    public boolean isUseSkipHeadTail;
    /**
     * False by default.
     */
    public boolean needRequestPlayStream;
    public List<String> notSupportDefinitionList;
    /* 音轨信息 */
    public String langCode;

    public UserInfo userInfo;

    public Map<String, Object> extraPlayInfoData; //额外的播放信息

    /**
     * Left at zero unless a caller sets it.
     */
    public int maxBufferSize;
    public Map<String, Object> extra;

}
