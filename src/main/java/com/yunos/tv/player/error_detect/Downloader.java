/*
 * Fetches a URL with a blocking HTTP GET, optionally writes the body to a file, and reports
 * through DownloadListener callbacks. It first deletes any old destination file and checks the
 * Content-Length against free space, then streams 4096-byte chunks, sends progress at most once a
 * second, and polls shouldAbort before the first read and after each chunk. It returns the bytes
 * read, -1 on error or abort (with the partial file deleted), or -2 when space is short. The
 * Server header and response code of the latest request are kept in static fields for the getters.
 */
package com.yunos.tv.player.error_detect;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * download file from url
 *
 */
public class Downloader {
    public static final String TAG = "Downloader";
    public static final int BUFFER_SIZE = 4096;
    public static final int PROGRESS_INTERVAL_MS = 1000;
    public static final int DOWNLOAD_CODE_ERROR = -1;
    public static final int DOWNLOAD_CODE_NO_ENOUGH_SPACE = -2;

    /**
     * The last-response fields are static and shared, so concurrent downloads overwrite each
     * other's status. Each download reads into its own buffer.
     */
    public static String serverHeader;
    public static int responseCode;

    public static long download(final String url,String dest, DownloadListener listener) {
        String speedAnalysis = "start download:" + url + " dest:" + dest;
        if (listener != null) {
            listener.onStart(url);
        }

        //delete old file
        File destFile = null;
        // Without a destination this stays at Long.MAX_VALUE, so the space check never fires.
        long freeSpace = Long.MAX_VALUE;
        if(!TextUtils.isEmpty(dest)) {
            destFile = new File(dest);
            if (destFile.exists()) {
                try{
                    destFile.delete();
                }catch (Exception e) {
                    //ignore it
                }
            }

            File destDir = destFile.getParentFile();
            // Free space is measured on the destination's parent directory.
            freeSpace = destDir.getFreeSpace();
            speedAnalysis = "freeSpace=" + freeSpace;
        }

        long start = System.currentTimeMillis();
        long downloadSize = 0;
        long contentLength = 0;
        long progressTime = start;
        boolean abort = false;
        byte[] buffer = new byte[BUFFER_SIZE];

        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            URL u = new URL(url);
            httpURLConnection = (HttpURLConnection) u.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Asks for an unencoded body, so the bytes read are counted in the same encoding as
            // Content-Length.
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            String length = httpURLConnection.getHeaderField("content-length");
            speedAnalysis = "contentLength=" + length;
            try{
                // A missing header makes parseLong throw, leaving -1; that turns off both the
                // space check and progress reports.
                contentLength = Long.parseLong(length);
            }catch (Exception e) {
                e.printStackTrace();
                contentLength = -1;
            }

            serverHeader = httpURLConnection.getHeaderField("Server");
            responseCode = httpURLConnection.getResponseCode();

            // This return runs inside try, so finally still runs; no stream is open yet and abort
            // is false, so the -2 result skips both the error and completion handling.
            if (contentLength > freeSpace) {
                Log.e(TAG, "space not enough");
                if (listener != null) {
                    listener.onError(url,DOWNLOAD_CODE_NO_ENOUGH_SPACE);
                }
                return DOWNLOAD_CODE_NO_ENOUGH_SPACE;
            }

            inputStream = httpURLConnection.getInputStream();
            // With no destination, the body is read and counted but discarded.
            if (destFile != null) {
                outputStream = new FileOutputStream(destFile);
            }

            if (listener != null) {
                // Checked once before reading, so an abort can happen before any byte arrives.
                abort = listener.shouldAbort(url);
            }

            while (!abort) {
                int read = inputStream.read(buffer);
                if(read == -1){
                    break;
                }

                if (outputStream != null) {
                    outputStream.write(buffer, 0, read);
                }

                if(read >= 0) {
                    downloadSize += read;

                    long progressTimeTmp = System.currentTimeMillis();
                    if (contentLength > 0 && (progressTimeTmp - progressTime) >= PROGRESS_INTERVAL_MS) {
                        progressTime = progressTimeTmp;
                        // Example: 1024 of 4096 bytes gives 25.
                        int percent = (int) (downloadSize * 1.0f / contentLength * 100.0f);
                        if (listener != null) {
                            listener.onProgress(url,percent,downloadSize);
                        }
                    }
                }

                if (listener != null) {
                    abort = listener.shouldAbort(url);
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"download failed:"+e);
            e.printStackTrace();
            if (listener != null) {
                listener.onError(url,DOWNLOAD_CODE_ERROR);
            }
            // -1 sends the flow to the file deletion after finally instead of completion.
            downloadSize = DOWNLOAD_CODE_ERROR;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // An abort is reported as an error after the streams are closed, so the partial file
            // can then be deleted.
            if (abort) {
                if (listener != null) {
                    listener.onError(url,DOWNLOAD_CODE_ERROR);
                }
                downloadSize = DOWNLOAD_CODE_ERROR;
            }
        }

        // A failed or aborted download leaves no partial file behind.
        if (downloadSize == DOWNLOAD_CODE_ERROR) {
            if(destFile != null) {
                try{
                    destFile.delete();
                }catch (Exception e) {
                    //ignore it
                }
            }
        } else if (downloadSize >= 0) {
            //download complete
            float duration = (System.currentTimeMillis() - start) / 1000f;
            int speed = 0;
            if (duration > 0) {
                // Computed from Content-Length, not bytes read, in KB per second. Example: 2048000
                // bytes in 2 seconds gives 1000.
                speed = (int) (contentLength / 1024L / duration);
            }

            speedAnalysis = "download complete content size: " + contentLength + " duration " + duration + "s speed=" + speed + "kbps";

            if (listener != null) {
                listener.onSpeed(speed,contentLength);
                listener.onComplete(url);
            }
        }

        return downloadSize;
    }

    public static String getServerHeader() {
        return serverHeader;
    }

    public static int getResponseCode() {
        return responseCode;
    }

    /**
     * Callbacks arrive as onStart, then any number of onProgress calls, then either onSpeed
     * followed by onComplete, or onError.
     */
    public interface DownloadListener {
        void onStart(String url);
        void onComplete(String url);
        void onProgress(String url, int percent, long length);
        void onSpeed(int speed, long length);
        void onError(String url, long errorCode);
        boolean shouldAbort(String url);
    }
}
