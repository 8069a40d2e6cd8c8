package com.calbetra.m3u8Proxy.file;

import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.player.videoclip.DiskUsage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A disk cache's size policy: when a file is used it becomes the current file and the newest; the
 * files of its folder are then gone through from the least recently used, and each that the
 * policy does not accept (see accept) is deleted. The work runs on a background thread.
 */
public abstract class LruDiskUsage implements DiskUsage {
    private static final String TAG = "LruDiskUsage";
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "LruDiskUsage");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void touch(final File file) throws IOException {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    touchInBackground(file);
                } catch (IOException e) {
                    // the file is gone; nothing to trim for it
                }
            }
        });
    }

    private void touchInBackground(File file) throws IOException {
        init(file);
        try {
            Files.setLastModifiedNow(file);
        } catch (IOException e) {
            PLg.w(TAG, "Error setting modification time of " + file, e);
        }
        List<File> files = Files.getLruListFiles(file.getParentFile());
        long totalSize = countTotalSize(files);
        int count = files.size();
        for (File f : files) {
            if (!accept(f, totalSize, count)) {
                long size = f.length();
                if (f.delete()) {
                    count--;
                    totalSize -= size;
                }
            }
        }
    }

    /** Whether a file may stay while the folder holds totalSize bytes in count files. */
    public abstract boolean accept(File file, long totalSize, int count);

    /** Takes the file just used as the current one. */
    public void init(File currentFile) {
    }

    public long countTotalSize(List<File> files) {
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        return total;
    }
}
