package app.clip;

import com.yunos.tv.player.videoclip.DiskUsage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the clip cache folder within its limit: touching a file makes it the current (newest)
 * one, then the other files of its folder are dropped, least recently used first, while the
 * folder's total size and count are not acceptable.
 */
public abstract class ClipDiskUsage implements DiskUsage {

    public abstract void setCurrentFile(File file);

    public abstract boolean isAcceptable(File file, long sizeLimit, int countLimit);

    @Override
    public void touch(File file) throws IOException {
        setCurrentFile(file);
        file.setLastModified(System.currentTimeMillis());
        File dir = file.getParentFile();
        File[] listed = dir == null ? null : dir.listFiles();
        if (listed == null) {
            return;
        }
        List<File> files = new ArrayList<File>(Arrays.asList(listed));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long totalSize = 0;
        for (File f : files) {
            totalSize += f.length();
        }
        int totalCount = files.size();
        for (File f : files) {
            if (f.equals(file) || isAcceptable(f, totalSize, totalCount)) {
                continue;
            }
            long size = f.length();
            if (f.delete()) {
                totalSize -= size;
                totalCount--;
            }
        }
    }
}
