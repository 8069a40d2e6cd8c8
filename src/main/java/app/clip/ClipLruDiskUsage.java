/*
 * Size rule for the clip cache. It holds a positive byte limit and the file last passed to
 * setCurrentFile. isAcceptable returns true only when the given file and the current file both
 * have non-empty paths and sizeLimit is below the limit; countLimit is not read.
 */
package app.clip;

import android.text.TextUtils;

import java.io.File;

public class ClipLruDiskUsage extends ClipDiskUsage{
    public static String TAG = "ClipLruDiskUsage";
    /**
     * 上限大小（字节）.
     */
    public final long mMaxSize;

    public File currentFile;

    public ClipLruDiskUsage(final long maxSize) {
        // A limit of zero or less is refused at construction.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.mMaxSize = maxSize;
    }

    @Override
    public void setCurrentFile(File file) {
        if (currentFile != null) {
            currentFile = null;
        }
        currentFile = file;
    }

    @Override
    public boolean isAcceptable(final File file, final long sizeLimit, final int countLimit) {

        if (sizeLimit > mMaxSize) {
            return false;
        }

        if (file == null) {
            return false;
        }

        if (TextUtils.isEmpty(file.getAbsolutePath())) {
            return false;
        }

        if (currentFile == null) {
            return false;
        }

        if (TextUtils.isEmpty(currentFile.getAbsolutePath())) {
            return false;
        }

        // A value equal to the limit is refused as well: with a limit of 100, 99 passes while 100
        // and 101 do not.
        if (sizeLimit < mMaxSize) {
            return true;
        }
        return false;
    }

}
