/*
 * Caches the transport-stream segments of one video and quality to disk while it plays, under a
 * subfolder named vid_quality inside a cache root, with an LRU disk-usage tracker whose callbacks
 * come back here. The constructor runs initCache, which sets the shared init flag only when every
 * feature switch, region, memory, disk, quality and time-window check passes. saveM3U8ToLocal must
 * run next so that hasM3U8File is set. saveTs is then called per segment and either moves an
 * already downloaded file into the cache or copies bytes from memory, updating shared counters and
 * publishing progress to P2PCacheMgr. notify, clear and deleteM3U8File end the session by clearing
 * init, deleting the subfolder or reporting counts.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.PUtils.SubtitleUtils;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.RuntimeConfig;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.TsMemoryFile;
import com.calbetra.m3u8Proxy.file.DiskUsageCallback;
import com.calbetra.m3u8Proxy.file.P2PFileCache;
import com.calbetra.m3u8Proxy.file.P2PLruDiskUsage;
import com.calbetra.m3u8Proxy.file.P2PPlayDestroyLruDiskUsage;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载预热及过程中的ts的class
 *
 */

public class P2PSaveDestroyTsData implements DiskUsageCallback ,SaveTsData{

    /**
     * Log tag, also used by the static time-window check.
     */
    public static final String TAG = "pp2pcache_P2PSaveDestroyTsData";

    /**
     * Cache root; when null it falls back to the app's individual cache directory in initCache.
     */
    public File mRootDir;
    public String mVid;
    public String mQuality;
    public String mM3U8Url;
    public int mTsCount;
    public P2PLruDiskUsage mDiskUsage;
    public P2PFileCache mTsCache;
    public File mSubSaveDir;
    /**
     * Master switch checked through isInit and by saveTsFromMemory; cleared on any init failure,
     * I/O error, disk stop, completion notice or too many failed saves, and never set back to true
     * after construction.
     */
    public AtomicBoolean init = new AtomicBoolean(false);
    /**
     * Counts exceptions in saveTsFromMemory; once it goes above 10, further memory saves are
     * refused and init is cleared.
     */
    public AtomicInteger mSaveFailedCount = new AtomicInteger(0);
    /**
     * Set only after the playlist marker file exists or was written; saveTsFromMemory refuses to
     * write segments while it is false.
     */
    public boolean hasM3U8File = false;

    /**
     * Hot view count for the vid, embedded in the playlist marker file name.
     */
    public long mHot = 0;
    /**
     * Number of segments fully written, used for the publish cadence and for the final report in
     * deleteM3U8File.
     */
    public int saveTsCount = 0;
    /**
     * Publish interval in saved segments, overwritten from cloud config in initCache (default 10).
     */
    public int PUBLISH_COUNT = 10;

    /**
     * Bytes written by the memory path only; the path-rename branch does not add to it.
     */
    public long writeDiskSize = 0;

    public long saveDownloadSize = 0;  // 本次下载缓存的TS总大小

    public boolean mM3U8DirCreate = false; //m3u8目录创建状态

    /**
     * Whether segments may be taken from an already downloaded file on disk rather than from
     * memory; read by checkTsFilePath.
     */
    public AtomicBoolean mGetTsFileFromDisk = new AtomicBoolean(true);

    /**
     * logoxs is accepted but not stored; the hot count is looked up before initCache so it is
     * ready for the playlist file name.
     */
    public P2PSaveDestroyTsData(String vid, String quality, String m3u8Url, int tsCount, int logoxs, File picRoot){
        mVid = vid;
        mM3U8Url = m3u8Url;
        mQuality = quality;
        mTsCount = tsCount;
        mRootDir = picRoot;
        mHot = P2PHotVidMTop.getHotVideoVVCount(vid);
        initCache();
    }

    /**
     * Decides once, at construction, whether this instance may cache; any exception leaves init
     * false so every later save is refused.
     */
    private void initCache() {
        try {
            if(mRootDir == null) {
                mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
            }

            if(mRootDir == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "mRootDir is null." );
                }
                init.set(false);
                return;
            }
            // Snapshot of the disk-source switch taken once here, so later config changes do not
            // affect this instance.
            mGetTsFileFromDisk.set(P2PProxyCacheUtils.getTsFileFromDisk());
            boolean checkAvailableStorage = P2PDiskUsage.checkAvailableStorageByPlayingDestroy(mRootDir);
            boolean isValidDir = !(mRootDir == null || !mRootDir.exists());
            boolean isPp2pEnable = ProxyP2pUtil.isPp2pEnable();
            boolean isForceStop = P2PProxyCacheUtils.isForceStop();
            boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable(); // mtop云控地区限制
            boolean memClose = ProxyP2pUtil.getSystemMemOrangeConfigClose(); // 内存控制
            boolean lowDiskSave = findHotVideoBySavingDestroyTime();
            // Any written-size figure above 100 disables caching for this instance.
            boolean hasDiskWrite = P2PProxyCacheUtils.getHasWriteDiskSize() > 100 ? true :false;

            boolean closeTTid = ProxyP2pUtil.checkP2PCacheLowDiskCloseByTTID();  //渠道维度
            boolean closeUtdid = P2PProxyCacheUtils.checkP2PCacheLowDiskCloseByUtdid(); // utdid维度
            boolean closeModel = P2PProxyCacheUtils.checkP2PCacheLowDiskCloseByModel(); // model维度

            // Streams whose quality string contains "hd4" are never cached.
            boolean isNeedQua = true;
            if(!TextUtils.isEmpty(mQuality) && mQuality.contains("hd4")) {
                isNeedQua = false;
            }

            // A debug system property overrides the runtime config value, and only the exact
            // string "true" enables saving.
            String isSchedule = SysProp.get("debug.proxy.pp2p.ts.savedry","");
            if(TextUtils.isEmpty(isSchedule)) {
                isSchedule = RuntimeConfig.getConfigValue("proxy.pp2p.cache.ts.save.destroy","true");
            }
            boolean tsSave = "true".equals(isSchedule);

            PUBLISH_COUNT = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.ts.save.publishcnt", 10);

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "initCache checkAvailableStorage : " + checkAvailableStorage+" ,isValidDir : "+isValidDir +" ,pp2pEnable : "+isPp2pEnable
                        +" , isForceStop : "+isForceStop +" ,tsSave : "+tsSave+" ,isRegion : "+isRegion+" , isNeedQua : "+isNeedQua
                        +" pubishCnt : "+PUBLISH_COUNT+" ,mM3U8DirCreate="+mM3U8DirCreate +" ,memClose : "+memClose +" ,lowDiskSave : "+lowDiskSave
                        +" ,hasDiskWrite : "+hasDiskWrite
                        +" ,closeTTid : "+closeTTid +" ,closeModel : "+closeModel +" ,closeUtdid :  "+closeUtdid);
            }

            // All thirteen conditions must hold; for example, a failing close check on channel,
            // model or device id alone leaves init false even with plenty of storage.
            if (isPp2pEnable && checkAvailableStorage && isValidDir && !isForceStop && tsSave && isRegion && isNeedQua && !memClose && lowDiskSave && !hasDiskWrite
                    && !closeTTid && !closeModel && !closeUtdid
                    ) {

                // Segments and the playlist marker live in rootDir/vid_quality; the creation
                // result is only kept for reporting, and init is set true even if the directory
                // could not be made.
                mSubSaveDir = new File(mRootDir, mVid + "_" + mQuality);
                mM3U8DirCreate = FileUtils.makesureMakeDir(mSubSaveDir);

                // 获取缓存大小和缓存阈值
                mDiskUsage = new P2PPlayDestroyLruDiskUsage(this, (long) P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE);
                init.set(true);
            } else {
                init.set(false);
            }


        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "initCache exception", e );
            }
            init.set(false);
        }
    }

    /**
     *  根据配置的时间段判断是否需要做ts缓存。
     */
    public static synchronized boolean findHotVideoBySavingDestroyTime(){
        // Reads a four-field setting "enabled,startSeconds,endSeconds,forceOn", with a debug
        // property taking precedence over cloud config, and answers whether caching is allowed
        // now.
        try{
            String result = SysProp.get("debug.proxy.pp2p.cache.lowpot","");
            if(TextUtils.isEmpty(result)){
                result = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.vid.low.disk.point","true,72000,75600,false");
            }
            if(TextUtils.isEmpty(result)){
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "findHotVideoBySavingDestroyTime timePoint is null");
                }
                return false;
            }

            // Any field count other than four, such as "true,72000,75600", yields false.
            String[] timePoint = result.split(",");
            if(timePoint == null || timePoint.length != 4 ){
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "findHotVideoBySavingDestroyTime timePoint is null");
                }
                return false;
            }
            // The fourth field wins first: when it is "true" the window is ignored and caching is
            // allowed at any time.
            if("true".equals(timePoint[3])){
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "findHotVideoBySavingDestroyTime timePoint is true");
                }
                return true;
            }

            // A first field that is neither "true" nor "false" also falls through to false at the
            // end.
            if("false".equals(timePoint[0])){
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "findHotVideoBySavingDestroyTime timePoint is false");
                }
                return false;
            }

            if("true".equals(timePoint[0])){
                int startTime = ProxyUtils.strToInt(timePoint[1], 0);
                int endTime = ProxyUtils.strToInt(timePoint[2], 0);
                // Current local time as seconds since midnight; at 20:30:00 it is 20*3600+30*60+0
                // = 73800, which lies inside a 72000..75600 window, so the method returns true.
                int currTime = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY)*3600+Calendar.getInstance(TimeZone.getDefault()).get(Calendar.MINUTE)*60+Calendar.getInstance(TimeZone.getDefault()).get(Calendar.SECOND);
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "findHotVideoBySavingDestroyTime startTime : "+startTime+" ,endTime : "+endTime+" ,currTime : "+currTime);
                }
                // Both bounds are inclusive; a window whose start is after its end, or which wraps
                // past midnight, never matches.
                if(startTime>=0 && endTime<=86400 && currTime >= startTime && currTime <= endTime){
                    return true;
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Treats the playlist as present when any file in the same directory starts with vid_quality
     * and ends with ".m3u8", so a marker with a different hot count or request time still counts.
     */
    private boolean isM3U8Exist(final File file) {
        if(file == null){
            return false;
        }
        try{
            File[] collectFiles = file.getParentFile().listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return !TextUtils.isEmpty(filename) && filename.startsWith(mVid+"_"+mQuality) && filename.endsWith(".m3u8");
                }
            });
            // Only the first listed match is checked, and it must be non-empty.
            if(collectFiles != null && collectFiles.length > 0 && collectFiles[0].length() > 0){
                return true;
            }
            return false;

        }catch(Exception e){
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "isExist exception", e );
            }
            // A listing failure also disables caching for this instance.
            init.set(false);
            return false;
        }
    }

    @Override
    public boolean isInit() {
        return init.get();
    }


    /**
     * Disk-usage callback; a completed notice stops further saving before the task is removed from
     * the manager.
     */
    @Override
    public void notify(ArrayList<String> tsFileList, String notifyType, boolean completed) {
        if (completed) {
            init.set(false);
        }
        try {
            P2PCacheMgr.getInstance().removeDownloadTask(tsFileList, notifyType , completed);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes a marker file whose content is the encoded playlist URL, not the playlist itself; its
     * name packs vid, quality, request time, hot count and segment count.
     */
    @Override
    public void saveM3U8ToLocal() {
        FileWriter fileWriter = null;
        try {
            // Without a subfolder (initCache did not pass) the instance is disabled here.
            if(null == mSubSaveDir){
                hasM3U8File = false;
                init.set(false);
                return;
            }
            // Called before the name is built, which reads P2PConstant.HOT_LIST_REQUEST_TIME.
            P2PProxyCacheUtils.makeTime();
            String saveFileName = mVid + "_" + mQuality + "_" + P2PConstant.HOT_LIST_REQUEST_TIME + "_" + mHot + "_" + mTsCount + ".m3u8";
            File m3u8File = new File(mSubSaveDir, saveFileName);
            // An existing marker is reused without rewriting, but the same start event is still
            // reported.
            if(isM3U8Exist(m3u8File)){
                if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "saveM3U8ToLocal is Exist : " + saveFileName+" ,file length : "+m3u8File.length());
                }
                hasM3U8File = true;

                HashMap<String, String> map = new HashMap();
                String reportVid= mVid;
                String reportQuality = mQuality;
                map.put("pp2p_cache_create_dir",String.valueOf(mM3U8DirCreate));
                map.put("pp2p_cache_start_info","vid:"+reportVid+"_"+reportQuality);
                map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99874", map);
                return;
            }
            // FileWriter truncates any existing file of this name; the writer is closed in finally
            // on both success and failure.
            fileWriter = new FileWriter(m3u8File);
            String realM3U8Url = SubtitleUtils.encode(mM3U8Url);
            fileWriter.write(realM3U8Url);

            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "saveM3U8ToLocal write finish : " + saveFileName + ", totalCount : " + mTsCount+"saveM3U8ToLocal oldUrl : "+mM3U8Url+"\n ,saveUrl : "+realM3U8Url);
            }
            hasM3U8File = true;

            HashMap<String, String> map = new HashMap<>();
            String reportVid= mVid;
            String reportQuality = mQuality;
            map.put("pp2p_cache_create_dir",String.valueOf(mM3U8DirCreate));
            map.put("pp2p_cache_start_info","vid:"+reportVid+"_"+reportQuality);
            map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99874", map);
        } catch (IOException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveM3U8ToLocal exception", e );
            }
            hasM3U8File = false;
            init.set(false);
        } finally {
            ProxyUtils.safeClose(fileWriter);
        }
    }

    // 检查文件路径是否完整。
    private boolean checkTsFilePath(TsMemoryFile tsFile) {
        // Chooses the disk source only when the switch is on and the downloaded file exists, is
        // non-empty and its length equals mDownloadedSize; a 0-byte or short file sends the
        // segment to the memory path.
        if(tsFile == null){
            return false;
        }
        if (TextUtils.isEmpty(tsFile.tsFilePath)) {
            return false;
        }
        boolean checkTsFile = false;
        try{
            File tsFileDisk = new File(tsFile.tsFilePath);
            if(tsFileDisk.exists() && tsFileDisk.length()>0 && tsFileDisk.length() == tsFile.mDownloadedSize){
                checkTsFile = true;
            }
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkTsFilePath: "+mGetTsFileFromDisk.get()+" ,fileCheck : " + checkTsFile + " ,file.exists() : "+tsFileDisk.exists()
                        + " ,file length : " + tsFileDisk.length()+" , mDownloadedSize : " + tsFile.mDownloadedSize);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mGetTsFileFromDisk.get() && checkTsFile){
            return true;
        }
        return false;
    }

    /**
     * 将ts文件写入本地
     *
     * @param tsFile
     *            下载完毕的ts数据，封装成io流
     * @return true：写磁盘成功，false：写磁盘不成功，false的话，就应该删除在磁盘的文件。
     * 因为要保证一个ts写过了之后，播放按顺序取磁盘的ts的时候，不至于文件读取错误，
     * 如果写失败的话，直接本ts不从磁盘取，让播放器走从网络下载的块
     */
    @Override
    public boolean saveTs(TsMemoryFile tsFile) {
        // Never throws to the caller: any exception is printed and false is returned, in which
        // case the player should fetch this segment from the network.
        if (tsFile == null) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "tsFile is null." );
            }
            return false;
        }
        boolean saveResult = false;
        try{
            boolean checkTs = checkTsFilePath(tsFile);
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "tsFile.tsFilePath : "+tsFile.tsFilePath+" ,checkTs : "+checkTs);
            }

            // A complete file on disk is renamed into the cache; otherwise the in-memory bytes are
            // copied.
            if(checkTs){
                saveResult = saveTsFromPath(tsFile);
            }else{
                saveResult = saveTsFromMemory(tsFile);
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, " saveTs saveResult : "+saveResult);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return saveResult;
    }

    /**
     * Unlike saveTsFromMemory, this path does not check init, hasM3U8File or the failure counter,
     * so it relies on the caller and on checkTsFilePath having passed.
     */
    private boolean saveTsFromPath(TsMemoryFile tsFile) {
        if (tsFile == null) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveTsFromPath tsFile is null" );
            }
            return false;
        }
        if (TextUtils.isEmpty(tsFile.tsFilePath)) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveTsFromPath tsFilePath is null" );
            }
            return false;
        }
        boolean isDeleteCache = false;
        boolean saveResult = false;
        try {
            File tsFileDisk = new File(tsFile.tsFilePath);
            if (tsFileDisk.exists()) {
                File saveFile = null;
                // vid_quality_md5(fileId)_realIndex
                String saveName = mVid + "_" + mQuality + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsFile.tsUrl)) + "_" + tsFile.mRealTsIndex;
                // Segment names are vid_quality_md5(fileId)_realIndex, so the same segment URL and
                // index map to the same cache file across calls.
                saveFile = new File(mSubSaveDir.getAbsolutePath(), saveName);
                // An existing non-empty file counts as success without touching the source file.
                if(saveFile.exists() && saveFile.length()>0) {
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "saveTsFromPath(" + tsFile.mRealTsIndex + ") exist saveFile : " + saveFile.getName() );
                    }
                    saveResult = true;
                } else {
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "saveTsFromPath(" + tsFile.mRealTsIndex + ") no exist saveFile : " + saveFile.getAbsolutePath()+" ,tsFileDisk : "+tsFileDisk.getAbsolutePath());
                    }
                    // The new cache object replaces the shared mTsCache field, which the finally
                    // block later closes and possibly deletes.
                    mTsCache = new P2PFileCache(saveFile, mDiskUsage);
                    mTsCache.setMD5Value(tsFile.tsContentMD5Value, tsFile.tsETagMD5Value, P2PProxyCacheUtils.isStaticTsDomain(tsFile.tsUrl));
                    // When the disk-usage limit would be exceeded, caching stops for the whole
                    // instance, not just this segment.
                    if (mTsCache.isStopDownload(tsFile.mDownloadedSize)) {
                        //停止缓存了，否则写入缓存文件太大，占用空间太大
                        init.set(false);
                        isDeleteCache = true;
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "saveTsFromPath(" + tsFile.mRealTsIndex + ") isStopDownload " +" ,saveFileName : " + saveName);
                        }
                    }else{
                        long tsFileDiskLength = tsFileDisk.length();
                        // 视频文件下载完成。
                        boolean saveFinish = tsFileDiskLength == tsFile.mDownloadedSize;
                        boolean isWriteFinish = false;// 文件本地缓存未写入完成。
                        // Moves the downloaded file into the cache instead of copying bytes; a
                        // failed rename marks the entry for deletion.
                        boolean rename = mTsCache.rename(tsFileDisk);
                        if(rename) {
                            mTsCache.complete();
                            // With MD5 encryption on, the cache must hold exactly
                            // PROXY_P2P_MD5_LENGTH bytes more than the download, e.g. download
                            // size + that length; otherwise the sizes must match exactly.
                            if(P2PProxyCacheUtils.isUsedMD5Encrypt()){
                                isWriteFinish = mTsCache.available() == tsFile.mDownloadedSize + P2PConstant.PROXY_P2P_MD5_LENGTH;
                            }else{
                                isWriteFinish = mTsCache.available() == tsFile.mDownloadedSize;
                            }
                            // Success needs all three checks: cache completed, source length equal
                            // to mDownloadedSize, and cache size as expected.
                            if(mTsCache.isCompleted() && saveFinish && isWriteFinish){
                                isDeleteCache = false;
                                saveTsCount += 1;
                                saveDownloadSize += tsFileDiskLength;
                            }else{
                                isDeleteCache = true;
                            }
                        } else{
                            isDeleteCache = true;
                        }

                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "saveTsFromPath(" + tsFile.mRealTsIndex + ") tsFileDisk : " + tsFileDiskLength + " ,mDownloadedSize : " + tsFile.mDownloadedSize+" ,saveFinish : " + saveFinish + " ,isWriteFinish : "+isWriteFinish + " ,isDelete : "+isDeleteCache+" ,saveFileName : " + saveName +" ,rename : " + rename);
                        }
                    }
                    saveResult = !isDeleteCache;
                }
            } else {
                // A missing source file leaves saveResult false but isDeleteCache false, so
                // nothing is deleted.
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "saveTsFromPath tsFileDisk no exist");
                }
            }

        } catch (Throwable e) {
            // Throwable is caught here, and the return inside finally makes the method return
            // normally whatever was thrown.
            e.printStackTrace();
            isDeleteCache = true;
        } finally {
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "saveTsFromPath writeDiskSize : " + writeDiskSize );
            }

            // The shared mTsCache is closed on every exit, including when this call never created
            // a new one.
            if (mTsCache != null) {
                mTsCache.close();
            }
            if(isDeleteCache) {
                if (mTsCache != null) {
                    mTsCache.delete();
                }
            }
            // Runs on every call, so it also fires while saveTsCount is 0 or unchanged since the
            // last multiple.
            if (saveTsCount % PUBLISH_COUNT == 0) {
                P2PCacheMgr.getInstance().playingPublish(mVid, mQuality);
            }
            return saveResult;
        }
    }

    /**
     * 将ts文件写入本地
     *
     * @param tsFile
     *            下载完毕的ts数据，封装成io流
     * @return true：写磁盘成功，false：写磁盘不成功，false的话，就应该删除在磁盘的文件。
     * 因为要保证一个ts写过了之后，播放按顺序取磁盘的ts的时候，不至于文件读取错误，
     * 如果写失败的话，直接本ts不从磁盘取，让播放器走从网络下载的块
     */
    public boolean saveTsFromMemory(TsMemoryFile tsFile) {
        // Writes a segment by draining the TsMemoryFile into a new cache file; a negative real
        // index, missing marker or disabled instance returns false without writing.
        boolean isDeleteCache = false;
        if (!init.get()) {
            return false;
        }
        if (!hasM3U8File) {
            return false;
        }
        if (tsFile == null) {
            return false;
        }
        if (tsFile.mRealTsIndex < 0) {
            return false;
        }

        // The 11th exception raises the counter to 11, and the next call sees 11 > 10, disables
        // the instance and returns false.
        if (mSaveFailedCount.get() > 10) {
            init.set(false);
            return false;
        }
        boolean saveFinish = false;
        boolean isWriteFinish = true;
        //保存ts 文件写入的大小
        int totalBytes = 0;
        try {
            File saveFile = null;
            // vid_quality_md5(fileId)_realIndex
            String saveName = mVid + "_" + mQuality + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsFile.tsUrl)) + "_" + tsFile.mRealTsIndex;
            saveFile = new File(mSubSaveDir.getAbsolutePath(), saveName);
            // An existing non-empty file leaves isDeleteCache false, so the method returns true
            // without writing.
            if(saveFile.exists() && saveFile.length()>0) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "saveTs(" + tsFile.mRealTsIndex + ") exist saveFile : " + saveFile.getName() );
                }
            } else {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "saveTs(" + tsFile.mRealTsIndex + ") no exist saveFile : " + saveFile.getName() );
                }
                mTsCache = new P2PFileCache(saveFile, mDiskUsage);
                mTsCache.setMD5Value(tsFile.tsContentMD5Value, tsFile.tsETagMD5Value, P2PProxyCacheUtils.isStaticTsDomain(tsFile.tsUrl));
                if (mTsCache.isStopDownload(tsFile.mDownloadedSize)) {
                    // 停止缓存了，否则写入缓存文件太大，占用空间太大。
                    init.set(false);
                    isDeleteCache = true;
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "saveTs(" + tsFile.mRealTsIndex + ") isStopDownload " +" ,saveFileName : " + saveName );
                    }
                }else{
                    // Reads until read returns 0; the byte count is kept in an int, so it holds
                    // segments under about 2 GB.
                    byte[] buffer = new byte[P2PConstant.DEFAULT_BUFFER_SIZE];
                    int size = 0;

                    while (0 != (size = tsFile.read(buffer, 0, buffer.length))) {
                        mTsCache.append(buffer, size);
                        totalBytes += size;
                    }
                    // 视频文件完整。
                    saveFinish = totalBytes == tsFile.mDownloadedSize;
                    if (saveFinish) {
                        mTsCache.complete();
                        saveTsCount += 1;
                    } else {
                        isWriteFinish = false;// 文件本地缓存未写入完成。
                        isDeleteCache = true;
                    }
                    // Both totals grow even when the copy is incomplete and the file is about to
                    // be deleted.
                    writeDiskSize+=totalBytes;
                    saveDownloadSize+=totalBytes;
                    // Same expected-size rule as the rename path: download size plus
                    // PROXY_P2P_MD5_LENGTH when encryption is on.
                    if(P2PProxyCacheUtils.isUsedMD5Encrypt()){
                        isWriteFinish = mTsCache.available() == tsFile.mDownloadedSize + P2PConstant.PROXY_P2P_MD5_LENGTH;
                    }else{
                        isWriteFinish = mTsCache.available() == tsFile.mDownloadedSize;
                    }
                    if(mTsCache.isCompleted() && saveFinish && isWriteFinish){
                        isDeleteCache = false;
                    }else{
                        isDeleteCache = true;
                    }
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "saveTs(" + tsFile.mRealTsIndex + ") totalBytes : " + totalBytes + " ,mDownloadedSize : " + tsFile.mDownloadedSize+" ,saveFinish : " + saveFinish + " ,isWriteFinish : " + isWriteFinish + " ,isDelete : "+isDeleteCache+" ,writeDiskSize : " + writeDiskSize + " ,saveFileName : " + saveName);
                    }
                }
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveTs Exception", e );
            }
            // Only exceptions count toward the 10-failure limit; size mismatches do not.
            mSaveFailedCount.incrementAndGet();
            isDeleteCache = true;
        } finally {
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "saveTs writeDiskSize : " + writeDiskSize );
            }

            // Close comes before delete so the file is released before removal.
            if (mTsCache != null) {
                mTsCache.close();
            }
            if(isDeleteCache) {
                if (mTsCache != null) {
                    mTsCache.delete();
                }
            }
            if (saveTsCount % PUBLISH_COUNT == 0) {
                P2PCacheMgr.getInstance().playingPublish(mVid, mQuality);
            }
            // The result is simply the inverse of the delete decision, so a skipped write of an
            // existing file reports success.
            return !isDeleteCache;
        }

    }

    @Override
    public void clear(){
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "clear ");
        }
        // Drops references and deletes the whole subfolder with every segment and the marker;
        // later saves will not find the directory.
        if(mDiskUsage != null){
            mDiskUsage = null;
        }

        if(mSubSaveDir != null){
            FileUtils.delFolder(mSubSaveDir.getAbsolutePath());
            mSubSaveDir = null;
        }

        if(mTsCache != null){
            mTsCache = null;
        }
    }

    @Override
    public void deleteM3U8File() {
        // Deletes the subfolder, removes the task from the manager using the vid as notify type,
        // then reports total and saved segment counts and saved bytes.
        try{
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "deleteM3U8File ... ");
            }
            ArrayList<String> mFileList = new ArrayList<>();

            if(mSubSaveDir != null){
                FileUtils.delFolder(mSubSaveDir.getAbsolutePath());
                // Only the folder name is passed to the manager, not individual segment names.
                mFileList.add(mSubSaveDir.getName());
            }

            P2PCacheMgr.getInstance().removeDownloadTask(mFileList, mVid, false);

            // The counts describe the whole session: mTsCount is the planned total, saveTsCount
            // the fully saved segments, saveDownloadSize the bytes saved.
            HashMap<String, String> map = new HashMap<>();
            String reportVid= mVid;
            int reportTsTotalCount = mTsCount;
            int reportRealTsCount = saveTsCount;

            map.put("pp2p_cache_from_down_ts_count",String.valueOf(reportTsTotalCount));
            map.put("pp2p_cache_from_down_real_ts_count",String.valueOf(reportRealTsCount));
            map.put("pp2p_cache_ts_down_size", String.valueOf(saveDownloadSize));
            map.put("pp2p_cache_start_info","vid:"+reportVid+"_tscount:"+reportTsTotalCount);
            map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99873", map);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
