/*
 * Stateless static helpers used around library downloads. They cover reading an HTTP response as
 * text, taking a file name from a URL, and checking a file against an MD5 string. They also zip a
 * file or folder, read one zip entry into memory, list the entries of a zip, and delete a
 * directory tree. The methods do not call one another, except that ZipFolder drives the recursive
 * ZipFiles.
 */
package com.dranorix.libupdate2;

import com.dranorix.libupdate.MD5Util;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class LibDownloaderUtil {

	/**
	 * Reads the body line by line with the platform default charset and appends "\r\n" after every
	 * line, including the last. For example, a body "a\nb" becomes "a\r\nb\r\n". Any exception
	 * makes the method return null.
	 */
	public static String getHttpContent(String url) {
		try {
			URL serverUrl = new URL(url);
			if (serverUrl != null) {
				HttpURLConnection connection = (HttpURLConnection) serverUrl
						.openConnection();
				if (connection != null) {
					InputStream is = connection.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					if (reader != null) {
						StringBuffer strBuf = new StringBuffer();
						if (strBuf != null) {
							String line = reader.readLine();
							while (line != null) {
								strBuf.append(line).append("\r\n");
								line = reader.readLine();
							}
							reader.close();
							return strBuf.toString();
						}
					}
					// if we got here, we must have failed
				}
			}
		} catch (Exception exception) {
			// we really don't have to do anything as we just return null
		}

		return null;
	}

	public static String getFileNameFromUrl(String url) {
		String fileName = null;
		int pos = url.lastIndexOf('/');
		if (pos > 0) {
			fileName = url.substring(pos + 1);
		}

		return fileName;
	}

	/**
	 * check if the file is intact by checking the MD5 checksum
	 */
	public static boolean checkMd5(String md5, String fname) {
		boolean match = false;
		try {
			// The comparison ignores case, so upper- and lower-case hex digests both match. An
			// IOException while hashing leaves the result false.
			if (md5.equalsIgnoreCase(MD5Util.getFileMD5String(new File(fname)))) {
				match = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return match;
	}

	public static void ZipFolder(String srcFileString, String zipFileString)
			throws Exception {
		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
				zipFileString));
		File file = new File(srcFileString);
		// Entry names are built relative to the source's parent. For example, source
		// "/data/x/libs" uses folder "/data/x/" and produces entries such as "libs/a.so".
		ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
		outZip.finish();
		outZip.close();
	}

	/**
	 * A regular file becomes one entry, copied in 4096-byte chunks. A directory recurses into each
	 * child with the name extended by the separator. An empty directory gets a single entry whose
	 * name ends with the separator, so it survives in the archive.
	 */
	private static void ZipFiles(String folderString, String fileString,
			ZipOutputStream zipOutputSteam) throws Exception {
		if (zipOutputSteam == null)
			return;
		File file = new File(folderString + fileString);
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(fileString);
			FileInputStream inputStream = new FileInputStream(file);
			try {
				zipOutputSteam.putNextEntry(zipEntry);
				int len;
				byte[] buffer = new byte[4096];
				while ((len = inputStream.read(buffer)) != -1) {
					zipOutputSteam.write(buffer, 0, len);
				}
				zipOutputSteam.closeEntry();
			} finally {
				// The input stream is closed even if writing the entry fails.
				inputStream.close();
			}
		} else {
			String fileList[] = file.list();
			if (fileList.length <= 0) {
				ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
				zipOutputSteam.putNextEntry(zipEntry);
				zipOutputSteam.closeEntry();
			}
			for (int i = 0; i < fileList.length; i++) {
				ZipFiles(folderString, fileString + File.separator + fileList[i], zipOutputSteam);
			}
		}
	}

	public static InputStream UpZip(String zipFileString, String fileString)
			throws Exception {
		ZipFile zipFile = new ZipFile(zipFileString);
		ZipEntry zipEntry = zipFile.getEntry(fileString);
		// The whole entry is copied into memory so the returned stream stays usable after the
		// archive is closed. Large entries are held entirely in memory.
		InputStream in = zipFile.getInputStream(zipEntry);
		// copy the entry so it stays readable after the archive is closed
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		zipFile.close();
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Each returned File holds only the entry's relative name and is not tied to any directory.
	 * The two flags choose whether folders, files or both are included.
	 */
	public static List<File> GetFileList(String zipFileString,
			boolean bContainFolder, boolean bContainFile) throws Exception {
		List<File> fileList = new ArrayList<File>();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// Directory entry names end in '/', which is stripped here, so "libs/" becomes
				// "libs".
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(szName);
				if (bContainFolder) {
					fileList.add(folder);
				}
			} else {
				File file = new File(szName);
				if (bContainFile) {
					fileList.add(file);
				}
			}
		}
		inZip.close();
		return fileList;
	}

	/**
	 * Deletes depth-first and stops at the first child that fails, returning false. A directory
	 * whose listing is null also returns false. A plain file is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		boolean res = false;
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children == null) {
				return false;
			}
			for (int i = 0; i < children.length; i++) {
				res = deleteDir(new File(dir, children[i]));
				if (!res) {
					return res;
				}
			}
		}
		res = dir.delete();
		return res;

	}
}
