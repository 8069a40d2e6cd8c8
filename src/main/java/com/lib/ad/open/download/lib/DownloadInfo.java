/*
 * Mutable record shared by a download caller and FileDownloadManager. The caller fills in the URL,
 * folder, name and MD5, and the manager writes back the resolved paths, id, sizes and success
 * flag.
 */
package com.lib.ad.open.download.lib;

public class DownloadInfo {
    public String downloadId;
    public long totalSize, currentSize;
    public String filePath = null;
    public String fileName;
    public String downloadUrl;
    public String fileMD5;
    public String errorDesc;
    public String absoluteFilePath, absoluteFileName;

    /**
     * 是否已下载成功
     */
    public boolean downloadSuccessFlag = false;

    /**
     * 是否立即下载
     */
    public boolean isSync;

    public IDownloadListener downloadListener;
}
