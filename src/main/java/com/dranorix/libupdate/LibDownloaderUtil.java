/*
 * Stateless static helpers for library downloads. They fetch a text resource over HTTP, compare a
 * file's MD5 with an expected value, and take a file name from a URL. They also zip a file or
 * folder, read one zip entry into memory, list a zip's entries and delete a directory tree. No
 * method shares state with another.
 */
package com.dranorix.libupdate;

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
	 * Reads the whole response body and rejoins its lines with CRLF, so "a\nb" becomes
	 * "a\r\nb\r\n". Any exception, including an HTTP error status thrown by getInputStream, makes
	 * it return null.
	 */
	public static String getHttpContent(String url) {
		try {
			URL urlObj = new URL(url);
			if (urlObj != null) {
				HttpURLConnection urlCon = (HttpURLConnection) urlObj
						.openConnection();
				if (urlCon != null) {
					InputStream iStrm = urlCon.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(iStrm));
					if (reader != null) {
						StringBuffer buf = new StringBuffer();
						if (buf != null) {
							String tmpString = reader.readLine();
							while (tmpString != null) {
								buf.append(tmpString).append("\r\n");
								tmpString = reader.readLine();
							}
							reader.close();
							return buf.toString();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The comparison ignores case, so an uppercase expected digest matches a lowercase computed
	 * one. An IOException while hashing gives false.
	 */
	public static boolean checkMd5(String filemd5, String filename) {
		boolean ret = false;
		try {
			String md5File = MD5Util.getFileMD5String(new File(filename));
			ret = filemd5.equalsIgnoreCase(md5File);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String getFileNameFromUrl(String url) {
		String filename = null;
		int index = url.lastIndexOf('/');
		if (index > 0) {
			filename = url.substring(index + 1);
		}
		return filename;
	}

	/**
	 * Entry names are relative to the source's parent, so zipping "/data/x/libs" makes entries
	 * like "libs/a.so" rather than "a.so". finish writes the central directory before close.
	 */
	public static void ZipFolder(String srcFileString, String zipFileString)
			throws Exception {
		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
				zipFileString));
		File file = new File(srcFileString);
		ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
		outZip.finish();
		outZip.close();
	}

	/**
	 * Works recursively. A file becomes one entry copied in 4096-byte chunks. An empty directory
	 * gets its own entry ending in the separator so it survives in the archive, while a non-empty
	 * directory gets no entry of its own, only its children.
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
				inputStream.close();
			}
		} else {
			String fileList[] = file.list();
			if (fileList.length <= 0) {
				ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
				zipOutputSteam.putNextEntry(zipEntry);
				zipOutputSteam.closeEntry();
			}
			// Each child keeps the same folder prefix, and its relative name grows by one path
			// segment, so entry names stay relative to the original parent.
			for (int i = 0; i < fileList.length; i++) {
				ZipFiles(folderString, fileString + File.separator
						+ fileList[i], zipOutputSteam);
			}
		}
	}

	/**
	 * The entry name must match exactly as stored in the archive. The returned stream holds the
	 * entry's full contents in memory, and the ZipFile is already closed, so the caller only needs
	 * to close the returned stream.
	 */
	public static InputStream UpZip(String zipFileString, String fileString)
			throws Exception {
		ZipFile zipFile = new ZipFile(zipFileString);
		ZipEntry zipEntry = zipFile.getEntry(fileString);
		InputStream ins = zipFile.getInputStream(zipEntry);
		// 关闭 ZipFile 会使其条目流失效，先读入内存
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = ins.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		zipFile.close();
		return new ByteArrayInputStream(out.toByteArray());

	}

	/**
	 * Reads entries in order without extracting anything; each File holds only the entry name, so
	 * it is relative to nothing on disk. The two flags choose whether directories, files or both
	 * are kept.
	 */
	public static List<File> GetFileList(String zipFileString,
			boolean bContainFolder, boolean bContainFile) throws Exception {
		List<File> fileList = new ArrayList<File>();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		for (;;) {
			ZipEntry zipEntry = inZip.getNextEntry();
			if (zipEntry == null) {
				break;
			}
			String szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// Directory entry names end in "/", which is removed, so "lib/" becomes
				// File("lib").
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
	 * Deletes depth-first, and also accepts a plain file. It stops and returns false at the first
	 * child that cannot be removed, leaving everything already deleted gone. A directory whose
	 * listing returns null also gives false.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children == null) {
				return false;
			}
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// 目录此时为空，可以删除
		return dir.delete();
	}

}
