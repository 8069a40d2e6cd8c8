/*
 * Downloads one APK as a pipeline step and checks it against an MD5 before reporting back. The
 * task keeps only the package name and fetches its ApkInfo from AppManager.apkInfos when doTask
 * runs, so the entry must be added first. It then edits that shared entry's status, fileName and
 * filePath. An existing valid file skips the network; otherwise up to MAX_RETRY downloads are
 * tried, and the result goes to the feedback as onDownloadEnd or onError.
 */
package app.manager.download;

import android.text.TextUtils;

import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.model.ApkStatus;
import com.lib.tc.net.HttpSettings;
import com.lib.tc.net.IHttpRequest;

import app.event.http.PipelineStep;
import app.event.http.HttpTaskResult;
import app.files.HashUtils;
import app.event.http.HttpResult;
import app.http.RequestConfig;
import app.http.RequestFactory;
import app.manager.AppManager;
import app.manager.model.ApkInfo;

import java.io.File;
import java.io.IOException;

public class DownloadTask extends PipelineStep {

    /**
     * Total attempts, not extra retries: 2 means at most two requests.
     */
    public static final int MAX_RETRY = 2;
    public String key;
    public ApkInfo apkInfo;
    public DownLoadFeedback feedback;
    /**
     * Result of the last request, returned by outputs; stays null when no request was made.
     */
    public HttpTaskResult downloadRequest;
    public IHttpRequest.DownloadProgressCallback progressCallback = new IHttpRequest.DownloadProgressCallback() {
        @Override
        public void onProgressChanged(double v) {
            if (getDownloadFeedback(DownloadTask.this) != null)
                getDownloadFeedback(DownloadTask.this).onProgressChanged(apkInfo.packageName, v);
        }
    };

    public DownloadTask(String packageName, DownLoadFeedback feedback) {
        this.key = packageName;
        this.feedback = feedback;
    }

    public static DownLoadFeedback getDownloadFeedback(DownloadTask task) {
        return task.feedback;
    }


    private void download() {
        apkInfo = AppManager.getInstance().apkInfos.get(key);
        apkInfo.status = ApkStatus.DOWNLOADING;
        // Example: package com.example.app with versionName 1.2 gives com.example.app-1.2.apk.
        if (apkInfo.autoName) { //自动生成文件名
            apkInfo.fileName = apkInfo.packageName + "-" + apkInfo.versionName + ".apk";
            apkInfo.fileName = apkInfo.packageName + "-" + apkInfo.versionName + ".apk";
        } else if (TextUtils.isEmpty(apkInfo.fileName)) {
            onDownloadFailed("文件名不能为空");
            return;
        }
        //文件已存在就不去下载
        if (verifyFile()) {

            onDownloadSucceeded();
            return;
        }

        boolean download = false;
        String error = "";
        // Example: attempt one gets status 500, so error holds that message; attempt two gets 200
        // and a matching MD5, so the loop stops with success. On a 200 with a wrong MD5,
        // verifyFile has already deleted the file, so the next attempt starts fresh.
        for (int i = 0; i < MAX_RETRY; i++) {
            HttpResult httpResult = requestDownload();
            if (httpResult.getStatus() == 200) {
                if (verifyFile()) {
                    download = true;
                } else {
                    error = "md5 error....";
                }
                if (download) {
                    break;
                }
            } else {
                error = httpResult.getMessage();
            }
        }
        if (!download) {
            onDownloadFailed(error);
        } else {
            onDownloadSucceeded();
        }
    }

    private HttpResult requestDownload() {
        // 下载文件
        apkInfo.status = ApkStatus.DOWNLOADING;
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setUrl(apkInfo.url);
        requestConfig.setCacheEnabled(false);
        downloadRequest = new HttpTaskResult();
        HttpSettings settings = new HttpSettings();
        // Writes straight to the path that verifyFile set, and download always calls verifyFile
        // before the first request.
        settings.getHelper().setDownloadPath(apkInfo.filePath);
        HttpResult httpResult = RequestFactory.create(settings).downLoadFileRequest(
                requestConfig, progressCallback);
        downloadRequest.parse(httpResult);
        return httpResult;
    }

    private void onDownloadSucceeded() {
        // 下载成功之后的操作
        if (apkInfo != null)
            apkInfo.status = ApkStatus.DOWNLOADED;
        // Makes the file readable by all users rather than only this app, so the installer that
        // AppManager starts with a file URI can read it.
        chmodFile(apkInfo.filePath);
        if (feedback != null) {
            feedback.onDownloadEnd(apkInfo.packageName);
        }
    }

    /**
     * Always returns true; a failed download is reported only through feedback.onError.
     */
    @Override
    public boolean doTask() {
        download();
        return true;
    }

    @Override
    public <Params> void inputs(Params data) {

    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) downloadRequest;
    }

    /**
     * 执行文件授权
     *
     * @param file
     */
    private void chmodFile(String file) {
        try {
            File target = new File(file);
            target.setReadable(true, false);
            target.setExecutable(true, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides checking, it creates the rec folder if missing, sets apkInfo.filePath and deletes a
     * file whose MD5 differs. It returns true only when the file exists and its hash matches
     * ignoring case; a read error gives false and leaves the file in place.
     */
    private boolean verifyFile() {
        File appCacheFile = new File(
                AppManager.getInstance().context.getFilesDir() + File.separator + AppManager.REC_APP_PATH + File.separator + apkInfo.fileName);

        if (!appCacheFile.getParentFile().exists()) {  //确保目录有写入权限
            appCacheFile.getParentFile().mkdirs();
            // The new folder is made readable and traversable by all users too, since a readable
            // file inside an unreachable folder still cannot be opened.
            chmodFile(appCacheFile.getParentFile().getAbsolutePath());
        }
        apkInfo.filePath = appCacheFile.getAbsolutePath();
        if (!appCacheFile.exists()) {
            return false;
        }
        String md5;
        try {
            md5 = HashUtils.hashFile(appCacheFile);
            if (!md5.equalsIgnoreCase(apkInfo.md5)) {
                appCacheFile.delete();
                return false;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void onDownloadFailed(String error) {
        // Deletes any partial file before telling the listener, which then removes the apkInfos
        // entry.
        new File(AppManager.getInstance().context.getFilesDir() + File.separator + AppManager.REC_APP_PATH + File.separator + apkInfo.fileName).delete();
        if (feedback != null) {
            feedback.onError(apkInfo.packageName, error);
        }
    }
}
