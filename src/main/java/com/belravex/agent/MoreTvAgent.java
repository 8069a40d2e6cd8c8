/*
 * Declares the agent contract the player uses. It turns source urls into agent play urls, reports
 * whether the agent is open, stores an ad playlist in memory, and holds two listener types for
 * information updates and finished downloads.
 */
package com.belravex.agent;

import android.os.Message;

import com.belravex.player.utils.M3u8TsItem;

import java.util.HashMap;
import java.util.List;

/**
 * 播放器 AGENT 统一对外接口
 *
 */
public interface MoreTvAgent {

    interface HttpAgentListener {
        void onInfoUpdate(Message msg);
    }

    interface OnDownloadListener {
        void onDownloadComplete(String url, String filePath);
    }


    String generateTeeUrl(String url, OnDownloadListener listener, String filePath);

    /**
     * 生产播放器播放的URL地址
     *
     * @param url     需要转换的URL, url中可以没有http请求头啊之类的信息
     * @param headers WEB 请求头信息 可以为空
     * @return 转换后的播放地址
     */
    String getAgentUrl(String url, String extra, HashMap<String, String> headers);

    /**
     * 判断是否支持输入的url
     *
     * @param url 需要转换的url
     * @return true or false
     */
    boolean isSupportUrl(String url);

    //判断MoreTvAgent 是否开启
    boolean isOpen();

    void setInformationListener(HttpAgentListener httpAgentListener);

    /**
     * HttpAgent returns a path here that can be passed to getAgentUrl in place of a url.
     */
    String saveAdInfoToMemoryM3u8(List<M3u8TsItem> list);
}
