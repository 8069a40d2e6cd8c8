/*
 * Describes one item of a sequence ad feed. To the shared ad base it adds an ordering index, a
 * priority level and the owning entity sid. It also adds separate picture, video and guide-picture
 * creative URLs, a video duration and a download flag. The nested MetaData class holds display,
 * jump and package fields as strings and ints. TVBPreAdItemStruct reuses this same MetaData type,
 * so a change to it affects both item kinds. There are no constructors or checks, so unset
 * reference fields stay null and numbers stay 0.
 */
package com.lib.ad.subject;

import com.lib.ad.util.AdItemStruct;

/**
 * Instances sit in the two lists of SequenceAdStruct. Nothing in this class ties an item to the
 * video list or the guide-picture list, so the list it was put in decides its role.
 */
public class SequenceAdItemStruct extends AdItemStruct {
    /**
     * 序列号
     */
    public int index;
    /**
     * 优先级控制信息-优先级
     */
    public int level;

    /**
     * 缩略图广告所属的Sequence实体Sid
     */
    public String sid;

    /**
     * 图片广告链接地址
     */
    public String adCreativeUrlPic;

    /**
     * 广告视频地址
     */
    public String adCreativeUrlVideo;

    /**
     * 引导图
     */
    public String adCreativeURLGuidePic;

    /**
     * 静默下载标志位
     */
    public int quietDownload;

    /**
     * 广告视频时长
     */
    public int adDuration;
    /**
     * 当前Sequence广告携带的metaData信息
     */
    public MetaData metaData;

    /**
     * 缩略图广告所携带的metaData信息
     */
    public static class MetaData {
        /**
         * tvb层调显数据
         */
        public String programInfo;
        /**
         * tvb层调显-推荐分组ID
         */
        public String recommendType;
        /**
         * tvb层调显-推荐包ID
         */
        public String recommendInfo;
        /**
         * 有声广告title
         */
        public String title;
        /**
         * 有声广告图片
         */
        public String imgUrl;
        /**
         * 评分
         */
        public String score;
        /**
         * 跳转类型
         */
        public int linkType;
        /**
         * 跳转值
         */
        public String linkValue;
        /**
         * 是否支持跳转
         */
        public int supportLink;
        /**
         * 直播类型
         */
        public String liveType;
        /**
         * 直播类型2
         */
        public String liveType2;
        /**
         * 跳转参数
         */
        public String jumpParameter;
        /**
         * skip类型
         */
        public int skipMode;
        /**
         * 跳转地址
         */
        public String copyLink;
        /**
         * sign字段
         */
        public String sign;
        /**
         * 撞墙包名
         */
        public String packageName;
        /**
         * 撞墙包下载URL
         */
        public String packageUrl;
        /**
         * 撞墙包MD5
         */
        public String packageMd5;
        /**
         * 撞墙包版本号
         */
        public int packageVersion;
        /**
         * 点播，直播，音频(分发层透传专用字段)
         */
        public String contentType;
        /**
         * jump参数透传
         */
        public String tagIconCode;
        /**
         * jump参数透传
         */
        public String tagUrl;
        /**
         * jump参数透传
         */
        public String location;
        /**
         * 模板样式
         */
        public String subType;
        /**
         * sid
         */
        public String sid;
        /**
         * 是否屏蔽弹幕广告
         */
        public String isCloseBarrage;
    }
}
