/*
 * Lists three ad kinds: ADVERT_PRE, ADVERT_MID and ADVERT_BACK.
 */
package com.youku.player.manager;

/**
 * 广告类型
 */
public enum AdvertType {
    ADVERT_PRE, //进视频前广告
    ADVERT_MID,
    ADVERT_BACK;
}
