package com.belravex.agent.preload.download;

/** The end of one preload download. */
public interface DownloadCallback {
    void onSuccess();

    void onFailure();
}
