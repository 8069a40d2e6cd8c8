/*
 * Status values handed to IDownloadListener for a fetched or reused file.
 */
package com.lib.ad.open.download.lib;

/**
 * @brief 文件下载的状态
 */
public enum DownloadStatus {
    ON_CACHED, ON_START, ON_SUCCESS, ON_PROGRESS, ON_ERROR
}
