/*
 * Single-method callback that receives carousel channel info.
 */
package com.youku.player;

import com.yunos.tv.player.entity.CarouselChannelInfo;

public interface OnCarouselPlayListener {
	void onCarouseChannelInfo(CarouselChannelInfo carouselChannelInfo);
}
