/*
 * Locates and creates the app's log and crash directories under a storage base path, and supplies
 * the file helpers that crash reporting uses: listing .dmp dumps, reading a host_crash marker,
 * zipping, deleting, writing text, dumping logcat and uploading. getLogDir is the root the other
 * path helpers build on, and it prefers the save path set on the CrashHandler singleton over the
 * storage base from getDeviceId. getCrashDir, crashDirExists and stripCrashDirPrefix all call
 * getLogDir again, so each call may create directories as a side effect. Most failures are logged
 * and reported as false, null or an empty string rather than thrown; zipFiles and addFileToZip are
 * the exceptions.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.crash.FunDevice;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.p;
import unnamed.t;
import unnamed.w;

public class FileUtils2 {
	public static final String TAG = "FileUitl";
	public static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	public static final int LINE_COUNT_DEFAULT = 300;
	public static final int LINE_COUNT_MAX = 1000;
	public static final String CRASH_INFO = "crash_bestv_";

	/**
	 * Returns a storage base path, not an identifier: the external path when storage is mounted,
	 * writable and the write permission is granted, else the default path, else the fallback path.
	 * A null context gives the empty string before any permission check runs.
	 */
	public static String getDeviceId(Context context) {
		if (context == null) {
			return "";
		}
		String devId = "";
		if (isExternalStorageWritable() && hasStoragePermission(context)) {
			devId = FunDevice.Storage.getExternalPath();
		}
		if (TextUtils.isEmpty(devId)) {
			devId = FunDevice.Storage.getDefaultPath(context);
		}
		if (TextUtils.isEmpty(devId)) {
			devId = FunDevice.Storage.getFallbackPath(context);
		}
		return devId;
	}

	/**
	 * Builds base/dirName and creates it if absent, where base is the CrashHandler save path when
	 * set, otherwise the getDeviceId path; the path is returned whether or not creation succeeded.
	 */
	public static String getLogDir(Context context) {
		String crashSavePath = CrashHandler.getInstance().getSavePath();
		File file;
		if (!TextUtils.isEmpty(crashSavePath)) {
			file = new File(crashSavePath + File.separator + FunDevice.App.getDirName(context));
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			file = new File(getDeviceId(context) + File.separator + FunDevice.App.getDirName(context));
			if (!file.exists()) {
				file.mkdir();
			}
		}
		return file.getPath();
	}

	/**
	 * Appends a crash subfolder to the log dir and creates it if absent; the path string is
	 * returned even if creation failed.
	 */
	public static String getCrashDir(Context context) {
		String tempPath = getLogDir(context)
				+ File.separator + "crash";
		File tempFile = new File(tempPath);
		if (!tempFile.exists()) {
			tempFile.mkdir();
		}
		return tempPath;
	}

	/**
	 * True only when the crash directory exists after getCrashDir has tried to create it.
	 */
	public static boolean crashDirExists(Context context) {
		File tempFile = new File(getCrashDir(context));
		return tempFile.exists();
	}

	public static boolean hasStoragePermission(Context context) {
		int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns bare names, not full paths, of entries ending in .dmp; File.list gives null when the
	 * directory is missing or unreadable.
	 */
	public static String[] listDumpFiles(String crashLogDir) {
		File dir = new File(crashLogDir);
		String[] dumpFiles = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".dmp");
			}
		});
		return dumpFiles;
	}

	/**
	 * Returns the first line containing host_crash= with every occurrence of that marker removed,
	 * e.g. "pid=5 host_crash=abc" gives "pid=5 abc"; null when no line matches or reading fails.
	 */
	public static String readHostCrash(String fname) {
		File file = new File(fname);
		BufferedReader reader = null;
		String result = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains("host_crash=")) {
					result = line.replace("host_crash=", "");
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	/**
	 * Any exception gives false; a source that is not a regular file yields an archive with no
	 * entries and still returns true.
	 */
	public static boolean zipFile(String srcfileName, String zipfileName) {
		boolean result = false;
		try {
			FileOutputStream f = new FileOutputStream(zipfileName);
			ZipOutputStream zipOut = new ZipOutputStream(f);
			addFileToZip(srcfileName, zipOut);
			zipOut.finish();
			zipOut.close();
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Each source becomes an entry named only by its file name, so a second source with the same
	 * name in another folder makes putNextEntry throw; exceptions reach the caller.
	 */
	public static void zipFiles(String[] srcfileNames, String zipfileName) throws IOException {
		FileOutputStream f = new FileOutputStream(zipfileName);
		ZipOutputStream zipOut = new ZipOutputStream(f);
		for (String fileName : srcfileNames) {
			addFileToZip(fileName, zipOut);
		}
		zipOut.finish();
		zipOut.close();
	}

	/**
	 * Skips a null stream and any path that is not a regular file without error; copies in
	 * 4096-byte chunks, and folder structure is not kept in the entry name.
	 */
	public static void addFileToZip(String fileName, ZipOutputStream zipOut) throws IOException {
		if (zipOut == null) {
			return;
		}
		File nativefile = new File(fileName);
		if (nativefile.isFile()) {
			ZipEntry zipEntry = new ZipEntry(nativefile.getName());
			FileInputStream fileInput = new FileInputStream(nativefile);
			zipOut.putNextEntry(zipEntry);
			byte[] bytebuffer = new byte[4096];
			int length;
			while ((length = fileInput.read(bytebuffer)) != -1) {
				zipOut.write(bytebuffer, 0, length);
			}
			fileInput.close();
			zipOut.closeEntry();
		}
	}

	/**
	 * Returns true whenever a regular file was found, whatever delete() reports; directories and
	 * missing paths give false.
	 */
	public static boolean deleteFile(String fileName) {
		boolean result = false;
		File f = new File(fileName);
		if (f.isFile() && f.exists()) {
			f.delete();
			result = true;
		}
		return result;
	}

	/**
	 * Removes the crash dir plus a slash wherever it appears, e.g. /s/app/crash/a.dmp becomes
	 * a.dmp when the crash dir is /s/app/crash; calling it also creates that dir through
	 * getCrashDir.
	 */
	public static String stripCrashDirPrefix(String fileName, Context context) {
		String newFileName = fileName.replace(getCrashDir(context) + "/", "");
		return newFileName;
	}

	/**
	 * Needs both the mounted state and a writable root; any exception from these checks counts as
	 * not writable.
	 */
	public static boolean isExternalStorageWritable() {
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)
					&& Environment.getExternalStorageDirectory().canWrite()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Joins package name, version, network address with colons removed, timestamp and index, e.g.
	 * com.a, 1.2, aa:bb, T, 3 gives com.a1.2_aabb_T_3.log; a null address appears as the text
	 * null.
	 */
	public static String buildLogFileName(Context context, String packageName, int index) {
		String netType = FunDevice.Network.getAddress(context);
		if (netType != null && netType.contains(":")) {
			netType = netType.replace(":", "");
		}
		String date = FileUtil.currentTimestamp();
		String version = FunDevice.App.getVersion(context);
		String filename = packageName + version + "_" + netType + "_" + date + "_" + index + ".log";
		return filename;
	}

	/**
	 * Copies one byte at a time and decodes the whole buffer as UTF-8; any failure gives the empty
	 * string, and the input stream is left open for the caller to close.
	 */
	public static String readStream(InputStream inputStream) {
		ByteArrayOutputStream bos = null;
		int len;
		try {
			bos = new ByteArrayOutputStream();
			while ((len = inputStream.read()) != -1) {
				bos.write(len);
			}
			return new String(bos.toString("UTF-8"));
		} catch (Exception e) {
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				Log.e("system",
						"message: " + e.getMessage() + ", cause: " + e.getCause());
			}
		}
		return "";
	}


	/**
	 * Returns the asset text, or the empty string when opening fails.
	 */
	public static String readAssetFile2(Context context, String fileName) {
		InputStream inputStream = null;
		String result = "";
		try {
			inputStream = context.getResources().getAssets().open(fileName);
			result = readStream(inputStream);
			Logger2.info(TAG, "readAssetFile() result =" + result);
			if (inputStream != null) {
				inputStream.close();
				// Clearing the reference after a normal close keeps the finally block from closing
				// it a second time.
				inputStream = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return result;
	}


	/**
	 * Appends the most recent logcat lines to filePath, creating parent folders first; returns
	 * false on any exception.
	 */
	public static boolean saveLogcat(String filePath, int maxLine) {
		boolean doesExist = true;

		FileOutputStream fos = null;

		Logger2.info(TAG, "save logcat system log filepath = " + filePath);

		File file = new File(filePath);
		File dir = new File(file.getParent());

		if (!dir.exists()) {
			dir.mkdirs();
		}

		BufferedReader bReader = null;

		// Clamps the line count: zero or less becomes 300 and anything above 1000 becomes 1000,
		// e.g. 5000 gives 1000.
		if (maxLine <= 0) {
			maxLine = LINE_COUNT_DEFAULT;
		} else if (maxLine > LINE_COUNT_MAX) {
			maxLine = LINE_COUNT_MAX;
		}

		List<String> listCmd = new ArrayList<String>();
		listCmd.add("logcat");
		listCmd.add("-d");
		listCmd.add("-v");
		listCmd.add("time");
		listCmd.add("-t " + maxLine);

		String[] params = listCmd.toArray(new String[listCmd.size()]);

		Logger2.info(TAG, "save logcat system log cmdLineStr = " + Arrays.toString(params));

		try {
			Process process = Runtime.getRuntime().exec(params);

			bReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			StringBuffer stringBuffer = new StringBuffer();
			String line = "";
			// All output is collected before the file is opened, so nothing is written when
			// reading fails.
			while ((line = bReader.readLine()) != null) {
				stringBuffer.append(line);
				stringBuffer.append("\n");
			}

			// Append mode, so repeated dumps to one path accumulate.
			fos = new FileOutputStream(filePath, true);
			fos.write(stringBuffer.toString().getBytes());
			fos.flush();
		} catch (Exception e) {
			doesExist = false;
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (bReader != null) {
					bReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return doesExist;
	}


	/**
	 * Appends the UTF-8 bytes of dataString, creating the file when missing; any exception gives
	 * false, but a null dataString throws before the try block.
	 */
	public static boolean writeStringToFile(String dataString, String filename) {
		Logger2.debug(TAG, "WriteStringToFile-content=" + dataString + "\n fileName=" + filename);
		boolean isSuccess = true;
		FileOutputStream destination = null;
		int size = dataString.length();
		byte[] bytes = new byte[size];
		File destinationFile = new File(filename);
		try {
			if (!destinationFile.exists()) {
				destinationFile.createNewFile();
			}
			destination = new FileOutputStream(destinationFile, true);
			destination.write(dataString.getBytes("UTF-8"));
			destination.flush();
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			try {
				if (null != destination) {
					destination.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}


	/**
	 * Returns false when the local file is missing, when either early check fails, or on any
	 * IOException; true only after every step has completed.
	 */
	public static boolean uploadFile(final String fileAbsolutePath, String remotePath, String remoteName,
											   final String urlStr, final String ftpUsername,
											   final String ftpPassword) {
		Logger2.debug(TAG, "Upload URL=" + urlStr + remotePath + "/" + remoteName);
		p ftpClient = new p();
		try {
			File file = new File(fileAbsolutePath);
			if (!file.exists()) {
				return false;
			}
			String charSet = "UTF-8";
			ftpClient.a(new t());

			ftpClient.a(urlStr);
			ftpClient.g(charSet);
			int reply = ftpClient.o();

			if (!w.a(reply)) {
				ftpClient.b();
				Logger2.debug(TAG, "FTP server refused connection.");
				return false;
			}
			if (!ftpClient.f(ftpUsername, ftpPassword)) {
				ftpClient.x();
				Logger2.debug(TAG, "login error");
				return false;
			}
			ftpClient.d(2);
			ftpClient.A();
			ftpClient.b(true);
			ftpClient.k(remotePath);
			FileInputStream fis = new FileInputStream(fileAbsolutePath);

			ftpClient.a(remoteName, fis);
			fis.close();
			ftpClient.x();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Logger2.debug(TAG, "Upload URL success");
		return true;
	}

}
