/*
 * Enforces a plain size cap on a P2P disk cache. accept returns true only while the cached total
 * is below maxSize. isStopDownload returns true once the current total plus the incoming size
 * reaches maxSize. init records the file being played and takes its vid from the file name. notify
 * then forwards moved-file lists, tagged with that vid, to the callback.
 */
package com.calbetra.m3u8Proxy.file;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class P2PPlayDestroyLruDiskUsage extends P2PLruDiskUsage {

    public static String TAG = "pp2pcache_P2PPlayDestroyLruDiskUsage";
    /**
     * Negative limits passed to the constructor are clamped to 0. With a limit of 0, accept
     * returns false and isStopDownload returns true for any non-negative sizes.
     */
    public final long maxSize;
    public File mCurrentFile;
    /**
     * Set only by init from a non-null file, so a later init(null) keeps the previous vid.
     */
    public String mCurrentVid;
    public DiskUsageCallback mDiskUsageCallback;

    public P2PPlayDestroyLruDiskUsage(DiskUsageCallback callback, long maxSize){
        if (maxSize < 0){
            maxSize = 0;
        }
        this.maxSize = maxSize;
        mDiskUsageCallback = callback;
    }

    @Override
    public boolean accept(File file, long totalSize, int count) {
        try {
            // The comparison is strict: totalSize 90 with maxSize 100 is accepted, but exactly 100
            // is already treated as full.
            if (totalSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG,  "accept(true) totalSize < maxSize totalSize  : " + totalSize + " ,maxSize : " + maxSize);
                }
                return true;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG,  "accept exception",  e);
            }
        }

        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG,  " default accept(false), totalSize  : " + totalSize + " ,maxSize : " + maxSize);
        }
        return false;
    }

    @Override
    public void init(File currentFile) {
        // The class-level lock is shared by every instance, so concurrent init calls replace the
        // current file one at a time.
        synchronized (P2PPlayDestroyLruDiskUsage.class) {
            if (mCurrentFile != null) {
                mCurrentFile = null;
            }
            mCurrentFile = currentFile;
        }

        if(currentFile != null) {
            mCurrentVid = P2PProxyCacheUtils.getTypeFromFileName(1,
                    "vid", currentFile.getName());
        }
    }

    @Override
    public boolean isStopDownload(List<File> allFileList, long totalSize, long size, int count) {
        // The incoming size counts toward the limit: totalSize 60 plus size 50 gives 110, which is
        // at least 100, so the download stops.
        long sumSize = totalSize + size;
        try{
            if(sumSize < maxSize){
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG,  "isStopDownload(false) totalSize  : " + totalSize + " ,maxSize : " + maxSize);
                }
                return false;
            }
        }catch (Exception e){
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG,  "isStopDownload exception",  e);
            }
        }

        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG,  "default isStopDownload(true), totalSize  : " + totalSize + " ,maxSize : " + maxSize);
        }
        return true;
    }

    @Override
    public void notify(ArrayList<String> moveFiles, boolean isOverCapacity) {
        if (mDiskUsageCallback != null) {
            // mCurrentVid is null if init never received a non-null file; the callback must
            // tolerate that.
            mDiskUsageCallback.notify(moveFiles, mCurrentVid, isOverCapacity);
        }
    }
}
