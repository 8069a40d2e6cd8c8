/*
 * Callbacks that report install completion, download end, per-package progress and errors.
 */
package com.app.tools.app.down;

public interface DownLoadFeedback {

    void onInstallFinished(String fileName);

    void onDownloadEnd(String filePath);
    
    void onProgressChanged(String packageName,double percent);
    
    void onError(String packageName,String error);
}
