/*
 * Plain data holder for one playable ad item. It adds a creative URL, a duration and a priority to
 * the shared ad base, and links to a SharedInfo block. That block's events list nests further
 * PreAdItemStruct items, and each of those is bound to a start and end window.
 */
package com.lib.ad.play;

import com.lib.ad.util.AdItemStruct;

import java.util.List;

public class PreAdItemStruct extends AdItemStruct {
    /**
     * 广告创意地址
     */
    public String creativeUrl;
    /**
     * 广告时长
     */
    public int duration;
    /**
     * 广告优先级
     */
    public int level;

    /**
     * 广告优化信息
     */
    public SharedInfo sharedInfo;

    /**
     * @describe 共享的广告优化信息
     */
    public static class SharedInfo {
        /**
         * 广告总时长
         */
        public int totalDuration;

        /**
         * 片花分割文件索引码
         */
        public String fileCode;

        /**
         * 广告可跳过时间
         */
        public int skipContent;

        /**
         * 跳过提示信息
         */
        public List<Integer> remind;

        /**
         * 片花播放策略
         */
        public int playStrategy;

        /**
         * 当前优化广告支持跳过标志:0:不支持跳过,1:支持跳过
         */
        public int supportSkip;

        /**
         * 当前视频已投放次数信息
         */
        public int count;

        /**
         * 广告优化事件
         */
        public List<OptimizeEvent> events;
    }

    /**
     * @describe 广告优化事件信息
     */
    public static class OptimizeEvent {
        /**
         * 开始时间
         */
        public int start;

        /**
         * 结束时间
         */
        public int end;

        /**
         * 广告数据
         */
        public PreAdItemStruct itemData;

        @Override
        public String toString() {
            // Prints only the time window, so start 5 and end 15 give "[5, 15]". The nested
            // itemData is left out, which means logging an event never walks into its ad.
            return String.format("[%d, %d]", start, end);
        }
    }
}
