/*
 * Judges cache folders and pending downloads against a byte cap, ranking each folder by the
 * playlist name inside it compared with the playlist next to the current file. init stores the
 * current file under a class-wide lock, and accept and isStopDownload read it back under that
 * lock, so init must run first; until then both return false. From the current folder's first
 * ".m3u8" name they take a "timer" tag and a "hot" count. Folders sharing the tag are favoured
 * while their combined size fits the cap, then folders whose hot count is at least the current
 * one. notify passes results to the callback with the vid parsed in init.
 */
package com.calbetra.m3u8Proxy.file;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class P2PTotalSizeLruDiskUsage extends P2PLruDiskUsage {

    public static String TAG = "pp2pcache_P2PTotalSizeLruDiskUsage";

    public final long maxSize;
    public File mCurrentFile;
    public String mCurrentVid;
    public DiskUsageCallback mDiskUsageCallback;

    /**
     * A negative cap is clamped to 0, so a size of 0 or more can never pass the "below cap"
     * checks; for example, -5 behaves like a zero cap.
     */
    public P2PTotalSizeLruDiskUsage(DiskUsageCallback callback, long maxSize) {
        if (maxSize < 0) {
            this.maxSize = 0;
        } else {
            this.maxSize = maxSize;
        }
        this.mDiskUsageCallback = callback;
    }

    @Override
    public boolean accept(File file, long totalSize, int count) {

        try {
            File tmpCurrentFile = null;
            // Takes a local snapshot under the same lock init uses, so the rest of the call works
            // on one consistent current file even if init replaces it meanwhile.
            synchronized (P2PTotalSizeLruDiskUsage.class) {
                tmpCurrentFile = mCurrentFile;
            }

            if (tmpCurrentFile == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "accept(false) currentFile is null.");
                }
                return false;
            }

            if (file == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "accept(false) file is null.");
                }
                return false;
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "accept file : " + file.getName() + " , file modify : " + file.lastModified());
            }

            //直接判断整个的totalSize值， 如果没超过maxsize， 那么就不需要走复杂的逻辑
            if (totalSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "accept(true) totalSize < maxSize totalSize  : " + totalSize + " ,maxSize : " + maxSize);
                }
                return true;
            }

            // If the current file has no parent, getParentFile returns null and the call throws;
            // the catch below then returns false.
            File[] currentFileParentFile = tmpCurrentFile.getParentFile().listFiles(new FilenameFilter() {
                public boolean accept(File folder, String fileName) {
                    return !TextUtils.isEmpty(fileName) && fileName.endsWith(".m3u8");
                }
            });
            String currentM3U8Name = "";
            // Only the first matching playlist is used, and File.listFiles gives no order, so a
            // folder with several ".m3u8" files may yield any of them.
            if (currentFileParentFile != null && currentFileParentFile.length > 0) {
                currentM3U8Name = currentFileParentFile[0].getName();
            }
            if (TextUtils.isEmpty(currentM3U8Name)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "accept(false) currentM3U8File is null.");
                }
                return false;
            }
            final String currentTime = P2PProxyCacheUtils.getTypeFromFileName(2, "timer", currentM3U8Name);
            if (TextUtils.isEmpty(currentTime)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "accept(false) currentTime is null.");
                }
                return false;
            }
            // A hot count of 0 (the fallback passed to strToLong) disables the hot ranking below.
            final long currentHot = ProxyUtils.strToLong(P2PProxyCacheUtils.getTypeFromFileName(2, "hot", currentM3U8Name), 0);


            File rootDir = file.getParentFile();
            if (rootDir == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "accept(false) rootDir is null.");
                }
                return false;
            }


            Set<File> sameTimeDirLists = new TreeSet<File>();
            Set<File> othersDirLists = new TreeSet<File>();
            Set<File> maxVVCountLists = new TreeSet<File>();
            Set<File> minVVCountLists = new TreeSet<File>();

            // listFiles returns null if rootDir is not a readable directory; the loop then throws
            // and the catch returns false.
            File[] childLists = rootDir.listFiles();
            for (File child : childLists) {
                if (child == null || !child.isDirectory()) {
                    continue;
                }
                File[] listFiles = child.listFiles(new FilenameFilter() {
                    public boolean accept(File folder, String fileName) {
                        return !TextUtils.isEmpty(fileName) && fileName.endsWith(".m3u8");
                    }
                });
                String m3U8FileName = "";
                if (listFiles != null && listFiles.length > 0) {
                    m3U8FileName = listFiles[0].getName();
                }
                if (TextUtils.isEmpty(m3U8FileName)) {
                    continue;
                }
                long hot = ProxyUtils.strToLong(P2PProxyCacheUtils.getTypeFromFileName(2, "hot", m3U8FileName), 0);
                // This is a substring test, so any playlist name that contains the current timer
                // text counts as the same time.
                if (m3U8FileName.contains(currentTime)) {
                    sameTimeDirLists.add(child);
                } else {
                    othersDirLists.add(child);
                }

                //当前vid的热度大于0， 那么当前vid包含的ts列表， 保持热度大于等于当前vid的vv数
                if (currentHot > 0 && hot > 0) {
                    // Folders are split only when both counts are positive. For example, with
                    // currentHot 5, hot 5 goes to the max set and hot 3 to the min set; a hot of 0
                    // on either side puts the folder in neither set.
                    if (hot >= currentHot) {
                        maxVVCountLists.add(child);
                    } else {
                        minVVCountLists.add(child);
                    }
                }
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "accept sameTimeDirLists.size() " + sameTimeDirLists.size() + " ,othersDirLists.size() " + othersDirLists.size() + " ,maxVVCountLists : " + maxVVCountLists.size() + " ,minVVCountLists : " + minVVCountLists.size());
            }


            long sameTimeDirLisSizes = 0;
            for (File sameTimeDir : sameTimeDirLists) {
                // The sum covers every same-time folder, including the current one and `file`
                // itself.
                sameTimeDirLisSizes += countTotalSize(Files.getListFiles(sameTimeDir));
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "accept(false) sameTimeSize " + sameTimeDirLisSizes + " ,maxSize : " + maxSize);
            }

            // Once the total reaches the cap, a folder with a different timer is rejected
            // regardless of its hot count.
            if (othersDirLists.contains(file)) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "accept(false) othersDirLists");
                }
                return false;
            }

            //有相同的time的vid
            if (sameTimeDirLisSizes < maxSize) {
                // For example, with a cap of 100 and same-time folders of 40 and 30, the sum of 70
                // fits, so any same-time folder is kept.
                if (sameTimeDirLists.contains(file)) {
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "accept(true) sameTimeDirLists");
                    }
                    return true;
                }
            } else {
                // The same-time folders overflow the cap, so only high-hot folders are kept, and
                // only when their combined size fits. Low-hot folders are rejected, and folders
                // with no hot count fall through to false.
                long biggerSize = 0;
                for (File biggerFile : maxVVCountLists) {
                    biggerSize += countTotalSize(Files.getListFiles(biggerFile));
                }

                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "accept(false) biggerSize : " + biggerSize + " ,maxSize : " + maxSize);
                }

                if (biggerSize < maxSize) {
                    if (minVVCountLists.contains(file)) {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept(false) minVVCountLists");
                        }
                        return false;
                    } else if (maxVVCountLists.contains(file)) {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept(true) maxVVCountLists");
                        }
                        return true;
                    }
                }
            }

            // This is reached by folders that have no playlist and by cases where no size check
            // passes.
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "accept(false) totalSize > maxSize totalSize  : " + totalSize + " ,maxSize : " + maxSize);
            }
            return false;
        } catch (Exception e) {

            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "accept exception", e);
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, " default accept(false), totalSize  : " + totalSize + " ,maxSize : " + maxSize);
            }
            return false;
        }
    }

    @Override
    public void init(File file) {
        synchronized (P2PTotalSizeLruDiskUsage.class) {   //设置的时候需要加锁
            if (mCurrentFile != null) {
                mCurrentFile = null;
            }
            mCurrentFile = file;
        }
        if (file != null) {
            //从当前文件中获取vid
            mCurrentVid = P2PProxyCacheUtils.getTypeFromFileName(1, "vid", file.getName());
        }
    }

    @Override
    public boolean isStopDownload(List<File> folderLists, long hasAddTotalSize, long totalSize, int count) {

        try {
            File tmpCurrentFile = null;
            synchronized (P2PTotalSizeLruDiskUsage.class) {
                tmpCurrentFile = mCurrentFile;
            }

            if (tmpCurrentFile == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "isStopDownload(false) currentFile is null.");
                }
                return false;
            }


            //直接判断整个的totalSize值， 如果没超过maxsize， 那么就不需要走复杂的逻辑
            if (hasAddTotalSize + totalSize < maxSize) {
                // For example, with hasAddTotalSize 60 and totalSize 30 against a cap of 100, the
                // sum is 90, so the download continues.
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "isStopDownload(false) totalSize  : " + hasAddTotalSize + " ,maxSize : " + maxSize);
                }
                return false;
            }

            File[] currentFileParentFile = tmpCurrentFile.getParentFile().listFiles(new FilenameFilter() {
                public boolean accept(File folder, String fileName) {
                    return !TextUtils.isEmpty(fileName) && fileName.endsWith(".m3u8");
                }
            });
            String currentM3U8Name = "";
            if (currentFileParentFile != null && currentFileParentFile.length > 0) {
                currentM3U8Name = currentFileParentFile[0].getName();
            }
            if (TextUtils.isEmpty(currentM3U8Name)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "isStopDownload(true) currentM3U8File is null.");
                }
                return true;
            }
            final String currentTime = P2PProxyCacheUtils.getTypeFromFileName(2, "timer", currentM3U8Name);
            if (TextUtils.isEmpty(currentTime)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "isStopDownload(true) currentTime is null.");
                }
                return true;
            }
            final long currentHot = ProxyUtils.strToLong(P2PProxyCacheUtils.getTypeFromFileName(2, "hot", currentM3U8Name), 0);


            Set<File> sameTimeDirLists = new TreeSet<File>();
            Set<File> maxVVCountLists = new TreeSet<File>();

            // Only the supplied folderLists are scanned, not the whole parent directory. A null
            // list throws, and the method then stops the download.
            for (File sameDir : folderLists) {
                if (!sameDir.isDirectory()) {
                    continue;
                }
                File[] listFiles = sameDir.listFiles(new FilenameFilter() {
                    public boolean accept(File folder, String fileName) {
                        return !TextUtils.isEmpty(fileName) && fileName.endsWith(".m3u8");
                    }
                });
                String m3U8FileName = "";
                if (listFiles != null && listFiles.length > 0) {
                    m3U8FileName = listFiles[0].getName();
                }
                if (TextUtils.isEmpty(m3U8FileName)) {
                    continue;
                }
                long hot = ProxyUtils.strToLong(P2PProxyCacheUtils.getTypeFromFileName(2, "hot", m3U8FileName), 0);
                if (m3U8FileName.contains(currentTime)) {
                    sameTimeDirLists.add(sameDir);
                }
                //当前vid的热度大于0， 那么当前vid包含的ts列表， 保持热度大于等于当前vid的vv数
                if ((currentHot > 0 && hot > 0) && (hot >= currentHot)) {
                    maxVVCountLists.add(sameDir);
                }
            }


            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "isStopDownload sameTimeDirLists.size() " + sameTimeDirLists.size() + " ,maxVVCountLists : " + maxVVCountLists.size());
            }


            long sameTimeDirLisSizes = 0;
            for (File sameTimeDir : sameTimeDirLists) {
                sameTimeDirLisSizes += countTotalSize(Files.getListFiles(sameTimeDir));
            }

            // For example, same-time folders totalling 70 plus an append of 20 give 90, which is
            // under a cap of 100, so the download continues.
            if (sameTimeDirLisSizes + totalSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "isStopDownload(false) sameTimeSize " + sameTimeDirLisSizes + " ,appendSize " + totalSize + " ,maxSize : " + maxSize);
                }
                return false;
            }

            long biggerSize = 0;
            for (File biggerFile : maxVVCountLists) {
                biggerSize += countTotalSize(Files.getListFiles(biggerFile));
            }
            // This fallback counts only folders whose hot count is at least the current one, so it
            // can pass when the same-time total did not.
            if (biggerSize + totalSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "isStopDownload(false) biggerSize : " + biggerSize + " ,appendSize : " + totalSize + " ,maxSize : " + maxSize);
                }
                return false;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "isStopDownload exception", e);
            }
        }


        // This point is reached after an exception, or when neither the same-time nor the high-hot
        // sum fits with totalSize.
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "default isStopDownload(true), totalSize  : " + hasAddTotalSize + " ,maxSize : " + maxSize);
        }

        return true;
    }

    @Override
    public void notify(ArrayList<String> list, boolean isHit) {
       if (mDiskUsageCallback != null) {
           mDiskUsageCallback.notify(list, mCurrentVid, isHit);
       }
    }

}
