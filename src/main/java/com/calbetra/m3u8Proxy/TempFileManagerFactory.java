package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Temporary files of one proxy session (a request body kept on disk), in the proxy's root folder,
 * deleted when the session ends.
 */
public class TempFileManagerFactory {
    public static final String TAG = "TempFileManagerFactory";

    /** rootDir: the proxy's root folder, or null for the system's temporary folder. */
    public static TempFileManager create(String rootDir) {
        return new TempFileManager(rootDir == null ? null : new File(rootDir));
    }

    public static class TempFile {
        private final File mFile;

        public TempFile(File dir) throws IOException {
            this.mFile = File.createTempFile("YoukuHTTPD-", "", dir);
        }

        public String getName() {
            return this.mFile.getAbsolutePath();
        }

        public void delete() {
            this.mFile.delete();
        }
    }

    public static class TempFileManager {
        private final File mTmpDir;
        private final List<TempFile> mTempFiles = new ArrayList<TempFile>();

        public TempFileManager(File rootDir) {
            this.mTmpDir = rootDir != null ? rootDir : new File(System.getProperty("java.io.tmpdir"));
        }

        public TempFile createTempFile() throws IOException {
            if (!this.mTmpDir.exists()) {
                this.mTmpDir.mkdirs();
            }
            TempFile tempFile = new TempFile(this.mTmpDir);
            this.mTempFiles.add(tempFile);
            return tempFile;
        }

        public void clear() {
            for (TempFile file : this.mTempFiles) {
                try {
                    file.delete();
                } catch (Exception e) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "could not delete file ", e);
                    }
                }
            }
            this.mTempFiles.clear();
        }
    }
}
