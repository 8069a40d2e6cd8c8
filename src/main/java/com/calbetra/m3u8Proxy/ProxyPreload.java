/*
 * Preloads an HLS stream ahead of playback. run() fetches the playlist through a preload
 * M3u8Fetcher, waits for M3u8Data to leave the DOWNLOADING state, writes a rebuilt playlist file
 * into the static preload directory, then downloads the first segment and a configured run of
 * segments from the seek point. Each file is written under a .tmp name and renamed only when
 * complete; a file that is not renamed is deleted, and each outcome is passed to
 * PreloadCacheMgr.onComplete. Segment reads pause while the shared httpNetIsBusying flag is set,
 * which httpNetworking toggles and signals. The static clear methods delete files from the same
 * directory: all of them, by suffix, or by playlist name.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支持预下载m3u8和TS
 */
public class ProxyPreload implements Runnable {

    public static String TAG = "ProxyPreload";
    /**
     * Static and shared by every instance and by the static clear methods; each constructor
     * overwrites it in init(). The clear methods skip their work while it is still empty.
     */
    public static String PRELOAD_FILE_DIR;
    /**
     * Both suffixes are appended to the final name, so "x.m3u8" is written first as "x.m3u8.tmp".
     * Because the suffixes are the same, playlist and segment temp files differ only by their base
     * names.
     */
    public static String PRELOAD_M3U8_FILE_TEMP = ".tmp";
    public static String PRELOAD_TS_FILE_TEMP = ".tmp";

    /**
     * 预下载TS连续下载个数
     */
    public static int PRELOAD_CONTINUE_TS_COUNT;

    /**
     * Key into M3u8Data; it selects the playlist, its status and the listener that receives notify
     * events.
     */
    public int mM3u8Key;
    public String mM3u8RequestUrl;
    /**
     * Seek position in milliseconds, passed to M3u8Data.getStartSegNo to pick the first segment of
     * the continued preload.
     */
    public int mSeekMiliSecond;

    /**
     * Run synchronously on this thread by run(), before the status polling loop.
     */
    public M3u8Fetcher mFetcher;

    /**
     * player播放时，http网络处忙状态控制，优先player
     */
    public static AtomicBoolean httpNetIsBusying = new AtomicBoolean(false);

    /**
     * 清空数据busy状态读取控制，优先清空数据
     */
    public static AtomicBoolean clearDataIsBusying = new AtomicBoolean(false);
    /**
     * Upper bound in milliseconds on each pause in httpNetWait, so a missed notify stalls a
     * download by at most this long.
     */
    public static long BUSY_WAIT_TIME = 1000;

    public ProxyPreload(int m3u8Key, int seek) {
        // The fetcher is created from the key before the URL lookup, and init() runs last, so the
        // directory is prepared before run() can be called.
        mFetcher = M3u8Fetcher.createPreload(m3u8Key);
        this.mM3u8Key = m3u8Key;
        this.mM3u8RequestUrl = M3u8Data.getOriginalUri(m3u8Key);
        this.mSeekMiliSecond = seek;
        init();
    }

    /**
     * Builds the preload directory path and creates it. A root of "/data/x/" gives
     * "/data/x/preload", and a root of "/data/x" gives the same path, because the separator is
     * added only when missing. With no root it falls back to the app cache directory.
     */
    private void init() {

        String rootDir = LocalServerHelp.rootDir;
        if (!TextUtils.isEmpty(rootDir)) {
            if (rootDir.endsWith("/")) {
                PRELOAD_FILE_DIR = rootDir + "preload";
            } else {
                PRELOAD_FILE_DIR = rootDir + File.separator + "preload";
            }
        } else {
            PRELOAD_FILE_DIR = ProxyUtils.getCacheDir(ProxyConfig.sContext) + File.separator + "preload";
        }

        if (ShuttleLog.isPrintD())
            PLg.i(TAG, "startPreload_ init path " + PRELOAD_FILE_DIR);

        FileUtils.makesureMkdir(PRELOAD_FILE_DIR);

        // Each new preload clears the busy flag, so a flag left set by an earlier session does not
        // stall this one's segment reads.
        httpNetIsBusying.set(false);
    }
    /******** ******** ******** ******** ********
     * 执行逻辑
     * ******** ******** ******** ******** ********/

    @Override
    public void run() {
        if (ShuttleLog.isPrintI())
            PLg.i(TAG, "preloadM3U8 enter preloadM3U8 url=" + mM3u8RequestUrl);
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The 99600 notify marks the start of a preload. The same code goes both as the event code
        // and as "pk_extra" in the parameter map.
        paramsMap.put("pk_extra", "99600");
        LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99600", paramsMap);
        // 获取CloudConfig
        PRELOAD_CONTINUE_TS_COUNT = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.preload.count", 0);
        if (ShuttleLog.isPrintD())
            PLg.i(TAG, "sendOnNotifyInfo Preload_Info " + paramsMap.toString()+" ,PRELOAD_CONTINUE_TS_COUNT \uff1a "+PRELOAD_CONTINUE_TS_COUNT);

        mFetcher.run();

        // wait for finish
        long startTime = System.currentTimeMillis();
        // Polls in 50 ms waits until the playlist leaves DOWNLOADING or M3U8_PRELOAD_SYNC_TIME has
        // passed since startTime. For example, with a limit of 3000 ms this is at most about 60
        // waits.
        while (M3u8Data.getM3u8Status(mM3u8Key, false) == M3u8Data.M3U8STATUS.DOWNLOADING) {
            M3u8Data.waitM3u8Finished(mM3u8Key, false, 50);
            // 50毫秒检测一次，最长等待m3u8获取时间
            if ((System.currentTimeMillis() - startTime) > RuntimeConfig.M3U8_PRELOAD_SYNC_TIME) {
                break;
            }
        }
        // Still downloading after the time limit means this preload gives up without writing
        // anything.
        if (M3u8Data.getM3u8Status(mM3u8Key, false) == M3u8Data.M3U8STATUS.DOWNLOADING) {
            if (ShuttleLog.isPrintW())
                PLg.w(TAG, "preloadM3u8(key=" + mM3u8Key + "; uri=" + mM3u8RequestUrl
                    + ") is in another preloading");
            return;
        }
        saveM3u8AndPreloadTs();
    }

    /**
     * Runs in two stages. The first stage writes the playlist file; a return inside that try still
     * runs the finally and skips the segment stage. The second stage downloads segments; an
     * exception in the first stage does not stop the second from running.
     */
    private void saveM3u8AndPreloadTs() {
        HlsMediaPlaylist hlsPlaylist = null;
        File preloadM3U8File = null;
        FileOutputStream m3u8fos = null;
        boolean isRename = false;
        try {
            hlsPlaylist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
            // A playlist with no target duration or no segments is not saved, and no segment is
            // preloaded.
            if (hlsPlaylist == null || hlsPlaylist.targetDurationUs <= 0 || hlsPlaylist.segments == null
                || hlsPlaylist.segments.size() == 0) {
                if (ShuttleLog.isPrintI())
                    PLg.i(TAG, "saveM3u8: no valid playlist");
                return;
            } else {
                String saveM3U8FileName = ProxyUtils.getDownloadM3U8FileName(mM3u8RequestUrl);
                String preloadM3U8FileName = saveM3U8FileName + PRELOAD_M3U8_FILE_TEMP;

                if (ShuttleLog.isPrintD())
                    PLg.i(TAG, "saveM3u8: preload dir=" + PRELOAD_FILE_DIR + ", fileName="
                        + preloadM3U8FileName);

                preloadM3U8File = FileUtils.createNewFile(PRELOAD_FILE_DIR, preloadM3U8FileName);
                if (preloadM3U8File == null) {
                    if (ShuttleLog.isPrintW())
                        PLg.w(TAG, "saveM3u8: preloadM3U8File create file failed.");
                    return;
                } else {
                    // The temp file is the only file written. The final name appears only through
                    // the rename below, so a reader never sees a partly written playlist.
                    m3u8fos = new FileOutputStream(preloadM3U8File);

                    StringBuilder sb = new StringBuilder();
                    sb.append("#EXTM3U").append("\r\n");
                    // The media sequence is written only for a live list, meaning one with no end
                    // tag, and only when it is greater than zero.
                    if (hlsPlaylist.mediaSequence > 0 && !hlsPlaylist.hasEndTag) {
                        sb.append("#EXT-X-MEDIA-SEQUENCE").append(":")
                                .append(hlsPlaylist.mediaSequence).append("\r\n");
                    }
                    sb.append("#EXT-X-TARGETDURATION").append(":")
                            .append(hlsPlaylist.targetDurationUs).append("\r\n");

                    if (hlsPlaylist.version > 0) {
                        sb.append("#EXT-X-VERSION").append(":")
                                .append(hlsPlaylist.version).append("\r\n");
                    }

                    int segSize = hlsPlaylist.segments.size();
                    HlsMediaPlaylist.Segment segment;
                    for (int i = 0; i < segSize; i++) {
                        segment = hlsPlaylist.segments.get(i);
                        // Null segments are skipped here, but the segment stage below does not
                        // skip them. A null at index 0 or in the preload range throws there, and
                        // the catch ends that stage.
                        if (segment == null) {
                            continue;
                        }
                        if (segment.hasRelativeDiscontinuitySequence) {
                            sb.append("#EXT-X-DISCONTINUITY").append("\r\n");
                        }
                        sb.append("#EXTINF").append(":").append(segment.durationUs).append(",").append("\r\n");
                        // Each segment URL is resolved against the playlist's real URL, so the
                        // saved file holds absolute or resolved URIs instead of paths relative to
                        // the original request.
                        sb.append(segment.getUrl(hlsPlaylist.getRealUrl())).append("\r\n");
                    }
                    if (hlsPlaylist.hasEndTag) {
                        sb.append("#EXT-X-ENDLIST").append("\r\n");
                    }

                    m3u8fos.write(sb.toString().getBytes());
                    // The stream is closed and nulled before the rename, so the safeClose in
                    // finally does nothing on the success path.
                    m3u8fos.close();
                    m3u8fos = null;

                    // 生成预下载后的m3u8文件
                    File m3u8File = new File(PRELOAD_FILE_DIR, saveM3U8FileName);
                    // When the rename fails, isRename stays false and the finally deletes the temp
                    // file. No playlist is kept in that case.
                    isRename = preloadM3U8File.renameTo(m3u8File);
                    if (isRename) {
                        preloadM3U8File = m3u8File;
                    }
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "saveM3u8: saveM3U8FileName=" + saveM3U8FileName
                                + ", isRename=" + isRename);
                    }
                }
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "error saveM3u8", e);
        } finally {
            ProxyUtils.safeClose(m3u8fos);
            // isRename is set only after a successful rename, so any early return or exception
            // leaves the temp file to be deleted here. After a rename, preloadM3U8File names the
            // saved file, which is kept.
            if (!isRename) {
                ProxyUtils.deleteFile(preloadM3U8File);
            }
            // onComplete is called on every exit path, including when the file is null.
            PreloadCacheMgr.getInstance().onComplete(preloadM3U8File);
        }
        try {
            // 第一个ts应该马上下载
            String url = hlsPlaylist.segments.get(0).getUrl(hlsPlaylist.getRealUrl());
            if (ShuttleLog.isPrintD())
                PLg.i(TAG, "preLoadTsAction: firstTsUrl=" + url + ", seekSecond="
                    + mSeekMiliSecond);
            if (!TextUtils.isEmpty(url)) {
                // Segment 0 is always fetched first and saved with index 0 in its file name,
                // whatever the seek point.
                preloadTs(url, ProxyUtils.getDownloadTsFileName(url, 0), 0);
            }

            int startSegNo = M3u8Data.getStartSegNo(mSeekMiliSecond, hlsPlaylist);
            // 找出预下载起点ts，然后继续N个ts下载
            if (startSegNo >= 0) {
                // The bound is inclusive, so count+1 segments are tried from startSegNo. For
                // example, startSegNo=3 and count=2 fetch segments 3, 4 and 5. With startSegNo=0,
                // segment 0 is skipped because it was already fetched, so only 1 and 2 are
                // fetched. A count of 0 fetches just the start segment.
                for (int i = 0; i <= PRELOAD_CONTINUE_TS_COUNT; i++) {
                    int segmentNo = startSegNo + i;
                    if (segmentNo == 0) {
                        continue;
                    }
                    // An index past the last segment throws here, and the outer catch ends the
                    // remaining preloads.
                    String segmentUrl = hlsPlaylist.segments.get(segmentNo).getUrl(hlsPlaylist.getRealUrl());
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG, "preLoadTsAction: continue preload ts segment(" + segmentNo + ")");
                    if (!TextUtils.isEmpty(segmentUrl)) {
                        preloadTs(segmentUrl, ProxyUtils.getDownloadTsFileName(segmentUrl, segmentNo), segmentNo);
                    }
                }

            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "error download ts", e);
        }
    }

    /**
     * Downloads one segment to PRELOAD_FILE_DIR/saveTsFileName, with segNo used only for the file
     * name's caller and the stats. It returns early on an empty URL, a URL that is not http(s), an
     * empty name or directory, or an existing non-empty file. Events sent: 99603 on a complete
     * save, 99604 on an unsuccessful response, 99609 on any exception.
     */
    private void preloadTs(String preLoadTsUrl, String saveTsFileName, int segNo) {

        if (ShuttleLog.isPrintI())
            PLg.i(TAG, "preloadTs enter preLoadTsUrl : " + preLoadTsUrl + " ,saveTsFileName : " + saveTsFileName);

        String exp_code = "";

        Map<String, String> paramsMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(preLoadTsUrl))
        {
            if (ShuttleLog.isPrintW())
                PLg.w(TAG, "preloadTs enter preLoadTsUrl is null. ");
            return;
        }
        if (!(preLoadTsUrl.startsWith("http://") || preLoadTsUrl.startsWith("https://")))
        {
            if (ShuttleLog.isPrintW())
                PLg.w(TAG, "preloadTs enter preLoadTsUrl no online ");
            return;
        }
        if (TextUtils.isEmpty(saveTsFileName))
        {
            if (ShuttleLog.isPrintW())
                PLg.w(TAG, "preloadTs enter saveTsFileName is empty ");
            return;
        }

        if (TextUtils.isEmpty(PRELOAD_FILE_DIR))
        {
            if (ShuttleLog.isPrintW())
                PLg.w(TAG, "preloadTs File Dir is empty.");
            return;
        }

        // 判断TS文件是否已经存在
        File preTsFile = new File(PRELOAD_FILE_DIR, saveTsFileName);
        // A non-empty file under the final name was renamed from a complete download, so it is not
        // fetched again.
        if (preTsFile.exists() && preTsFile.length() > 0)
        {
            if (ShuttleLog.isPrintI())
                PLg.i(TAG, "preloadTs file has exist.");
            return;
        }

        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        HttpNetTool.HttpWrapper connection = null;
        File preloadTsFile = null;
        boolean isRename = false;
        try {

            long startTime = System.currentTimeMillis();
            Map<String, String> headerMap = new HashMap<String, String>();
            // The headers ask for uncached content and a connection that closes after the
            // response.
            headerMap = getRequestHeader(headerMap);
            connection = HttpNetTool.sendHttpRequest(preLoadTsUrl, headerMap, false, HttpNetTool.SRC_TYPE.YOUKU);
            int rsc = HttpNetTool.getResponseCode(connection);
            long endTime = System.currentTimeMillis();

            if (ShuttleLog.isPrintI())
                PLg.i(TAG, "preloadTs  responseCode : " + rsc);
            exp_code=String.valueOf(ProxyConst.convertCode(2, rsc));
            paramsMap.put("pk_stat_type", "pk_preload_ts");
            paramsMap.put("url", preLoadTsUrl);
            paramsMap.put("ip", HttpNetTool.getIP(connection));
            paramsMap.put("seg_no", String.valueOf(segNo));
            paramsMap.put("req_time", String.valueOf(endTime - startTime));
            paramsMap.put("header_str", ProxyUtils.convertHeaderInfoToStr(HttpNetTool.getConnHeadFields(connection)));
            // Request statistics are collected before the success check, so both the success event
            // and the failure event carry URL, IP, timing, headers and psid.
            paramsMap.put("psid", ProxyUtils.findParam(preLoadTsUrl, "psid=", "&", true));

            if (HttpNetTool.connIsSuccessful(connection)) {
                try {
                    preloadTsFile = FileUtils.createNewFile(PRELOAD_FILE_DIR, saveTsFileName + PRELOAD_TS_FILE_TEMP);
                    if (preloadTsFile == null) {
                        if (ShuttleLog.isPrintE())
                            PLg.e(TAG, "preloadTs preloadTsFile create file failed.");
                    }
                    else {
                        if (ShuttleLog.isPrintD())
                            PLg.i(TAG, "preloadTs preloadTsFile : " + preloadTsFile.getAbsolutePath());
                        fos = new FileOutputStream(preloadTsFile);
                        long contentLength = HttpNetTool.getLengthFromInputStream(connection);
                        bis = new BufferedInputStream(HttpNetTool.getInputStream(connection), ProxyConfig.IO_BUFFER_SIZE);
                        byte[] cache = new byte[ProxyConfig.IO_BUFFER_SIZE];
                        long actualSize = 0;
                        int len = 0;
                        while ((len = bis.read(cache)) > 0) {
                            // Each chunk calls httpNetWait, which blocks up to BUSY_WAIT_TIME ms
                            // while the player has marked the network busy. The return value is
                            // ignored, so reading continues after each wait.
                            httpNetWait();
                            actualSize += len;
                            fos.write(cache, 0, len);
                        }
                        fos.flush();
                        // 根据Content-Length判断实际是否已经下载完毕
                        if (actualSize > 0 & contentLength > 0)
                        {
                            if (actualSize == contentLength)
                            {
                                // The renamed file sits beside the temp file, which is
                                // PRELOAD_FILE_DIR/saveTsFileName.
                                File saveTsFile = new File(preloadTsFile.getParentFile().getAbsolutePath(), saveTsFileName);
                                isRename = preloadTsFile.renameTo(saveTsFile);
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "preloadTs saveTsFileName : " + saveTsFileName + " ,isRename : " + isRename);
                                }
                                paramsMap.put("save_time", String.valueOf(System.currentTimeMillis() - endTime));
                                paramsMap.put("succ", String.valueOf(1));
                                paramsMap.put("pk_extra", "99603");
                                LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99603", paramsMap);
                            }
                        }
                    }
                } catch (IOException e) {
                    if (ShuttleLog.isPrintE())
                        PLg.e(TAG, "preloadTs getPreloadOutputStream", e);
                    // Rethrown so the outer catch reports it as the 99609 exception event after
                    // this log line.
                    throw e;
                }
            } else {
                paramsMap.put("succ", String.valueOf(0));
                // exp_code stays empty when the failure happens before the response code is read.
                paramsMap.put("exp_code", TextUtils.isEmpty(exp_code) ? "" : exp_code);
                paramsMap.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_TS_FAILED response : " + rsc);
                paramsMap.put("pk_extra", "99604");
                LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99604", paramsMap);
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE())
            {
                PLg.e(TAG, "preloadTs exception", e);
            }
            paramsMap.put("succ", String.valueOf(0));
            paramsMap.put("exp_code", TextUtils.isEmpty(exp_code) ? "" : exp_code);
            paramsMap.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_TS_EXCEPTION exception : " + e.getMessage());
            paramsMap.put("pk_extra", "99609");
            LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99609", paramsMap);
        } finally {
            ProxyUtils.safeClose(fos);
            ProxyUtils.safeClose(bis);
            // Cleanup runs whether the download succeeded, returned early inside the try or threw.
            HttpNetTool.cancel(connection);
            if (!isRename)
            {
                ProxyUtils.deleteFile(preloadTsFile);
            }
            // onComplete receives the final file after a rename. Otherwise it receives the temp
            // file just deleted, or null when the temp file was never created.
            PreloadCacheMgr.getInstance().onComplete(isRename ? new File(PRELOAD_FILE_DIR, saveTsFileName) : preloadTsFile);
        }
    }

    /**
     * Fills and returns the same map it is given, so the caller's new HashMap is the one sent.
     */
    private Map<String, String> getRequestHeader(Map<String, String> headerMap) {
        headerMap.put("Cache-Control", "no-cache,no-store");
        headerMap.put("Pragma", "no-cache");
        headerMap.put("Connection", "close");
        return headerMap;
    }

    /**
     * 进入正常http网络状态
     */
    public static boolean httpNetWait() {
        // The first check, outside the lock, keeps the common not-busy path free of
        // synchronization. The wait is on the flag object itself, which httpNetworking notifies.
        if (ProxyPreload.httpNetIsBusying.get()) {
            synchronized (httpNetIsBusying) {
                try {
                    if (ShuttleLog.isPrintI())
                        PLg.i(TAG, "httpNetWait wait.");
                    ProxyPreload.httpNetIsBusying.wait(BUSY_WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the flag as it stands after the wait, so true means the network was still busy
        // when the timeout expired.
        return ProxyPreload.httpNetIsBusying.get();
    }

    /**
     * Called with true to pause preload segment reads and with false to resume them. Only the
     * false case wakes the waiting readers at once; setting the flag before notifying means woken
     * readers see false.
     */
    public static void httpNetworking(boolean isBusying) {
        if (ShuttleLog.isPrintV())
            PLg.i(TAG, "httpNetworking isBusying \uff1a " + isBusying);
        ProxyPreload.httpNetIsBusying.set(isBusying);
        if (!isBusying) {
            try {
                synchronized (httpNetIsBusying) {
                    httpNetIsBusying.notifyAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /******** ******** ******** ******** ********
     * 清空逻辑
     * ******** ******** ******** ******** ********/

    public static class ClearPreload implements Runnable {

        /**
         * Null or empty means clear everything; a single "clear=m3u8" or "clear=ts" entry means
         * clear by suffix; any other entries are treated as URLs.
         */
        public List<String> mList;

        public ClearPreload(List<String> list) {
            this.mList = list;
        }

        @Override
        public void run() {
            clearPreloadProcess(mList);
            // Runs after the clear, including after a failure, since clearPreloadProcess catches
            // every Throwable itself.
            clearDataIsBusying.set(false);
        }
    }

    public static void clearPreloadProcess(List<String> list) {
        try{
            if (list == null || list.size() <= 0) {
                if (ShuttleLog.isPrintD())
                    PLg.i(TAG, "clearPreloadProcess allData");
                // 清空所有数据
                FileUtils.delAllFile(PRELOAD_FILE_DIR);
            } else {
                //需要清m3u8或ts
                if(list != null && list.size() == 1){
                    String url = list.get(0);
                    // A one-entry list is checked for the two command strings first. Only when it
                    // matches neither is it handled as a URL, the same way as entries of a longer
                    // list.
                    if("clear=m3u8".equals(url)){
                        deleteFileByType("m3u8");
                    }else if("clear=ts".equals(url)){
                        deleteFileByType("ts");
                    }else{
                        deleteFileByUrl(url);
                    }
                }else{
                    for (String url : list) {
                        deleteFileByUrl(url);
                    }
                }
            }
        }catch (Throwable e){
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "error clearPreloadProcess",e);
        }
    }


    /**
     * Deletes every file in the preload directory whose absolute path contains the name derived
     * from the URL. For a playlist that includes both the saved file and its .tmp form.
     */
    public static void deleteFileByUrl(String url) {
        try{
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // URLs containing "m3u8?" return at once, so nothing is deleted for them.
            if(url.contains("m3u8?")){
                if (ShuttleLog.isPrintD())
                    PLg.i(TAG, "deleteFileByUrl no m3u8 file.");
                return;
            }

            if (ShuttleLog.isPrintD())
                PLg.i(TAG, "deleteFileByUrl enter");
            String m3u8FIleName = ProxyUtils.getDownloadM3U8FileName(url);
            if (!TextUtils.isEmpty(PRELOAD_FILE_DIR)) {
                File dir = new File(PRELOAD_FILE_DIR);
                File mFile[] = dir.listFiles();
                if (mFile != null && mFile.length > 0) {
                    for (int i = 0; i < mFile.length; i++) {
                        String path = mFile[i] != null ? mFile[i].getAbsolutePath() : "";
                        if (!TextUtils.isEmpty(path) && path.contains(m3u8FIleName)) {
                            if (ShuttleLog.isPrintI())
                                PLg.i(TAG, "deleteFileByUrl path : " + path);
                            FileUtils.delFile(path);
                        }
                    }
                }
            }
        }catch (Throwable e){
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "error deleteFileByUrl, url=" + url,e);
        }
    }

    /**
     * Matches on the end of the absolute path. "a.m3u8" matches "m3u8", but "a.m3u8.tmp" ends in
     * "tmp" and is kept. "ts" matches any name ending in those two letters.
     */
    public static void deleteFileByType(String type) {
        try{
            if (ShuttleLog.isPrintD())
                PLg.i(TAG, "deleteFileByType enter");
            if (!TextUtils.isEmpty(PRELOAD_FILE_DIR)) {
                File dir = new File(PRELOAD_FILE_DIR);
                File mFile[] = dir.listFiles();
                if (mFile != null && mFile.length > 0) {
                    for (int i = 0; i < mFile.length; i++) {
                        String path = mFile[i] != null ? mFile[i].getAbsolutePath() : "";
                        if (!TextUtils.isEmpty(path) && path.endsWith(type)) {
                            if (ShuttleLog.isPrintI())
                                PLg.i(TAG, "deleteFileByType path : " + path);
                            FileUtils.delFile(path);
                        }
                    }
                }
            }
        }catch (Throwable e){
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "error deleteFileByType, type=" + type,e);
        }
    }
}
