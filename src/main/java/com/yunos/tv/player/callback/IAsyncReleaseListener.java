/*
 * Callback marking the start and the end of an asynchronous release.
 */
package com.yunos.tv.player.callback;

public interface IAsyncReleaseListener {
    public void onReleaseStart();

    public void onReleaseEnd();
}
