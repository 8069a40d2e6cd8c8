/*
 * Deletes files in the video cache directory whose last modification is more than three hours old.
 * The constructor resolves the directory into the static cachePath, so every instance uses the
 * path set by the most recent construction. handler lists the directory and marks old files with
 * checkFilterFileDateTime, then passes them to FileUtils.removeFiles and repeats that pass on a
 * fresh listing.
 */
package com.belravex.agent.preload.handler;

import android.content.Context;

import com.belravex.agent.preload.download.DownloadConfiguration;
import com.belravex.log.PreprogressLog;
import com.belravex.preprogress.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 清理缓存文件任务处理
 * 
 */
public class FileCleanTaskHandler extends TaskHandler {
	public static final String TAG = FileCleanTaskHandler.class
			.getSimpleName();
	
	public static String cachePath = null;
	public List<File> fileList = null;
	public Context mContext;
	public static volatile  FileCleanTaskHandler INSTANCE;
	
	public FileCleanTaskHandler(Context context){
		this.mContext = context;
		init();
	}

	public void init() {
		FileCleanTaskHandler.cachePath = DownloadConfiguration.getVideoCacheFilePath(mContext);
	}

	@Override
	public void handler() {
		PreprogressLog.debug("[ handler ] FileCleanTaskHandler===>handler] begin");
		File file = new File(cachePath);
		File[] listed = file.listFiles();
		// A count above 50 is only logged; the cleanup still selects files by age alone.
		if (listed != null && listed.length > 50) {
			PreprogressLog.e(TAG, "handler() called 文件数量异常 上报 *****");
		}
		File[] files =null;
		files = scanFinderFiles();
		files = checkFilterFileDateTime(files);

		FileUtils.removeFiles(files);

		// Then anything still in the directory that is older than 3 hours is removed as well.
		FileUtils.removeFiles(checkFilterFileDateTime(file.listFiles()));
		PreprogressLog.debug("[ handler ] FileCleanTaskHandler===>handler] end");
	}

    public File[] checkFilterFileDateTime(File[] files) {
        PreprogressLog.debug("[ checkFilterFileDateTime ] FileCleanTaskHandler===>checkFilterFileDateTime] begin");
        if (files == null || files.length == 0) {
            PreprogressLog.debug("[ checkFilterFileDateTime ] FileCleanTaskHandler===>checkFilterFileDateTime] end");
            return null;
        }
        // The result keeps the input's length, and slots for files changed within three hours stay
        // null; a null or empty input gives null.
        File[] filterFiles = new File [files.length];
        for (int i = 0; i < files.length; i++) {
            File file = files [i];
            // The limit is 3 * 60 * 60 * 1000 = 10800000 ms, so a file modified four hours ago
            // (14400000 ms) is selected.
            long time = System.currentTimeMillis() - file.lastModified();
            // 清理超过3小时的文件
            if (time > (60 * 60 * 3 * 1000)) {
                filterFiles [i] = file;
            }
        }
        return filterFiles;
    }

	@Override
	public void run() {
		handler();
	}

	public File[] scanFinderFiles() {
		// Gives null for an unset or empty path; listFiles also returns null when the path is not
		// a readable directory.
		if (cachePath == null || cachePath.equals(""))
			return null;
		File file = new File(cachePath);
		return file.listFiles();
	}

}
