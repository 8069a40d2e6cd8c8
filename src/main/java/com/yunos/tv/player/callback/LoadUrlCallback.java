/*
 * Receives the result of a URL load: video info on success, or an error code and message.
 */
package com.yunos.tv.player.callback;

import com.yunos.tv.player.entity.OttVideoInfo;

public interface LoadUrlCallback {

    public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo);

    public void onLoadUrlFail(int errorCode, String errorMsg);

    public boolean isPreload();
}
