/*
 * Declares release as the single call for freeing a player.
 */
package com.hm.playsdk.base;

import androidx.annotation.Keep;

@Keep
public interface IPlayBase {
    /**
     * 释放播放器
     */
    void release();
}
