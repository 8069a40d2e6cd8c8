/*
 * Keeps downloaded TS segments on disk, in a directory named "exb", once they have been checked
 * against their in-memory check copies, and tracks the space they use. The first call to any entry
 * point runs init, which picks external cache storage, or internal storage as a fallback, and
 * empties the directory. save writes a segment's memory blocks to a new file, updates the shared
 * static counters and records the file path under the caller's integer key. The two release
 * methods delete one file or all files for a key and reduce the counters. The counters and
 * SAVEDFILES are updated under the class lock.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;

public class ExtendedBuffer {
    public static final String TAG = "ExtendedBuffer";
    /**
     * Set to true on the first init call, even if no directory could be created, so directory
     * setup is tried only once per process.
     */
    public static boolean INIT = false;
    /**
     * Stays null when neither storage choice gives a usable directory; init reports false in that
     * case, and save and both release methods then do nothing.
     */
    public static File BUFFER_DIR = null;
    /**
     * Maps a caller key to the absolute paths saved for it; release only reduces DISK_SIZE and
     * TS_COUNT for paths found here.
     */
    public static SparseArray<HashSet<String>> SAVEDFILES = new SparseArray<>();

    public static long DISK_SIZE = 0; // 当前磁盘占用空间
    public static long DAILY_DISK_SIZE = 0; // 当天磁盘占用空间
    public static int LAST_SAVE_DATE = 0; // 上次保存文件的日期，和DAILY_DISK_SIZE配合使用，如果跨天了，那么需要清除当天已用空间
    public static boolean INTERNAL_STORAGE = false; // 是否使用内部存储，默认使用外存
    public static int TS_COUNT = 0; // 已经缓存到拓展储存的TS数量

    /*
     * 判断当天磁盘已用空间
     * 返回值 true 表示没有超过限额，可以继续缓存，否则不能继续缓存
     * 注意：最大可缓存空间设置为0的时候，会禁用拓展存储
     */
    public static boolean dailyDiskAvailable() {
        return DAILY_DISK_SIZE < RuntimeConfig.GREEDIER_PP2P_MAX_DISK_DAILY;
    }

    // 判断已使用磁盘空间，超过已有最大磁盘空间限额，不能缓存
    public static boolean diskAvailable() {
        return DISK_SIZE < RuntimeConfig.GREEDIER_PP2P_MAX_DISK;
    }

    /**
     * Availability means only that a buffer directory exists; the size and count limits are
     * checked separately.
     */
    public static boolean available() {
        return init();
    }

    public static long availableDiskSize() {
        // Room left today, capped at the total disk limit and floored at zero; for example, a
        // daily limit of 500 with 200 used and a total limit of 250 gives 300, which is capped to
        // 250. DISK_SIZE is not subtracted here.
        long rest = RuntimeConfig.GREEDIER_PP2P_MAX_DISK_DAILY - DAILY_DISK_SIZE;
        if (rest > RuntimeConfig.GREEDIER_PP2P_MAX_DISK) {
            rest = RuntimeConfig.GREEDIER_PP2P_MAX_DISK;
        } else if (rest < 0) {
            rest = 0;
        }

        return rest;
    }

    public static SharedPreferences DISK_USED = null;
    // 当天已用空间和日期记录在SP中
    public static boolean init() {
        // Fast path without the lock once setup has run; the synchronized block below repeats the
        // check so only one thread does the setup.
        if (INIT) {
            return (BUFFER_DIR != null);
        }

        synchronized (ExtendedBuffer.class) {
            if (!INIT) {
                INIT = true;
                createDirLocked(true);
                // The internal cache directory is tried only when external setup failed and the
                // backup option is on.
                if (BUFFER_DIR == null && RuntimeConfig.GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP) {
                    if (ShuttleLog.isPrintW()) {
                        PLg.w(TAG, "will using internal storage");
                    }
                    createDirLocked(false);
                    if (BUFFER_DIR != null) {
                        INTERNAL_STORAGE = true;
                    }
                } else {
                    // 删除之前遗留的目录中的文件
                    File oldDir = new File(ProxyConfig.sContext.getCacheDir(), "exb");
                    // This branch also runs when external setup failed and the backup option is
                    // off; it clears the old internal "exb" directory without using it.
                    if (oldDir.exists() && oldDir.isDirectory()) {
                        File[] oldFiles = oldDir.listFiles();
                        int len = oldFiles == null ? 0 : oldFiles.length;
                        for (int i = 0; i < len; i++) {
                            File oldF = oldFiles[i];
                            boolean delete = oldF.delete();
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "delete previous unused filesB[" + i + "]="
                                        + oldF.getName() + "; result=" + delete);
                            }
                        }
                    }
                }
                // Daily usage and its date are restored from preferences so the daily limit
                // survives a restart; DISK_SIZE and TS_COUNT start at zero, which matches the
                // emptied directory.
                DISK_USED = ProxyConfig.sContext.getSharedPreferences("today_disk_used",
                        Context.MODE_PRIVATE);
                try {
                    int last = DISK_USED.getInt("last_date", 0);
                    long used = DISK_USED.getLong("last_use", 0);
                    LAST_SAVE_DATE = last;
                    DAILY_DISK_SIZE = used;
                } catch (Throwable e) {
                    // Ignore
                }

                return BUFFER_DIR != null;
            } else {
                return BUFFER_DIR != null;
            }
        }
    }

    /**
     * Must run under the class lock, as init does it; it sets BUFFER_DIR only if the directory
     * exists after the steps below.
     */
    public static void createDirLocked(boolean external) {
        File bufferBaseDir = external ? StorageUtils.getCacheDirectory(
                ProxyConfig.sContext, true) : ProxyConfig.sContext.getCacheDir();
        File bufferDir = new File(bufferBaseDir, "exb");

        // A plain file named "exb" would stop mkdir from working, so it is removed first.
        if (bufferDir.exists() && !bufferDir.isDirectory()) {
            bufferDir.delete();
        }
        if (!bufferDir.exists()) {
            bufferDir.mkdir();
        }
        if (bufferDir.exists()) {
            BUFFER_DIR = bufferDir;

            // Files from earlier runs are not listed in SAVEDFILES or the counters, so they are
            // deleted to keep disk use in line with the counters.
            File[] oldFiles = bufferDir.listFiles();
            int len = oldFiles == null ? 0 : oldFiles.length;
            for (int i = 0; i < len; i++) {
                File oldF = oldFiles[i];
                boolean delete = oldF.delete();
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "delete previous unused files[" + i + "]="
                            + oldF.getName() + "; result=" + delete);
                }
            }
        }
    }

    public static boolean isInternalStorage() {
        return INTERNAL_STORAGE;
    }

    /**
     * Save a new TS to local disk.
     *
     * @return file path on local disk
     */
    public static String save(int key, TsMemoryFile ts, boolean ignoreLimits) {
        // Returns null when there is no buffer directory, ts is null, the segment is not fully
        // downloaded, the block count does not match, a limit is reached, a block fails its check,
        // or writing throws.
        if (!init()) {
            return null;
        }
        File targetFile = null;
        String path = null;
        if (ts != null) {
            FileOutputStream fos = null;
            try {
                if (!ts.isDownloaded()) {
                    return null;
                }

                // Works out how many full blocks and how many tail bytes mFileSize needs; with a
                // block size of 1000 and mFileSize 2500, fileCount is 2 and remain is 500, so
                // mSmall must hold exactly 3 blocks.
                int fileCount = ts.mFileSize / TsMemoryPool.fileSize();
                int remain = ts.mFileSize % TsMemoryPool.fileSize();

                if ((remain > 0 ? 1 : 0) + fileCount != ts.mSmall.size()) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "invalid save, key=" + key + "; ts=" + ts);
                    }
                    return null;
                }

                // 在这里判断是否需要更新已用空间
                long theDay = (System.currentTimeMillis() + RuntimeConfig.TIME_ZONE_OFFSET)
                        / (24 * 60 * 60 * 1000);
                // theDay counts whole days since the epoch after adding TIME_ZONE_OFFSET; for
                // example, 172,800,000 ms gives day 2. When the day changes, daily usage restarts
                // at zero and is stored again.
                if (theDay != LAST_SAVE_DATE) {
                    LAST_SAVE_DATE = (int) theDay;
                    DAILY_DISK_SIZE = 0;
                    try {
                        DISK_USED.edit().putInt("last_date", LAST_SAVE_DATE).
                                putLong("last_use", DAILY_DISK_SIZE).
                                apply();
                    } catch (Throwable t) {
                        // ignore
                    }
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "save to exb: reset daily disk used");
                    }
                }

                if ((DAILY_DISK_SIZE < RuntimeConfig.GREEDIER_PP2P_MAX_DISK_DAILY) || ignoreLimits) {
                    // Set once the daily limit passes, before the count and total checks, so a
                    // segment that is later refused for count or total space is still marked as
                    // saveable later; it is cleared again only by an exception.
                    ts.canSaveToExbLater = true;
                    // ignoreLimits skips all three limits: daily bytes, segment count and total
                    // bytes.
                    if (TS_COUNT < RuntimeConfig.GREEDIER_PP2P_MAX_TS_COUNT || ignoreLimits) {
                        if ((DISK_SIZE < RuntimeConfig.GREEDIER_PP2P_MAX_DISK) || ignoreLimits) {
                            StringBuilder saveData = new StringBuilder();
                            boolean checkOk = true;
                            int errorBlockIndex = -1;
                            int errorByteIndex = -1;
                            byte error1 = 0;
                            byte error2 = 0;
                            // The name joins key, segment index and the current time in
                            // milliseconds, so saving the same segment again makes a new file.
                            String filePath = key + "_" + ts.mTsIndex + "_" + System.currentTimeMillis();
                            targetFile = new File(BUFFER_DIR, filePath);
                            fos = new FileOutputStream(targetFile);
                            byte[] buf = new byte[512];
                            TsMemoryBlock memoryBlock = null;
                            TsMemoryFile.MemoryCheck memoryCheck = null;
                            for (int i = 0; i < fileCount; i++) {
                                memoryBlock = ts.mSmall.get(i);
                                memoryCheck = ts.mCheck.get(i);

                                // Only the first 512 bytes of each block are read and compared
                                // with the block's MemoryCheck copy; later bytes in a block are
                                // written without being compared.
                                memoryBlock.read(buf, 0, 512, 0);
                                if (!RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS) {
                                    int pos = 0;
                                    for (; pos < 512; pos++) {
                                        // check data with out lock
                                        if (buf[pos] != memoryCheck.check[pos]) {
                                            error1 = buf[pos];
                                            error2 = memoryCheck.check[pos];
                                            checkOk = false;
                                            errorBlockIndex = i;
                                            errorByteIndex = pos;
                                            break;
                                        }
                                    }

                                    if (!checkOk) {
                                        // On a mismatch, the failing byte and the rest of the
                                        // 512-byte buffer are turned into unsigned hex, with a
                                        // line break every 16 positions, for the warning log; the
                                        // block loop then stops.
                                        saveData.append(Integer.toHexString(error1 < 0 ? 256 + error1 : error1));
                                        for (int h = errorByteIndex + 1; h < 512; h++) {
                                            if (h % 16 == 0) {
                                                saveData.append('\n');
                                            }

                                            int value = buf[h];
                                            if (value < 0) {
                                                value += 256;
                                            }
                                            saveData.append(' ').append(Integer.toHexString(value));
                                        }
                                        break;
                                    }
                                }

                                if (checkOk) {
                                    memoryBlock.saveTo(fos);
                                } else {
                                    // Sets the 0x100 bit in the segment's error flags; the file
                                    // written so far is deleted after the stream closes.
                                    ts.mHasTsError |= 0x100;
                                    break;
                                }

                            }

                            if (remain > 0) {
                                if (checkOk) {
                                    TsMemoryBlock tailBlock = ts.mSmall.get(fileCount);
                                    TsMemoryFile.MemoryCheck tailCheck = ts.mCheck.get(fileCount);

                                    tailBlock.read(buf, 0, 512, 0);
                                    // The tail block holds only remain bytes, so the comparison
                                    // stops at remain or at 512, whichever is smaller.
                                    int checkEnd = remain + 0;
                                    if (512 <= checkEnd) {
                                        checkEnd = 512;
                                    }
                                    if (!RuntimeConfig.DISABLE_CHECK_WHEN_SAVETS) {
                                        int pos = 0;
                                        for (; pos < checkEnd; pos++) {
                                            if (buf[pos] != tailCheck.check[pos]) {
                                                error1 = buf[pos];
                                                error2 = tailCheck.check[pos];
                                                checkOk = false;
                                                errorByteIndex = pos;
                                                errorBlockIndex = fileCount;
                                                break;
                                            }
                                        }

                                        if (!checkOk) {
                                            saveData.append(Integer.toHexString(error1 < 0 ? 256 + error1 : error1));
                                            for (int h = errorByteIndex + 1; h < checkEnd; h++) {
                                                if (h % 16 == 0) {
                                                    saveData.append('\n');
                                                }

                                                int value = buf[h];
                                                if (value < 0) {
                                                    value += 256;
                                                }
                                                saveData.append(' ').append(Integer.toHexString(value));
                                            }
                                        }
                                    }

                                    if (checkOk) {
                                        // Only the first remain bytes of the tail block are
                                        // written, so the file length equals mFileSize.
                                        tailBlock.saveTo(fos, 0, remain);
                                    } else {
                                        ts.mHasTsError |= 0x100;
                                    }
                                }
                            }

                            // The stream is closed before a failed file is deleted or a path is
                            // returned; if close throws, the catch below closes it again and
                            // deletes the file.
                            fos.close();
                            if (checkOk) {
                                path = targetFile.getAbsolutePath();
                                // Counters, the stored daily usage and SAVEDFILES change together
                                // under the class lock, and only for a file whose checks all
                                // passed; daily usage is also written to preferences here.
                                synchronized (ExtendedBuffer.class) {
                                    DISK_SIZE += ts.mFileSize;
                                    DAILY_DISK_SIZE += ts.mFileSize;
                                    ++TS_COUNT;
                                    try {
                                        DISK_USED.edit().
                                                putLong("last_use", DAILY_DISK_SIZE).
                                                apply();
                                    } catch (Throwable t) {
                                        // ignore
                                    }
                                    HashSet<String> data = SAVEDFILES.get(key);
                                    if (data == null) {
                                        data = new HashSet<>();
                                        SAVEDFILES.put(key, data);
                                    }
                                    data.add(path);
                                }
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "save to exb: name=" + filePath + "; used="
                                            + TS_COUNT + "/" + DISK_SIZE + "/" + DAILY_DISK_SIZE);
                                }
                            } else {
                                if (ShuttleLog.isPrintW()) {
                                    PLg.w(TAG, "Data block error when save to exb"
                                            + ", tsIndex=" + ts.mTsIndex
                                            + "errorBlockIndex=" + errorBlockIndex
                                            + "; errorByteIndex=" + errorByteIndex
                                            + "; error byte1="
                                            + Integer.toHexString(error1)
                                            + "; error byte2="
                                            + Integer.toHexString(error2)
                                            + "; error data=" + saveData);
                                }
                                // A file that failed its check is deleted and path stays null, so
                                // the counters are not changed.
                                targetFile.delete();
                            }
                        } else {
                            if (ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "save to exb[" + ts.mTsIndex + "/"
                                        + ts.mRealTsIndex + "]: used disk(" + DISK_SIZE
                                        + ") is more than config("
                                        + RuntimeConfig.GREEDIER_PP2P_MAX_DISK + ")");
                            }
                        }
                    } else {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "save to exb[" + ts.mTsIndex + "/"
                                    + ts.mRealTsIndex + "]: saved ts count(" + TS_COUNT
                                    + ") is more than config(" + RuntimeConfig.GREEDIER_PP2P_MAX_TS_COUNT + ")");
                        }
                    }
                } else {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "save to exb[" + ts.mTsIndex + "/"
                                + ts.mRealTsIndex + "]: daily used disk(" + DAILY_DISK_SIZE
                                + ") is more than config("
                                + RuntimeConfig.GREEDIER_PP2P_MAX_DISK_DAILY + ")");
                    }
                }
            } catch (Throwable t) {
                // Any exception, including a failed write or a null field, marks the segment as
                // not saveable later and removes the partial file.
                ts.canSaveToExbLater = false;
                ProxyUtils.safeClose(fos);
                // 保存文件异常情况下，需要删除文件
                if (targetFile != null && targetFile.exists()) {
                    targetFile.delete();
                }
            }
        }

        return path;
    }

    public static boolean tsCountAvailable() {
        // True only while TS_COUNT is between zero and one less than the configured maximum.
        return TS_COUNT < RuntimeConfig.GREEDIER_PP2P_MAX_TS_COUNT && TS_COUNT >= 0;
    }

    public static int tsCount() {
        return TS_COUNT;
    }

    public static boolean release(int key, TsMemoryFile ts, int backupReleased) {
        if (!init()) {
            return false;
        }
        long size = 0;
        String path = null;
        try {
            // The path comes from the segment's tsFilePath field; an empty or null path returns at
            // once without touching the counters.
            path = ts.tsFilePath;
            if (TextUtils.isEmpty(path)) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "release exb: invalid name=" + path + "; release=" + size
                            + "; remain=" + TS_COUNT + "/" + DISK_SIZE + "/" + DAILY_DISK_SIZE);
                }

                return false;
            }

            File target = new File(path);

            // When the file is already gone, backupReleased gives the size to subtract from
            // DISK_SIZE.
            if (target.exists()) {
                size = target.length();
                target.delete();
            } else {
                size = backupReleased;
            }

            // Counters go down only if this path is registered under this key; otherwise the size
            // is logged as 0 and DISK_SIZE and TS_COUNT are left as they are. DAILY_DISK_SIZE is
            // never reduced, so it counts bytes saved today, even if they were released later.
            synchronized (ExtendedBuffer.class) {
                HashSet<String> data = SAVEDFILES.get(key);
                if (data != null) {
                    if (data.contains(path)) {
                        data.remove(path);
                        DISK_SIZE -= size;
                        --TS_COUNT;
                        if (TS_COUNT < 0) {
                            TS_COUNT = 0;
                        }
                    } else {
                        size = 0;
                    }
                } else {
                    size = 0;
                }
            }
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "release exb: name=" + path + "; release=" + size
                        + "; remain=" + TS_COUNT + "/" + DISK_SIZE + "/" + DAILY_DISK_SIZE);
            }
        } catch (Throwable t) {
            // ignore
        }

        return false;
    }

    public static void release(int key) {
        if (!init()) {
            return;
        }
        HashSet<String> data = null;
        synchronized (ExtendedBuffer.class) {
            // The whole set for the key is taken out under the lock, and the files are deleted
            // afterwards outside it, so other threads are not blocked during file deletion.
            data = SAVEDFILES.get(key);
            SAVEDFILES.delete(key);
        }
        long size = 0;
        int count = 0;
        if (data != null) {
            HashSet<String> files = data;

            for (String path : files) {
                try {
                    File target = new File(path);

                    // Only files that still exist add to the released size and count; paths
                    // already deleted do not change the counters.
                    if (target.exists()) {
                        size += target.length();
                        target.delete();
                        ++count;
                    }
                } catch (Throwable t) {
                    // ignore
                }
            }

            // TS_COUNT is clamped at zero after subtracting, as in the single-file release.
            synchronized (ExtendedBuffer.class) {
                DISK_SIZE -= size;
                TS_COUNT -= count;
                if (TS_COUNT < 0) {
                    TS_COUNT = 0;
                }
            }

            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "release exb with key=" + key + "; release=" + count + "/" + size
                        + "; remain=" + TS_COUNT + "/" + DISK_SIZE + "/" + DAILY_DISK_SIZE);
            }
        }
    }
}
