/*
 * Callback for FileDownloadManager to report a final download status.
 */
package com.lib.ad.open.download.lib;

public interface IDownloadListener {
    void onDownloadStatus(DownloadStatus status, DownloadInfo downloadInfo);
}
