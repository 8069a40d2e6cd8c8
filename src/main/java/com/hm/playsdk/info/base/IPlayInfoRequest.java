/*
 * Contract for a source of play data, generic over a PlayInfo2 subtype. Its staged methods each
 * receive the PlayInfoManager, and it also reports playback events, records and content flags.
 * PlayInfoCenter holds one per view, serves getPlayInfo from it, calls onDetachedFromInfoManager
 * when replacing it and release when releasing the center.
 */
package com.hm.playsdk.info.base;

import androidx.annotation.Keep;

import com.hm.playsdk.base.IPlayBase;

import app.live.play.PlayInfoManager;
import app.play.info.model.PlayInfo2;

/**
 * <p>Titile: IPlayInfoRequest.java</p>
 * <p>Description: 播放数据请求基类</p>
 */
@Keep
public interface IPlayInfoRequest<T extends PlayInfo2> extends IPlayBase {
    /**
     * 准备请求
     */
    void prePareInfo(PlayInfoManager mgr);

    /**
     * 请求播放信息
     */
    void requestInfo(PlayInfoManager mgr);

    /**
     * 处理信息
     */
    void processInfo(PlayInfoManager mgr);

    /**
     * 请求本地数据库历史记录
     */
    void requestDB(PlayInfoManager mgr);

    /**
     * 构建播放列表
     */
    void buildPlayList(PlayInfoManager mgr);

    /**
     * 视频播放成功
     */
    void onStartPlay();

    /**
     * 视频播放结束
     */
    void onPlayComplete();

    /**
     * 保存播放记录
     */
    void savePlayRecord(boolean upload);

    /**
     * 保存异常记录
     */
    void saveExceptionRecord();

    /**
     * 是否生效
     */
    boolean isEnable();

    /**
     * 退出播放 释放资源
     */
    void clear();


    /**
     * 是否是直播
     */
    boolean isLive();

    /**
     * 是否是网生内容
     */
    boolean isWebCast();

    /**
     * 是否收藏
     */
    boolean isCollect();

    /**
     * Takes the collect state as a flag; isCollect is its read side.
     */
    void onCollect(boolean isCollect);

    /**
     * 是否有播放记录
     */
    boolean hasPlayRecord();

    /**
     * 获取播放的sid
     */
    String getSid();

    /**
     * 获取播放的页面ID
     */
    String getPid();

    /**
     * 获取内容类型
     */
    String getContentType();

    /**
     * 获取资源类型
     */
    String getPlayType();

    /**
     * 获取子标题
     */
    String getSubTitle();

    /**
     * 获取最终数据
     */
    T getPlayInfo();

    /**
     * 更改播放标题
     */
    void changePlayTitle(String titleName);

    /**
     * 处理播放器返回错误码
     *
     * @return true:表示错误已处理，false：表示有未处理
     */
    boolean handPlayerError(int resultCode);

    /**
     * PlayInfoCenter calls this on the current requester just before registInfoRequester replaces
     * it; in that path release is not called.
     */
    void onDetachedFromInfoManager();
}
