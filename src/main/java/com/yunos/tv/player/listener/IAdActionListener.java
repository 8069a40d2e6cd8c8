/*
 * Receives ad clicks with type, URL and creative ids, plus buy-VIP clicks.
 */
package com.yunos.tv.player.listener;

public interface IAdActionListener {
	abstract public void onAdClick(int clickType, String clickUrl, int creativeId, int creativeOffset);
	abstract public void onBuyVipClick(String clickUrl);
}
