/*
 * Sets the common contract for an ad dao bound to a presenter of type T. setup hands over the
 * video info and the presenter. The dao then exposes the video, ad info and ad item, and can close
 * or release.
 */
package com.youku.xadsdk.playerad.common;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.model.VideoInfo;

import androidx.annotation.NonNull;

public interface IDao<T extends IPresenter> {
    /**
     *
     * @param videoInfo 视频的信息
     * @param presenter dao对应的presenter
     */
    void setup(VideoInfo videoInfo, @NonNull T presenter);

    /**
     * 关闭广告
     */
    void close();

    /**
     * 释放资源
     */
    void release();

    VideoInfo getVideoInfo();

    AdvInfo getAdvInfo();

    AdvItem getAdvItem();
}
