/*
 * Fetches a file into a target directory, checks it against an expected MD5, and unpacks it in
 * place when it is a valid zip archive. download() is the entry point: buildDownloadInfo fills in
 * the paths and id, checkLocalCached tries the existing file first, and otherwise
 * downloadAndCheckMd5 fetches through downloadFileFromServer and then verifies through
 * checkFileMD5. An existing partial file is resumed with an HTTP Range request. Results reach the
 * caller through fields on the same DownloadInfo and through its listener. download() and the
 * check methods are synchronized on the instance.
 */
package com.lib.ad.open.download.lib;

import android.text.TextUtils;

import com.lib.ad.open.OpenScreenAdFileDownLoad;
import com.lib.service.ServiceManager;

import app.files.HashUtils;
import app.common2.CommonUtil;
import app.plugin.util.PluginFileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;


/**
 * @note 文件下载类
 * 下载文件并校验MD5，若为zip包则直接解压
 */
public class FileDownloadManager {
    public final String TAG = "FileDownloadManager";

    public static FileDownloadManager mInstance = null;

    /**
     * Lazily creates the shared instance; the second null check inside the lock keeps two threads
     * that both passed the first check from each creating one.
     */
    public static FileDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (FileDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new FileDownloadManager();
                }
            }
        }
        return mInstance;
    }

    public FileDownloadManager() {
    }

    /*
     *  build the default download information
     * @param downloadInfo client info
     * @return default DownloadInfo
     * */
    private DownloadInfo buildDownloadInfo(DownloadInfo downloadInfo) {
        // The app's internal files directory is the default, and a non-empty filePath replaces it.
        downloadInfo.absoluteFilePath = CommonUtil.getAppContext().getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(downloadInfo.filePath)) {
            downloadInfo.absoluteFilePath = downloadInfo.filePath;

            File dir = new File(downloadInfo.absoluteFilePath);
            if (!dir.exists()) {
                // The directory is created and given mode 755 only when it did not exist yet; a
                // chmod failure is logged and does not stop the download.
                dir.mkdirs();
                try {
                    String command = "chmod -R 755 " + dir;
                    OpenScreenAdFileDownLoad.getInstance().exec(command);
                } catch (Exception e) {
                    ServiceManager.getLogService().develop(TAG, "chmod exception: " + e.toString());
                }
            }
        }


        if (TextUtils.isEmpty(downloadInfo.fileName)) {
            downloadInfo.fileName = downloadInfo.downloadUrl;
        }

        downloadInfo.absoluteFileName = downloadInfo.absoluteFilePath + File.separator + URLEncoder.encode(downloadInfo.fileName);
        // The id depends only on the URL, so repeated requests for the same URL get the same id.
        downloadInfo.downloadId = HashUtils.hashString(downloadInfo.downloadUrl);

        return downloadInfo;
    }

    /* check whether the file MD5 is correct
     * @param downloadInfo download information
     *
     * @return true for the same MD5 with local or server
     * */
    private synchronized boolean checkFileMD5(DownloadInfo downloadInfo) {
        File targetFile = new File(downloadInfo.absoluteFileName);
        if (!targetFile.exists() || !targetFile.isFile()) {
            ServiceManager.getLogService().develop(TAG, "targetFile is not existed:" + targetFile.getAbsolutePath());
            return false;
        }

        try {
            String fileMd5 = HashUtils.hashFile(targetFile);
            // Because && binds tighter than ||, this passes when the local hash equals the
            // expected one ignoring case, or whenever no expected MD5 was given, whatever the file
            // holds.
            if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(downloadInfo.fileMD5)
                    || TextUtils.isEmpty(downloadInfo.fileMD5)) {
                ServiceManager.getLogService().develop(TAG, "checkFileMD5 success, both is:" + downloadInfo.fileMD5);

                // Any unzip failure is only logged, and true is still returned because the MD5
                // check already passed.
                try {
                    net.lingala.zip4j.ZipFile extractor = new net.lingala.zip4j.ZipFile(new File(downloadInfo.absoluteFileName));
                    // A valid zip is extracted into its own directory and the archive is then
                    // deleted; other files are left as downloaded.
                    if (extractor.isValidZipFile()) {
                        // Every entry is checked before extraction; the thrown IOException lands
                        // in the inner catch, so nothing is extracted but the method still returns
                        // true.
                        if (!zipEntriesInsideDir(new File(downloadInfo.absoluteFileName), downloadInfo.absoluteFilePath)) {
                            throw new IOException("zip entry outside of target directory");
                        }
                        extractor.extractAll(downloadInfo.absoluteFilePath);
                        PluginFileUtils.deletePath(downloadInfo.absoluteFileName);
                    }
                    try {
                        // Permissions are reset on the whole directory whether or not anything was
                        // extracted.
                        String command = "chmod -R 755 " + downloadInfo.absoluteFilePath;
                        OpenScreenAdFileDownLoad.getInstance().exec(command);
                    } catch (Exception e) {
                        ServiceManager.getLogService().develop(TAG, "chmod exception: " + e.toString());
                    }
                } catch (Exception e) {
                    ServiceManager.getLogService().develop(TAG, "downloadFile unzip exception:" + e.getMessage());
                }

                return true;
            } else {
                ServiceManager.getLogService().develop(TAG, String.format("checkFileMD5 failed: local MD5 is:%s" +
                                "but serverMD5 is:%s",
                        fileMd5, downloadInfo.fileMD5));
            }
        } catch (Exception e) {
            // A hashing failure counts as a mismatch and returns false.
            ServiceManager.getLogService().develop(TAG, "checkFileMD5: exception trigger:" + e.getMessage());
        }

        return false;
    }

    /**
     * Uses java.util.zip only to list entry names and returns false as soon as one would resolve
     * outside baseDir.
     */
    private static boolean zipEntriesInsideDir(File archive, String baseDir) throws IOException {
        // The trailing separator keeps a sibling such as "/d/outside" from matching the base
        // "/d/out".
        String basePath = new File(baseDir).getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(archive);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Canonical paths resolve ".." and symlinks: for base "/d/out", entry "../x" gives
                // "/d/x/", which fails the prefix test.
                String target = new File(baseDir, entry.getName()).getCanonicalPath() + File.separator;
                if (!target.startsWith(basePath)) {
                    return false;
                }
            }
        } finally {
            // The archive is closed even when the loop returns early.
            zipFile.close();
        }
        return true;
    }

    /*
     * use the existed cached file directly
     * @param downloadInfo the download information from caller
     *
     * @return true for MD5 of local cached is matched, else for not
     * */
    private synchronized boolean checkLocalCached(DownloadInfo downloadInfo) {
        File localFile = new File(downloadInfo.absoluteFileName);
        if (!localFile.exists() || !localFile.isFile()) {
            ServiceManager.getLogService().develop(TAG, "checkLocalCached: file is not existed:" + downloadInfo.absoluteFileName);
            return false;
        }

        ServiceManager.getLogService().develop(TAG, "checkLocalCached: file is existed:" + downloadInfo.absoluteFileName);
        // A cached file cannot be verified without an expected MD5, so it is deleted; the download
        // then starts over from offset zero.
        if (TextUtils.isEmpty(downloadInfo.fileMD5)) {
            ServiceManager.getLogService().develop(TAG, "checkLocalCached: md5 is empty need to delete file");
            PluginFileUtils.deleteFile(new File(downloadInfo.absoluteFileName));

            return false;
        }

        // first check file MD5
        if (checkFileMD5(downloadInfo)) {
            downloadInfo.totalSize = localFile.length();

            if (downloadInfo.downloadListener != null) {
                // The listener hears ON_SUCCESS from here on a cache hit, so downloadAndCheckMd5
                // is skipped and the listener is not called a second time.
                downloadInfo.downloadListener.onDownloadStatus(DownloadStatus.ON_SUCCESS, downloadInfo);
            }

            ServiceManager.getLogService().develop(TAG, "checkLocalCached: file MD5 is matched");
            return true;
        } else {
            ServiceManager.getLogService().develop(TAG, "checkLocalCached: file MD5 is not matched");
        }

        return false;
    }

    //下载文件->校验md5->解压
    private void downloadAndCheckMd5(DownloadInfo downloadInfo) {
        boolean originalFileDownloadFlag = downloadFileFromServer(downloadInfo);

        // Every path ends as ON_ERROR unless the MD5 check passes.
        DownloadStatus status = DownloadStatus.ON_ERROR;
        if (originalFileDownloadFlag) {
            ServiceManager.getLogService().develop(TAG, "downloadFile original file download successfully");

            // 判断文件md5值是否一致
            if (checkFileMD5(downloadInfo)) {
                ServiceManager.getLogService().develop(TAG, "downloadFile: file MD5 is matched");

                downloadInfo.downloadSuccessFlag = true;
                status = DownloadStatus.ON_SUCCESS;
            } else {
                // A mismatched file is removed so the next attempt does not resume on top of bad
                // bytes.
                PluginFileUtils.deleteFile(new File(downloadInfo.absoluteFileName));

                ServiceManager.getLogService().develop(TAG, "downloadFile: file MD5 is not matched");
            }
        } else {
            PluginFileUtils.deleteFile(new File(downloadInfo.absoluteFileName));
            ServiceManager.getLogService().develop(TAG, "downloadFile downloadFlag: download failed");
        }

        // The listener is called exactly once here, with the final status.
        if (downloadInfo.downloadListener != null) {
            downloadInfo.downloadListener.onDownloadStatus(status, downloadInfo);
        }
    }

    /*
     * download the file from the url
     * @param downloadInfo the download information from caller
     *
     * @return true for download successfully, else for failed
     * */
    private boolean downloadFileFromServer(DownloadInfo downloadInfo) {
        // Any exception in the try block turns this to false; the early return for an empty URL
        // also yields false.
        boolean downloadFlag = true;
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        RandomAccessFile fileOutStream = null;
        try {
            if (TextUtils.isEmpty(downloadInfo.downloadUrl)) {
                return false;
            }

            URL url = new URL(downloadInfo.downloadUrl);

            File localFile = new File(downloadInfo.absoluteFileName);
            long fileLength = 0;
            // The size of any existing local file becomes the resume offset.
            if (localFile.exists() && localFile.isFile()) {
                fileLength = localFile.length();
            }
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // An open-ended range asks for the rest of the file: with 4096 bytes on disk the
            // header is "bytes=4096-".
            urlConnection.setRequestProperty("Range", "bytes=" + fileLength + "-");
            urlConnection.setConnectTimeout(15000);
            urlConnection.connect();


            // The server reports only the remaining bytes, so the existing part is added back to
            // give the full size.
            downloadInfo.totalSize = urlConnection.getContentLength() + fileLength;
            ServiceManager.getLogService().develop(TAG, "downloadFileFromServer totalSize:" + downloadInfo.totalSize);

            inputStream = urlConnection.getInputStream();
            bis = new BufferedInputStream(inputStream);
            fileOutStream = new RandomAccessFile(localFile, "rw");
            // Writing starts at the resume offset, so new bytes follow the part already on disk.
            fileOutStream.seek(fileLength);

            byte[] buffer = new byte[1024];
            int readCount = 0;
            // currentSize starts at the offset and grows by each chunk, so it always counts total
            // bytes on disk rather than bytes fetched in this call.
            downloadInfo.currentSize = fileLength;
            while ((readCount = bis.read(buffer)) != -1) {
                downloadInfo.currentSize += readCount;

                fileOutStream.write(buffer, 0, readCount);
            }
        } catch (Exception e) {
            // Malformed URLs, connection failures and HTTP error responses, which make
            // getInputStream throw, all end here and mark the download failed.
            ServiceManager.getLogService().develop(TAG, e.getMessage());
            downloadFlag = false;
        } finally {
            // Each stream is closed only if it was opened, so an early failure with null streams
            // is harmless.
            try {
                if (fileOutStream != null) {
                    fileOutStream.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, e.getMessage());
            }
        }

        return downloadFlag;
    }

    /**
     * download the file synchronously, using the local cache when its MD5 matches
     *
     * @param downloadInfo download information
     * @return the download information with its result
     */
    public synchronized DownloadInfo download(DownloadInfo downloadInfo) {
        // build download information
        downloadInfo = buildDownloadInfo(downloadInfo);

        // Marks the request as handled synchronously on the caller's thread.
        downloadInfo.isSync = true;

        // first check local cache file MD5
        if (checkLocalCached(downloadInfo)) {
            // checkLocalCached does not set the success flag itself, so it is set here; on the
            // download path downloadAndCheckMd5 sets it only after the MD5 matches.
            downloadInfo.downloadSuccessFlag = true;
        } else {
            downloadAndCheckMd5(downloadInfo);
        }

        // The same object the caller passed in is returned, now holding paths, id, sizes and the
        // result.
        return downloadInfo;
    }
}
