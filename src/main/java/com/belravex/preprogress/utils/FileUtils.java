/*
 * Gives static helpers over a directory tree: listing entries oldest first, summing byte sizes and
 * counting files recursively, deleting a batch of files, and freeing space for a new request.
 * removeLimitFile ties them together: it measures the tree with size, orders the top-level entries
 * with sortedByTimeFile, then deletes them oldest first until the wanted room fits under the
 * limit.
 */
package com.belravex.preprogress.utils;

import com.belravex.log.PreprogressLog;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 获取目录下所有文件(按时间排序)
     */
    public static File[] sortedByTimeFile(String path) {
        return sortedByTimeFile(new File(path));
    }

    /**
     * 获取目录下所有文件(按lastModifyTime时间排序)
     */
    public static File[] sortedByTimeFile(File file) {

        // listFiles gives null when the path is not a readable directory; Arrays.sort then throws,
        // the catch prints it, and null is returned.
        File[] files = file.listFiles();
        try {
            // Orders by ascending lastModified, oldest first; returning the sign instead of
            // casting the long difference to int keeps a gap such as 3000000000 ms from wrapping
            // to a negative int.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * 取得文件夹大小
     */
    public static long size(String filePath) {
        return size(new File(filePath));
    }

    /**
     * 取得文件夹大小
     */
    public static long size(File file) {
        long size = 0;
        // A plain file, not a directory, yields 0 rather than its length; directories are summed
        // recursively.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    size += size(f);
                } else {
                    size += f.length();
                }
            }
        }
        return size;
    }

    /**
     * 取得文件夹下的文件数量
     */
    public static int fileSum(String filePath) {
        return fileSum(new File(filePath));
    }

    /**
     * 取得文件夹下的文件数量
     */
    public static int fileSum(File file) {
        int sum = 0;
        // Counts regular files only; subdirectories add their own contents but not themselves.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    sum += fileSum(f);
                } else {
                    sum += 1;
                }
            }
        }
        return sum;
    }

    /**
     * 批量删除文件
     */
    public static void removeFiles(File[] filesToDelete) {
        PreprogressLog.debug("[ removeFiles ] FileUtils===>removeFiles] begin");
        // A null or empty array logs only the begin line and deletes nothing.
        if (null != filesToDelete && filesToDelete.length != 0) {
            try {
                for (File file : filesToDelete) {
                    if (file.exists()) {
                        // A failed delete is logged with false and the loop moves on to the next
                        // file.
                        boolean result = file.delete();
                        PreprogressLog.debug("[ removeFiles ] FileUtils===>removeFiles] filePath ==>"
                                + file.getAbsolutePath() + "isDeleteSuccess ==>" + result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PreprogressLog.debug("[ removeFiles ] FileUtils===>removeFiles] end");
            }
        }
    }

    /**
     * 按最早修改时间删除文件，直到目录中空出需要的空间（单位M）
     *
     * @param needSize       需要请求的空间大小
     * @param maxDirSize     一共能有多少空间（目录最大的M数）
     * @param rootPath       如果空间大小不够，要在哪个目录中删除
     */
    public static boolean removeLimitFile(long needSize, long maxDirSize, String rootPath) {
        long dirSize = size(rootPath);
        // Converts megabytes to bytes: needSize 5 becomes 5242880.
        long needMsize = needSize * 1024 * 1024;
        long maxSize = maxDirSize * 1024 * 1024;
        PreprogressLog.i(TAG, "removeLimitFile() called with: needSize = [" + needMsize + "], maxSize = [" + maxSize + "]");
        if (needMsize > maxSize) {
            PreprogressLog.e(TAG, "removeLimitFile()  needSize is too large");
            return false;
        }
        File[] files = sortedByTimeFile(rootPath);
        int i = 0;
        // Example: maxDirSize 50 gives 52428800; with 50000000 used and needSize 5 the free
        // 2428800 is short, so deleting a 3000000-byte oldest file leaves 5428800 free and the
        // loop ends with i at 1.
        while (maxSize - dirSize < needMsize) {
            PreprogressLog.i(TAG, "removeLimitFile() called with: 删除文件");
            // Length is taken before deleting, since a deleted file reports 0.
            long file = files[i].length();
            PreprogressLog.i(TAG, "delete " + files[i].getName() + ",and deleteFileSize " + file);
            if (files[i].delete()) {
                dirSize -= file;
                i++;
            } else {
                PreprogressLog.e(TAG, "removeLimitFile()  delete file fail");
                // Stops at the first failed delete; files already removed stay removed.
                return false;
            }
        }
        if (i == 0) {
            PreprogressLog.i(TAG, "removeLimitFile() called with: 空间足够");
        } else {
            PreprogressLog.i(TAG, "removeLimitFile() called with: 一共删除  " + i + "个文件");
        }
        return true;
    }

}
