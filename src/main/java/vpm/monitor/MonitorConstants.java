/*
 * Holds the string keys used to report playback metrics: the module name, monitoring-point names,
 * measure names and dimension names. MeasureCollector registers every point under VPM and always
 * registers five of the dimension keys defined here. Each key is the string value, not the
 * constant name. Renaming a constant is therefore harmless, but editing a value changes the
 * reported key.
 */
package vpm.monitor;

/**
 * @description: 监控点常量
 */


public class MonitorConstants {

    // 监控点列表
    public static final String VPM="vpm"; //监控模块;

    //核心指标
    public static final String MONITORPOINTER_ONE_PLAY="onePlay"; //一次完整的视频播放
    /**
     * Point names are passed to MeasureCollector as monitorPoint. commit registers only the
     * measures actually set on a collector, so nothing enforces the groupings of measures under
     * points shown below.
     */
    public static final String MONITORPOINTER_PLAYING="playing"; //视频播放时常指标
    public static final String MONITORPOINTER_BEFORE_PLAY="beforePlay"; //视频起播前时常指标
    public static final String MONITORPOINTER_REQUEST_SERVICE="requestService"; //ip请求时长
    public static final String MONITORPOINTER_VIP_ERROR="vipError"; //vip请求错误
    public static final String MONITORPOINTER_SMOOTHSWITCH="smoothSwitch"; //顺畅切换指标
    public static final String MONITORPOINTER_IMPAIRMENT="impairment"; //出现卡顿，报送该节点
    public static final String MONITORPOINTER_FLUENT="fluent"; //流畅播放

    // MEASURE
    public static final String MEASURE_DURATION="duration"; //播放时长
    public static final String MEASURE_SEEKCOUNT="seekCount"; //seek次数
    public static final String MEASURE_SEEKDURATION="seekDuration"; //seek时长

    /**
     * Measure names become keys in the MeasureValueSet and in the MeasureSet registered on commit,
     * so the same exact, case-sensitive string must be used every time.
     */
    public static final String MEASURE_ADURLREQTIME="adUrlReqTime"; //广告请求耗时
    public static final String MEASURE_VIDEOURLREQTIME="videoUrlReqTime"; //视频请求耗时
    public static final String MEASURE_ADPLAYERPREPARE="adPlayerPrepare"; //广告播放器加载耗时
    public static final String MEASURE_VIDEOPLAYERPREPARE="videoPlayerPrepare"; //正片播放器加载耗时
    public static final String MEASURE_AVG_KEYFRAMESIZE="avgKeyFrameSize";//平均关键帧大小
    public static final String MEASURE_AVG_VIDEOBITRATE="avgVideoBitrate";//平均视频码率
    public static final String MEASURE_VIDEOFIRSTFRAMEDURATION="videoFirstFrameDuration";//视频首帧渲染时长
    public static final String MEASURE_ADPLAYDURATION="adPlayDuration";//广告播放时长
    public static final String MEASURE_VIDEOPLAYDURATION="videoPlayDuration";//正片播放时长
    public static final String MEASURE_VIDEOLOCALCACHESIZE="videoLocalCacheSize";//视频本地缓存大小-正片
    public static final String MEASURE_VIDEOFRAMERATE="videoFrameRate";//视频帧率-正片
    public static final String MEASURE_BUFFERLATENCY="bufferLatency"; //首次数据缓冲耗时


    public static final String MEASURE_IMPAIRMENTDEGREE="impairmentDegree"; // 卡顿等级
    public static final String MEASURE_IMPAIRMENTFREQUENCY="impairmentFrequency"; // 卡顿频次
    public static final String MEASURE_IMPAIRMENTDURATION="impairmentDuration"; // 卡顿时长

    public static final String MEASURE_SMOOTHSWITCHCOUNTS="smoothSwitchCounts"; // 顺畅切换请求总次数
    public static final String MEASURE_SMOOTHSWITCHSUCCESS="smoothSwitchSuccess"; // 顺畅切换成功次数

    public static final String MEASURE_CDNURLREQDURATION="cdnUrlReqDuration"; //httpdns请求事件
    public static final String MEASURE_IMP_IMPAIRMENTINTERVAL="impairmentInterval"; // 2次卡顿之间的间隔时长
    /**
     * Has the same value as MEASURE_IMPAIRMENTDURATION, so setting either one on a collector
     * writes the same map entry.
     */
    public static final String MEASURE_IMP_IMPAIRMENTDURATION="impairmentDuration"; // 卡顿时长

    /**
     * Pairs with playSlices: for one period, fluent time and total time. For example, 54 and 60
     * mean 54 of 60 were fluent, or 90%.
     */
    public static final String MEASURE_FLUENT_PLAYFLUENTSLICES = "playFluentSlices"; // 核心播放聚合数据 某段时间播放流畅时长
    public static final String MEASURE_FLUENT_PLAYSLICES = "playSlices"; // 核心播放聚合数据 某段时间播放总时长

    // DIMENSION
    public static final String DIMENSION_MEDIATYPE="mediaType"; //流媒体类型
    /**
     * mediaType, videoWidth, videoHeight, videoCode and screenSize are the five dimensions that
     * MeasureCollector.commit registers for every point; commit registers none of the other
     * dimension keys.
     */
    public static final String DIMENSION_VIDEOWIDTH="videoWidth"; //视频宽度
    public static final String DIMENSION_VIDEOHEIGHT="videoHeight"; //视频高度
    public static final String DIMENSION_VIDEOPROTOCOL="videoProtocol"; //视频协议
    public static final String DIMENSION_VIDEOFORMAT="videoFormat"; //视频码格式
    public static final String DIMENSION_PLAYTYPE="playType"; //播放类型
    public static final String DIMENSION_REQUESTERRMSG="requestErrorMsg"; //请求错误信息
    public static final String DIMENSION_REQUESTERRCODE="requestErrorCode"; //请求错误码
    /**
     * The value is spelled bussinessType; since keys are compared as exact strings, correcting the
     * spelling would produce a different reported key.
     */
    public static final String DIMENSION_BUSINESSTYPE="bussinessType"; //业务类型
    public static final String DIMENSION_SOURCEIDENTYTY="sourceIdentity"; //资源标识
    public static final String DIMENSION_PLAYERCORE="playerCore"; //播放器内核
    public static final String DIMENSION_VIDEOPLAYTYPE="videoPlayType"; //播放类型
    public static final String DIMENSION_BEFOREDURATIONADTYPE="beforeDurationAdtype"; //起播前广告类型
    public static final String DIMENSION_VIDEOCODE="videoCode"; //视频清晰度
    public static final String DIMENSION_VIPERRORCODE="VIPErrorCode"; //播放vip请求错误码
    public static final String DIMENSION_VIPERRORMSG="VIPErrorMsg"; //播放vip请求错误信息
    public static final String DIMENSION_VIDEOERRORCODE="videoErrorCode"; //视频播放错误码
    public static final String DIMENSION_VIDEOERRMSA="videoErrorMsg"; //视频播放错误信息
    public static final String DIMENSION_SCREENSIZE="screenSize"; //窗口
    public static final String DIMENSION_CDNIP="cdnIP"; //cdnip
    /**
     * Reported as the text true or false, because dimension values travel as strings in the
     * provider's map.
     */
    public static final String DIMENSION_ISSUCCESS="isSuccess"; //true or false
    public static final String DIMENSION_PLAY_STAGE="playStage"; //播放阶段
    public static final String DIMENSION_PLAYWAY="playWay";//播放方式 网络缓存、本地缓存


    /**
     * Same value as DIMENSION_PLAYTYPE, so both constants address one dimension key.
     */
    public static final String DIMENSION_FLUENT_PLAYTYPE="playType"; //播放类型
}
