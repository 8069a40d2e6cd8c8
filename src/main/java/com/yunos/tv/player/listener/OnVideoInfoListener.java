package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.OttVideoInfo;

/**
 * Delivers video info once it is ready.
 */
public interface OnVideoInfoListener {
	/**
	 * video info is ready
	 */
	void onVideoInfoReady(OttVideoInfo info);
}
