package com.calbetra.m3u8Proxy;

import android.util.SparseArray;
import android.util.SparseIntArray;
import com.calbetra.ottsdkwrapper.PLg;

public class TsMemoryThread {

    public static String TAG = "TsMemoryThread";

    /**
     * 已下载完成的ts
     */
    private SparseArray<TsMemoryFile> mFinishedTsFiles;

    private final int mM3u8Key;

    private final boolean mIsLive;

    private boolean mMemoryPoolResized;

    private int mLastRequiredTsIndex;
    private TsMemoryFile mCurrentToDownload;

    private SparseIntArray mTsSize;

    private int mTotalFinishedTsSize;

    private boolean mExitThread;

    /**
     * Tries to free cache memory: grows the pool once for live streams, recycles the oldest
     * finished TS file, or moves a finished TS file to the extended buffer.
     */
    public boolean findMoreAvailableMemory() {
        synchronized (this) {
            if (!mExitThread && mIsLive && !mMemoryPoolResized && RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE > 0 &&
                    !TsMemoryPool.available()) {
                //直播，内存不足，尝试使用额外的内存
                PLg.d(TAG, "findMoreAvailableMemory: reached max cache size:" + mTotalFinishedTsSize + "/" + TsMemoryPool.finalCapability() + "; try to use extra live memory=" + RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE);
                // Set before growing so a live stream enlarges the pool at most once per thread;
                // later shortages fall through to recycling or saving.
                mMemoryPoolResized = true;
                TsMemoryPool.init(TsMemoryPool.finalCapability() + RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE, TsMemoryPool.fileSize(), false);
                return true;
            } else if (!mExitThread && !TsMemoryPool.available() && mLastRequiredTsIndex == mCurrentToDownload.mTsIndex && mFinishedTsFiles.size() > 0) {
                // 已经达到内存限制, 尝试回收一些已读完的内存, lastRequired = currentDownload 表明缓存满了
                PLg.d(TAG, "findMoreAvailableMemory: reached max cache size" + mTotalFinishedTsSize + "/" + TsMemoryPool.finalCapability() + "; try to remove unused files, finished=" + mFinishedTsFiles);
                final int tsIndex = mFinishedTsFiles.keyAt(0);
                // keyAt(0) is the smallest sequence number, since SparseArray keeps keys sorted;
                // only files the reader has already passed are freed.
                if (tsIndex < mLastRequiredTsIndex) {
                    // 尝试释放最小序列
                    final int tsSize = mTsSize.get(tsIndex, 0);
                    final TsMemoryFile removed = mFinishedTsFiles.valueAt(0);
                    mFinishedTsFiles.removeAt(0);
                    if (removed != null) {
                        removed.recycle();
                        // The running total is reduced only when an entry was actually present, so
                        // it stays equal to the sizes still held in mFinishedTsFiles.
                        mTotalFinishedTsSize -= tsSize;
                    }
                    return true;
                }
            } else if (!mExitThread && !TsMemoryPool.available() && ExtendedBuffer.tsCount() >= 0 && ExtendedBuffer.available() && ExtendedBuffer.dailyDiskAvailable() && mFinishedTsFiles.size() > ExtendedBuffer.tsCount()) {
                // 获取已完成的ts序列尝试保存到其它介质
                final int tsCount = ExtendedBuffer.tsCount();
                final int finishedTsFilesSize = mFinishedTsFiles.size();
                boolean foundFile = false;
                boolean foundUnsaved = false;
                // Scans only entries at or above the ExtendedBuffer count first, so index
                // positions in the sparse array, not TS sequence numbers, select the candidates.
                for (int i = tsCount; i < finishedTsFilesSize; i++) {
                    final TsMemoryFile file = mFinishedTsFiles.valueAt(i);
                    if (file != null && file.tsFilePath == null && file.canSaveToExbLater) {
                        PLg.d(TAG, "findMoreAvailableMemory: reached max cache size:" + mTotalFinishedTsSize + "/" + TsMemoryPool.finalCapability() + "; try to release finished to exb=" + file);
                        // With two or fewer TS allowed in the extended buffer, the save is forced;
                        // otherwise the file may decline and tsFilePath stays null.
                        file.saveToExtend(mM3u8Key, tsCount <= 2);
                        foundUnsaved = file.tsFilePath != null;
                        foundFile = true;
                        break;
                    }
                }
                // Falls back to the lower positions only when no candidate above the count
                // qualified, and that save is always forced.
                if (!foundFile) {
                    // 后面没有可保存的ts文件, 尝试前面的
                    for (int i = 0; i < tsCount && i < finishedTsFilesSize; i++) {
                        final TsMemoryFile file = mFinishedTsFiles.valueAt(i);
                        if (file != null && file.tsFilePath == null && file.canSaveToExbLater) {
                            PLg.d(TAG, "findMoreAvailableMemory: reached max cache size2:" + mTotalFinishedTsSize + "/" + TsMemoryPool.finalCapability() + "; try to release finished to exb=" + file);
                            file.saveToExtend(mM3u8Key, true);
                            return file.tsFilePath != null;
                        }
                    }
                    return false;
                }
                // True only when the file really moved out of memory, telling the caller that
                // space may now be free.
                return foundUnsaved;
            }
            return false;
        }
    }
}
