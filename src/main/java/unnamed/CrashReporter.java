/*
 * Gathers crash files from the app's crash directory, renames them to generated names, zips the
 * .log ones, uploads the .zip ones to a remote server, then deletes what is left.
 * ReportTask.reportCrash runs these four steps in that order, and only when a context exists and a
 * network is available. Before that, it may swap the placeholder host in uploadUrl for one read
 * from a config file in the log directory. The steps share only the crash directory on disk: each
 * one works on the files the previous step left there.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class CrashReporter {
	public Context context;
	/**
	 * Upload target; holds a placeholder host until reportCrash replaces it with a value read from
	 * configFilePath.
	 */
	public String uploadUrl = "crashlog-server.example";
	public String uploadUser = "<upload-user>";
	public String uploadPassword = "<upload-password>";
	public String remoteCrashDir = "/app/crash/crash_bestv";
	public String configFilePath;

	public CrashReporter(Context context) {
		this.context = context;
		// The package name is compared ignoring case, and only a match moves uploads into the
		// separate baseservice remote directory.
		if (context.getPackageName().equalsIgnoreCase(
				"com.lanvezo.ott.baseservices")) {
			Log.d("CrashReport", "BASE_SERVICE_PACKAGE_NAME");
			this.remoteCrashDir = "/app/crash/crash_bestv_baseservice";
		}
		configFilePath = FileUtil.getLogDir(this.context) + File.separator
				+ "temp_config.ini";

	}

	/**
	 * Gives every entry in the crash directory a name from buildLogFileName, with the index
	 * counting up from 0 for each entry. For example, three entries use indices 0, 1 and 2.
	 */
	public void renameNativeCrashLogs() {
		int index = 0;
		String logPath = FileUtil.getCrashDir(context);
		String[] tmpList = FileUtil.listFiles(logPath);
		if (tmpList != null && tmpList.length > 0) {
			CrashLog.debug("CrashReport", "----renameNativeCrashLog() -----");
			int s = tmpList.length;
			for (int i = 0; i < s; i++) {
				String path = tmpList[i];
				CrashLog.debug("CrashReport", "path=" + path);
				String renameFilename = FileUtil.buildLogFileName(context,
						"crash_bestv_", index);

				File newfile = new File(logPath + File.separator
						+ renameFilename);
				index++;
				// If the generated name is already taken, the entry is deleted instead of renamed.
				// The index still advances either way.
				if (!newfile.exists()) {
					File oldfile = new File(logPath + File.separator + path);
					CrashLog.debug("CrashReport", "newfile="
							+ newfile.getPath() + "\n oldfile="
							+ oldfile.getPath());
					// reName file
					oldfile.renameTo(newfile);
				} else {
					// delete old dmp
					File oldfile = new File(logPath + File.separator + path);
					CrashLog.debug("CrashReport",
							"delete old dmp file :" + path);
					if (oldfile.isFile()) {
						oldfile.delete();
					}
				}
			}
		}
	}

	/**
	 * Zips each file that matches the crash_bestv_ prefix with a .log suffix, and deletes the .log
	 * only once the zip succeeds.
	 */
	public final void zipCrashLogs() {

		String log_dir = FileUtil.getCrashDir(context);
		File logDir = new File(log_dir);
		if (logDir.exists()) {
			File[] logFiles = logDir.listFiles();
			if (logFiles != null && logFiles.length > 0) {

				CrashLog.debug("CrashReport", "zipCrashLog()--LogPath=="
						+ log_dir);
				int s = logFiles.length;
				for (int i = 0; i < s; i++) {
					File file = logFiles[i];
					boolean isCrashLog = isCrashLogFile(file.getName(), ".log");
					String srcfileName = log_dir + File.separator
							+ file.getName();

					CrashLog.debug("CrashReport", "isCrashLog=" + isCrashLog
							+ "\n srcfileName=" + srcfileName);
					if (isCrashLog) {
						// An exception is caught per file, so one failed zip does not stop the
						// loop over the remaining files.
						try {
							// zip crash log
							String zipfileName = srcfileName + ".zip";

							// The zip name is the source path plus .zip. For example,
							// crash_bestv_0.log becomes crash_bestv_0.log.zip, which still matches
							// the prefix that uploadCrashLogs checks.
							boolean zipSuccess = FileUtil.zipFile(srcfileName,
									zipfileName);
							CrashLog.debug("CrashReport", "zipSuccess="
									+ zipSuccess + "\n srcfileName="
									+ srcfileName + "\n zipfileName="
									+ zipfileName);
							if (zipSuccess) {
								// delete crash.log
								File srcfile = new File(srcfileName);
								if (srcfile.exists()) {
									srcfile.delete();
									CrashLog.debug("CrashReport",
											"delete srcfileName=" + srcfileName);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Uploads each crash_bestv_ file ending in .zip under its own name into remoteCrashDir.
	 */
	public final void uploadCrashLogs() {
		String log_dir = FileUtil.getCrashDir(context);
		File logDir = new File(log_dir);
		if (logDir.exists()) {
			File[] logFiles = logDir.listFiles();
			if (logFiles != null && logFiles.length > 0) {

				CrashLog.debug("CrashReport", "upLoadCrashLog()--LogPath=="
						+ log_dir);
				int s = logFiles.length;
				for (int i = 0; i < s; i++) {
					File file = logFiles[i];
					// connect net && upload crash file
					boolean hasZipCrashLog = isCrashLogFile(file.getName(),
							".zip");
					String fileAbsolutePath = log_dir + File.separator
							+ file.getName();

					CrashLog.debug("CrashReport", " hasZipCrashLog="
							+ hasZipCrashLog + "\n fileAbsolutePath="
							+ fileAbsolutePath + "\n url=" + uploadUrl);

					if (hasZipCrashLog) {
						try {
							boolean sendSuccess = FileUtil.uploadFile(
									fileAbsolutePath, remoteCrashDir,
									file.getName(), uploadUrl, uploadUser,
									uploadPassword);
							// Only a reported success removes the zip here. A failed upload leaves
							// it in place until deleteOldDmpFiles runs.
							if (sendSuccess) {
								// delete file
								File srcfile = new File(fileAbsolutePath);
								if (srcfile.exists()) {
									srcfile.delete();
									CrashLog.debug("CrashReport",
											"delete fileAbsolutePath="
													+ fileAbsolutePath);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Case-sensitive prefix and suffix test. A null filename throws.
	 */
	public final boolean isCrashLogFile(String filename, String filetype) {
		boolean isCrashLog = filename.startsWith("crash_bestv_")
				&& filename.endsWith(filetype);
		return isCrashLog;
	}

	/**
	 * start report crash info
	 * 
	 * @param reportServerUrl
	 */
	public void startReportCrashInfo(String reportServerUrl) {
		CrashLog.debug("CrashReport", "startReportCrashInfo reportServerUrl="
				+ reportServerUrl);
		try {
			// The work runs on a new thread, so this call returns without waiting for it.
			new Thread(new TaskRunner(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every regular file still in the crash directory, whatever its extension. This
	 * includes any file that failed to zip or upload.
	 */
	public final void deleteOldDmpFiles() {
		String tombstonePath = FileUtil.getCrashDir(context);
		String[] tmpList = FileUtil.listFiles(tombstonePath);
		if (tmpList == null)
			return;
		try {
			if (tmpList.length > 0) {
				for (String path : tmpList) {

					File newfile = new File(tombstonePath + File.separator
							+ path);
					if (newfile.exists() && newfile.isFile()) {
						CrashLog.debug("CrashReport", "delete old dmp file="
								+ path);
						newfile.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ReportTask {

		public ReportTask() {
		}

		public void reportCrash() {
			if (context != null && NetworkUtils2.isNetworkAvailable(context)) {
				// use the server address from the temp config file when one is set
				if (uploadUrl.contains("crashlog-server.example")) {
					String ip = FileUtil.readHostCrash(configFilePath);
					if (!TextUtils.isEmpty(ip))
						uploadUrl = uploadUrl.replace("crashlog-server.example", ip);
				}
				// The order matters, because zipping expects the renamed crash_bestv_ names and
				// uploading expects the zips.
				renameNativeCrashLogs();
				zipCrashLogs();
				uploadCrashLogs();
				deleteOldDmpFiles();
			}
		}

	}
}
