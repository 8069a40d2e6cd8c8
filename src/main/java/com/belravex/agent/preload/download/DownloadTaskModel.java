/*
 * Mutable holder for one download request: URL, extension, target size, a flag, request headers, a
 * callback, and the PreLoadModel whose status DownloadManager resets. The handler and future
 * fields are filled in by DownloadManager.addDownloadTask after submission. delDownloadTask reads
 * them back to stop the run. All fields are public, so they can change without going through the
 * setters.
 */
package com.belravex.agent.preload.download;

import com.belravex.agent.preload.PreLoadModel;
import com.belravex.agent.preload.handler.DownloadTaskHandler;

import java.util.Map;
import java.util.concurrent.Future;

public class DownloadTaskModel {

    public PreLoadModel preLoadModel;
    public String url;
    public String ext;
    public int targetSize;
    public boolean isMoguv;
    public Map<String, String> headers;
    public DownloadCallback cb;
    /**
     * Set by addDownloadTask to the handler it submitted; delDownloadTask calls shutdown on it.
     */
    public DownloadTaskHandler downloadTaskHandler;
    /**
     * Result of submitting the handler; delDownloadTask cancels it with interruption unless it is
     * already cancelled.
     */
    public Future<?> future;

    public PreLoadModel getPreLoadModel() {
        return preLoadModel;
    }

    public void setPreLoadModel(PreLoadModel preLoadModel) {
        this.preLoadModel = preLoadModel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
    }

    public boolean isMoguv() {
        return isMoguv;
    }

    public void setMoguv(boolean isMoguv) {
        this.isMoguv = isMoguv;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public DownloadCallback getCb() {
        return cb;
    }

    public void setCb(DownloadCallback cb) {
        this.cb = cb;
    }

    public DownloadTaskHandler getDownloadTaskHandler() {
        return downloadTaskHandler;
    }

    public void setDownloadTaskHandler(DownloadTaskHandler downloadTaskHandler) {
        this.downloadTaskHandler = downloadTaskHandler;
    }

    public Future<?> getFuture() {
        return future;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    @Override
    public String toString() {
        return "DownloadTaskModel [preLoadModel=" + preLoadModel + ", url=" + url + ", ext=" + ext + ", targetSize=" + targetSize + ", isMoguv=" + isMoguv + ", headers=" + headers + ", cb=" + cb
                + ", downloadTaskHandler=" + downloadTaskHandler + ", future=" + future + "]";
    }

    /**
     * Any handler or future passed here is replaced once the model goes through addDownloadTask.
     */
    public DownloadTaskModel(PreLoadModel preLoadModel, String url, String ext, int targetSize, boolean isMoguv, Map<String, String> headers, DownloadCallback cb, DownloadTaskHandler downloadTaskHandler,
            Future<?> future) {
        super();
        this.preLoadModel = preLoadModel;
        this.url = url;
        this.ext = ext;
        this.targetSize = targetSize;
        this.isMoguv = isMoguv;
        this.headers = headers;
        this.cb = cb;
        this.downloadTaskHandler = downloadTaskHandler;
        this.future = future;
    }

    /**
     * Leaves all references null, targetSize 0 and isMoguv false until setters or direct field
     * writes fill them.
     */
    public DownloadTaskModel() {
        super();
    }

}
