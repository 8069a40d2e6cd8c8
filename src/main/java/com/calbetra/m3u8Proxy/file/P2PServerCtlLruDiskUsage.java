/*
 * Enforces a size cap on a P2P disk cache that makes an exception for pushed videos, whose vids
 * are held in the static mPushVideoList. The list is shared by all instances: the constructor
 * fills it from the database when it is empty, and setPushVideoList replaces its contents. Below
 * maxSize, accept and isStopDownload simply allow. Above it, they snapshot the list and the
 * current file, pick out the directories whose vid is in the list, and sum only those directories
 * against maxSize. init must run first to set the current file, or every over-limit call fails.
 * notify forwards moved files together with the vid taken from the current file.
 */
package com.calbetra.m3u8Proxy.file;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pdb.P2PCacheDao;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PConstant;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class P2PServerCtlLruDiskUsage extends P2PLruDiskUsage {

    public static String TAG = "pp2pcache_P2PServerCtlLruDiskUsage";
    /**
     * Negative limits are clamped to 0 in the constructor. Both checks compare against this value
     * with a strict less-than.
     */
    public final long maxSize;
    public File mCurrentFile;
    public String mCurrentVid;
    public DiskUsageCallback mDiskUsageCallback;
    /**
     * Static, so a setPushVideoList call affects every instance. The mutators lock on the list
     * itself; the readers copy it before iterating.
     */
    public static ArrayList<String> mPushVideoList = new ArrayList<>();

    public P2PServerCtlLruDiskUsage(DiskUsageCallback callback, long maxSize){
        if (maxSize < 0){
            maxSize = 0;
        }
        this.maxSize = maxSize;
        mDiskUsageCallback = callback;
        addVideoFromDBToList();
    }

    private void addVideoFromDBToList() {
        synchronized (mPushVideoList) {
            // The database is queried only while the list is empty, so later instances reuse what
            // an earlier constructor or setPushVideoList stored.
            if (mPushVideoList.size() <= 0) {
                List<String> hotList = null;
                P2PProxyCacheUtils.makeTime();
                hotList = P2PCacheDao.getHotVideoListByPrepush(P2PConstant.HOT_LIST_REQUEST_TIME);
                mPushVideoList.addAll(hotList);
            }
        }
    }

    public static void setPushVideoList(ArrayList<String> list) {
         synchronized (mPushVideoList) {
             // Clearing and adding under the same lock means the two steps happen together as one
             // replacement.
             mPushVideoList.clear();
             mPushVideoList.addAll(list);
         }
    }

    @Override
    public boolean accept(File file, long totalSize, int count) {
        try {
            // Fast path: under the limit, every file is accepted without consulting the push list.
            if (totalSize < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG,  "accept(true) totalSize < maxSize totalSize  : " + totalSize + " ,maxSize : " + maxSize);
                }
                return true;
            }

            File currentFile = null;
            ArrayList<String> pushList = null;
            synchronized (P2PServerCtlLruDiskUsage.class){
                currentFile = mCurrentFile;
                // The cloned list lets the later loops iterate without holding the lock while
                // setPushVideoList may change the original.
                pushList = (ArrayList<String>) mPushVideoList.clone();
            }

            // Before init has supplied a file, nothing is accepted once the cache is over the
            // limit.
            if(currentFile == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG,  "accept(false) currentFile is null.");
                }
                return false;
            }

            if (file == null){
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG,  "accept(false) file is null.");
                }
                return false;
            }

            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()){
                PLg.i(TAG, "accept file : " + file.getName() + " ,file modify : " + file.lastModified()
                        + " ,pushList:" + P2PProxyCacheUtils.getArrayListContent(pushList));
            }

            //含有vid的目录
            if(file.isDirectory() ){
                String fileName = file.getName();
                // Only directories whose name yields a vid found in the push list go on to the
                // size check; plain files and other directories fall through to false.
                String vid = P2PProxyCacheUtils.getTypeFromFileName(0,
                        "vid", fileName);

                if(!TextUtils.isEmpty(vid) && P2PProxyCacheUtils.checkVidIsContainArray(vid, pushList)){
                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()){
                        PLg.i(TAG, "accept(true) totalSize > maxSize totalSize  : "
                                + totalSize + " ,maxSize : " + maxSize + " ,fileName : " + file.getName()
                                + " ,pushVid");
                    }

                    // The siblings of the candidate directory are scanned, and the candidate
                    // itself matches too, so it counts toward the sum.
                    File parentFile = file.getParentFile();
                    long sameTimeSize = 0;
                    //统计vid在推送列表中的同级目录总大小
                    if(parentFile == null) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG,  "accept(false) parentFile is null.");
                        }
                        return false;
                    }

                    File[] listFiles = parentFile.listFiles();
                    int length = 0;
                    // If listFiles returns null, no siblings are collected and sameTimeSize stays
                    // 0, so the directory is accepted whenever maxSize is above 0.
                    if (listFiles != null){
                        length = listFiles.length;
                    }

                    // The TreeSet orders the directories by path and drops duplicates, so no
                    // directory is counted twice.
                    Set<File> sameTimeDirList = new TreeSet<File>();
                    for(int index = 0;index < length;index++){
                        File cur = listFiles[index];
                        if (cur == null){
                            continue;
                        }

                        if(!cur.isDirectory()){
                            continue;
                        }

                        String curfile = cur.getName();
                        String curvid = P2PProxyCacheUtils.getTypeFromFileName(0,
                                "vid", curfile);
                        if(!TextUtils.isEmpty(curvid) && P2PProxyCacheUtils.checkVidIsContainArray(curvid, pushList)){
                            sameTimeDirList.add(cur);
                        }
                    }

                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "accept file sameTimeDirList:" + P2PProxyCacheUtils.getArrayListContent(new ArrayList<>(sameTimeDirList)));
                    }

                    Iterator<File> itorDirList = sameTimeDirList.iterator();
                    while (itorDirList.hasNext()) {
                        File childDir = itorDirList.next();
                        if (childDir == null){
                            continue;
                        }
                        List<File> fileList = Files.getListFiles(childDir);
                        // Sums the sizes of the files Files.getListFiles returns for each pushed
                        // sibling directory; non-pushed content is excluded from this total.
                        sameTimeSize += countTotalSize(fileList);
                    }

                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()){
                        PLg.i(TAG, "accept(true) totalSize > maxSize totalSize  : " + totalSize + " ,maxSize : " + maxSize
                                + " ,sameTimeSize : " + sameTimeSize);
                    }

                    // With totalSize 120 and maxSize 100, pushed siblings totalling 70 are
                    // accepted. If they total 100 or more, the directory is rejected even though
                    // it belongs to a pushed video.
                    if(sameTimeSize < maxSize){
                        return true;
                    }
                }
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
        synchronized (P2PServerCtlLruDiskUsage.class) {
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
        try{
            // Fast path: the existing total plus the incoming size is below the limit, so the
            // download continues.
            if ((totalSize + size) < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG,  "isStopDownload(false) totalSize  : " + totalSize + " ,maxSize : " + maxSize);
                }
                return false;
            }

            ArrayList<String> pushList = null;
            File currentFile = null;
            synchronized (P2PServerCtlLruDiskUsage.class) {
                currentFile = mCurrentFile;
                pushList = (ArrayList<String>) mPushVideoList.clone();
            }

            // From here on, every missing piece of information about the current file resolves to
            // stopping the download.
            if(currentFile == null){
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG,  "isStopDownload(true) currentFile is null.");
                }
                return true;
            }

            File parentFile = currentFile.getParentFile();
            if(parentFile == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG,  "isStopDownload(true) parentFile is null.");
                }
                return true;
            }

            // Takes the first .m3u8 name in the current file's directory. listFiles gives no order
            // guarantee, so if several exist the chosen name is whichever is listed first.
            File[] filesArr = parentFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (!TextUtils.isEmpty(filename) && filename.endsWith(".m3u8")) {
                        return true;
                    }
                    return false;
                }
            });
            String currentM3U8File = "";
            if(filesArr != null && filesArr.length > 0){
                currentM3U8File = filesArr[0].getName();
            }

            if (TextUtils.isEmpty(currentM3U8File)){
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG,  "isStopDownload(true) currentM3U8File is null.");
                }
                return true;
            }

            // The timer value extracted here only gates the method: an empty result stops the
            // download, and the value itself is not used afterwards.
            String currentTime = P2PProxyCacheUtils.getTypeFromFileName(2,
                    "timer", currentM3U8File);

            if (TextUtils.isEmpty(currentTime)){
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG,  "isStopDownload(true) currentTime is null.");
                }
                return true;
            }

            //收集m3u8文件名中的vid在推送列表中的目录
            Set<File> sameTimeDirLists = new TreeSet<File>();
            // A null allFileList leaves the set empty, so the download continues only if size
            // alone is below maxSize.
            if(allFileList != null) {
                Iterator<File> iterAllfileList = allFileList.iterator();

                while (iterAllfileList.hasNext()) {
                    File child = iterAllfileList.next();
                    if (child == null){
                        continue;
                    }

                    if(!child.isDirectory()){
                        continue;
                    }

                    // Each directory is identified by the first .m3u8 file inside it; directories
                    // without one are skipped.
                    File[] childFiles = child.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if(!TextUtils.isEmpty(filename) && filename.endsWith(".m3u8")) {
                                return true;
                            }
                            return false;
                        }
                    });

                    String childM3U8File = "";
                    if(childFiles != null && childFiles.length > 0){
                        childM3U8File = childFiles[0].getName();
                    }

                    if(TextUtils.isEmpty(childM3U8File)){
                        continue;
                    }

                    // Despite the variable name, the key read here is the vid, and that vid is
                    // what is matched against the push list.
                    String ctime = P2PProxyCacheUtils.getTypeFromFileName(2,
                            "vid", childM3U8File);

                    if(!TextUtils.isEmpty(ctime) && P2PProxyCacheUtils.checkVidIsContainArray(ctime, pushList)){
                        sameTimeDirLists.add(child);
                    }
                }
            }

            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()){
                PLg.i(TAG, "isStopDownload sameTimeDirLists.size() " + sameTimeDirLists.size()
                        + ",pushList:" + P2PProxyCacheUtils.getArrayListContent(pushList));
            }

            long sameTimeSize = 0;
            Iterator<File> iterator = sameTimeDirLists.iterator();

            while (iterator.hasNext()) {
                File child = iterator.next();

                List<File> fileListTemp = Files.getListFiles(child);
                sameTimeSize += countTotalSize(fileListTemp);
            }

            // Only pushed directories count toward the limit. For example, sameTimeSize 40 plus
            // size 30 is below 100, so the download continues; 80 plus 30 stops it.
            if (sameTimeSize + size < maxSize) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()){
                    PLg.i(TAG,  "isStopDownload(false) sameTimeSize " + sameTimeSize + " ,appendSize " + size + " ,maxSize : " + maxSize);
                }
                return false;
            }
        }catch (Exception e){
            // Any exception falls through to the default result, which stops the download.
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG,  "isStopDownload exception",  e);
            }
        }

        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()){
            PLg.i(TAG,  "default isStopDownload(true), totalSize  : " + totalSize + " ,maxSize : " + maxSize);
        }
        return true;
    }

    @Override
    public void notify(ArrayList<String> moveFiles, boolean isOverCapacity) {
        if (mDiskUsageCallback != null) {
            // If init never received a file, the vid passed to the callback is null.
            mDiskUsageCallback.notify(moveFiles, mCurrentVid, isOverCapacity);
        }
    }
}
