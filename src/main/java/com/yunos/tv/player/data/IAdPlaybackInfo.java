package com.yunos.tv.player.data;

/**
 * Declares one method that builds ad request parameters as a string for a given type code.
 */
public interface IAdPlaybackInfo {

    public String getAdRequestParams(int type);
}
