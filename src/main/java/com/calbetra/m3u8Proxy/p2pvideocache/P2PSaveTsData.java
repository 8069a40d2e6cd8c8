/*
 * Caches the TS segments of one video at one quality on local storage while the video plays. The
 * constructor runs initCache at once, which checks storage, feature switches, config and quality,
 * creates a vid_quality subdirectory and picks an LRU disk-usage policy; the init flag it sets
 * gates later work and many failures clear it. saveM3U8ToLocal then writes an .m3u8 marker file
 * holding the encoded playlist URL and sets hasM3U8File, which the memory save path requires.
 * saveTs stores each segment through a P2PFileCache, either by renaming a verified disk file or by
 * streaming from memory, and periodically asks P2PCacheMgr to publish. deleteM3U8File records the
 * totals in the push database, and notify receives evictions from the disk-usage policy.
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
import com.calbetra.m3u8Proxy.file.P2PServerCtlLruDiskUsage;
import com.calbetra.m3u8Proxy.file.P2PTotalSizeLruDiskUsage;
import com.calbetra.m3u8Proxy.p2pdb.P2PPushDao;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the DiskUsageCallback for the LRU policy it creates, so evictions come back through
 * notify on this same instance.
 */
public class P2PSaveTsData implements DiskUsageCallback, SaveTsData{
    public static final String TAG = "pp2pcache_P2PSaveTsData";

    public String mVid;
    public String mM3U8Url;
    public String mQuality;
    public int mTsCount;
    /**
     * Filled in by the constructor from P2PHotVidMTop's view count for the vid; the constructor's
     * hot argument is not used.
     */
    public long mHot = 0;
    public File mRootDir;
    public File mSubSaveDir;
    public P2PLruDiskUsage mDiskUsage;
    /**
     * Replaced with a new P2PFileCache for each segment that is not already on disk, so it only
     * ever refers to the most recent segment.
     */
    public P2PFileCache mTsCache;

    /**
     * Set to true only at the end of a successful initCache. saveM3U8ToLocal, saveTsFromPath,
     * saveTsFromMemory, notify and isM3U8Exist can set it back to false, and nothing here sets it
     * true again.
     */
    public AtomicBoolean init = new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Only the exception handler of saveTsFromMemory increments this. Once it passes 10, that
     * method disables caching for this instance.
     */
    public AtomicInteger mSaveFailedCount = new java.util.concurrent.atomic.AtomicInteger(0);

    /**
     * Set by saveM3U8ToLocal. saveTsFromMemory refuses to save while this is false, but
     * saveTsFromPath does not check it.
     */
    public boolean hasM3U8File = false;
    /**
     * Counts segments saved successfully. It drives the publish trigger and the statistics that
     * deleteM3U8File writes.
     */
    public int saveTsCount =0;
    /**
     * Overwritten from cloud config in initCache. playingPublish fires whenever saveTsCount is a
     * multiple of this value, and that includes 0, so saves that fail before the first success
     * also trigger it.
     */
    public int PUBLISH_COUNT = 10;
    /**
     * Used only by the memory path. It collects the bytes of one call and is flushed to
     * updateSaveCacheDataSize and reset to 0 in that call's finally block.
     */
    public long writeDiskSize = 0;
    /**
     * Running total of bytes stored by both save paths. It is reported as cdnSize and in the cache
     * event.
     */
    public long saveDownloadSize = 0;
    public boolean mM3U8DirCreate = false;
    /**
     * Loaded from P2PProxyCacheUtils in initCache. When it is false, checkTsFilePath always fails
     * and every segment goes through the memory path.
     */
    public AtomicBoolean mGetTsFileFromDisk = new AtomicBoolean(true);
    /**
     * Because initCache runs here, isInit is meaningful as soon as the object is built. A null
     * rootDir is allowed and falls back to the app's cache directory.
     */
    public P2PSaveTsData(String vid, String quality , String m3u8Url , int tsCount , int hot, File rootDir){
        this.mVid = vid;
        this.mM3U8Url = m3u8Url;
        this.mQuality = quality;
        this.mTsCount = tsCount;
        this.mRootDir = rootDir;
        this.mHot = P2PHotVidMTop.getHotVideoVVCount(vid);
        initCache();
    }

    /**
     * Caching is enabled only when all ten checks pass. Any exception leaves init false instead of
     * propagating.
     */
    public void initCache() {
        try{
            if(mRootDir == null){
                mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
            }
            if(mRootDir == null){
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "mRootDir is null.");
                init.set(false);
                return;
            }
            // Taken once per instance, so later changes to the disk-read setting do not affect
            // this video.
            mGetTsFileFromDisk.set(P2PProxyCacheUtils.getTsFileFromDisk());
            boolean checkAvailableStorage = P2PDiskUsage.checkAvailableStorage(mRootDir);
            boolean isValidDir = mRootDir != null && mRootDir.exists();
            boolean pp2pEnable = ProxyP2pUtil.isPp2pEnable();
            boolean pp2pCacheDown = ProxyP2pUtil.isPp2pCacheDownEnable();
            boolean isForceStop = P2PProxyCacheUtils.isForceStop();
            boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
            boolean writeDiskIsFull = P2PProxyCacheUtils.checkSaveCacheIsFull();
            boolean memClose = ProxyP2pUtil.getSystemMemOrangeConfigClose();
            boolean isNeedQua = true;
            // Qualities containing "hd4" are excluded while P2PDiskUsage.DISK_TOTAL_SIZE is below
            // 5.0. For example, "hd4" with a size of 3.2 gives isNeedQua false, and init stays
            // false.
            if(!TextUtils.isEmpty(mQuality) && mQuality.contains("hd4") && P2PDiskUsage.DISK_TOTAL_SIZE < 5.0f){
                isNeedQua = false;
            }

            // A non-empty system property takes precedence over runtime config. Only the exact
            // string "true" enables saving, so "TRUE" or "1" disables it.
            String tsSave = SysProp.get("debug.proxy.pp2p.ts.save","");
            if(TextUtils.isEmpty(tsSave)){
                tsSave = RuntimeConfig.getConfigValue("proxy.pp2p.cache.ts.save","true");
            }
            boolean isSave = "true".equals(tsSave);

            PUBLISH_COUNT = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.ts.save.publishcnt", 10);
            if (ShuttleLog.isPrintD())
                PLg.i(TAG, "initCache checkAvailableStorage : " + checkAvailableStorage + " ,isValidDir : " + isValidDir + " ,pp2pEnable : " + pp2pEnable + " ,pp2pCacheDown :" + pp2pCacheDown +" , isForceStop : " + isForceStop + " ,tsSave : " + isSave + " ,isRegion : " + isRegion +" , isNeedQua : " + isNeedQua + " pubishCnt : " + PUBLISH_COUNT + " ,writeDiskIsFull : " + writeDiskIsFull + " ,mM3U8DirCreate=" + mM3U8DirCreate + " ,memClose : " + memClose);

            // Every switch must allow caching, storage must be available and the cache must not be
            // full. If any one fails, init stays false and no directory or disk-usage policy is
            // created.
            if(pp2pEnable && pp2pCacheDown && checkAvailableStorage && isValidDir && !isForceStop && isSave && isRegion && isNeedQua && !writeDiskIsFull && !memClose){
                // The directory is named vid_quality. For example, vid "abc" at quality "hd2"
                // gives "abc_hd2" under mRootDir.
                mSubSaveDir = new File(mRootDir , mVid +"_" +mQuality);
                // The result is only recorded for logging and the start event; init becomes true
                // even if the directory could not be made.
                mM3U8DirCreate = FileUtils.makesureMakeDir(mSubSaveDir);
                // Both policies get the same P2P_CACHE_SIZE budget and report evictions to this
                // object. The server flag decides which one is used.
                if(P2PHotVidMTop.getHotDownloadCtlByServer()){
                    mDiskUsage = new P2PServerCtlLruDiskUsage(this , (long) P2PConstant.P2P_CACHE_SIZE);
                }else{
                    mDiskUsage = new P2PTotalSizeLruDiskUsage(this , (long) P2PConstant.P2P_CACHE_SIZE);
                }
                init.set(true);
            }else{
                init.set(false);
            }
        }catch (Exception e){
            if (ShuttleLog.isPrintE()){
                PLg.e(TAG, "initCache exception", e);
            }
            init.set(false);
        }
    }

    @Override
    public void saveM3U8ToLocal() {
        if (mSubSaveDir == null) {
            hasM3U8File = false;
            init.set(false);
            return;
        }
        FileWriter writer = null;
        try{
            P2PProxyCacheUtils.makeTime();
            // The marker name packs the metadata into the file name. For example, vid "abc",
            // quality "hd2", request time T, hot 5 and 120 segments give "abc_hd2_T_5_120.m3u8".
            String m3u8Name = mVid+"_"+ mQuality+"_"+P2PConstant.HOT_LIST_REQUEST_TIME+"_"+mHot+"_"+mTsCount+".m3u8";
            File file = new File(mSubSaveDir, m3u8Name);
            // The existence test matches any non-empty .m3u8 file whose name starts with
            // vid_quality, so a marker written with a different time, hot or count value also
            // counts. In that case nothing new is written.
            if (isM3U8Exist(file)){
                if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                    PLg.i(TAG,"saveM3U8ToLocal is Exist : "+ m3u8Name + " ,file length : " + file.length());
                }
            }else{
                writer = new FileWriter(file);
                // The file holds only the encoded playlist URL, not playlist contents.
                String saveUrl = SubtitleUtils.encode(mM3U8Url);
                writer.write(saveUrl);

                if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                    PLg.i(TAG,"saveM3U8ToLocal write finish : "+ m3u8Name +
                            ", totalCount : " + mTsCount + "saveM3U8ToLocal oldUrl : "+mM3U8Url + "\n ,saveUrl : " + saveUrl);
                }
            }
            // Set for both a reused marker and a new one. The start event below is sent in both
            // cases as well.
            hasM3U8File = true;
            //告警上报
            HashMap<String, String> event = new HashMap<>();
            String vid = mVid;
            String quality = mQuality;
            event.put("pp2p_cache_create_dir",String.valueOf(mM3U8DirCreate));
            event.put("pp2p_cache_start_info","vid:"+vid+"_"+quality);
            event.put("pp2p_cache_alarm_start_time",String.valueOf(System.currentTimeMillis()));//告警开始时间
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD ,"99857", event);
        }catch (IOException e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG,"saveM3U8ToLocal exception",e);
            hasM3U8File = false;
            init.set(false);
        }finally {
            // Runs in finally so the writer is closed on success, on failure and on the path that
            // writes nothing, where writer is still null.
            ProxyUtils.safeClose(writer);
        }
    }

    @Override
    public boolean saveTs(TsMemoryFile tsFile) {
        if (tsFile == null) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "tsFile is null.");
            return false;
        }
        boolean saveResult = false;
        try {

        boolean checkTs = checkTsFilePath(tsFile);
        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
            PLg.i(TAG,"tsFile.tsFilePath : "+tsFile.tsFilePath+" ,checkTs : "+checkTs);
        if(checkTs){
            saveResult = saveTsFromPath(tsFile);
        }else{
            saveResult = saveTsFromMemory(tsFile);
        }

        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
            PLg.i(TAG," saveTs saveResult : "+saveResult);

        }catch (Exception e){
            e.printStackTrace();
        }
        return saveResult;
    }

    @Override
    public void notify(ArrayList<String> deleteList, String path, boolean isAddFile) {
        if(isAddFile){
            init.set(false);
        }
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()){
            PLg.i(TAG, "notify : delete : " + P2PProxyCacheUtils.getArrayListContent(deleteList));
        }
        deleteVIDInPushDB(deleteList);
        try{
            P2PCacheMgr.getInstance().removeDownloadTask(deleteList , path , isAddFile);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()){
            PLg.i(TAG, "clear ");
        }
        if (mDiskUsage != null)
            mDiskUsage = null;
        if (mSubSaveDir != null) {
            mSubSaveDir = null;
        }
        if (mTsCache != null)
            mTsCache = null;
    }

    @Override
    public void deleteM3U8File() {
        try{

            /**
             * 记录缓存数据至数据库
             */
            if(saveTsCount> 10){
                HashMap<String,String> event = new HashMap<>();
                StringBuilder builder = new StringBuilder();
                builder.append("vid:").append(mVid).append("_").append("tscount:").append(mTsCount);
                // The lookup key is vid_quality, the same form used for the directory and for the
                // ids in deleteVIDInPushDB.
                P2PCacheBean videoBean = P2PPushDao.getVideoBeanById(mVid + "_" +mQuality);
                // An existing entry that is a prepush, or that carries dataInfo, keeps its
                // publish, prepush, dataInfo and sceneInfo values. Otherwise the record is marked
                // as saved from playback of a hot video.
                if(videoBean != null && (videoBean.isPrepush == P2PConstant.VIDEO_FROM_PUSH || !TextUtils.isEmpty(videoBean.dataInfo))){
                    P2PCacheBean bean = new P2PCacheBean();
                    bean.videoId = mVid;
                    bean.vvCount = String.valueOf(mTsCount);
                    bean.cdnSize = String.valueOf(saveDownloadSize);
                    bean.p2pSize = "0";
                    bean.tsCount = String.valueOf(saveTsCount);
                    bean.quality = mQuality;
                    bean.m3u8Url = mM3U8Url;
                    bean.isPublish = videoBean.isPublish;
                    // Counts as finished when fewer than 10 segments are missing. For example, 120
                    // total and 115 saved leave 5, which gives "1"; 120 and 105 leave 15, which
                    // gives "0".
                    bean.isDownFinish = mTsCount - saveTsCount < 10 ? "1" : "0";
                    // Always "1" at this point, because this block runs only when saveTsCount is
                    // above 10.
                    bean.isExist = saveTsCount > 10 ? "1" : "0";
                    bean.isPrepush = videoBean.isPrepush;
                    bean.dataInfo = videoBean.dataInfo;
                    bean.sceneInfo = videoBean.sceneInfo;
                    // Quality names starting with "mp5" are recorded as H.265.
                    bean.h265 = mQuality.startsWith("mp5") ? "1" : "0";
                    bean.reserve1 = "push";
                    bean.reserve2 = "cdn";
                    bean.date = String.valueOf(P2PConstant.HOT_LIST_REQUEST_TIME);
                    P2PPushDao.savePushDataToDB(bean);
                }else{
                    P2PCacheBean bean = new P2PCacheBean();
                    bean.videoId = mVid;
                    bean.vvCount = String.valueOf(mTsCount);
                    bean.cdnSize = String.valueOf(saveDownloadSize);
                    bean.p2pSize = "0";
                    bean.tsCount = String.valueOf(saveTsCount);
                    bean.quality = mQuality;
                    bean.m3u8Url = mM3U8Url;
                    bean.isPublish = P2PConstant.VIDEO_FROM_HOT;
                    bean.isDownFinish = mTsCount - saveTsCount < 10 ? "1" : "0";
                    bean.isExist = saveTsCount > 10 ? "1" : "0";
                    bean.isPrepush = P2PConstant.DOWN_FROM_PLAYING;
                    bean.dataInfo = "";
                    bean.sceneInfo = "";
                    bean.h265 = mQuality.startsWith("mp5") ? "1" : "0";
                    bean.reserve1 = "playing_save";
                    bean.reserve2 = "";
                    bean.date = String.valueOf(P2PConstant.HOT_LIST_REQUEST_TIME);
                    P2PPushDao.savePushDataToDB(bean);
                }
                event.put("pp2p_cache_from_down_ts_count",String.valueOf(mTsCount));
                event.put("pp2p_cache_from_down_real_ts_count",String.valueOf(saveTsCount));
                event.put("pp2p_cache_ts_down_size",String.valueOf(saveDownloadSize));
                event.put("pp2p_cache_start_info",builder.toString());
                event.put("pp2p_cache_alarm_start_time",String.valueOf(System.currentTimeMillis()));
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD , "99875", event);
            }

            // clear or a failed initCache leaves this null. In that case only the database step
            // above runs.
            if(mSubSaveDir == null) return;
            // Lists only segment files by excluding .m3u8 markers. If none remain, the directory
            // is deleted; File.delete removes a directory only when it is empty, so a remaining
            // marker keeps the directory in place.
            File[] list = mSubSaveDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    return !TextUtils.isEmpty(s) && !s.endsWith(".m3u8");
                }
            });
            if(list == null || list.length <= 0){
                if(ShuttleLog.isPrintI()){
                    PLg.i(TAG,"deleteM3U8File mSubSaveDir : "+ mSubSaveDir.getName());
                }
                mSubSaveDir.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInit() {
        return init.get();
    }

    /**
     * 检查文件有效性
     */
    private boolean checkTsFilePath(TsMemoryFile tsFile){
        if(tsFile == null) return false;
        if(TextUtils.isEmpty(tsFile.tsFilePath)){
            return false;
        }
        boolean checkTs = false;
        try{
            File saveTsFile = new File(tsFile.tsFilePath);
            checkTs = saveTsFile.exists() && saveTsFile.length() > 0 && saveTsFile.length() == tsFile.mDownloadedSize;
            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG,"checkTsFilePath: "+mGetTsFileFromDisk.get()+
                        " ,fileCheck : "+checkTs+" ,file.exists() : "+saveTsFile.exists()+ " ,file length : "+saveTsFile.length() + " , mDownloadedSize : "+tsFile.mDownloadedSize);
        }catch (Exception e){
            e.printStackTrace();
        }
        boolean result = mGetTsFileFromDisk.get() && checkTs;
        return result;
    }

    /**
     * 从文件保存ts到对应目录下
     */
    private boolean saveTsFromPath(TsMemoryFile tsFile){
        if (tsFile == null) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveTsFromPath tsFile is null");
            return false;
        }
        if(TextUtils.isEmpty(tsFile.tsFilePath)){
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveTsFromPath tsFilePath is null");
            return false;
        }
        boolean isDelete = false;
        try{
            File tsFileDisk = new File(tsFile.tsFilePath);
            if(tsFileDisk.exists()){
                // Target name is vid_quality_md5(fileId)_index. The same URL and index always map
                // to the same file, so repeated saves are detected by the check below.
                String saveFileName =
                        mVid + "_" + mQuality + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsFile.tsUrl)) + "_" + tsFile.mRealTsIndex ;
                File saveFile = new File(mSubSaveDir.getAbsolutePath(), saveFileName);
                // An existing non-empty target leaves isDelete false, so the method reports
                // success without counting the segment again.
                if (saveFile.exists() && saveFile.length() > 0) {
                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                        PLg.i(TAG,"saveTsFromPath("+tsFile.mRealTsIndex+") exist saveFile : "+ saveFile.getName());
                }else {
                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                        PLg.i(TAG, "saveTsFromPath(" + tsFile.mRealTsIndex + ") no exist saveFile : " + saveFile.getAbsolutePath() +" ,tsFileDisk : "+tsFileDisk.getAbsolutePath());
                    // Each new cache entry shares mDiskUsage, which lets the LRU policy account
                    // for the segment and evict older ones.
                    mTsCache = new P2PFileCache(saveFile, mDiskUsage);
                    mTsCache.setMD5Value(tsFile.tsContentMD5Value, tsFile.tsETagMD5Value , P2PProxyCacheUtils.isStaticTsDomain(tsFile.tsUrl));
                    // When the cache says to stop downloading, this instance is disabled and the
                    // fresh entry is deleted in finally.
                    boolean isStopDown = mTsCache.isStopDownload(tsFile.mDownloadedSize);
                    if(!isStopDown){
                        long tsFileLength = tsFileDisk.length();
                        boolean saveFinish = tsFileLength == tsFile.mDownloadedSize ;
                        boolean rename = mTsCache.rename(tsFileDisk);
                        boolean isWriteFinish = false;
                        if(rename){
                            mTsCache.complete();
                            // With MD5 encryption the cached size includes PROXY_P2P_MD5_LENGTH
                            // extra bytes. For example, 1000 downloaded bytes must show as 1000
                            // plus that length.
                            if (P2PProxyCacheUtils.isUsedMD5Encrypt()) {
                                isWriteFinish = mTsCache.available() == tsFile.mDownloadedSize + P2PConstant.PROXY_P2P_MD5_LENGTH ;
                            }else{
                                isWriteFinish = mTsCache.available() == tsFile.mDownloadedSize;
                            }
                            // All three checks must hold before the segment is counted and its
                            // size is added to the totals; otherwise the entry is discarded.
                            if(mTsCache.isCompleted() && saveFinish && isWriteFinish){
                                 isDelete = false;
                                saveTsCount++;
                                saveDownloadSize += tsFileLength;
                                P2PProxyCacheUtils.updateSaveCacheDataSize(tsFileLength);
                            }else{
                                isDelete = true;
                            }
                        }else{
                            isDelete = true;
                        }
                        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                            PLg.i(TAG,"saveTsFromPath("+tsFile.mRealTsIndex+") tsFileDisk : "+tsFileLength+
                                    " ,mDownloadedSize : "+tsFile.mDownloadedSize+ " ,saveFinish : "+saveFinish+" ,isWriteFinish : "+isWriteFinish +" ,isDelete : "+isDelete + " ,saveFileName : "+saveFileName+" ,rename : "+rename);
                    }else{
                        init.set(false);
                        isDelete = true;
                        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                            PLg.i(TAG,"saveTsFromPath("+tsFile.mRealTsIndex+") isStopDownload  ,saveFileName : "+saveFileName);
                    }
                }
            }else{
                if (ShuttleLog.isPrintI()){
                    PLg.i(TAG,"saveTsFromPath tsFileDisk no exist");
                }
                return false;
            }
        }catch(Throwable e){
            e.printStackTrace();
            isDelete = true;
        }finally{
            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG,"saveTsFromPath writeDiskSize : "+ writeDiskSize);
            // The entry is closed before it is deleted, on every path that created one.
            if(mTsCache != null)
                mTsCache.close();
            if(isDelete && mTsCache != null){
                mTsCache.delete();
            }
            // Runs even on failure or on the early return for a missing source file, so with
            // saveTsCount still 0 it publishes as well.
            if(saveTsCount % PUBLISH_COUNT == 0){
                P2PCacheMgr.getInstance().playingPublish(mVid , mQuality);
            }
        }
        return !isDelete;
    }

    /**
     * Checks its preconditions in a fixed order: init, the marker file, a non-null segment, a
     * non-negative index, cache space and the failure limit. Each check that fails returns false
     * before any file is created.
     */
    public boolean saveTsFromMemory(TsMemoryFile tsFile) {
        if(!init.get()){
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveTsFromMemory tsFile is null");
            return false;
        }

        if (!hasM3U8File) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveTsFromMemory no m3u8 File.");
            return false;
        }

        if (tsFile == null) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveTsFromMemory tsFile is null");
            return false;
        }

        if (tsFile.mRealTsIndex < 0) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveTsFromMemory tsFile mRealTsIndex < 0.");
            return false;
        }
        // A full cache both rejects this segment and disables the instance for all later segments.
        if(P2PProxyCacheUtils.checkSaveCacheIsFull()){
            if (ShuttleLog.isPrintI())
                PLg.i(TAG, "saveTsFromMemory checkSaveCacheIsFull is true ");
            init.set(false);
            return false;
        }

        if(mSaveFailedCount.get() > 10){
            init.set(false);
            return false;
        }
        boolean isDelete = false;
        try {
            String saveFileName =
                    mVid + "_" + mQuality + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsFile.tsUrl)) + "_" + tsFile.mRealTsIndex ;
            File saveFile = new File(mSubSaveDir.getAbsolutePath(), saveFileName);
            if (saveFile.exists() && saveFile.length() > 0) {
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG,"saveTsFromMemory("+tsFile.mRealTsIndex+") exist saveFile : "+ saveFile.getName());
            }else {
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "saveTsFromMemory(" + tsFile.mRealTsIndex + ") no exist saveFile : " + saveFile.getName());
                mTsCache = new P2PFileCache(saveFile, mDiskUsage);
                mTsCache.setMD5Value(tsFile.tsContentMD5Value, tsFile.tsETagMD5Value ,P2PProxyCacheUtils.isStaticTsDomain(tsFile.tsUrl));
                boolean isStopDown = mTsCache.isStopDownload(tsFile.mDownloadedSize);
                if(!isStopDown){
                    int bufferSize = P2PConstant.DEFAULT_BUFFER_SIZE;
                    byte[] buffer = new byte[bufferSize];
                    int count = 0;
                    int totalBytes = 0;
                    // Copies in DEFAULT_BUFFER_SIZE chunks until read returns 0, appending each
                    // chunk to the cache entry.
                    while ((count = tsFile.read(buffer, 0, bufferSize)) != 0) {
                        mTsCache.append(buffer, count);
                        totalBytes += count;
                    }
                    // Requires both the full byte count and a finished download. A partial memory
                    // file of 50000 out of 188000 bytes is therefore discarded.
                    boolean saveFinish = totalBytes == tsFile.mDownloadedSize && tsFile.isDownloaded();
                    if (saveFinish) {
                        mTsCache.complete();
                        isDelete = false;
                        saveTsCount++;
                    }else{
                        isDelete = true;
                    }
                    // Bytes are added to both totals even when the segment is later discarded.
                    writeDiskSize += totalBytes;
                    saveDownloadSize += totalBytes;
                    boolean saveSize = totalBytes == tsFile.mDownloadedSize ;
                    boolean isWriteFinish = false;
                    if (P2PProxyCacheUtils.isUsedMD5Encrypt()) {
                        isWriteFinish = mTsCache.available() == tsFile.mDownloadedSize + P2PConstant.PROXY_P2P_MD5_LENGTH ;
                    }else{
                        isWriteFinish = mTsCache.available() == tsFile.mDownloadedSize;
                    }
                    // This final check decides whether the entry is kept. It uses the same size
                    // rule as the path-based save, including the MD5 length.
                    if(mTsCache.isCompleted() && saveSize && isWriteFinish){
                        isDelete = false;
                    }else{
                        isDelete = true;
                    }
                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG,"saveTsFromMemory("+tsFile.mRealTsIndex+") totalBytes : "+totalBytes+" ,mDownloadedSize : "+tsFile.mDownloadedSize+
                        " ,saveFinish : "+saveSize+" ,isWriteFinish : "+isWriteFinish +" ,isDelete : "+isDelete + " ,writeDiskSize : "+ writeDiskSize + " ,saveFileName : "+saveFileName);
                }else{
                    init.set(false);
                    isDelete = true;
                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                    PLg.i(TAG,"saveTsFromMemory("+tsFile.mRealTsIndex+") isStopDownload  ,saveFileName : "+saveFileName);
                }
            }
        }catch(Throwable e){
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveTsFromMemory Exception", e);
            isDelete = true;
            mSaveFailedCount.incrementAndGet();
        }finally {
            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG,"saveTsFromMemory writeDiskSize : "+ writeDiskSize);
            // Reports the bytes written by this call to the global cache size, then resets the
            // counter so the next call starts from 0.
            if(writeDiskSize > 0){
                P2PProxyCacheUtils.updateSaveCacheDataSize(writeDiskSize);
                writeDiskSize = 0;
            }
            if(mTsCache != null)
                mTsCache.close();
            if(isDelete && mTsCache != null){
                mTsCache.delete();
            }
            if(saveTsCount % PUBLISH_COUNT == 0){
                P2PCacheMgr.getInstance().playingPublish(mVid , mQuality);
            }
        }
        return !isDelete;
    }

    /**
     * 检测M3U8文件存在性
     */
    private boolean isM3U8Exist(File saveFile){
        if(saveFile == null) return false;
        try{
            File parentFile = saveFile.getParentFile();
            FilenameFilter filenameFilter = new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    return !TextUtils.isEmpty(s) && s.startsWith(mVid + "_" + mQuality) && s.endsWith(".m3u8");
                }
            };
            File[] list = parentFile.listFiles(filenameFilter);
            boolean check = false;
            if(list != null && list.length > 0){
                File file = list[0];
                check = file.length() > 0;
            }
            return check;
        }catch (Exception e){
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "isExist exception", e);
            init.set(false);
        }
        return false;
    }

    /**
     * 根据VID删除推荐列表数据库中对应数据
     */
    public void deleteVIDInPushDB(ArrayList<String> list){
        if(list != null && list.size() > 0){
            try{
                ArrayList<String> deleteList = new ArrayList<>();
                deleteList.addAll(list);
                if(deleteList != null && deleteList.size() > 0){
                    int size = deleteList.size();
                    for(int i = 0 ;i< size ;i++){
                        String vid_qua = deleteList.get(i);
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                            PLg.i(TAG , "deleteVIDInPushDB vid_qua : " + vid_qua);
                        if(!TextUtils.isEmpty(vid_qua))
                            P2PPushDao.deleteById(vid_qua);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
