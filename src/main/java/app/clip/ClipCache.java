/*
 * Tracks the downloaded segment files of one clip and joins them into a single merged file in a
 * "clip" folder below the player's cache root. Segment files are named from the key's query
 * string, converted to a file name, plus "_" and the index; the merged file uses the same name
 * without the suffix. Callers register each finished segment with addCacheFile and then call
 * mergeFiles, which writes the registered files in the order they were added, deletes them and
 * empties the list. cacheDir is static, so every new instance resets it for all instances.
 */
package app.clip;

import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.videoclip.HttpNetTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 缓存在本地的索引对象
 */
public class ClipCache {

    public static final String TAG = "ClipCache";
    public ClipKey key;
    public static String TS_SUFFIX = ".ts";
    /**
     * Shared by all instances; initCacheDir sets it only when the cache root is non-empty,
     * otherwise it keeps its earlier value, or null if it was never set.
     */
    public static String cacheDir;
    /**
     * Files in the order they were registered, which is the order mergeFiles writes them; they are
     * not sorted by segment index.
     */
    public ArrayList<File> cacheFiles = new ArrayList<File>();
    public ClipCache(ClipKey key) {
        super();
        this.key = key;
        initCacheDir();
    }

    private void initCacheDir() {
        String cachePath = HttpNetTool.Utils.getCacheRootPath(OTTPlayer.getAppContext());
        if (!TextUtils.isEmpty(cachePath)) {
            // Avoids a doubled separator: a root of "root/" and a root of "root" both give
            // "root/clip".
            if (cachePath.endsWith("/")) {
                cacheDir = cachePath + "clip";
            } else {
                cacheDir = cachePath + File.separator + "clip";
            }
        }
        PLg.d(TAG,"ClipCache init path " + cacheDir);
        ((HttpNetTool.FileStorage) null).makeDirs(cacheDir);
    }

    /**
     * Builds the path only and does not create the file; a null key or a negative index gives
     * null, and index 2 maps to "<cacheDir>/<name>_2".
     */
    public File getCacheFile(int index) {
        if (key == null) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        String qs = HttpNetTool.Utils.toFileName(key.toQueryString());
        StringBuilder sb = new StringBuilder(cacheDir);
        sb.append(File.separator).append(qs).append("_").append(index);
        return new File(sb.toString());
    }

    public void clearCacheFiles() {
        if (cacheFiles != null) {
            cacheFiles.clear();
        }
    }

    /**
     * Returns the path only when the merged file exists and is non-empty; otherwise it returns an
     * empty string, which callers read as "not cached yet".
     */
    public String getMergedFilePath() {
        if (key == null) {
            return "";
        }
        String qs = HttpNetTool.Utils.toFileName(key.toQueryString());
        StringBuilder sb = new StringBuilder(cacheDir);
        sb.append(File.separator).append(qs);
        File mergedFile = new File(sb.toString());
        if (mergedFile.exists() && mergedFile.length() > 0) {
            return sb.toString();
        }
        return "";
    }

    /**
     * Returns the merged file, or null when nothing is registered or writing fails; a failed
     * attempt deletes its partial output.
     */
    public File mergeFiles(int segCount) {
        if (cacheFiles.isEmpty()) {
            return null;
        }
        String qs = HttpNetTool.Utils.toFileName(key.toQueryString());
        StringBuilder sb = new StringBuilder(cacheDir).append(File.separator).append(qs);
        File mergedFile = new File(sb.toString());
        try {
            if (mergedFile.exists()) {
                mergedFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(mergedFile);
            FileInputStream fis;
            byte[] buffer = null;
            for (int i = 0; i < cacheFiles.size(); i++) {
                fis = new FileInputStream(cacheFiles.get(i));
                // The buffer is sized from available(); for an empty file it has zero length, read
                // returns 0 and the loop ends, so that file adds nothing.
                int length = fis.available();
                buffer = new byte[length];
                int read;
                while ((read = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
                fis.close();
                // Stops after segCount files: with five registered and segCount 3, only the first
                // three are written, although all five are deleted below.
                if (i + 1 >= segCount) {
                    break;
                }
            }
            fos.close();
            SLog.i(TAG,"mergeFile：" +mergedFile.getName()+" has saved on path ："+ mergedFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // A null return marks a failed merge for the caller.
            mergedFile.delete();
            mergedFile = null;
        }

        // The part files are removed whether or not the merge succeeded, so a failed merge needs a
        // fresh download.
        for (File file : cacheFiles) {
            if (file.exists()) {
                file.delete();
            }
        }
        cacheFiles.clear();
        return mergedFile;
    }

    /**
     * segNo appears only in the log; the file is appended to the end of the list rather than
     * placed at its index, and a null file is ignored.
     */
    public void addCacheFile(int segNo, File file) {
        if (cacheFiles == null) {
            return;
        }
        if (file == null) {
            return;
        }
        cacheFiles.add(file);
        SLog.d(TAG,"addCacheFile :  index : " + segNo + (file == null ? ("null") : (file.getPath())));
    }

    public int getCacheFileCount() {
        return cacheFiles == null ? 0 : cacheFiles.size();
    }

}
