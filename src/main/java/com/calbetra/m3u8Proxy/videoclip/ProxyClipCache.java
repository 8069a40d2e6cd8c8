/*
 * Caches a clipped video as one file. Segments are written to numbered temp files, collected, and
 * then joined into a single file named by the MD5 of the clip key. Callers use createFile for each
 * segment path, addCacheFile to record it, and mergeFile to join and remove the segments;
 * getVideoClipCache then finds the joined file. The folder lives in a static field, so every
 * instance shares the directory last set by init.
 */
package com.calbetra.m3u8Proxy.videoclip;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.LocalServerHelp;
import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.VideoClipParamWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 提供视频裁剪的缓存功能
 */
public class ProxyClipCache {

    public static final String TAG = "ClipCache";
    public VideoClipParamWrapper mParams;
    public static String PRELOAD_FILE_DIR;
    public ArrayList<File> cacheFileList = new ArrayList<File>();
    public static String PRELOAD_TS_FILE_TEMP = ".ts";


    public ProxyClipCache(VideoClipParamWrapper params) {
        this.mParams = params;
        init();
    }

    private void init() {
        if (!TextUtils.isEmpty(LocalServerHelp.rootDir)) {
            // The folder is rootDir plus "clip", with a separator added only when rootDir lacks a
            // trailing slash: "/a/" and "/a" both give "/a/clip". An empty rootDir leaves the
            // previous value in place.
            if (LocalServerHelp.rootDir.endsWith("/")) {
                PRELOAD_FILE_DIR = LocalServerHelp.rootDir
                        + "clip";
            } else {
                PRELOAD_FILE_DIR = LocalServerHelp.rootDir + File.separator
                        + "clip";
            }
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "ClipCache init path " + PRELOAD_FILE_DIR);
        }
        FileUtils.makesureMkdir(PRELOAD_FILE_DIR);
    }

    /**
     * 根据 VideoClipParamWrapper 产生的缓存key  获取缓存路径
     *
     * @return 如果 存在则会返回 路径 否则返回空
     */
    public String getVideoClipCache() {
        if (mParams == null) {
            return "";
        }
        String vid = ProxyUtils.getMd5ValueFromVid(mParams.getKey());
        StringBuilder sb = new StringBuilder(PRELOAD_FILE_DIR);
        sb.append(File.separator);
        sb.append(vid);
        File file = new File(sb.toString());
        // A zero-length file counts as no cache, so an empty merge result is not returned.
        if (file.exists() && file.length() > 0) {
            return sb.toString();
        }
        return "";
    }

    public void addCacheFile(int index, File file) {
        // index appears only in the log. Files are kept in call order, which is the order
        // mergeFile joins them.
        if (cacheFileList != null && file != null) {
            cacheFileList.add(file);
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "addCacheFile :  index : " + index + (file == null ? "null" : file.getPath()));
            }
        }

    }

    public int cacheSize() {
        return cacheFileList == null ? 0 : cacheFileList.size();
    }

    public void clearCacheFile() {
        if (cacheFileList != null) {
            cacheFileList.clear();
        }
    }

    /**
     * 把缓存好的 ts 合并到一个新的文件
     *
     * @param listSize 合并文件数
     */
    public File mergeFile(int listSize) {
        // Writes at most listSize files, in list order, into the folder under the MD5 of the key,
        // replacing any earlier file. For example, listSize 3 with five files joins the first
        // three, yet all five temp files are deleted and the list is cleared afterwards. On any
        // exception the partial output is deleted and null is returned.
        if (cacheFileList.isEmpty()) {
            return null;
        }
        String vid = ProxyUtils.getMd5ValueFromVid(mParams.getKey());
        StringBuilder sb = new StringBuilder(PRELOAD_FILE_DIR);
        sb.append(File.separator);
        sb.append(vid);
        File destFile = new File(sb.toString());
        try {
            if (destFile.exists()) {
                destFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(destFile);
            int i = 0;
            while (i < cacheFileList.size()) {
                FileInputStream fis = new FileInputStream(cacheFileList.get(i));
                int len = fis.available();
                byte[] buffer = new byte[len];
                int read;
                while ((read = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
                fis.close();
                i++;
                if (i >= listSize) {
                    break;
                }
            }
            fos.close();
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "mergeFile：" + destFile.getName() + " has saved on path ："
                        + destFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            destFile.delete();
            destFile = null;
        }

        for (File tempFile : cacheFileList) {
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        cacheFileList.clear();
        return destFile;
    }

    /**
     * 创建临时文件 用来存放对应的  TS文件
     */
    public File createFile(int index) {
        // Only builds the path, the folder plus the MD5 of the key plus "_" and the index (index 2
        // ends in "_2"). The file itself is not created here.
        if (mParams == null || index < 0) {
            return null;
        }
        String vid = ProxyUtils.getMd5ValueFromVid(mParams.getKey());
        StringBuilder sb = new StringBuilder(PRELOAD_FILE_DIR);
        sb.append(File.separator);
        sb.append(vid);
        sb.append("_");
        sb.append(index);

        return new File(sb.toString());
    }


}
