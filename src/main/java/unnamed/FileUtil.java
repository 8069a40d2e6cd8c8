/*
 * Static helpers for Android crash and log files: choosing a storage directory, building
 * per-version log and crash directories, naming log files, appending text or a logcat dump to a
 * file, reading a host_crash marker, zipping one file and uploading a file over FTP. Directory
 * lookups also create the directories they return, so getCrashDir goes through getLogDir, which
 * falls back to getStoragePath when AuthStarter supplies no log path. The class keeps no state of
 * its own; most methods catch exceptions, print them and report failure through their return
 * value.
 */
package unnamed;

import com.dradavex.util.DomainUtil;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /**
     * True only when the state is "mounted" and the storage root is writable; any exception is
     * printed and yields false.
     */
    public static boolean isExternalStorageAvailable() {
        boolean result = false;
        try {
            String ex = Environment.getExternalStorageState();
            if (ex.equals("mounted")
                    && Environment.getExternalStorageDirectory().canWrite()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates a zip at targetPath holding filePath as its single entry. If filePath is not a
     * regular file, addFileToZip adds nothing and an empty archive is still written with result
     * true. Any exception gives false.
     */
    public static boolean zipFile(String filePath, String targetPath) {
        boolean result = false;
        try {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(targetPath));
            addFileToZip(filePath, zos);
            zos.finish();
            zos.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends "crash" to the log directory and creates only that last level with mkdir, since
     * getLogDir has already created its own directory. The path is returned whether or not mkdir
     * succeeds.
     */
    public static String getCrashDir(Context pContext) {
        String crashDir = getLogDir(pContext) + File.separator + "crash";
        File dirFile = new File(crashDir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        return crashDir;
    }

    /**
     * checkCallingOrSelfPermission is granted if either the calling process or this app holds the
     * permission.
     */
    public static boolean hasStoragePermission(Context pContext) {
        return (pContext.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * getCrashDir has already tried to create the directory, so this in effect reports whether
     * that creation, or an earlier one, succeeded.
     */
    public static boolean crashDirExists(Context pContext) {
        boolean returnValue = false;
        File parentFile = new File(getCrashDir(pContext));
        if(parentFile.exists()) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Returns the first line containing "host_crash=" with every copy of that marker removed; for
     * example, "host_crash=abc" gives "abc". Returns null when no line matches or the file cannot
     * be read.
     */
    public static String readHostCrash(String _filePath) {
        BufferedReader bufferedReader = null;
        String hostCrash = null;
        File dmp = new File(_filePath);
        try {
            bufferedReader = new BufferedReader(new FileReader(dmp));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("host_crash=")) {
                    hostCrash = line.replace("host_crash=", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        return hostCrash;
    }

    /**
     * Tries three sources in order: the external storage directory, used only when it is mounted
     * and writable and the permission is held, then the app's external cache dir, then its
     * external files dir. A null context, or all three empty, gives "".
     */
    public static String getStoragePath(Context pContext) {
        String storageDir = "";
        if (pContext != null) {
            if (isExternalStorageAvailable() && FileUtil.hasStoragePermission(pContext)) {
                storageDir = StorageUtil.getExternalStorageDirPath();
            }

            if (TextUtils.isEmpty(storageDir)) {
                storageDir = StorageUtil.getExternalAppCacheDir(pContext);
            }

            if (TextUtils.isEmpty(storageDir)) {
                storageDir = StorageUtil.getExternalAppFilesDir(pContext);
            }
        }
        return storageDir;
    }

    /**
     * Returns bare names, not full paths, of entries accepted by DmpFileFilter; File.list returns
     * null when the path is not a directory or cannot be read.
     */
    public static String[] listFiles(String _path) {
        File f = new File(_path);
        return f.list(new DmpFileFilter());
    }

    /**
     * Steps run in a fixed order: check the local file, connect, check the greeting, log in, set
     * the transfer mode, change directory, store. Each failed step logs and returns false, and any
     * IOException also returns false.
     */
    public static boolean uploadFile(String localFileFullName, String filePath,
                                     String fileNamePre, String hostname, String username,
                                     String password) {
        CrashLog.debug("FileUitl", "Upload URL=" + hostname + filePath + "/" + fileNamePre);
        FTPClient ftp = new FTPClient();
        try {
            if (!new File(localFileFullName).exists()) {
                return false;
            }

            ftp.configure(new FTPClientConfig());
            ftp.connect(hostname);
            ftp.setControlEncoding("UTF-8");
            // The reply code comes from the server's greeting after connect; a reply outside the
            // 2xx range is treated as refusal.
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                CrashLog.debug("FileUitl", "FTP server refused connection.");
                return false;
            }

            if (!ftp.login(username, password)) {
                ftp.logout();
                CrashLog.debug("FileUitl", "login error");
                return false;
            }

            // In Commons Net, 2 is the binary file type, so the file's bytes are sent without
            // line-ending conversion.
            ftp.setFileType(2);
            // Passive mode makes the client open the data connection itself.
            ftp.enterLocalPassiveMode();
            ftp.setUseEPSVwithIPv4(true);
            if (!ftp.changeWorkingDirectory(filePath)) {
                ftp.logout();
                CrashLog.debug("FileUitl", "change directory error");
                return false;
            }
            FileInputStream in = new FileInputStream(localFileFullName);
            // The file is stored as fileNamePre inside filePath, the directory selected above.
            boolean stored = ftp.storeFile(fileNamePre, in);
            in.close();
            ftp.logout();
            if (!stored) {
                CrashLog.debug("FileUitl", "store file error");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }

        CrashLog.debug("FileUitl", "Upload URL success");
        return true;
    }

    /**
     * Only a regular file is added, as an entry named by its base name, copied in 4096-byte
     * chunks. A null stream or a path that is not a file adds nothing. The caller must finish and
     * close the stream.
     */
    public static void addFileToZip(String filePath,
                                    ZipOutputStream zipOutputStream) throws IOException {
        if (zipOutputStream == null)
            return;
        File file = new File(filePath);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(file.getName());
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputStream.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1)
                zipOutputStream.write(buffer, 0, len);
            inputStream.close();
            zipOutputStream.closeEntry();
        }
    }

    /**
     * Appends content as UTF-8, creating the file when it is missing. createNewFile throws if the
     * parent directory is absent, and that exception is caught and turns into false.
     */
    public static boolean writeStringToFile(String content, String fileName) {
        boolean success = true;
        CrashLog.debug("FileUitl", "WriteStringToFile-content=" + content
                + "\n fileName=" + fileName);
        int len = content.length();
        File logFile = new File(fileName);
        FileOutputStream fos = null;
        try {
            if (!logFile.exists())
                logFile.createNewFile();
            // Opening in append mode lets repeated calls add to the same file.
            fos = new FileOutputStream(logFile, true);
            byte[] bytes = new byte[len];
            try {
                fos.write(content.getBytes("UTF-8"));
                fos.flush();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Builds prefix + versionCode + "_" + process + "_" + time + "_" + level + ".log". For
     * example, prefix "log_", version "12", process "com.app:push", time T and level 3 give
     * "log_12_com.apppush_T_3.log". A null process name is appended as the text "null".
     */
    public static String buildLogFileName(Context pContext, String prefix, int logLevel) {
        String process = DomainUtil.getCurProcessName(pContext);
        if(process != null && process.contains(":")) {
            process = process.replace(":", "");
        }
        String time = DateUtil.getTimestamp();
        StringBuffer buf = new StringBuffer();
        String versionCode = AppVersion.getVersionCode(pContext);
        buf.append(prefix).append(versionCode).append("_").append(process)
                .append("_").append(time).append("_").append(logLevel).append(".log");

        return buf.toString();
    }

    /**
     * The base is AuthStarter's log path when it is non-empty, otherwise getStoragePath, with a
     * subdirectory named by the short version. The first branch uses mkdirs and creates missing
     * parents; the second uses mkdir and creates only the last level.
     */
    public static String getLogDir(Context pContext) {
        File logdir=null;
        String dir = AuthStarter.getInstance().getLogPath();
        if(!TextUtils.isEmpty(dir)) {
            logdir = new File(dir+File.separator + AppVersion.getShortVersion(pContext));
            if (!logdir.exists()) {
                logdir.mkdirs();
            }
        } else {
            logdir = new File(getStoragePath(pContext)+File.separator + AppVersion.getShortVersion(pContext));
            if (!logdir.exists()) {
                logdir.mkdir();
            }
        }

        // The path is returned even when directory creation failed.
        return logdir.getPath();
    }

    /**
     * Appends a logcat dump (-d prints the buffer and exits, "-v time" adds timestamps) to
     * filepath, creating parent directories first. Returns false if running the command or writing
     * the file throws.
     */
    public static boolean saveLogcat(String filepath, int lines) {
        CrashLog.info("FileUitl", "save logcat system log filepath = " + filepath);
        boolean result = true;
        File logfile = new File(filepath);

        File basedir = new File(logfile.getParent());//父目录
        if (!basedir.exists()) {
            basedir.mkdirs();
        }

        // Clamps the line count: zero or negative becomes 300 and anything above 1000 becomes
        // 1000, so 500 stays 500 and 5000 becomes 1000.
        if (lines <= 0) {
            lines = 300;
        } else if (lines > 1000) {
            lines = 1000;
        }

        List<String> cmdLine = new ArrayList<String>();
        cmdLine.add("logcat");
        cmdLine.add("-d");
        cmdLine.add("-v");
        cmdLine.add("time");
        cmdLine.add("-t " + lines);
        String[] cmdLineStr = cmdLine.toArray(new String[cmdLine.size()]);
        CrashLog.info("FileUitl", "save logcat system log cmdLineStr = " + Arrays.toString(cmdLineStr));

        BufferedReader reader = null;
        InputStreamReader inputReader = null;
        FileOutputStream outputStream = null;
        try {
            // All output is read into memory first, so the file is opened only after the process
            // output has been fully read.
            Process process = Runtime.getRuntime().exec(cmdLineStr);
            inputReader = new InputStreamReader(process.getInputStream());
            StringBuffer stringBuffer = new StringBuffer();
            reader = new BufferedReader(inputReader);
            String line = reader.readLine();
            while (line != null) {
                stringBuffer.append(line).append("\n");
                line = reader.readLine();
            }
            outputStream = new FileOutputStream(filepath, true);
            // getBytes uses the platform default charset, unlike writeStringToFile, which uses
            // UTF-8.
            outputStream.write(stringBuffer.toString().getBytes());
            outputStream.flush();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            // The output stream is closed before the reader; close failures are only printed and
            // do not change the result.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
