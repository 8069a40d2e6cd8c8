package com.calbetra.m3u8Proxy.file;

import com.calbetra.m3u8Proxy.p2pvideocache.P2PConstant;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.List;

/**
 * One segment file of the P2P disk cache. It is written as name.download and gets its own name on
 * complete(); with MD5 encryption on, complete() appends the segment's MD5 key
 * (PROXY_P2P_MD5_LENGTH bytes: content MD5 and, for static segment hosts, ETag MD5).
 */
public class P2PFileCache {
    private static final String TEMP_POSTFIX = ".download";

    private final P2PLruDiskUsage diskUsage;
    public File file;
    private RandomAccessFile dataFile;
    private String contentMd5 = "";
    private String etagMd5 = "";

    public P2PFileCache(File file, P2PLruDiskUsage diskUsage) throws IOException {
        this.diskUsage = diskUsage;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        this.file = file.exists() ? file : new File(dir, file.getName() + TEMP_POSTFIX);
        this.dataFile = new RandomAccessFile(this.file, file.exists() ? "r" : "rw");
    }

    /** The MD5 values that complete() stores with the segment; the ETag counts only for static hosts. */
    public void setMD5Value(String contentMd5, String etagMd5, boolean isStaticDomain) {
        this.contentMd5 = contentMd5 == null ? "" : contentMd5;
        this.etagMd5 = isStaticDomain && etagMd5 != null ? etagMd5 : "";
    }

    /** Whether the cache policy refuses size more bytes for this segment. */
    public boolean isStopDownload(long size) {
        if (diskUsage == null) {
            return false;
        }
        diskUsage.init(file);
        File videoDir = file.getParentFile();
        List<File> dirs = Files.getListFiles(videoDir == null ? null : videoDir.getParentFile());
        return diskUsage.isStopDownload(dirs, Files.countTotalSizeDir(dirs), size, dirs.size());
    }

    /** Takes a finished download file as this segment's data by moving it. */
    public synchronized boolean rename(File source) throws IOException {
        dataFile.close();
        file.delete();
        boolean moved = source.renameTo(file);
        dataFile = new RandomAccessFile(file, "rw");
        return moved;
    }

    public synchronized void append(byte[] data, int length) throws IOException {
        if (isCompleted()) {
            throw new IOException("segment " + file + " is complete");
        }
        dataFile.seek(dataFile.length());
        dataFile.write(data, 0, length);
    }

    public synchronized long available() throws IOException {
        return dataFile.length();
    }

    public synchronized void complete() throws IOException {
        if (isCompleted()) {
            return;
        }
        if (P2PProxyCacheUtils.isUsedMD5Encrypt()) {
            byte[] key = new byte[P2PConstant.PROXY_P2P_MD5_LENGTH];
            byte[] md5 = (pad(contentMd5) + pad(etagMd5)).getBytes(Charset.forName("UTF-8"));
            System.arraycopy(md5, 0, key, 0, Math.min(md5.length, key.length));
            append(key, key.length);
        }
        dataFile.close();
        File completed = new File(file.getParentFile(),
                file.getName().substring(0, file.getName().length() - TEMP_POSTFIX.length()));
        if (!file.renameTo(completed)) {
            throw new IOException("cannot rename " + file + " to " + completed);
        }
        file = completed;
        dataFile = new RandomAccessFile(file, "r");
        if (diskUsage != null) {
            diskUsage.touch(file);
        }
    }

    private static String pad(String md5) {
        int half = P2PConstant.PROXY_P2P_MD5_LENGTH / 2;
        StringBuilder sb = new StringBuilder(md5.length() > half ? md5.substring(0, half) : md5);
        while (sb.length() < half) {
            sb.append('0');
        }
        return sb.toString();
    }

    public synchronized boolean isCompleted() {
        return !file.getName().endsWith(TEMP_POSTFIX);
    }

    public synchronized void close() {
        try {
            dataFile.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Closes and removes the segment's file. */
    public synchronized void delete() {
        close();
        file.delete();
    }
}
