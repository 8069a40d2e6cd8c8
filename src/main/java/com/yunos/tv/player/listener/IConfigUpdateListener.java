/*
 * Single callback that signals the configuration has been updated.
 */
package com.yunos.tv.player.listener;

public interface IConfigUpdateListener {
    public void onConfigUpdate();
}
