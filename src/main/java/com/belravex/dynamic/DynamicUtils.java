/*
 * Filesystem and HTTP helpers for recursive delete, emptying a directory, downloading a URL to a
 * file, unpacking a zip and reading text. Text can be read from a URL or a local file into a
 * single string. HTTP connections come from HttpDnsUtil.createURLConnection. Failures are mostly
 * caught and reported through the return value as false, null or an empty string, rather than
 * thrown.
 */
package com.belravex.dynamic;

import android.util.Log;

import com.belravex.parserutils.HttpDnsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DynamicUtils {
	public static final String TAG = "DynamicManager";

	/**
	 * Deletes depth-first, since a directory must be empty before its own delete can succeed.
	 * Returns true whenever the path existed, even if some delete failed, and false only when it
	 * did not exist.
	 */
	public static boolean deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {

				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}

				} else {
					String logStr = file.getName() + " listFiles is null.";
				}
				file.delete();
			}

			return true;
		} else {
			String logStr = file.getName() + " does not exist.";
			return false;
		}
	}

	/**
	 * Copies the response body into fileName in 1 KB chunks and returns true once the stream ends.
	 * An IOException anywhere in the connect or copy returns false.
	 */
	public static boolean downHttpFile(String strUrl, String fileName) {
		FileOutputStream fOut = null;
		BufferedInputStream stream = null;
		HttpURLConnection urlConn = null;
		try {
			try {
				urlConn = HttpDnsUtil.createURLConnection(strUrl);

				urlConn.connect();

				stream = new BufferedInputStream(urlConn.getInputStream());
				fOut = new FileOutputStream(fileName);
				String str = "downloading file: " + strUrl;
				byte[] buf = new byte[1024];
				int length = 0;
				while ((length = stream.read(buf)) != -1) {
					fOut.write(buf, 0, length);
				}

				fOut.close();
				stream.close();
				urlConn.disconnect();
				return true;
			} catch (IOException ex) {
				Log.e(TAG, " error's occured in downHttpFile() ");
				ex.printStackTrace();
				return false;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				if (fOut != null) {
					fOut.close();
				}
				if (stream != null) {
					stream.close();

				}
			} catch (Exception ignored) {
			}
			return true;
		} finally {
			// This finally block runs on every return path, including the early ones, so the
			// streams are closed even when copying fails partway.
			try {
				if (fOut != null) {
					fOut.close();
				}
				if (stream != null)
					stream.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Removes everything inside a directory but keeps the directory itself. For an existing plain
	 * file it changes nothing and still returns true.
	 */
	public static boolean emptyFile(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}

				} else {
					String logStr = file.getName() + " listFiles is null.";
				}
			}
			return true;
		} else {
			String logStr = file.getName() + " does not exist.";
			return false;
		}
	}

	/**
	 * Unpacks every entry of zipName under outPath, creating outPath first if needed. Returns
	 * false on any exception, which can leave a partly extracted tree behind.
	 */
	public static boolean extractFiles(String zipName, String outPath) {
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipName));

			File file = new File(outPath);
			if (!file.exists())
				file.mkdirs();
			byte[] buffer = new byte[10240];
			ZipEntry entry = null;

			while ((entry = in.getNextEntry()) != null) {
				// skip entries that would land outside the output folder
				String entryPath = new File(outPath + File.separator + entry.getName()).getCanonicalPath();
				// Each entry must resolve canonically to a path strictly inside the output folder.
				// Appending the separator keeps a sibling such as "out2" from passing a check for
				// "out", so an entry like "../x" is simply skipped.
				if (!entryPath.startsWith(new File(outPath).getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					String name = entry.getName();
					// Directory entry names end with "/", so "lib/" becomes "lib". mkdir creates
					// only that last level, so its parent must already exist.
					name = name.substring(0, name.length() - 1);
					file = new File(outPath + File.separator + name);
					file.mkdir();
				} else {

					file = new File(outPath + File.separator + entry.getName());
					file.createNewFile();

					FileOutputStream out = new FileOutputStream(file);
					int len = -1;
					// ZipInputStream.read returns -1 at the end of the current entry, so each
					// output file receives exactly that entry's bytes.
					while ((len = in.read(buffer)) != -1)
						out.write(buffer, 0, len);
					out.flush();
					out.close();
				}
			}
			in.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, " error's occured in extractFiles() ");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the whole response body with its line breaks removed, or null if anything fails.
	 */
	public static String getHttpData(String strUrl) {
		HttpURLConnection urlConn = null;
		InputStream is = null;
		BufferedReader br = null;
		String downData = null;
		try {
			urlConn = HttpDnsUtil.createURLConnection(strUrl);

			urlConn.connect();

			is = urlConn.getInputStream();

			// No charset is given, so the body is decoded with the platform default charset.
			br = new BufferedReader(new InputStreamReader(is));
			StringBuilder strBuilder = new StringBuilder();
			String line = "";
			while ((line = br.readLine()) != null) {
				strBuilder.append(line);
			}
			downData = strBuilder.toString();
			br.close();
			is.close();
			urlConn.disconnect();
		} catch (Exception ex) {
			Log.e(TAG, " error's occured in getHttpData() " + strUrl);
			ex.printStackTrace();
			if (urlConn != null) {
				urlConn.disconnect();
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (Exception ignored) {
			}
		}
		return downData;
	}

	/**
	 * Reads the file as UTF-8 and joins its lines without separators. Returns "" for a missing or
	 * unreadable file, or whatever was read before an error.
	 */
	public static String readLocalFile(String localPath) {
		String result = "";
		try {
			File filePath = new File(localPath);
			InputStreamReader reader = new InputStreamReader(new FileInputStream(filePath), "UTF-8");

			BufferedReader br = new BufferedReader(reader);
			String line = "";
			while ((line = br.readLine()) != null) {
				result = result + line;
			}
			reader.close();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
