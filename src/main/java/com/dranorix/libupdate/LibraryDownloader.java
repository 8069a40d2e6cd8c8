/*
 * Checks a remote endpoint for a newer build of an updatable native library, and when one fits the
 * device's CPU ABI and NEON support, downloads its zip with resume and retries, verifies its MD5,
 * extracts it into a side directory and swaps that directory in for the library directory.
 * startDownload runs the whole flow on a new thread. checkLibraryLastest fetches and parses the
 * JSON and zeroes the size field when the build is incompatible or not newer, which callers read
 * as "nothing to do". Download, extraction and the directory swap follow in that order, then the
 * version data is saved to LibraryManager and the listener is told of success, failure or
 * cancellation. The volatile cancel flag is polled by the retry loop and the streaming loops,
 * while mDownloading, guarded by this object's monitor, stops a second worker thread from
 * starting.
 */
package com.dranorix.libupdate;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态库下载器
 */
public class LibraryDownloader {

	/**
	 * Upper bound on downloadLibEx attempts per startDownload run; the retry loop can also stop
	 * earlier on success or cancel.
	 */
	private static final int DOWNLOAD_RETRY_COUNT = 3;
	private static final String TAG = "LibraryDownloader";

	/**
	 * Written by cancelDownload and read on the worker thread, so it is volatile; startDownload
	 * clears it again, which discards any cancel made before the call.
	 */
	private volatile boolean mCancelFlag = false;

	private final IUpdatableLibrary mLibrary;
	private final LibraryManager.LibraryUpgradeEventListener mLibraryUpgradeEventListener;
	private final String mAbsLibDirName;
	private final String mNativeLibraryDir;
	private final DeviceTypeUtil.MachineSpecs mMachineSpec;
	private final String mAbsDownloadDirName;
	private final LibraryManager mLibraryManager;

	/**
	 * True while a worker thread is running; only read and written under this object's lock, and
	 * cleared in the worker's finally block.
	 */
	private boolean mDownloading = false;

	LibraryDownloader(IUpdatableLibrary library,
			LibraryManager.LibraryUpgradeEventListener listener, String absLibDirName,
			String nativeLibraryDir, String absDownloadDirName,
			DeviceTypeUtil.MachineSpecs machineSpec, LibraryManager libraryManager) {
		mLibrary = library;
		mLibraryUpgradeEventListener = listener;
		mAbsLibDirName = absLibDirName;
		mNativeLibraryDir = nativeLibraryDir;
		mAbsDownloadDirName = absDownloadDirName;
		mMachineSpec = machineSpec;
		mLibraryManager = libraryManager;
	}

	/**
	 * Blocking network call. Returns true only when the fetch and parse succeeded and neither the
	 * compatibility nor the version check zeroed size; parseLibraryInfo never returns size 0, so
	 * zero works as the "no update" marker.
	 */
	static boolean checkLibraryUpdate(IUpdatableLibrary library,
			LibraryManager libraryManager, String absLibDirName,
			String nativeLibraryDir, DeviceTypeUtil.MachineSpecs machineSpec) {
		LibInformation libInformation = checkLibraryLastest(library,
				libraryManager, absLibDirName, nativeLibraryDir, machineSpec);
		return libInformation != null && libInformation.size != 0;
	}

	/**
	 * 此方法只能在子线程中运行
	 */
	private static LibInformation checkLibraryLastest(IUpdatableLibrary library,
			LibraryManager libraryManager, String absLibDirName,
			String nativeLibraryDir, DeviceTypeUtil.MachineSpecs machineSpec) {
		// The query URL is the library's check URL with its compatibility number appended as text.
		String onlineLibraryInfoStr = LibDownloaderUtil
				.getHttpContent(library.getUpdateCheckUrl()
						+ library.getCompatible());

		LibInformation onlineLibraryInfo = null;
		if (null == onlineLibraryInfoStr) {
			Log.i(TAG, "Fail to get library info");
		} else {
			onlineLibraryInfo = parseLibraryInfo(onlineLibraryInfoStr,
					machineSpec);

			if (null == onlineLibraryInfo) {
				Log.i(TAG, "Fail to parse library info"
						+ onlineLibraryInfoStr);
			} else {
				Log.i(TAG,
						"Online library "
								+ library.getLibraryTag()
								+ " info: ver = "
								+ onlineLibraryInfo.version
								+ ", vername = "
								+ onlineLibraryInfo.vername
								+ ", compatible = "
								+ onlineLibraryInfo.compatible);

				// A build made for another compatibility level is treated as "no update", not as
				// an error, so startDownload reports success for it.
				if (!checkLibraryCompatible(onlineLibraryInfo, library)) {
					onlineLibraryInfo.size = 0;
				} else if (isCurrentLibraryVersionLatest(onlineLibraryInfo,
						library, libraryManager, absLibDirName,
						nativeLibraryDir, machineSpec)) {
					onlineLibraryInfo.size = 0;
				}
			}
		}

		return onlineLibraryInfo;
	}

	/**
	 * A call made while a worker is running returns at once, but it first clears mCancelFlag, so
	 * it also undoes a pending cancel for that worker.
	 */
	synchronized void startDownload() {
		mCancelFlag = false;
		if (mDownloading) {
			return;
		}
		mDownloading = true;
		new Thread() {

			@Override
			public void run() {
				try {
				mLibraryUpgradeEventListener.onLibraryUpdateStart();
				LibInformation libInformation = checkLibraryLastest(mLibrary,
						mLibraryManager, mAbsLibDirName, mNativeLibraryDir,
						mMachineSpec);
				if (null == libInformation) {
					Log.i(TAG, "Get libraries Info Error");
					mLibraryUpgradeEventListener.onLibraryUpdateFailed();
				} else if (libInformation.size == 0) {
					Log.i(TAG, "NO new libraries");
					mLibraryUpgradeEventListener.onLibraryUpdateSuccess();
				} else {
					String fileName = LibDownloaderUtil.getFileNameFromUrl(libInformation.url);
					// The local zip is named by the MD5 of the full URL followed by the URL's file
					// name, so two URLs that share a file name do not collide, and a partial file
					// from an earlier run of the same URL is found and resumed.
					String downloadFilePath = mAbsDownloadDirName + "/" + MD5Util.getMD5String(libInformation.url) + fileName;
					// Extraction goes to a sibling directory, so a failed or cancelled extraction
					// never touches the working library directory; renameTo only swaps it in after
					// extraction succeeds.
					String extractFileDirName = mAbsLibDirName + "_extract";
					// 本地文件不存在或者本地文件校验失败
					if (!hasValidZipFile(downloadFilePath, libInformation)) {
						boolean downloadRet = false;
						int count = 0;
						// Up to DOWNLOAD_RETRY_COUNT attempts: after three failures count reaches
						// 3 and the loop ends with downloadRet false. A short read keeps the
						// partial file for the next attempt to resume, and a cancel ends the loop
						// before the next try.
						while (!mCancelFlag) {
							// 下载文件
							if (count < DOWNLOAD_RETRY_COUNT) {
								downloadRet = downloadLibEx(libInformation,
										downloadFilePath);
								if (downloadRet) {
									break;
								}
                                count++;
								Log.i(TAG, "restart download lib  " + count);
							} else {
								break;
							}
						}

						if (downloadRet) {
							if (unzipLib(downloadFilePath, extractFileDirName)) {
								// 解压后的文件重命名成正式文件名
								if (!renameTo(extractFileDirName, mAbsLibDirName)) {
                                    mLibraryUpgradeEventListener.onLibraryUpdateFailed();
                                    return;
                                }
                                mLibraryManager.saveLibVersionString(mLibrary.getLibraryTag(), libInformation.vername);
                                mLibraryManager.saveLibVerInt(mLibrary.getLibraryTag(), libInformation.version);
                                mLibraryManager.saveLibCompatible(mLibrary.getLibraryTag(), libInformation.compatible);
                                Log.i(TAG, "Saved compatible version = " + libInformation.compatible);
								mLibraryUpgradeEventListener.onLibraryUpdateSuccess();
							} else {
								// unzipLib also returns false when a cancel arrives during or
								// right after extraction, so the flag decides which callback
								// fires.
								if (mCancelFlag) {
									mLibraryUpgradeEventListener
											.onLibraryUpdateCancelled();
								} else {
									mLibraryUpgradeEventListener
											.onLibraryUpdateFailed();
								}
							}
						} else {
							if (mCancelFlag) {
								mLibraryUpgradeEventListener.onLibraryUpdateCancelled();
							} else {
								mLibraryUpgradeEventListener.onLibraryUpdateFailed();
							}
						}
					} else {
                        if (unzipLib(downloadFilePath, extractFileDirName)) {
							// 解压后的文件重命名成正式文件名
							if (!renameTo(extractFileDirName, mAbsLibDirName)) {
								mLibraryUpgradeEventListener.onLibraryUpdateFailed();
								return;
							}
							mLibraryManager.saveLibVersionString(mLibrary.getLibraryTag(), libInformation.vername);
							mLibraryManager.saveLibVerInt(mLibrary.getLibraryTag(), libInformation.version);
							mLibraryManager.saveLibCompatible(mLibrary.getLibraryTag(), libInformation.compatible);
                            Log.i(TAG, "Saved compatible version = " + libInformation.compatible);
							mLibraryUpgradeEventListener.onLibraryUpdateSuccess();
						} else {
							if (mCancelFlag) {
								mLibraryUpgradeEventListener.onLibraryUpdateCancelled();
							} else {
								mLibraryUpgradeEventListener.onLibraryUpdateFailed();
							}
						}
					}
				}
				} finally {
					// Needs the same lock as startDownload's check; clearing it in finally lets a
					// later startDownload run even after an early return or an exception.
					synchronized (LibraryDownloader.this) {
						mDownloading = false;
					}
				}
			}

		}.start();
	}

	/**
	 * Moves any existing destination aside under a name with the current millisecond time
	 * appended, empties and deletes it, then renames the source into place. Returns false as soon
	 * as any step fails.
	 */
	private boolean renameTo(String srcName, String dstStr) {
		File dstDir = new File(dstStr);
		if (dstDir.exists()) {
			String tmp = dstStr + System.currentTimeMillis();
			boolean renameSuccess = dstDir.renameTo(new File(tmp));
			if (!renameSuccess) {
				return false;
			}
			File tmpDir = new File(tmp);
			if (tmpDir.isDirectory()) {
				// 删除文件夹下的所有文件
				File[] subFiles = tmpDir.listFiles();
				// Subdirectories are removed with deleteDir first; the exists check then skips
				// entries already gone, so only an entry that remains and cannot be deleted makes
				// the swap fail.
				for (File file : subFiles) {
					if (file.isDirectory()) {
						LibDownloaderUtil.deleteDir(file);
					}
					if (file.exists() && !file.delete()) {
						return false;
					}
				}
			}
			if (!tmpDir.delete()) {
				return false;
			}
			dstDir = new File(dstStr);
		}
		File srcDir = new File(srcName);

		return srcDir.renameTo(dstDir);
	}

	/**
	 * Creates the directory with its parents when it is missing; when it exists, deletes only the
	 * plain files at its top level and leaves subdirectories. Returns false when mkdirs or any
	 * delete fails.
	 */
	private boolean prepareFolder(String dirFileName) {
		File dirFile = new File(dirFileName);
		if (dirFile.exists()) {
			File[] subFiles = dirFile.listFiles();
			for (int i = 0; i < subFiles.length; ++i) {
				if (subFiles[i].isFile()) {
					if (!subFiles[i].delete()) {
						return false;
					}
				}
			}
		} else {
			if (!dirFile.mkdirs()) {
				return false;
			}
		}
		return true;
	}

	public synchronized void cancelDownload() {
		mCancelFlag = true;
	}

	/**
	 * Extraction always starts from an emptied directory. After a successful extraction the
	 * downloaded zip is deleted, so a later update downloads again. Any exception gives false, and
	 * so does a cancel, which leaves the partial extract directory for the next run to remove.
	 */
	private boolean unzipLib(String zipFilePath, String unzipLibName) {
		// 先删除解压文件目录
		File unzipFileDir = new File(unzipLibName);
		if (unzipFileDir.exists()) {
			LibDownloaderUtil.deleteDir(unzipFileDir);
		}

		if (!prepareFolder(unzipLibName)) {
			return false;
		}

		try {
			// 解压文件
			UnZipFolder(zipFilePath, unzipLibName);

			// 删除压缩文件
			new File(zipFilePath).delete();
		} catch (Exception e) {
			return false;
		}
		return !mCancelFlag;
	}

    /**
     * Makes a plain request with no Range header just to read Content-Length, so the value is the
     * full file size; it is 0 when the lookup throws, and negative when the server sends no
     * length.
     */
    public long getRemoteFileSzie(String url) {
        long remoteSize = 0;
       	try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            remoteSize =  conn.getContentLength();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteSize;
    }

	private boolean downloadLibEx(LibInformation libInfo, String destFileName) {
        boolean result = true;
        File lib = new File(destFileName);
        long currentSize = 0;
        long remoteSize = 0;
        long total = 0;

		Log.w(TAG, "download local path  = " + destFileName + " " + libInfo.url);
        try {
            remoteSize = getRemoteFileSzie(libInfo.url);
            Log.w(TAG, "download file size is  " + remoteSize);
            // An unknown or failed size counts as a failed attempt; the one-second sleep spaces
            // out the retries in startDownload.
            if (remoteSize <= 0) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.w(TAG, "download file getContentLength 0, url = " + libInfo.url);
                return false;
            }

            // Resume rule: with 400 of 1000 bytes already on disk, currentSize and total both
            // become 400, the request asks for bytes=400-, writing starts at offset 400, and
            // progress begins at 40%.
            if (lib.exists()) {
                total = lib.length();
                if (total < remoteSize) {
                    currentSize = total;
                } else if (lib.createNewFile()) {//文件大小错误，从头写入
                    Log.w(TAG, "Size Error Create File Success.  file = " + destFileName);
                }

                Log.w(TAG, "reconnect download data");
            } else {
                if (lib.createNewFile()) {
                    Log.w(TAG, "Create File Success.  file = " + destFileName);
                }
                total = 0;
                currentSize = 0;
            }

            URL realUrl = new URL(libInfo.url);
            // 打开和URL之间的连接
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            // 设置通用的请求属性
            Log.w(TAG, "setRequestProperty User-Agent " + currentSize);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/536.11 (KHTML, like Gecko) Chrome/20.0.1132.11 TaoBrowser/2.0 Safari/536.11");
            Log.w(TAG, "setRequestProperty RANGE");
            // Asks the server for the bytes from currentSize onward, matching the seek below.
            connection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");

            // Both timeouts are in milliseconds, so 20 seconds each for connecting and for every
            // blocking read.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);

            InputStream is = connection.getInputStream();
            RandomAccessFile random = new RandomAccessFile(destFileName, "rw");
            random.seek(currentSize);

            float percent = 0.0f;
            int intPercent = 0, lastIntPercent = 0;
            int count = 0;
            byte[] buffer = new byte[8092];

            // Ends at end of stream or on cancel. The listener fires only when the whole
            // percentage rises; with a 200000-byte file one full 8092-byte read moves progress by
            // about 4 points, so callbacks can skip values.
            while (!mCancelFlag && (count = is.read(buffer)) >= 0) {
                random.write(buffer, 0, count);
                total += count;

                percent = (float) total / (float) remoteSize;
                lastIntPercent = (int) (percent * 100);
                if (lastIntPercent > intPercent) {
                    intPercent = lastIntPercent;
                    mLibraryUpgradeEventListener.onLibraryUpdateProgress(intPercent);
                }
            }

            random.close();

			// Checked in order: short data, a missing file, then cancel or MD5 mismatch. The last
			// case deletes the file, so the next attempt downloads from zero.
			if (total < remoteSize) {
                Log.w(TAG, "read net data failed  ,update lib failed");
                result = false;
            } else if (!lib.exists()) {
                // 读完之后检查文件是否存在
                Log.w(TAG, "File is not exists file" + destFileName);
                result = false;
            } else if (mCancelFlag || !LibDownloaderUtil.checkMd5(libInfo.md5, destFileName)) {
				Log.w(TAG, "check md5 file failed ,update lib failed " + remoteSize);
				if (!lib.delete()) {
					Log.w(TAG, "check md5 file failed ,delete failed ");
				}

				result = false;
			} else {
				result = true;
			}
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e2) {
            e2.printStackTrace();
            Log.w(TAG, "read net data Exception ,update lib failed");
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = false;
        }

        return result;
	}

	/**
	 * Downloads the whole file from the start with no Range header, deleting any existing file
	 * first; progress is measured against the Content-Length read after the stream opens.
	 */
	private boolean downloadLib(LibInformation libInfo, String destFileName) {
		File zipLib = new File(destFileName);
		if (zipLib.exists()) {
			if (!zipLib.delete()) {
				return false;
			}
		}
		InputStream ins = null;
		OutputStream os = null;
		try {
			if (zipLib.createNewFile()) {
				Log.w(TAG, "Create File Success.  file = " + destFileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			URL url = new URL(libInfo.url);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);

			ins = connection.getInputStream();
			int len = connection.getContentLength();
			if (len <= 0) {
				Log.w(TAG, "download file getContentLength 0, url = " + libInfo.url);
				return false;
			}

			int downCount = 0;
			int intPercent = 0;
			int count = 0;
			os = new FileOutputStream(zipLib);

			byte buf[] = new byte[8092];
			try {
				while (!mCancelFlag && (count = ins.read(buf)) >= 0) {
					downCount += count;
					float percent = (float) downCount / (float) len;
					if ((int) (percent * 100) > intPercent) {
						intPercent = (int) (percent * 100);

						mLibraryUpgradeEventListener.onLibraryUpdateProgress(intPercent);
					}
					os.write(buf, 0, count);
				}
				os.flush();
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "read net data Exception ,update lib failed");
				Thread.sleep(1000);
				return false;
			}
			os.close();
			os = null;
			if (downCount < len) {
				Log.w(TAG, "read net data failed ,update lib failed");
				return false;
			}
			// 读完之后检查文件是否存在
			if (!zipLib.exists()) {
				Log.w(TAG, "File is not exists file" + destFileName);
				return false;
			}
			if (mCancelFlag || !LibDownloaderUtil.checkMd5(libInfo.md5, destFileName)) {
				Log.w(TAG, "check file md5 value failed ,update lib failed");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 无论下载结果如何均返回false
			return false;
		}
	}

	/**
	 * One build entry chosen from the server JSON. size holds the server's byte count, and
	 * checkLibraryLastest later sets it to 0 as the "no update" marker.
	 */
	static class LibInformation {
		public String md5;
		public int compatible;
		public int version;
		public String vername;
		public String url;
		public int size;
	}

	/**
	 * The do-while(false) lets each missing or unusable field break out to the null return. It
	 * needs verno, verinfo and libs, then an entry under the primary ABI key or else the secondary
	 * one, then an entry whose fpu is neon (only if the device supports NEON) or none, with a
	 * non-zero size. Parse errors and missing url or md5 also give null.
	 */
	private static LibInformation parseLibraryInfo(String libraryInfoStr,
			DeviceTypeUtil.MachineSpecs machineSpecs) {
		try {
			JSONObject jsonObject = new JSONObject(libraryInfoStr);
			int version = -1;
			do {
				if (!jsonObject.has("verno")) {
					break;
				}
				String verStr = jsonObject.getString("verno");
				// A JSON null read as a string comes back as the text "null", so it is rejected
				// like a missing field.
				if (verStr == null || verStr.equals("null")) {
					break;
				}
				version = Integer.parseInt(verStr);
				String vername = null;
				if (!jsonObject.has("verinfo")) {
					break;
				}
				vername = jsonObject.getString("verinfo");
				if (vername == null || vername.equals("null")) {
					break;
				}

				if (!jsonObject.has("libs")) {
					break;
				}
				JSONObject jsLibs = jsonObject.getJSONObject("libs");

				String abiToUse = null;
				if (jsLibs.has(machineSpecs.mCPUABI)) {
					abiToUse = machineSpecs.mCPUABI;
				} else if (jsLibs.has(machineSpecs.mCPUABI2)) {
					abiToUse = machineSpecs.mCPUABI2;
				}
				if (abiToUse == null) {
					break;
				}

				JSONArray abiJsArray = jsLibs.getJSONArray(abiToUse);
				if (abiJsArray.length() <= 0) {
					break;
				}

				JSONObject selectedFpuJsObject = null;
				// Preference order: a neon build when the device supports NEON, otherwise a none
				// build. Entries without an fpu key are never chosen.
				if (machineSpecs.mNeonSupport) {
					// 查询neon库
					for (int i = 0; i < abiJsArray.length(); i++) {
						JSONObject fpuJsObject = abiJsArray.getJSONObject(i);
						if (fpuJsObject.has("fpu")) {
							if ("neon".equalsIgnoreCase(fpuJsObject
									.getString("fpu"))) {
								selectedFpuJsObject = fpuJsObject;
								break;
							}
						}
					}
				}

				if (selectedFpuJsObject == null) {
					// 不支持neon或者没有找到neon库
					for (int i = 0; i < abiJsArray.length(); i++) {
						JSONObject fpuJsObject = abiJsArray.getJSONObject(i);
						if (fpuJsObject.has("fpu")) {
							if ("none".equalsIgnoreCase(fpuJsObject
									.getString("fpu"))) {
								selectedFpuJsObject = fpuJsObject;
								break;
							}
						}
					}
				}

				if (selectedFpuJsObject == null) {
					// 未找到可用库
					break;
				}

				// getInt throws when size is missing; the catch below turns that into a null
				// result.
				int size = selectedFpuJsObject.getInt("size");
				if (size == 0) {
					// 文件大小为0
					break;
				}

				LibInformation libInfo = new LibInformation();
				libInfo.url = selectedFpuJsObject.getString("url");
				libInfo.md5 = selectedFpuJsObject.getString("md5");
				libInfo.size = size;
				libInfo.version = version;
				libInfo.vername = vername;
				// When the server omits compatible, the build is taken as level 1, which
				// checkLibraryCompatible then compares with the library's own level.
				if (!jsonObject.has("compatible")) {
					libInfo.compatible = 1;
				} else {
					libInfo.compatible = Integer.parseInt(jsonObject
							.getString("compatible"));
				}

				return libInfo;
			} while (false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static boolean checkLibraryCompatible(LibInformation libVerInfo,
			IUpdatableLibrary library) {
		return libVerInfo.compatible == library.getCompatible();
	}

	/**
	 * The current version starts at -1 and becomes the larger of the built-in SDK version (if
	 * built-in libraries are enabled and present) and the stored version of a downloaded copy (if
	 * present). Example: built-in 5, stored 7; an online 7 gives true (no update), an online 8
	 * gives false.
	 */
	private static boolean isCurrentLibraryVersionLatest(
			LibInformation libVerInfo, IUpdatableLibrary library,
			LibraryManager libManager, String absLibDirName,
			String nativeLibraryDir, DeviceTypeUtil.MachineSpecs machineSpecs) {
		// 动态库当前版本号
		int curVersionCode = -1;
        // 检查内置动态库版本
        if (LibraryManager.ENABLE_NATIVE_LIBRARY && LibraryManager.isLibExist(library, nativeLibraryDir)) {
            curVersionCode = library.getInitSdkVersionInt();
        }
		// 若存在已下载的动态库
		if (LibraryManager.isLibExist(library, absLibDirName)) {
			// 升级动态库版本号
			int verInt = libManager.getLibVersionInt(library.getLibraryTag());
			if (verInt > curVersionCode) {
				curVersionCode = verInt;
			}
		}

        Log.i(TAG, "Current version is " + curVersionCode);

		// 相同或者更新的动态库
		return curVersionCode >= libVerInfo.version;
	}

	/**
	 * Returns false in every case. When the file exists and its MD5 can be computed, a mismatch
	 * with the expected MD5 deletes it; if hashing throws, the file is kept.
	 */
	private boolean hasValidZipFile(String zipPath, LibInformation libVerInfo) {
		File file = new File(zipPath);
		if (file.exists()) {
			String md5 = null;
			try {
				md5 = MD5Util.getFileMD5String(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (md5 != null) {
				if (!libVerInfo.md5.equalsIgnoreCase(md5)) {
					file.delete();
				}
			}
		}
		return false;
	}
	
    /**
     * Flattens the archive: directory entries are skipped and the folder part of each name is
     * stripped, so two entries with the same file name in different folders end up as one file and
     * the later one wins. The cancel flag is checked per entry and per buffer, so a cancel can
     * leave a truncated file.
     */
    public void UnZipFolder_Original(String zipFileString, String outPathString) throws Exception {
		ZipInputStream inZip = new ZipInputStream(
				new FileInputStream(zipFileString));
		ZipEntry zipEntry;
		String szName = "";

		while ((zipEntry = inZip.getNextEntry()) != null && !mCancelFlag) {
			if (!zipEntry.isDirectory()) {
				szName = zipEntry.getName();
				if (szName.lastIndexOf('/') != -1) {
					// 只保留文件名，去掉目录部分
					szName = szName.substring(szName.lastIndexOf('/') + 1);
				}
				File file = new File(outPathString + File.separator + szName);
				file.createNewFile();
				// get the output stream of the file
				FileOutputStream out = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[1024];
				// read (len) bytes into buffer
				while ((len = inZip.read(buffer)) != -1 && !mCancelFlag) {
					// write (len) byte from buffer at the position 0
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		inZip.close();
	}

    /**
     * Tries zip4j first. Any exception, including the invalid-archive check, falls back to the
     * stream-based extractor; if that one throws too, the exception reaches unzipLib.
     */
    public void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        Log.i(TAG, "UnZipFolder start");
        try {
            ZipFile zipFile = new ZipFile(zipFileString);
            //检测是否为有效的压缩包文件
            if (!zipFile.isValidZipFile()) {
                throw new Exception("zipFile is invalid");
            }
            // unzipLib has already created this directory through prepareFolder before calling
            // here.
            File outDir = new File(outPathString);
            if (outDir.isDirectory() && !outDir.exists()) {
                outDir.mkdir();
            }
            zipFile.extractAll(outPathString);
        } catch (Exception e) {
            UnZipFolder_Original(zipFileString, outPathString);
        }
        Log.i(TAG, "UnZipFolder end");
    }
}
