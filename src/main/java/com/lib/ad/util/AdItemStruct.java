/*
 * Base fields shared by the banner, sequence and playable ad item classes. It holds creative,
 * project, putting and owner ids, a cast count, a source, and a list of AdMonitor entries, each
 * describing one reporting target.
 */
package com.lib.ad.util;

import java.util.List;

/**
 * @describe 广告实体基础定义
 */
public class AdItemStruct {
    /**
     * 创意的模板
     */
    public String template;

    /**
     * 广告购买方式
     */
    public String purchaseWay;

    /**
     * 创意ID
     */
    public int adCreativeId;

    /**
     * 归属的计费包ID
     */
    public int adProjectId;

    /**
     * 所属投放单的ID
     */
    public int adPuttingId;

    /**
     * 所属广告主的ID
     */
    public int adOwnerId;

    /**
     * 累积已投放次数
     */
    public int adCastedCount;

    /**
     * 广告的监播信息
     */
    public List<AdMonitor> monitorList;

    /**
     * 广告监播的次数
     */
    public int monitorTime;

    /**
     * 广告的来源
     */
    public String adSource;


    /**
     * 广告监播
     */
    public static class AdMonitor {

        /**
         * 监播实现方式
         */
        public String monitorWay;

        /**
         * 监播上报的精度
         */
        public int monitorTime;

        /**
         * 第三方上报监控码
         */
        public String monitorCode;

        /**
         * Monitor code for click events, kept next to monitorCode and printed after it by
         * toString.
         */
        public String monitorCodeClick;

        /**
         * 第三方上报的分类
         */
        public String monitorCompany;

        /**
         * UA标记类型
         */
        public String monitorUAType;

        /**
         * UA的具体内容
         */
        public String monitorUAValue;

        @Override
        public String toString() {
            // Formats every field in one bracketed line. Null strings print as "null" and
            // monitorTime prints as a decimal integer.
            return String.format(
                "[way:%s, time:%d, code:%s, codeClick:%s, company:%s, UAType:%s, UAValue:%s]",
                monitorWay, monitorTime, monitorCode, monitorCodeClick, monitorCompany, monitorUAType, monitorUAValue);
        }
    }
}
