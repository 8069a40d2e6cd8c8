package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.CarouselChannelInfo;

/**
 * Delivers carousel channel info when a carousel channel exists.
 */
public interface OnCarouselListener {
    /**
     * if has carousel channel, will carouse channel
     * listen
     */
    public void onCarouseChannelInfo(CarouselChannelInfo carouselChannelInfo);
}
