/*
 * Callback that receives a Youku carousel channel's info object.
 */
package com.belravex.player;

import com.belravex.player.info.YoukuCarouselChannelInfo;

public interface OnYoukuCarouselListener {
    void onYoukuCarouseChannelInfo(YoukuCarouselChannelInfo info);
}
