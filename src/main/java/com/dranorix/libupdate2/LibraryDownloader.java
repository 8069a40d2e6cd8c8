/*
 * Decides whether an updatable library has a newer, compatible build online and, if so, fetches
 * and installs it on a background thread. The upgrade JSON comes from the library itself or from a
 * default URL. parseLibraryInfo reduces it to one download for the device's CPU ABI, which is then
 * compared with the installed version, and a size of 0 signals nothing to do. startDownload
 * resumes or restarts the archive download over up to three attempts, checks its MD5, extracts it
 * into a sibling "_extract" directory, swaps that directory into place and stores the new version,
 * while the download, retry and unzip loops poll the volatile cancel flag.
 */
package com.dranorix.libupdate2;

import com.dranorix.libupdate.MD5Util;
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

public class LibraryDownloader {
	private static final String TAG = "LibraryDownloader";
	
	/**
	 * Total number of downloadLibEx calls per run, not extra retries on top of the first: the loop
	 * stops after the third failure or as soon as the cancel flag is set.
	 */
	private static final int DOWNLOAD_RETRY_COUNT = 3;

	private final IUpdatableLibrary        mLibrary;
	private final LibraryManager.LibraryUpgradeEventListener mLibraryUpgradeEventListener;
	private final String                   mNativeLibraryDir;
	private final String                   mAbsLibDirName;
	private final String                   mAbsDownloadDirName;
	private final DeviceTypeUtil.MachineSpecs mMachineSpec;
	
	/** if canceled */ 
	private volatile boolean mCancelFlag = false; 
	/** if downloading */
	private boolean mDownloading = false; 
	
	private final LibraryManager           mLibraryManager;
	
	/**
	 * absLibDirName is the installed library directory that renameTo replaces, and extraction
	 * happens next to it in absLibDirName + "_extract". Archives are kept in absDownloadDirName,
	 * so a partial file can be resumed on a later run.
	 */
	LibraryDownloader(IUpdatableLibrary library,
	                  LibraryManager.LibraryUpgradeEventListener eventListener,
					  String absLibDirName,
					  String nativeLibraryDir,
					  String absDownloadDirName, 
					  DeviceTypeUtil.MachineSpecs specs,
					  LibraryManager libraryManager) {
		this.mLibrary = library;
		this.mLibraryUpgradeEventListener = eventListener;
		this.mAbsLibDirName = absLibDirName;
		this.mNativeLibraryDir = nativeLibraryDir;
		this.mAbsDownloadDirName = absDownloadDirName;
		this.mMachineSpec = specs;
		mLibraryManager = libraryManager;
	}
	
	/**
	 * check if it need to be updated
	 */
	static boolean checkLibraryUpdate(IUpdatableLibrary library
			                        , LibraryManager libraryManager
			                        , String libDir
			                        , String nativeLibraryDir
			                        , DeviceTypeUtil.MachineSpecs specs) {

		LibInformation information = checkLibraryLastest(library
				                             , libraryManager
				                             , libDir
				                             , nativeLibraryDir
				                             , specs);
		// checkLibraryLastest returns null when nothing could be fetched or parsed, and an info
		// with size 0 when the online build is incompatible or not newer, so only a nonzero size
		// means an update is available.
		if (information != null) {
			if (information.size != 0)
				return true;
		} 

		return false;
	}
	
	/**
	 * Fetches the upgrade JSON from library.getUpgradeInfo with the request URI first, and does an
	 * HTTP GET of the default URL only when that returns null or empty. The parsed info gets its
	 * size forced to 0 when the compatible version differs or the installed copy is already equal
	 * or newer; callers read size 0 as no update and null as failure.
	 */
	private static LibInformation checkLibraryLastest(IUpdatableLibrary library
                                                    , LibraryManager libraryManager
                                                    , String libDir
                                                    , String nativeLibraryDir
                                                    , DeviceTypeUtil.MachineSpecs specs) {
		String urlLibCheckString = UpgradeHelper.getRequestUrl(library);
		LibInformation libInfo;
		
		String strJson = library.getUpgradeInfo(UpgradeHelper.getRequestURI(library));
		if ((strJson == null) || strJson.isEmpty()) {
			strJson = LibDownloaderUtil.getHttpContent(urlLibCheckString);
			if (strJson != null && !strJson.isEmpty()) {
				Log.i(TAG, "success get " + library.getPluginName() + " lib info by default url:" + urlLibCheckString);
			}
		} else {
			Log.i(TAG, "success to get " + library.getPluginName() + " upgrade info by domain update");
		}
		
		// An empty string from the fallback still reaches parseLibraryInfo, where JSON parsing
		// fails and null comes back.
		if (null == strJson) {
			Log.i(TAG, "Fail to get" + library.getPluginName() + "library info");
			libInfo = null;
		} else {
			libInfo = parseLibraryInfo(strJson, specs);

			if(null == libInfo) {
				Log.i(TAG, "Fail to parse library info" + strJson);
			} else {
			    Log.i(TAG, "Online library " +  library.getLibraryTag() + " info: ver = " + libInfo.pluginVersion 
			    		 + ", vername = " + libInfo.pluginName + ", hostVersion = " + libInfo.hostVersion);
				// Compatibility is checked first, so an incompatible build is skipped however new
				// it is; example: online "3.0.0" against a library whose getCompatible() is 2 ends
				// with size 0.
				if (!checkLibraryCompatible(libInfo, library)) {
					libInfo.size = 0;
				} else if (isCurrentLibraryVersionLatest(libInfo, library, libraryManager, libDir, nativeLibraryDir,
						                                  specs)) {
					libInfo.size = 0;
				}
			}
		}
		
		return libInfo;
	}
	
	
	/**
	 * Calling again while a worker runs only clears the cancel flag, so a cancel followed by a
	 * quick restart lets the running worker carry on instead of starting a second one.
	 * mDownloading is read and written only under this object's monitor, here and in the worker's
	 * finally block, which keeps it to one worker at a time.
	 */
	synchronized void startDownload() {
		mCancelFlag = false;
		if(!mDownloading)
		{
			mDownloading = true;
			new Thread() {
				@Override
				public void run() {
					try {
					int tryCount = 0;
					mLibraryUpgradeEventListener.onLibraryUpdateStart();
					
					// The version check runs again on the worker thread, so its network access
					// stays off the caller's thread.
					LibInformation information = checkLibraryLastest(mLibrary,
							                                  mLibraryManager,
							                                  mAbsLibDirName, 
							                                  mNativeLibraryDir, 
							                                  mMachineSpec);
					
					if(null == information) {
						Log.i(TAG, "Get libraries Info Error");
						mLibraryUpgradeEventListener.onLibraryUpdateFailed();
					} else if(information.size == 0) {
						Log.i(TAG, "NO new libraries");
						mLibraryUpgradeEventListener.onLibraryUpdateSuccess();
					} else {
						boolean downTask = false;
						String fileName = LibDownloaderUtil.getFileNameFromUrl(information.url);						
						// The archive name joins the MD5 of the URL with the URL's file name, so
						// the same URL always maps to the same local file and an interrupted
						// download can be resumed by downloadLibEx on a later run.
						String localPath = mAbsDownloadDirName + "/"
						                 + MD5Util.getMD5String(information.url) + fileName;

						// Extraction goes to a sibling directory first, so the installed library
						// is replaced only after a complete extract, when renameTo swaps it in.
						String libExtractDirPath = mAbsLibDirName + "_extract";
						
						// hasValidZipFile deletes a cached archive whose MD5 does not match before
						// any download starts; the install steps in this branch mirror those after
						// a successful download below.
						if (hasValidZipFile(localPath, information)) {
							if (unzipLib(localPath, libExtractDirPath)) {
								if (renameTo(libExtractDirPath, mAbsLibDirName)) {
									// The version is saved only after the rename succeeds, because
									// isCurrentLibraryVersionLatest reads this stored string to
									// decide whether the next check needs a download.
									mLibraryManager.saveLibVersionString(mLibrary.getLibraryTag(), information.pluginVersion);
									Log.i(TAG, "Saved compatible version = " + information.getLibVersion().compatibleVersion);
									mLibraryUpgradeEventListener.onLibraryUpdateSuccess();
								} else {
									mLibraryUpgradeEventListener.onLibraryUpdateFailed();
								}
							} else {
								if (mCancelFlag) {
									mLibraryUpgradeEventListener.onLibraryUpdateCancelled();
								} else {
									mLibraryUpgradeEventListener.onLibraryUpdateFailed();
								}
							}
							
						} else {
							// Every failed attempt counts toward the limit, including those that
							// end with the one-second pauses inside downloadLibEx; example: three
							// failures leave tryCount at 3 and downTask false.
							while(!mCancelFlag && tryCount < DOWNLOAD_RETRY_COUNT) {
								downTask = downloadLibEx(information, localPath);
								
								if (downTask) {
									break;
								} else {
									tryCount++;
									Log.i(TAG, "restart download lib  " + tryCount);
								}
							}
							
							// A false result after cancellation is reported as cancelled rather
							// than failed; a partly downloaded archive stays on disk for a later
							// resume unless downloadLibEx deleted it.
							if(!downTask)
							{
								if(mCancelFlag) {
									mLibraryUpgradeEventListener.onLibraryUpdateCancelled();
								} else {
									mLibraryUpgradeEventListener.onLibraryUpdateFailed();
								}
								
							} else {
								if (unzipLib(localPath, libExtractDirPath)) {
									if (renameTo(libExtractDirPath, mAbsLibDirName)) {
										mLibraryManager.saveLibVersionString(mLibrary.getLibraryTag(), information.pluginVersion);
										Log.i(TAG, "Saved compatible version = " + information.getLibVersion().compatibleVersion);
										mLibraryUpgradeEventListener.onLibraryUpdateSuccess();
									} else {
										mLibraryUpgradeEventListener.onLibraryUpdateFailed();
									}
								} else {
									// unzipLib also returns false when the flag was set during or
									// after extraction, so the flag decides between the cancel and
									// failure callbacks.
									if (mCancelFlag) {
										mLibraryUpgradeEventListener.onLibraryUpdateCancelled();
									} else {
										mLibraryUpgradeEventListener.onLibraryUpdateFailed();
									}
								}
							}
							
						}
					}
					} finally {
						// Cleared under the same monitor as startDownload, so a new call sees it
						// only after this worker has made its final listener call.
						synchronized (LibraryDownloader.this) {
							mDownloading = false;
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * Replaces dst with src. An existing dst is first renamed aside to dst plus the current
	 * millisecond time, then that directory's entries and the directory itself are deleted.
	 * Deletion failures are only logged, while a failed aside-rename or a failed final rename
	 * returns false.
	 */
	private boolean renameTo(String src, String dst) {
		File dstFile = new File(dst);
		if (dstFile.exists()) {
			String tmp = dst + System.currentTimeMillis();
			if (dstFile.renameTo(new File(tmp))) {
				File tmpFIle = new File(tmp);
				if (tmpFIle.isDirectory()) {
					for(File file: tmpFIle.listFiles()) {
						if (!file.delete()) {
							Log.w(TAG, "Fail to delete old library file " + file.getAbsolutePath());
						}
					}
				}
				
				if (!tmpFIle.delete()) {
					Log.w(TAG, "Fail to delete old library " + tmp);
				}
				
				dstFile = new File(dst);
			} else {
				return false;
			}
		}
		return new File(src).renameTo(dstFile);
	}
	
	/**
	 * Makes sure folderName exists and holds no regular files. Existing files are deleted while
	 * subdirectories are left alone, and a missing folder is created with its parents; any failed
	 * delete or mkdirs returns false.
	 */
	private boolean prepareFolder(String folderName) {
		File folderFile = new File(folderName);
		
		if(folderFile.exists()) {
			for(File file: folderFile.listFiles()) {
				if (file.isFile()) {
					if (!file.delete()) {
						return false;
					}
				}
			}
		} else if (!folderFile.mkdirs()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only sets the flag; the worker notices it at its next check in the read, retry or unzip
	 * loops and reports onLibraryUpdateCancelled instead of failure, and the next startDownload
	 * resets it.
	 */
	public synchronized void cancelDownload() {
		mCancelFlag = true;
	}
	
	/**
	 * Extracts localPath into a freshly emptied libExtractDirPath and deletes the archive once
	 * UnZipFolder returns without throwing. Any exception is swallowed and yields false. A cancel
	 * seen after extraction also yields false with the archive already deleted, so the next run
	 * downloads it again.
	 */
	private boolean unzipLib(String localPath, String libExtractDirPath) {
		File dstDir = new File(libExtractDirPath);
		if (dstDir.exists()) {
			LibDownloaderUtil.deleteDir(dstDir);
		}
		
		if (prepareFolder(libExtractDirPath)) {
			try {
				UnZipFolder(localPath, libExtractDirPath);
				new File(localPath).delete();
				return mCancelFlag ? false : true;
			} catch (Exception e) {
			}
		}
		
		return false;
	}
	
	/**
	 * 获取远程文件大小
	 * @param url
	 * @return
	 */
	public long getRemoteFileSzie(String url) {
		// Opens a connection only to read the Content-Length header. The result is -1 when the
		// server sends no length or the length exceeds Integer.MAX_VALUE, and 0 when any exception
		// occurs; downloadLibEx treats both as failure.
		long fileLenth = 0;
		try {
			URL url_ = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url_.openConnection();
			fileLenth = conn.getContentLength();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileLenth;
	}
	
	/**
	 * 断点续传方式 如果下载到本地的文件小于远程文件 
	 * 则从断点接着下载 直至完成 size > 0 断点续传  size == 0 重新下载
	 */
	private boolean downloadLibEx(LibInformation information, String localPath) {

		boolean downTask = false;
		byte[] data = new byte[8092];
		long localFileSize = 0; // 本地文件大小, 下载过程中累加
		long size = 0; // 续传起点
		long netFileSize = 0; // 网络文件大小
		int readCount = 0;
		InputStream inputStream = null;
		File file =new File(localPath);
		// 最后下载进度
		int lastProgress = 0;

		Log.w(TAG, "download local path  = " + localPath + " " + information.url);

		try {
			netFileSize = getRemoteFileSzie(information.url);
			Log.w(TAG, "download file size is  " + netFileSize);
			// A missing or non-positive remote size ends this attempt after a one-second pause,
			// which spaces out the retries in startDownload.
			if (netFileSize <= 0) {

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			    Log.w(TAG, "download file getContentLength 0, url = " + information.url);
			    return false;
			}

			// 如果本地文件大小小于网络文件大小 则继续下载
			if (file.exists()) {

				localFileSize = file.length();

				// Resumes only when the local file is shorter than the remote one; example: 400 of
				// 1000 bytes on disk sets size to 400 and requests bytes=400-. Otherwise size
				// stays 0 and the file is written again from offset 0.
				if (localFileSize < netFileSize) {
					size = localFileSize;
				} else if (file.createNewFile()) {
					Log.w(TAG,
							"Size Error Create File Success.  file = "
									+ localPath);
	            }
				Log.w(TAG,
						"reconnect download data");

			}else if (file.createNewFile()) {
				Log.w(TAG, "Create File Success.  file = " + localPath);

			}

			URL url = new URL(information.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			Log.w(TAG, "setRequestProperty User-Agent " + size);
			
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/536.11 (KHTML, like Gecko) Chrome/20.0.1132.11 TaoBrowser/2.0 Safari/536.11");
			Log.w(TAG, "setRequestProperty RANGE");
			// With size 0 this asks for the whole file from the first byte.
			conn.setRequestProperty("RANGE", "bytes=" + size + "-");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			inputStream = conn.getInputStream();
			// 随机读取文件
			RandomAccessFile oSavedFile = new RandomAccessFile(localPath, "rw");
			// 下载起点(64 位长整型）
			oSavedFile.seek(size);
			while (!mCancelFlag) {
		            readCount = inputStream.read(data);     
		            if (readCount < 0) {     
		                break;     
		            }     
		            oSavedFile.write(data, 0, readCount);  
					localFileSize += readCount;
					// localFileSize started at the existing file length, so progress continues
					// from the resume point; example: 400 bytes on disk plus a 100-byte read
					// against 1000 gives 0.5 and progress 50, reported only if above the last
					// value sent.
					float fraction = (float) localFileSize / netFileSize;
					int progress = (int) (fraction * 100.0f);

					// 只发送递增的进度
					if (progress > lastProgress) {
						lastProgress = progress;
						mLibraryUpgradeEventListener.onLibraryUpdateProgress(progress);
					}
			}

			oSavedFile.close();

			// Completion is judged by byte count against the remote length; a cancelled or short
			// transfer skips the MD5 check and keeps the partial file for resuming.
			if (localFileSize >= netFileSize) {

				if (file.exists()) {

					// A cancel or an MD5 mismatch here deletes the file, so the next attempt
					// starts from zero instead of resuming onto bad data.
					if (!mCancelFlag && LibDownloaderUtil.checkMd5(information.md5, localPath)) {
						downTask = true;
					}else {
						Log.w(TAG, "check md5 file failed ,update lib failed " + netFileSize);
						if (!file.delete()) {
							Log.w(TAG, "check md5 file failed ,delete failed ");
						}
					}
				} else {
					Log.w(TAG, "File is not exists file" + localPath);
				}
			}else {
				Log.w(TAG, "read net data failed  ,update lib failed");
			}

		} catch (IOException e) {
			// I/O errors end the attempt without the pause that other exceptions get below.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "read net data Exception ,update lib failed");
			try {
				// The one-second sleep delays the next retry in startDownload after an unexpected
				// error.
				Thread.sleep(1000);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return downTask;
	}
	private boolean downloadLib(LibInformation information, String localPath) {

		boolean downTask = false;
		byte[] data = new byte[8092];
		int readCount = 0;                         // 读取字节数
		int total = 0;                             // 总共读取字节数 
		int size = 0;
		long fileLenth = 0;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		File file = new File(localPath);
		// 先删除旧文件
		if (file.exists() && !file.delete()) {
			return false;
		}

		try {
			if (file.createNewFile()) {
				Log.w(TAG, "Create File Success.  file = " + localPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		int progress = 0;
		int lastProgress = 0;

		try{
			URL url = new URL(information.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			inputStream = conn.getInputStream();
			fileLenth = conn.getContentLength();

			if (fileLenth <= 0) {
				Log.w(TAG, "download file getContentLength 0, url = " + information.url);
				return false;
			}
			outputStream = new FileOutputStream(file);

			try {
				while (!mCancelFlag) {
					readCount = inputStream.read(data);
					if (readCount < 0) {
						break;
					}
					total = total + readCount;
					size = total;
					float fraction = (float) size / fileLenth;
					progress = (int) (fraction * 100.0f);

					if(progress > lastProgress)
					{
						lastProgress = progress;	
						mLibraryUpgradeEventListener.onLibraryUpdateProgress(progress);

					}
					outputStream.write(data, 0, readCount);

				}

				outputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "read net data Exception ,update lib failed");
				Thread.sleep(1000);
				return false;
			}
			outputStream.close();

			if (total >= fileLenth) {

				if (!file.exists()) {
					Log.w(TAG, "File is not exists file" + localPath);

				} else if (!mCancelFlag && LibDownloaderUtil.checkMd5(information.md5, localPath)) {
					downTask = true;
				} else {
					Log.w(TAG,
							"check file md5 value failed ,update lib failed");
				}
			}else {
				Log.w(TAG, "read net data failed ,update lib failed");

			}


		}catch(Exception e)
		{
			e.printStackTrace();
		}finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return downTask;

	}
	
	/**
	 * Requires a top-level status of "200", then walks pluginList in order and returns the first
	 * download whose cpuType matches the device's primary or secondary ABI, ignoring case, and
	 * whose fileSize is nonzero. A plugin lacking pluginName, hostVersion, pluginVersion or
	 * downloads stops the search at once. Download entries without cpuType or with fileSize 0 are
	 * skipped, and null means no usable entry was found.
	 */
	private static LibInformation parseLibraryInfo(String libString, DeviceTypeUtil.MachineSpecs specs) {
		JSONObject json;
		LibInformation information = null;
		try {
			json = new JSONObject(libString);

			if (!json.has("status")
					|| json.getString("status") == null
					|| !json.getString("status").equals("200")) {
				Log.e(TAG,"not status or status is not 200");
				return null;
			}

			JSONArray pluginList = null;
			JSONArray downloads;
			JSONObject download;
			String hostVersion;
			String pluginVersion;
			String pluginName;

			if (json.has("pluginList") && json.getJSONArray("pluginList") != null) {
				pluginList = json.getJSONArray("pluginList");
			}

			if (pluginList != null) {
				for (int i = 0; i < pluginList.length(); i++) {
					JSONObject plugin = pluginList.getJSONObject(i);

					if (!plugin.has("pluginName") || plugin.getString("pluginName") == null) {
						return information;
					}
					pluginName = plugin.getString("pluginName");

					if (!plugin.has("hostVersion") || plugin.getString("hostVersion") == null) {
						return information;
					}
					hostVersion = plugin.getString("hostVersion");

					if (!plugin.has("pluginVersion") || plugin.getString("pluginVersion") == null) {
						return information;
					}
					pluginVersion = plugin.getString("pluginVersion");

					if (!plugin.has("downloads") || plugin.getJSONArray("downloads") == null) {
						return information;
					}
					downloads = plugin.getJSONArray("downloads");

					for (int j = 0; j < downloads.length(); j++) {
						download = downloads.getJSONObject(j);
						if (!download.has("cpuType") || download.getString("cpuType") == null)
							continue;
						String cpuType = download.getString("cpuType");
						String matchCPUType = null;
						
						// mCPUABI is tried before mCPUABI2; matchCPUType only marks that one of
						// them matched and is not stored.
						if (cpuType.equalsIgnoreCase(specs.mCPUABI)) {
							matchCPUType = specs.mCPUABI;
						} else if (cpuType.equalsIgnoreCase(specs.mCPUABI2)) {
							matchCPUType = specs.mCPUABI2;
						}

						if (matchCPUType != null && download.has("fileSize") && download.getString("fileSize") != null) {
							int size = download.getInt("fileSize");
							if (size != 0) {
								information = new LibInformation();
								information.size = size;
								information.md5 = download.getString("fileMd5");
								information.url = download.getString("fileUrl");
								information.hostVersion = hostVersion;
								information.pluginName = pluginName;
								information.pluginVersion = pluginVersion;
								return information;
							}
						}
					}
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return information;
	}
	
	/**
	 * Compares only the first version component; example: online "2.4.1" is compatible with a
	 * library whose getCompatible() returns 2, and "3.0.0" is not.
	 */
	private static boolean checkLibraryCompatible(LibInformation information, IUpdatableLibrary library) {
		return information.getLibVersion().compatibleVersion == library.getCompatible();
	}
	
	/**
	 * Works out the installed version and returns true when it is equal to or newer than the
	 * online pluginVersion. It starts at 1.0.0 and takes the library's built-in SDK version when
	 * native libraries are enabled and present in nativeLibraryDir. When a downloaded copy exists
	 * in libDir, its saved version wins only if strictly larger than that built-in one.
	 */
	private static boolean isCurrentLibraryVersionLatest(LibInformation information, IUpdatableLibrary library
                                                       , LibraryManager libraryManager
                                                       , String libDir
                                                       , String nativeLibraryDir
                                                       , DeviceTypeUtil.MachineSpecs specs) {
		final LibVersion defaultLibVer = new LibVersion("1.0.0");
		LibVersion curLibVer = defaultLibVer;
		String nativeLibVerString = defaultLibVer.toString();
		
		if (LibraryManager.ENABLE_NATIVE_LIBRARY &&
				LibraryManager.isLibExist(library, nativeLibraryDir)) {
			nativeLibVerString = library.getInitSdkVersionString();
			curLibVer = new LibVersion(nativeLibVerString);
		}
		
		// When the native copy is absent or disabled, the saved version is compared against the
		// default 1.0.0 string instead.
		if (LibraryManager.isLibExist(library, libDir)) {
		    curLibVer = new LibVersion(libraryManager.getLibVersionString(library.getLibraryTag()));
		    LibVersion nativeLibVer = new LibVersion(nativeLibVerString);
		    // Example: built-in 2.1.0 and saved 2.0.5 give 2.1.0, and an online 2.1.0 then returns
		    // true, so nothing is downloaded.
		    if (! curLibVer.isLarger(nativeLibVer)) {
		    	curLibVer = nativeLibVer;
		    }
		}
		
		Log.i(TAG, "Current version is " + curLibVer.toString());

		LibVersion onlinePlugVer = new LibVersion(information.pluginVersion);
		return curLibVer.isLarger(onlinePlugVer) || curLibVer.isEquals(onlinePlugVer);
	}
	
	/**
	 * Removes a previously downloaded archive at filePath when its MD5 differs from
	 * information.md5, so a resume in downloadLibEx cannot append to a different file; a file
	 * whose hash cannot be computed is left in place.
	 */
	private boolean hasValidZipFile(String filePath, LibInformation information) {
		File zipFile = new File(filePath);
		if (zipFile.exists()) {
			String md5 = null;
			try {
				md5 = MD5Util.getFileMD5String(zipFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (md5 != null) {
				if (!information.md5.equalsIgnoreCase(md5)) {
					zipFile.delete();
				}
			}
		}
		
		return false;
	}
	
	/**
	 * unzip with java.util.zip, files are extracted flat into outPathString
	 * @param zipFileString
	 * @param outPathString
	 * @throws Exception
	 */
	public void UnZipFolder_Original(String zipFileString, String outPathString) throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		ZipEntry zipEntry;
		String szName = "";

		// The cancel flag is checked between entries and inside the copy loop, so a cancel can
		// leave the current file partly written; unzipLib then reports false because the flag is
		// set.
		while ((zipEntry = inZip.getNextEntry()) != null && !mCancelFlag) {
			szName = zipEntry.getName();

			if (!zipEntry.isDirectory()) {

				// Keeps only the part after the last '/', so entries with the same name in
				// different folders overwrite each other; example: "a/lib.so" and "b/lib.so" both
				// become lib.so.
				if (szName.lastIndexOf('/') != -1) {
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
	 * unzip
	 * @param zipFileString
	 * @param outPathString
	 * @throws Exception
	 */
	public void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		Log.i(TAG, "UnZipFolder start");
		try {
			// Initiate the ZipFile
			ZipFile zipFile = new ZipFile(zipFileString);
			// A failure of either check is caught below, which hands extraction to
			// UnZipFolder_Original and its flattened names.
			if (!zipFile.isValidZipFile()) {
				throw new Exception("zipFile is invalid");
			}
			if (!isZipContainedIn(zipFileString, outPathString)) {
				throw new Exception("zipFile entry outside of " + outPathString);
			}
			// Get the path for extracting the zip and extract the zip.
			File file = new File(outPathString);
			if (file.isDirectory() && !file.exists()) {
				file.mkdir();
			}
			zipFile.extractAll(outPathString);
		} catch (Exception e) {
			// fall back to the java.util.zip extraction
			UnZipFolder_Original(zipFileString, outPathString);
		}
		Log.i(TAG, "UnZipFolder end");
	}

	/**
	 * Resolves every entry name against outPathString and requires its canonical path to start
	 * with the canonical outPathString plus a separator. Example: with /x/lib_extract, entry
	 * "../a.so" resolves to /x/a.so and returns false. The trailing separator also rejects a
	 * sibling such as /x/lib_extract2.
	 */
	private static boolean isZipContainedIn(String zipFileString, String outPathString) throws IOException {
		String base = new File(outPathString).getCanonicalPath() + File.separator;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry entry;
			while ((entry = inZip.getNextEntry()) != null) {
				String path = new File(outPathString, entry.getName()).getCanonicalPath();
				if (!path.startsWith(base)) {
					return false;
				}
			}
		} finally {
			inZip.close();
		}
		return true;
	}

	/**
	 * Three-part version "compatible.major.minor". Null, empty, a part count other than three, or
	 * a non-integer part all fall back to 1.0.0, so "2.3" and "2.x.1" both parse as 1.0.0.
	 */
	static class LibVersion {
		/**
		 * Number of dots in a well-formed version, so a valid string splits into DOTS + 1 parts.
		 */
		private static final int DOTS = 2;
		
		public int compatibleVersion;
		public int majorVersion;
		public int minorVersion;
		
		public LibVersion(String libVersionString) {
			if (libVersionString == null || libVersionString.length() == 0) {
				this.compatibleVersion = 1;
				this.majorVersion = 0;
				this.minorVersion = 0;
				return;
			}
			
			String[] vers = libVersionString.split("\\.");
			if (vers.length != DOTS + 1) {
				this.compatibleVersion = 1;
				this.majorVersion = 0;
				this.minorVersion = 0;
			} else {
				try {
				    this.compatibleVersion = Integer.valueOf(vers[0]);
				    this.majorVersion = Integer.valueOf(vers[1]);
				    this.minorVersion = Integer.valueOf(vers[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					
					this.compatibleVersion = 1;
					this.majorVersion = 0;
					this.minorVersion = 0;
				}
			}
		}
		
		public static LibVersion genLibVersion(String libVersionString) {
			return new LibVersion(libVersionString);
		}
		
		@Override
		public String toString() {
			return compatibleVersion + "." + majorVersion + "." + minorVersion;
		}
		
		/**
		 * Formats three numbers the same way as the instance toString, giving a string the String
		 * constructor parses back.
		 */
		public static String toString(int compatibleVersion, int majorVersion, int minorVersion) {
			return compatibleVersion + "." + majorVersion + "." + minorVersion;
		}
		
		public LibVersion(int compatibleVersion, int majorVersion, int minorVersion) {
			this.compatibleVersion = compatibleVersion;
			this.majorVersion = majorVersion;
			this.minorVersion = minorVersion;
		}

		public boolean isEquals(LibVersion libVersion) {
			return this.compatibleVersion == libVersion.compatibleVersion
					&& this.majorVersion == libVersion.majorVersion
					&& this.minorVersion == libVersion.minorVersion;
		}

		/**
		 * Compares strictly, component by component from compatible to minor; example: 2.0.9 is
		 * larger than 1.9.9 and 2.1.0 is larger than 2.0.9. Equal versions return false, which is
		 * why callers pair it with isEquals.
		 */
		public boolean isLarger(LibVersion libVersion) {
			if ((this.compatibleVersion > libVersion.compatibleVersion)
					|| ((this.compatibleVersion == libVersion.compatibleVersion) 
							&& ((this.majorVersion > libVersion.majorVersion)
									|| ((this.majorVersion == libVersion.majorVersion) 
											&& (this.minorVersion > libVersion.minorVersion))))) {
				return true;
			}
			
			return false;
		}
	}
	
	/**
	 * Describes the selected online download. size is the advertised fileSize, later forced to 0
	 * by checkLibraryLastest when no update is needed, and getLibVersion parses pluginVersion anew
	 * on each call.
	 */
	static class LibInformation {
        public int size;
        public String md5;
        public String url;
        
        public String hostVersion;
        public String pluginName;
        public String pluginVersion;
        
        public LibVersion getLibVersion() {
        	return LibVersion.genLibVersion(pluginVersion);
        }
    }
}
