/*
 * Collects crash output from the app's crash directory and sends it to a remote server on a
 * background thread. startReport may replace the report URL, then starts a thread that runs
 * ReportTask.execute. That task does nothing unless a context exists and the network is connected.
 * Otherwise it may swap the default host in the URL for one read from a config file, then renames
 * dump files, zips crash logs, uploads the zips and deletes leftover dumps, in that order. All
 * steps share the outer instance's URL, remote directory, credentials and crash directory.
 */
package app.crash;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.crash.FunDevice;

import java.io.File;

public class CrashReporter {
    public static final String TAG = "CrashReport";
    public Context context;
    /**
     * Default target; startReport overwrites it with any non-empty URL, and execute may replace
     * the default host inside it.
     */
    public String reportUrl = "crash-dump.example";
    public static final String BASE_SERVICE_PACKAGE_NAME = "com.lanvezo.ott.baseservices";

    public String ftpUser = "YOUR_FTP_USER";
    public String ftpPassword = "YOUR_FTP_PASSWORD";
    /**
     * Upload directory on the server, switched in the constructor when running inside the base
     * service package.
     */
    public String remoteDir = "/app/crash/crash_bestv";
    /**
     * Path of the config file in the log directory that may name a replacement host for the report
     * URL.
     */
    public String configFile;

    public CrashReporter(Context context) {
        this.context = context;
        if (context.getPackageName().equalsIgnoreCase(BASE_SERVICE_PACKAGE_NAME)) {
            remoteDir = "/app/crash/crash_bestv_baseservice";
        }
        configFile = FileUtils2.getLogDir(this.context) + File.separator + "temp_config.ini";
    }

    /**
     * Inner (non-static) class so it can read and change the outer reporter's fields, including
     * reportUrl.
     */
    public class ReportTask {
        public void execute() {
            if (context != null && FunDevice.Network.isConnected(context)) {
                // the config file may name another host for the default dump server
                if (reportUrl.contains("crash-dump.example")) {
                    // Reached only while the URL still holds the default host, so a custom URL
                    // without it is never rewritten; an empty host leaves the URL unchanged.
                    String hostCrash = FileUtils2.readHostCrash(configFile);
                    if (!TextUtils.isEmpty(hostCrash)) {
                        reportUrl = reportUrl.replace("crash-dump.example", hostCrash);
                    }
                }
                // Renaming runs first so dumps carry crash-log names before the zip and upload
                // scans list the directory, and zipping precedes uploading so zips made in this
                // run are sent in the same run.
                renameNativeLogs();
                zipCrashLogs();
                uploadCrashLogs();
                deleteOldDumps();
            }
        }
    }


    /**
     * Removes each regular file that listDumpFiles still reports; a null list is skipped, and an
     * exception stops the loop for the remaining files.
     */
    private void deleteOldDumps() {
        String crashLogDir = FileUtils2.getCrashDir(context);
        String[] dumpFiles = FileUtils2.listDumpFiles(crashLogDir);
        if (dumpFiles != null) {
            try {
                if (dumpFiles.length > 0) {
                    for (String tmp : dumpFiles) {
                        File tempFile = new File(crashLogDir + File.separator + tmp);
                        if (tempFile.exists() && tempFile.isFile()) {
                            Logger2.debug(TAG, "delete old dmp file=" + tmp);
                            tempFile.delete();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uploads each file that starts with the crash prefix and ends in .zip. The local zip is
     * deleted only when uploadFile returns true, so failed uploads stay for a later run. Each file
     * has its own try, so one failure does not stop the loop.
     */
    private void uploadCrashLogs() {
        String crashLogDir = FileUtils2.getCrashDir(context);
        File dir = new File(crashLogDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                Logger2.debug(TAG, "upLoadCrashLog()--LogPath==" + crashLogDir);
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    boolean hasZipCrashLog = isCrashFileWithSuffix(files[i].getName(),
                            ".zip");
                    String fileAbsolutePath = crashLogDir + File.separator + files[i].getName();
                    Logger2.debug(TAG, " hasZipCrashLog=" + hasZipCrashLog + "\n fileAbsolutePath=" + fileAbsolutePath + "\n url=" + reportUrl);
                    if (hasZipCrashLog) {
                        try {
                            boolean b = FileUtils2
                                    .uploadFile(fileAbsolutePath, remoteDir, files[i].getName(), reportUrl, ftpUser, ftpPassword);
                            if (b) {
                                File zipfile = new File(fileAbsolutePath);
                                if (zipfile.exists()) {
                                    zipfile.delete();
                                    Logger2.debug(TAG, "delete fileAbsolutePath=" + fileAbsolutePath);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Zips each crash .log beside itself, for example name.log to name.log.zip, which the upload
     * step's .zip check then matches. The source log is deleted only when zipFile reports success.
     */
    private void zipCrashLogs() {
        String crashLogDir = FileUtils2.getCrashDir(context);
        File dir = new File(crashLogDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                Logger2.debug(TAG, "zipCrashLog()--LogPath==" + crashLogDir);
                for (int i = 0; i < files.length; i++) {
                    boolean isCrashLog = isCrashFileWithSuffix(files[i].getName(),
                            ".log");
                    String srcfileName = crashLogDir + File.separator + files[i].getName();
                    Logger2.debug(TAG, "isCrashLog=" + isCrashLog + "\n srcfileName=" + srcfileName);
                    if (isCrashLog) {
                        try {
                            String zipfileName = srcfileName + ".zip";
                            boolean success = FileUtils2.zipFile(srcfileName, zipfileName);
                            Logger2.debug(TAG, "zipSuccess=" + success + "\n srcfileName=" + srcfileName + "\n zipfileName=" + zipfileName);
                            if (success) {
                                File oldfile = new File(srcfileName);
                                if (oldfile.exists()) {
                                    oldfile.delete();
                                    Logger2.debug(TAG, "delete srcfileName=" + srcfileName);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs both the crash prefix and the suffix; a prefixed name ending in .log.zip passes the
     * .zip check but not the .log check.
     */
    private boolean isCrashFileWithSuffix(String filename, String suffix) {
        if (filename.startsWith(FileUtils2.CRASH_INFO)
                && filename.endsWith(suffix)) {
            return true;
        }
        return false;
    }

    /**
     * Gives each listed dump a crash-log name built from a running index. If the target name
     * already exists, the dump is deleted instead of overwriting it.
     */
    public void renameNativeLogs() {
        String crashLogDir = FileUtils2.getCrashDir(context);
        String[] dumpFiles = FileUtils2.listDumpFiles(crashLogDir);
        if (dumpFiles != null && dumpFiles.length > 0) {
            Logger2.debug(TAG, "----renameNativeCrashLog() -----");
            int i = 0;
            for (String path : dumpFiles) {
                Logger2.debug(TAG, "path=" + path);
                String newFileName = FileUtils2.buildLogFileName(context, FileUtils2.CRASH_INFO, i);
                File newfile = new File(crashLogDir + File.separator + newFileName);
                // Incremented before the existence check, so every dump, renamed or deleted, uses
                // up one index and each target name is distinct within a run.
                i++;
                if (!newfile.exists()) {
                    File oldfile = new File(crashLogDir + File.separator + path);
                    Logger2.debug(TAG, "newfile=" + newfile.getPath() + "\n oldfile=" + oldfile.getPath());
                    // The boolean result of renameTo is ignored; a failed rename leaves the dump
                    // for deleteOldDumps.
                    oldfile.renameTo(newfile);
                } else {
                    File oldfile = new File(crashLogDir + File.separator + path);
                    Logger2.debug(TAG, "delete old dmp file :" + path);
                    if (oldfile.isFile()) {
                        oldfile.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns at once; a null or empty URL keeps the current one. The catch only covers starting
     * the thread, not the report work.
     */
    public void startReport(final String reportServerUrl) {
        Logger2.debug(TAG, "startReportCrashInfo reportServerUrl=" + reportServerUrl);
        if (!TextUtils.isEmpty(reportServerUrl)) {
            reportUrl = reportServerUrl;
        }
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new ReportTask().execute();
                }
            }).start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
