package com.calbetra.m3u8Proxy.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** File helpers of the disk caches: listing, sizes, and use order (last modified). */
public class Files {

    /** The files in a folder, an empty list when it has none or cannot be read. */
    public static List<File> getListFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    /** The files of a folder, least recently used first. */
    public static List<File> getLruListFiles(File dir) {
        List<File> files = getListFiles(dir);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return files;
    }

    /** Total bytes of the given files and folders, folders counted with everything in them. */
    public static long countTotalSizeDir(List<File> files) {
        long total = 0;
        for (File f : files) {
            total += f.isDirectory() ? countTotalSizeDir(getListFiles(f)) : f.length();
        }
        return total;
    }

    /** Marks a file as just used. */
    public static void setLastModifiedNow(File file) throws IOException {
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("cannot set the last-modified time of " + file);
        }
    }
}
