/*
 * Declares the callbacks through which M3U8 playlist results, running status, network speed, video
 * duration, network errors, TS stream details and backup playlist details are reported to a
 * listener; every method returns void, so a listener only observes events and passes nothing back
 * to the caller.
 */
package com.calbetra.m3u8Proxy;

import java.util.Map;

/**
 * No default methods are declared, so an implementation must supply all seven; five of them take
 * an ErrorCode as the first argument, while speed and duration arrive as plain numbers.
 */
public interface NetWorkListener {

    /***
     * error: m3u8回调成功的arg0为ErrorCode.SUCCESS，失败ErrorCode为失败的状态码
     * isLive：判断是否为直播，
     *         true:直播M3U8,
     *         false:点播M3U8
     * m3u8Data:M3U8内容
     * flowType：M3U8请求下发方式，已定义为：
     *         0.网络
     *         1.本地缓存
     *         2.预加载M3U8，在频道信息和视频列表信息获取时下发
     * allTsList:所有的ts片段列表，可用于本地缓存映射
     **/
    public void onM3u8Info(ErrorCode error, String url, boolean isLive, String m3u8Data, int flowType, Map<String, String> allTsList);

    /***
     * error ErrorCode.SUCCESS = 0,成功; ErrorCode.ERROR = 1,全局失败，即服务启动失败；
     * 可在视频播放完成后，进行准备参数的复位处理。
     **/
    public void onRunningStatus(ErrorCode error, String info, Map<String, String> ext);

    /*** 回调网络速度状态 **/
    public void onNetSpeedStatus(int curSpeed,
                                 int avgSpeed,
                                 int maxSpeed,
                                 int minSpeed,
                                 int fastCnt,
                                 int littleFastCnt);
    /***
     * 回调视频时长 ,有可能失败，需要和业务侧协调处理
     * durationInSeconds / 0 -1 44445
     * -1:ERROR, 0:GET_FAILED, 44445表示实际时长
     **/
    public void onDuration(double durationInSeconds);

    /*** 回调网络异常情况  **/
    public void onNetException(ErrorCode error,
                               String requestUrl,
                               Exception ex,
                               int connectCount,
                               String ip,
                               int port,
                               int windowSize,
                               int blockSize,
                               int errCode,
                               int connectionCode,
                               int cacheIndex,
                               int sequence,
                               String extra,
                               Map<String, String> ext);


    /*** 回调当前播放的清晰度对应，是否支持csi及码率等信息  **/
    public void onTsInfo(ErrorCode error, String info, Map<String, String> ext);

    /*** 回调获取到的M3u8 m3u8.${清晰度} 的M3u8 download_code<0,但是有可用m3u8.3则返回备份m3u8的信息  **/
    public void onBackupInfo(ErrorCode error,String info, Map<String, String> ext);

}
