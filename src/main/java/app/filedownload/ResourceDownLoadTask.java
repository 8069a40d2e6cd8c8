/*
 * Downloads params.url to the file at params.getPath(). It first clears any leftover .tmp file.
 * When useCache is on, an existing non-empty target that passes the md5 check is accepted without
 * a network call. Otherwise an HTTP download writes to the .tmp path, which is md5-checked and
 * then renamed onto the target. Every failure surfaces as FileDownLoadException, and doTask
 * repeats the whole sequence up to retryCount more times before returning false.
 */
package app.filedownload;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.filedownload.FileDownLoadException;

import app.event.http.HttpResult;
import app.event.http.PipelineStep;
import app.files.HashUtils;
import domain.link.DomainHttpTask;

import java.io.File;
import java.io.IOException;

/**
 * 网络链接,文件下载任务,下载的文件可以通过setUseCache决定是否数据源与开始检测存在的文件是同一文件。
 */
public class ResourceDownLoadTask extends PipelineStep {

    public static final String TAG = "resourceDownLoadCheck";
    public FileTaskParams params;
    /**
     * Passed to DomainHttpTask; it stays null with the no-argument constructor.
     */
    public IHttpRequest.DownloadProgressCallback progressCallback;
    /**
     * Extra attempts after the first, decremented and never reset. With 1, doTask makes at most
     * two attempts.
     */
    public int retryCount = 1;

    public ResourceDownLoadTask(IHttpRequest.DownloadProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public ResourceDownLoadTask() {
    }

    @Override
    public boolean doTask() {
        if (params == null) {
            return false;
        }
        try {
            downloadFile();
            return true;
        } catch (FileDownLoadException e) {
            // Post-decrement: the test sees 1 and retries, leaving 0; a second failure sees 0 and
            // falls through to false.
            if (retryCount-- > 0) {
                return doTask();
            }
        }
        return false;
    }

    @Override
    public <Params> void inputs(Params params) {
        this.params = (FileTaskParams) params;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) params;
    }

    /**
     * 下载完成后重命名
     *
     * @throws FileDownLoadException
     */
    private void renameCacheFile() throws FileDownLoadException {
        File cacheFile, newFile;
        cacheFile = new File(params.getTempPath());
        newFile = new File(params.getPath());
        try {
            if (cacheFile.exists()) {
                cacheFile.renameTo(newFile);
            }
        } catch (Exception e) {
            throw new FileDownLoadException("file rename failed");
        }
        // renameTo reports failure by its return value, not by exception, so success is judged
        // here by a non-empty target existing.
        if (!newFile.exists() || newFile.length() == 0) {
            throw new FileDownLoadException("file rename failed,not exists or zero");
        }
    }

    /**
     * 文件下载
     *
     * @throws FileDownLoadException
     */
    private void downloadFile() throws FileDownLoadException {
        try {
            File tempFile = new File(params.getTempPath());
            // Removes a stale temp file from an earlier attempt so the new download starts empty.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            //检查缓存
            if (useCacheIfValid()) {
                return;
            }

            HttpTaskParams taskParams = new HttpTaskParams();
            taskParams.url = params.getUrl();
            // The body field gets the temp path, which is where the md5 check and the rename below
            // expect the downloaded file.
            taskParams.body = params.getTempPath();
            taskParams.requestType = HttpTaskParams.RequestType.DOWNLOAD;

            DomainHttpTask energyh = new DomainHttpTask(progressCallback);
            HttpResult ret = energyh.doTask(taskParams);
            if (ret != null && ret.getStatusCode() == 200) {
                verifyMd5(params.getTempPath());
                renameCacheFile();
            } else {
                if (ret != null) {
                    throw new FileDownLoadException(ret.getMessage());
                } else {
                    throw new FileDownLoadException("file download failed");
                }
            }

        } catch (Exception e) {
            throw new FileDownLoadException(e.getMessage());
        }
    }

    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }


    private void verifyMd5(String path) throws FileDownLoadException {
        if (TextUtils.isEmpty(params.getMd5())) {
            return;
        }
        String fileMD5 = null;
        try {
            fileMD5 = HashUtils.hashFile(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ServiceManager.getLogService().develop(TAG, "downLoad url: " + params.getUrl() + "| original md5: " + fileMD5 +" | downLoad md5: " + params.getMd5());
        if (fileMD5 == null || !fileMD5.equalsIgnoreCase(params.getMd5())) {
            deleteFile(params.getPath());
            throw new FileDownLoadException("md5 check failed,need retry");
        }
    }

    /**
     * Returns true only when cache use is on and the target exists, is non-empty and passes
     * verifyMd5. A failed check deletes the target, and the method returns false so a fresh
     * download follows. With no md5, any non-empty existing file is accepted.
     */
    private boolean useCacheIfValid() {
        if (params.isUseCache()) {
            try {
                File cacheFile = new File(params.getPath());
                if (cacheFile.exists()) {
                    if (cacheFile.length() > 0) {
                        ServiceManager.getLogService().develop(TAG, "downLoad cache: " + params.getPath() + " check md5");
                        verifyMd5(params.getPath());
                        return true;
                    }
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "load cache error");
            }
        }
        return false;
    }
}
