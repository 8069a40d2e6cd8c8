/*
 * A Runnable that, for one registered M3U8 key, resolves a history directory and finds the segment
 * that covers a seek position in the already parsed playlist. It then downloads that segment and
 * the next PRELOAD_CONTINUE_TS_COUNT segments, one after another on the running thread. Each body
 * is written to a ".tmp" file and renamed to its final name only when the bytes read match the
 * reported length. Outcomes are reported through LocalServerHelp.sendOnNotifyInfo with code 99603
 * (saved), 99604 (bad response) or 99609 (exception), and the resulting file goes to
 * HistoryCacheMgr. init() must run before any download, because loadTs reads the static
 * HISTORY_FILE_DIR that init() sets.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyHistoryLoad implements Runnable {
    public static String TAG = "ProxyHistoryLoad";

    /**
     * Static, so every instance shares it. Each init() overwrites it with a path derived from
     * LocalServerHelp.rootDir at that moment.
     */
    public static String HISTORY_FILE_DIR;
    public static String HISTORY_TS_FILE_TEMP = ".tmp";
    /**
     * Seek position in milliseconds, parsed from the seekTime string with ProxyUtils.strToInt and
     * a default of 0.
     */
    public int mSeekMiliSecond = 0;
    public M3u8Fetcher mFetcher = null;
    public boolean initIsSuccess = false; //是否初始化成功

    /**
     * Number of segments fetched after the start segment. The loop below is inclusive, so the
     * value 1 means two downloads: start and start + 1.
     */
    public static int PRELOAD_CONTINUE_TS_COUNT = 1;

    public int mM3u8Key = -1;
    public String mM3u8RequestUrl = "";
    public String mShowId = "";
    public String mQuality = "2";
    public String mVideoId = "";
    
    /**
     * Hands a list of show ids to clearHistoryProcess on whichever thread runs it.
     */
    public static class ClearHistory implements Runnable {
        public List<String> mList = null;

        public ClearHistory(List<String> showIdlist) {
            this.mList = showIdlist;
        }

        public void run() {
            //开启线程清理
            ProxyHistoryLoad.clearHistoryProcess(mList);
        }
    }


    public ProxyHistoryLoad(int m3u8key, String showId, String videoId, String quality, String seekTime) {
        mM3u8Key = m3u8key;
        // The URL is looked up by key once, at construction; the shown code uses it only in the
        // log line in run().
        mM3u8RequestUrl = M3u8Data.getOriginalUri(mM3u8Key);
        mSeekMiliSecond = ProxyUtils.strToInt(seekTime, 0);
        mShowId = showId;
        mVideoId = videoId;
        mQuality = quality;
    }

    /**
     * Adds to the caller's map and returns that same map. The no-cache headers and Connection:
     * close make each segment request go to the network rather than to an HTTP cache or a reused
     * connection.
     */
    private Map<String, String> getRequestHeader(Map<String, String> additionalRequest) {
        additionalRequest.put("Cache-Control", "no-cache,no-store");
        additionalRequest.put("Pragma", "no-cache");
        additionalRequest.put("Connection", "close");
        return additionalRequest;
    }


    /**
     * Uses <rootDir>history when rootDir already ends with '/', otherwise <rootDir>/history, so
     * the separator is never doubled. When rootDir is empty it falls back to <app cache
     * dir>/history. initIsSuccess stores whatever FileUtils.makesureMkdir returns.
     */
    private void init() {
        if (!TextUtils.isEmpty(LocalServerHelp.rootDir)) {
            if (LocalServerHelp.rootDir.endsWith("/")) {
                HISTORY_FILE_DIR = LocalServerHelp.rootDir + "history";
            } else {
                HISTORY_FILE_DIR = LocalServerHelp.rootDir + File.separator + "history";
            }
        } else {
            HISTORY_FILE_DIR = ProxyUtils.getCacheDir(ProxyConfig.sContext) + File.separator + "history";
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startProxyHistoryLoad_ init path " + HISTORY_FILE_DIR);
        }
        initIsSuccess = FileUtils.makesureMkdir(HISTORY_FILE_DIR);
    }

    /**
     * Blocking download of one segment. It returns early, with no request and no notification,
     * when the file name or the directory is empty or the target already exists. After the
     * request, the outcome is reported with s_extras holding the URL, server IP, segment number,
     * request time, response headers and psid.
     */
    private void loadTs(String preLoadTsUrl, String saveTsFileName, int segNo) {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "loadTs enter preLoadTsUrl : " + preLoadTsUrl + " ,saveTsFileName : " + saveTsFileName);
        }
        Map<String, String> s_extras = new HashMap<String, String>();
        // 500 is the value left for the log and error code when the request throws before a
        // response code is read.
        int responseCode = 500;
        String exp_code = "";
        HttpNetTool.HttpWrapper connWrapper = null;
        long startTime = 0, finishTime = 0;
        String succ = "0";
    
        if (TextUtils.isEmpty(saveTsFileName)) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "loadTs enter saveTsFileName is empty ");
            }
            return;
        }
        File currentFile = null;
        if (TextUtils.isEmpty(HISTORY_FILE_DIR)) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "loadTs File Dir is empty.");
            }
            return;
        }
        File preloadTsFile = new File(HISTORY_FILE_DIR, saveTsFileName);
        // A non-empty file under the final name counts as already downloaded, which is how
        // repeated runs skip segments they already fetched.
        if (preloadTsFile.exists() && preloadTsFile.length() > 0L) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "loadTs file has exist.");
            }
            return;
        }
        boolean isRename = false;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fos = null;
        try {
            startTime = System.currentTimeMillis();
            connWrapper = HttpNetTool.sendHttpRequest(
                    preLoadTsUrl, getRequestHeader(new HashMap<String, String>()), false, HttpNetTool.SRC_TYPE.YOUKU);
            responseCode = HttpNetTool.getResponseCode(connWrapper);
            finishTime = System.currentTimeMillis();
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "loadTs  responseCode : " + responseCode);
            }
            exp_code = String.valueOf(ProxyConst.convertCode(2, responseCode));
            s_extras.put("pk_stat_type", "pk_preload_ts");
            s_extras.put("url", preLoadTsUrl);
            s_extras.put("ip", HttpNetTool.getIP(connWrapper));
            s_extras.put("seg_no", String.valueOf(segNo));
            s_extras.put("req_time", String.valueOf(finishTime - startTime));
            s_extras.put("header_str", ProxyUtils.convertHeaderInfoToStr(HttpNetTool.getConnHeadFields(connWrapper)));
            s_extras.put("psid", ProxyUtils.findParam(preLoadTsUrl, "psid=", "&", true));
            if (HttpNetTool.connIsSuccessful(connWrapper)) {
                // Writing under a temporary name keeps a partial body away from the final name,
                // which the existence check above treats as complete.
                String fileName = saveTsFileName + HISTORY_TS_FILE_TEMP;
                currentFile = FileUtils.createNewFile(HISTORY_FILE_DIR, fileName);
                if (null==currentFile) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "preloadTs preloadTsFile create file failed.");
                    }
                    // This return still runs the finally block, which releases the connection; no
                    // notification is sent.
                    return;
                }
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "loadTs preloadTsFile : " + currentFile.getAbsolutePath());
                }
                fos = new FileOutputStream(currentFile);
                long totalReadSize = 0, calculateSize = HttpNetTool.getLengthFromInputStream(connWrapper);
                InputStream is = HttpNetTool.getInputStream(connWrapper);
                bufferedInputStream = new BufferedInputStream(is, ProxyConfig.IO_BUFFER_SIZE);
                byte[] buff = new byte[ProxyConfig.IO_BUFFER_SIZE];
                int len = 0;
                while ((len = bufferedInputStream.read(buff)) > 0) {
                    totalReadSize += len;
                    fos.write(buff, 0, len);
                }
                fos.flush();
                // The rename requires a known, matching length. For example, a reported length of
                // 288768 with 288768 bytes read renames the file. A length of 0 or less, or a
                // short read, leaves isRename false, so the temp file is deleted in finally and
                // neither 99603 nor 99604 is sent.
                if ((totalReadSize > 0) & (calculateSize > 0) & (totalReadSize == calculateSize)) {
                    String localFileDir = currentFile.getParentFile().getAbsolutePath();
                    File newQualityMapFile = new File(localFileDir, saveTsFileName);
                    isRename = currentFile.renameTo(newQualityMapFile);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "loadTs saveTsFileName : " + saveTsFileName + " ,isRename : " + isRename);
                    }
                    succ = String.valueOf(1);
                    s_extras.put("save_time", String.valueOf(System.currentTimeMillis() - finishTime));
                    s_extras.put("succ", succ);
                    s_extras.put("pk_extra", "99603");
                    LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99603", s_extras);
                }
            } else {
                succ = String.valueOf(0);
                s_extras.put("succ", succ);
                s_extras.put("exp_code", TextUtils.isEmpty(exp_code) ? "" : exp_code);
                s_extras.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_TS_FAILED response : " + responseCode);
                s_extras.put("pk_extra", "99604");
                LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99604", s_extras);
            }
        } catch (Throwable t) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "loadTs exception", t);
            }
            succ = String.valueOf(0);
            s_extras.put("succ", succ);
            s_extras.put("exp_code", TextUtils.isEmpty(exp_code) ? "" : exp_code);
            s_extras.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_TS_EXCEPTION exception : " + t.getMessage());
            s_extras.put("pk_extra", "99609");
            LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99609", s_extras);
        } finally {
            ProxyUtils.safeClose(fos);
            ProxyUtils.safeClose(bufferedInputStream);
            HttpNetTool.cancel(connWrapper);
            // 不成功删除文件
            if (!isRename) {
                // Without a rename, currentFile is the temp file, or null if the response failed
                // or creation failed; it is deleted and still passed to HistoryCacheMgr. After a
                // rename, the file under the final name is reported instead.
                ProxyUtils.deleteFile(currentFile);
                HistoryCacheMgr.getInstance().onComplete(currentFile);
            } else {
                HistoryCacheMgr.getInstance().onComplete(new File(currentFile.getParentFile(), saveTsFileName));
            }
        }
    }

    //解析M3U8文件，并请求其中的ts做预播
    private void saveM3u8AndloadTs() {
        try {
            int segmentIndex = -1;
            // 解析M3U8的内容
            HlsMediaPlaylist hlsMediaPlaylist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
            // Nothing is fetched unless the playlist is parsed, has a positive target duration and
            // has at least one segment.
            if(hlsMediaPlaylist == null || hlsMediaPlaylist.targetDurationUs <= 0
                    || hlsMediaPlaylist.segments == null
                    || hlsMediaPlaylist.segments.size() == 0) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "saveM3u8: no valid playlist");
                }
                return;
            }
            // Maps the seek time to a segment index; a negative result means nothing is
            // downloaded.
            segmentIndex = M3u8Data.getStartSegNo(mSeekMiliSecond, hlsMediaPlaylist);
            if (segmentIndex >= 0) {
                // 对分片进行预下载
                String tsTempUrl = "";
                String tsTempName = "";
                int temp_segment_index = -1;
                // Downloads run in order, so if a later index is past the end, the earlier
                // downloads remain. For example, with 10 segments, a start index of 9 and a count
                // of 1, segment 9 is downloaded, then get(10) throws and the catch below ends the
                // loop.
                for (int i = 0; i <= PRELOAD_CONTINUE_TS_COUNT; i++) {
                    temp_segment_index = segmentIndex + i;
                    tsTempUrl = hlsMediaPlaylist.segments.get(temp_segment_index)
                            .getUrl(hlsMediaPlaylist.getRealUrl());
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "saveM3u8AndPreloadTs: continue preload ts segment("
                                + temp_segment_index + ")");
                    }
                    if (!TextUtils.isEmpty(tsTempUrl)) {
                        // The local name is built from the URL and the index; loadTs checks it to
                        // skip segments already on disk.
                        tsTempName = ProxyUtils.getDownloadTsFileName(tsTempUrl,
                                temp_segment_index);
                        loadTs(tsTempUrl, tsTempName, temp_segment_index);
                    }
                }
            }
        } catch (Throwable t) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error download ts", t);
            }
        }
    }

    public static void clearHistoryProcess(List<String> showIdlist) {

    }

    public static void deleteFileByUrl(String mSearchWrapper) {

    }

    public static void deleteFileByType(String mSearchWrapper) {

    }



    /**
     * Runs synchronously on the calling thread. init() comes first so HISTORY_FILE_DIR is set, and
     * downloads start only if the directory step reported success.
     */
    public void run() {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "ProxyHistoryLoad enter preloadM3U8 url=" + mM3u8RequestUrl);
        }
        init(); //初始化
        if (initIsSuccess) {
            saveM3u8AndloadTs();
        }

    }
}
