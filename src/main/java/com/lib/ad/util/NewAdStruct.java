/*
 * Plain data holder for an ad response: a count, a total duration and a sequence of ads. Each ad
 * carries its creative materials, monitor entries, skip and timing settings, and jump information.
 * It has no behaviour of its own.
 */
package com.lib.ad.util;

import com.lib.data.model.GlobalModel;

import java.util.List;

/**
 * 新广告数据结构
 *
 */
public class NewAdStruct {
    public int count;
    public int totalDuration;
    /**
     * Ads in response order; count and totalDuration are stored separately and are not derived
     * from this list here.
     */
    public List<Seq> adSeq;

    /**
     * One entry of adSeq, with its own materials, monitors, place code and jump data.
     */
    public static class Seq {
        public int adProjectId;
        public int adPuttingId;
        public int adDuration;
        public int minDuration;
        public List<Material> materialList;
        public List<AdItemStruct.AdMonitor> monitorList;
        public boolean supportSkip;
        public int monitorTime;
        public long startTime;
        public long endTime;
        public String adPlaceId; // 广告位编码
        public JumpInfo jumpInfo;// 跳转信息
    }

    /**
     * One creative file of a Seq, described by address, checksum, size and format.
     */
    public static class Material {
        public int creativeId;
        public String md5;
        public int size;
        public String format;
        public String adType;
        public String creativeType;
        public String adMaterialUrl; // url 地址
    }

    // 跳转信息
    public static class JumpInfo {
        public String packageName;

        public String jumpParameter;

        public boolean jumpStatus; // 跳转状态

        public long beginTimestamp; // 开始时间戳

        public long endTimestamp; // 结束时间戳

        public int linkType;

        public GlobalModel.ProgramInfo virtualProgram; // 虚拟节目

        public String linkValue;

        public String title;

        public String parentSid;

        public String liveType; // 直播跳转类型

        public String liveType2; // 直播跳转类型二级分类

        public String liveType2Name; // 直播二级分类名字

        public String contentType; // 二级类型

        public int dataSource; // 数据来源

        public String programCompere; // 主持人

        public String jumpWarn; // 提示跳转框

        public int subType;

    }
}
