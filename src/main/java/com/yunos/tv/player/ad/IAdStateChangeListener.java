/*
 * Callback told of each new AdState, returning a boolean result.
 */
package com.yunos.tv.player.ad;

public interface IAdStateChangeListener {
    public boolean onAdStateChange(AdState adState);
}
