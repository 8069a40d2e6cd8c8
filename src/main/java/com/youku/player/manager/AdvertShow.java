/*
 * Two states marking when an ad starts and finishes being shown.
 */
package com.youku.player.manager;

public enum AdvertShow {
    AD_SHOW_START, //开始显示
    AD_SHOW_COMPLETE  //广告结束显示
}
