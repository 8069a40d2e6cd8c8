/*
 * Keeps the on-device cache of open-screen ad material matched to the server's ad list. A
 * "moretv_ad" link message with msgType "content", or the delayed requestOpenScreenAdList, asks
 * for the list; mSyncOpenScreenAdListFeedback then reads it from memory storage and passes it to
 * syncOpenScreenAdList. That method moves "file" entries to syncCreativeGroupsAdList, which
 * fetches zipped groups in a background step. It then deletes cached image and video files no
 * longer listed and downloads the rest as creativeId.format. downLoadByte fetches a single ad's
 * bytes, decodes a Bitmap for its callback and writes the bytes to the same cache; it shares mInfo
 * and mAdDownloadCallback with mDownloadFeedback.
 */
package com.lib.ad.open;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lib.ad.open.define.AdDefine;
import com.lib.ad.open.define.AdDefine.OpenScreenAdInfo;
import com.lib.ad.open.download.lib.DownloadInfo;
import com.lib.ad.open.download.lib.FileDownloadManager;
import com.lib.ad.open.tasks.AdHttpRequests;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.lib.util.LinkMessageManager;

import app.core.AppBootstrap;
import app.base.Requests;
import app.common2.CommonUtil;
import app.event.http.PipelineStep;
import app.filedownload.FileDownLoader;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OpenScreenAdFileDownLoad {
	public static final String TAG = "OpenScreenAdFileDownLoad";

	/**
	 * Created lazily by getInstance, so the link-message listener is registered when the instance
	 * is first requested.
	 */
	public static OpenScreenAdFileDownLoad mOpenScreenAdFileDownload = null;

	public List<OpenScreenAdInfo> mAdvertisementList = null;
	public AdDownloadCallback mAdDownloadCallback = null;

	public interface AdDownloadCallback {
		void onBitMap(Bitmap bitMap);
	}

	/**
	 * Field initializers run before this body, so mLongMessageListener is already assigned when it
	 * is registered here.
	 */
	public OpenScreenAdFileDownLoad() {
		LinkMessageManager.getInstance().addMessageListener("moretv_ad",mLongMessageListener);
	}

	public static OpenScreenAdFileDownLoad getInstance() {
		if (null == mOpenScreenAdFileDownload) {
			mOpenScreenAdFileDownload = new OpenScreenAdFileDownLoad();
		}
		return mOpenScreenAdFileDownload;
	}

	/**
	 * Maps a cached file's name without extension (the creativeId) to its absolute path;
	 * getAdDirFile adds entries on every directory scan.
	 */
	public Map<String, String> mAdFiles = new HashMap<String, String>();
	/**
	 * Ad of the latest downLoadByte call; mDownloadFeedback uses it to pick the cache path, the
	 * md5 and the values for the download report.
	 */
	public OpenScreenAdInfo mInfo;

	/**
	 * On success with non-empty data, decodes the bytes, passes the Bitmap to the callback and
	 * caches the bytes; every other outcome passes null. The download result is reported whenever
	 * mInfo is set, whatever the outcome.
	 */
	public FileLoadCallback mDownloadFeedback = new FileLoadCallback() {
		@Override
		public void onFileLoad(boolean success, FileTaskParams fileInfo) {
			ServiceManager.getLogService().develop(TAG, "mDownloadFeedback : success = " + success);
			if (success && null != fileInfo) {
				byte[] data = fileInfo.getData();
				if (data != null && data.length > 0) {
					// decodeByteArray returns null for bytes it cannot decode, so the callback can
					// get null even after a successful download.
					Bitmap bitMap = BitmapFactory.decodeByteArray(fileInfo.getData(), 0, fileInfo.getData().length);
					if (null != mAdDownloadCallback)
						mAdDownloadCallback.onBitMap(bitMap);

					if (mInfo != null) {
						// An empty path means the candidate fell outside the ad directory, and the
						// bytes are not written.
						String adFilePath = getAdFilePath(mInfo);
						if (!TextUtils.isEmpty(adFilePath))
							FileDownLoader.writeBytes(data, adFilePath, mInfo.md5, null);
					}
				} else {
					if (null != mAdDownloadCallback)
						mAdDownloadCallback.onBitMap(null);
				}

			} else {
				if (null != mAdDownloadCallback)
					mAdDownloadCallback.onBitMap(null);
			}

			if (mInfo != null) {
				OpenScreenBILogHelper.uploadAdMaterialDownload(mInfo.adPuttingId + "", mInfo.creativeId + "", success ? "success" : "failure");
			}
		}

		@Override
		public void onFileLoadEnd(boolean success, FileTaskParams fileInfo) {

		}
	};

    /**
     * Acts only when local is true, and reads the list from memory storage rather than from
     * response. A null or empty list leaves the cache untouched, so no files are deleted in that
     * case.
     */
    public EventParams.IFeedback mSyncOpenScreenAdListFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int status, String msg, boolean local, T response) {
            ServiceManager.getLogService().develop(TAG, "mSyncOpenScreenAdListFeedback : success = " + local);
            if (local) {
                List<OpenScreenAdInfo> infos = (List<OpenScreenAdInfo>) AppBootstrap.getStorageManager().getMemoryData(
                        "open_screen_ad_list");
                if (infos != null && infos.size() > 0) {
                    syncOpenScreenAdList(infos);
                }
            }

        }
    };

    /**
     * optString returns an empty string when msgType is absent, so the equals call cannot throw;
     * malformed JSON is caught and printed.
     */
    public LinkMessageManager.LongMessageListener mLongMessageListener = new LinkMessageManager.LongMessageListener() {
        @Override
        public void onReceiveLongMessage(String type, String message) {
            ServiceManager.getLogService().develop(TAG, "onReceiveLongMessage : type = " + type + " msg = " + message);
            if ("moretv_ad".equals(type)) {
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject obj = new JSONObject(message);
                        String msgType = obj.optString("msgType");
                        if(msgType.equals("content")){
                            AdHttpRequests.requestOpenScreenAdList(mSyncOpenScreenAdListFeedback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

	/**
	 * Builds dir/creativeId.format, for example creativeId 123 with format "mp4" on phone storage
	 * gives filesDir/video/123.mp4. Returns an empty string for null info or when the canonical
	 * candidate leaves the directory, for instance a format containing "../". getFileDirPath also
	 * creates the directory as a side effect.
	 */
	public String getAdFilePath(OpenScreenAdInfo info) {
		String path = "";
		if (null != info) {
			String dirPath = getFileDirPath(info.adType);
			String candidate = dirPath + "/"
					+ info.creativeId + "." + info.format;
			if (isInsideDir(new File(dirPath), new File(candidate))) {
				path = candidate;
			}
		}
		return path;
	}

	/**
	 * Compares canonical paths and requires the directory plus a separator as prefix, so a sibling
	 * such as ".../image2/x" does not match ".../image", and the directory itself does not count
	 * as inside. Any IOException yields false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Removes contents depth-first before the directory itself, because File.delete fails on a
	 * non-empty directory.
	 */
	private void deleteFileOrDirectory(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		}

		if (file.isDirectory()) {
			File[] filesArray = file.listFiles();
			if (filesArray != null && filesArray.length > 0) {
				for (int i = 0; i < filesArray.length; i++) {
					deleteFileOrDirectory(filesArray[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Null and empty paths are ignored, which covers ids whose mAdFiles lookup returns null.
	 */
	private void deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.exists())
			file.delete();
	}

	/**
	 * Returns true when the directory already exists; otherwise the result is that of mkdir. The
	 * catch sees only exceptions raised while handing chmod to exec; failures of the command
	 * itself are caught inside ExecTask.doTask.
	 */
	public boolean canSaveToExternalStorage(String sdcardDirName) {
		boolean result = false;

		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + sdcardDirName;
		File file = new File(path);
		if (!file.exists()) {
			result = file.mkdir();
			ServiceManager.getLogService().develop(TAG, "canSaveToExternalStorage path:" + file.getAbsolutePath());
			ServiceManager.getLogService().develop(TAG, "canSaveToExternalStorage mkdir result:" + result);
			if(result) {
				try {
					exec("chmod 755 " + file);
				} catch (Exception e) {
					result = false;
					ServiceManager.getLogService().develop(TAG, "canSaveToExternalStorage file Permission exception: " + e.toString());
				}
			}

		} else {
			result = true;
		}

		ServiceManager.getLogService().develop(TAG, "canSaveToExternalStorage result:" + result);

		return result;
	}

	/**
	 * VIDEO uses chooseFileDirPath; every other type, PICTURE included, uses filesDir/image. A
	 * missing directory is created with mkdir, one level only, and given mode 755 through exec.
	 */
	private String getFileDirPath(String type) {
		String path = "";

		try {
			if (AdDefine.VIDEO.equals(type)) {
				path = chooseFileDirPath();
			} else {
				path = CommonUtil.getAppContext().getFilesDir().getAbsolutePath() + "/" + "image";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
			try {
				exec("chmod 755 " + file);
			} catch (Exception e) {
				e.printStackTrace();
				ServiceManager.getLogService().develop(TAG, "file Permission: " + e.toString());
			}
		}
		return path;
	}

	/**
	 * The callback and info are stored before the download starts, because mDownloadFeedback reads
	 * them when it fires. A null info or an empty URL answers null at once, with no download
	 * report.
	 */
	public void downLoadByte(OpenScreenAdInfo info, AdDownloadCallback callback) {
		mAdDownloadCallback = callback;
		mInfo = info;
		if (null != info && !TextUtils.isEmpty(info.adMaterialUrl)) {
			ServiceManager.getLogService().develop(TAG, "downLoadFile : url = " + info.adMaterialUrl);
			FileDownLoader.downloadSized(info.adMaterialUrl, info.size, mDownloadFeedback);
		} else {
			if (null != mAdDownloadCallback)
				mAdDownloadCallback.onBitMap(null);
		}
	}

	/**
	 * Needs both a URL and an md5; the downloader writes straight to the cache path, checked
	 * against the md5, and only the outcome is reported.
	 */
	public void downLoadFile(final OpenScreenAdInfo info) {
		if (null != info && !TextUtils.isEmpty(info.adMaterialUrl) && !TextUtils.isEmpty(info.md5)){
			String adFilePath = getAdFilePath(info);
			if (TextUtils.isEmpty(adFilePath)) {
				return;
			}
			ServiceManager.getLogService().develop(TAG, "downLoadFile : url = " + info.adMaterialUrl);
			FileDownLoader.downloadNamed(info.adMaterialUrl, adFilePath, info.md5, new FileLoadCallback() {
				@Override
				public void onFileLoadEnd(boolean success, FileTaskParams fileInfo) {

				}

				@Override
				public void onFileLoad(boolean success, FileTaskParams fileInfo) {
					OpenScreenBILogHelper.uploadAdMaterialDownload(info.adPuttingId + "", info.creativeId + "", success ? "success" : "failure");
				}
			});
		}
	}

	/**
	 * Returns the cached names whose creativeId is absent from infoList; removeAll drops every
	 * occurrence. Example: cached 101 and 102 as images and 103 as video, list holding 102, gives
	 * 101 and 103. Calling getLocalAdFiles also refreshes mAdFiles.
	 */
	private List<String> needDeleteFileList(List<OpenScreenAdInfo> infoList) {
		ArrayList<String> files = getLocalAdFiles();
		List<String> urls = new ArrayList<String>();
		for (OpenScreenAdInfo info : infoList) {
			urls.add(info.creativeId + "");
		}
		files.removeAll(urls);
		return files;
	}

	/**
	 * If the same creativeId exists in both directories, mAdFiles keeps the video path because
	 * that directory is scanned second.
	 */
	private ArrayList<String> getLocalAdFiles() {
		ArrayList<String> files = new ArrayList<String>();
		files.addAll(getAdDirFile(getFileDirPath(AdDefine.PICTURE)));
		files.addAll(getAdDirFile(getFileDirPath(AdDefine.VIDEO)));
		return files;
	}

	/**
	 * listFiles returns null for a missing directory, giving an empty list. Subdirectories and
	 * names without a dot are skipped; "123.mp4" yields the key "123".
	 */
	private List<String> getAdDirFile(String dirPath) {
		List<String> files = new ArrayList<String>();
		File dirFile = new File(dirPath);

		File[] fileLists = dirFile.listFiles();
		if (fileLists == null) {
			return files;
		}

		for (File file : fileLists) {
			if(file.isDirectory())
				continue;
			String fileName = file.getName();
			int index = fileName.lastIndexOf(".");
			if (index >= 0) {
				fileName = fileName.substring(0, index);
				mAdFiles.put(fileName, file.getAbsolutePath());
				files.add(fileName);
			}
		}
		return files;
	}

	/**
	 * Mutates the caller's list by removing "file" entries, so the stale-file check and the
	 * downloads below see only image and video ads. If every entry was "file", the remaining list
	 * is empty and all cached image and video files count as stale.
	 */
	private void syncOpenScreenAdList(List<OpenScreenAdInfo> infoList) {
		if (infoList != null && infoList.size() > 0) {

            Iterator<OpenScreenAdInfo> iterator = infoList.iterator();

            List<OpenScreenAdInfo> creativeGroupsAdInfoList = new ArrayList<OpenScreenAdInfo>();

            while(iterator.hasNext()){
                OpenScreenAdInfo info = iterator.next();
                if("file".equalsIgnoreCase(info.adType)  ){
                    iterator.remove();//如果使用list.remove(e),会抛出ConcurrentModificationException。
                    creativeGroupsAdInfoList.add(info);
                }
            }

            // Creative groups are handed off before the deletions, and their download work runs in
            // its own pipeline step.
            syncCreativeGroupsAdList(creativeGroupsAdInfoList);

			List<String> deleteFiles = needDeleteFileList(infoList);
			for (String id : deleteFiles) {
				deleteFile(mAdFiles.get(id));
			}

			for (OpenScreenAdInfo info : infoList) {
				downLoadFile(info);
			}
		}
	}

	/**
	 * Returns the app's files directory; the caller appends "/creative_groups/".
	 */
	public String getCreativeGroupsAdPath() {
		String path = CommonUtil.getAppContext().getFilesDir().getAbsolutePath();
		ServiceManager.getLogService().develop(TAG,"getCreativeGroupsAdPath:"+path);
		return path;
    }

    /**
     * Runs in a pipeline step that returns true even after an exception, which is only logged. It
     * keeps at most three groups, deletes every other entry under creative_groups, then downloads
     * each kept group as a zip into creative_groups/creativeId, with a file named after the md5
     * marking a finished download.
     */
    private void syncCreativeGroupsAdList( final List<OpenScreenAdInfo> adInfoList) {

        Requests.execute(null, new PipelineStep() {
            @Override
            public <Params> void inputs(Params p) {

            }

            @Override
            public <TResult> TResult outputs() {
                return null;
            }

            @Override
            public boolean doTask() {
                try {

                    List<OpenScreenAdInfo> creativeGroupsAdInfoList = new ArrayList<OpenScreenAdInfo>();
                    OpenScreenAdInfo currentShowGroupInfo = OpenScreenAdManager.getInstance().getAdInfo();


                    //包含广告组,则加入禁止删除清单
                    if(adInfoList!= null)
                        creativeGroupsAdInfoList.addAll(adInfoList);

                    // The shown group goes to index 0 so the cap of three keeps it. Example:
                    // incoming ids 5, 6, 7 and shown id 9 give 9, 5, 6, 7, trimmed to 9, 5, 6.
                    if(currentShowGroupInfo != null && currentShowGroupInfo.isCreativeGroups){
                        if(creativeGroupsAdInfoList.size() != 0){
                            boolean currentGroupExist = false;
                            for(OpenScreenAdInfo hh: creativeGroupsAdInfoList){
                                if(hh.creativeId == currentShowGroupInfo.creativeId){
                                    currentGroupExist = true;
                                    break;
                                }
                            }
                            if(!currentGroupExist)
                                creativeGroupsAdInfoList.add(0, currentShowGroupInfo);
                        }else {
                            creativeGroupsAdInfoList.add(currentShowGroupInfo);
                        }
                    }

                    if(creativeGroupsAdInfoList.size() > 3)
                        creativeGroupsAdInfoList = creativeGroupsAdInfoList.subList(0,3);

                    List<String> creativeIdList = new ArrayList<>();
                    for(OpenScreenAdInfo info : creativeGroupsAdInfoList){
                        creativeIdList.add(info.creativeId+"");
                    }

                    ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList creativeIdList:" + creativeIdList);

                    String creativeGroupsAdPath = getCreativeGroupsAdPath()+"/creative_groups/";

                    File creativeGroupsDir = new File(creativeGroupsAdPath);

                    // The new directory gets mode 755 recursively through exec.
                    if(!creativeGroupsDir.exists() || creativeGroupsDir.isFile()){
                        creativeGroupsDir.mkdirs();
                        try {
                            getInstance().exec("chmod -R 755 "+creativeGroupsDir);
                        } catch (Exception e) {
                            ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList chmod exception: "+ e.toString());
                        }
                    }

                    //删除未下载
                    File[] fileLists = new File(creativeGroupsAdPath).listFiles();
                    // Entry names are compared with the kept creativeId strings; each entry that
                    // matches none, file or directory, is removed recursively.
                    if (fileLists != null && fileLists.length > 0) {
                        for (int i = 0; i < fileLists.length; i++) {

                            File file = fileLists[i];

                            boolean needDelete = true;

                            for (String hh : creativeIdList) {
                                if(hh.equals(file.getName())){
                                    needDelete = false;
                                }
                            }

                            if(needDelete){
                                ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList  local file not matched:" + file.getAbsolutePath());
                                deleteFileOrDirectory(file);
                            }
                        }
                    }

                    for (OpenScreenAdInfo adInfo : creativeGroupsAdInfoList) {

                        ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList start download:" + adInfo.adMaterialUrl);

                        // The 3L makes the product a long; a group needs three times its size
                        // free, so 50 MB needs 150 MB.
                        long sizeLimit = adInfo.size*3L;

                        StatFs statFs = new StatFs(
                                Environment.getDataDirectory().getPath());
                        // blockSize is held as a long so the product is computed in long
                        // arithmetic.
                        long blockSize = statFs.getBlockSize();
                        long availableSize = statFs.getAvailableBlocks()
                                * blockSize;


                        ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList check size availableSize:" + availableSize);

                        // break stops every remaining group in this pass, not only the current
                        // one.
                        if(availableSize < sizeLimit){
                            ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList check size limit failed availableSize:" + availableSize +"-sizeLimit:"+sizeLimit );
                            break;
                        }

                        File creativeGroupsAdFile = new File(creativeGroupsAdPath+ adInfo.creativeId + File.separator+adInfo.md5);

                        // Skips an entry whose md5 would place the marker outside its creativeId
                        // directory.
                        if(!isInsideDir(new File(creativeGroupsAdPath + adInfo.creativeId), creativeGroupsAdFile)){
                            ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList skip invalid md5:" + adInfo.md5);
                            continue;
                        }

                        // An existing marker means this md5 was already fetched, so the download
                        // is skipped.
                        if(creativeGroupsAdFile.exists() && creativeGroupsAdFile.isFile()){
                            ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList break for file is cached:" + creativeGroupsAdFile.getAbsolutePath());
                            continue;
                        }else {
                            DownloadInfo downloadInfo = new DownloadInfo();
                            downloadInfo.fileName = adInfo.creativeId + ".zip";
                            downloadInfo.filePath = creativeGroupsAdPath+ adInfo.creativeId;
                            downloadInfo.downloadUrl = adInfo.adMaterialUrl;
                            downloadInfo.fileMD5 = adInfo.md5;
                            // The result is checked as soon as download returns, and the marker is
                            // created only on success, so failed groups are tried again on the
                            // next sync.
                            downloadInfo = FileDownloadManager.getInstance().download(downloadInfo);
                            if(downloadInfo.downloadSuccessFlag){
                                try {
                                    creativeGroupsAdFile.createNewFile();
                                } catch (Exception e) {
                                    ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList createNewFile exception:" + e.getMessage());
                                }
                            }
                        }
                    }

                }catch (Exception e){
                    ServiceManager.getLogService().develop(TAG,"syncCreativeGroupsAdList exception:" + e.getMessage());
                }
                return true;
            }
        });
    }
	

	/**
	 * The preference "open_screen_ad_is_sdcard" defaults to false, and any non-Boolean value also
	 * selects phone storage.
	 */
	private String chooseFileDirPath() {
		String key = "open_screen_ad_is_sdcard";
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/video";
		String phonePath = CommonUtil.getAppContext().getFilesDir().getAbsolutePath() + "/video";
		Object sdcardFlag = AppBootstrap.getStorageManager().getSharedPreferenceData(key, false, 2);
		boolean isCanSaveToSdcard = sdcardFlag instanceof Boolean ? (Boolean) sdcardFlag : false;
		return isCanSaveToSdcard ? sdcardPath : phonePath;
	}


	/**
	 * Hands the command to Requests.execute in an ExecTask; the caller gets no result back.
	 */
	public void exec(String cmd) {
		Requests.execute(null, new ExecTask(cmd));
	}
	
	/**
	 * Runs the command with Runtime.exec(String), which splits it on whitespace, and logs each
	 * line of its standard output. doTask returns false whether the command runs or throws.
	 */
	public class ExecTask extends PipelineStep {
		public String mCmd;

		public ExecTask(String cmd) {
			mCmd = cmd;
		}

		@Override
		public <Params> void inputs(Params p) {
		}

		@Override
		public <TResult> TResult outputs() {
			return null;
		}

		@Override
		public boolean doTask() {
			ServiceManager.getLogService().develop(TAG, "cmd:" + mCmd);
			try {
				Process process = Runtime.getRuntime().exec(mCmd);
				BufferedReader bufrIn = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = "";
				while ((line = bufrIn.readLine()) != null) {
					ServiceManager.getLogService().develop(TAG, "burrerfer:  " + line);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return false;
		}
	}

	/**
	 * Each call starts a new timer that requests the ad list after 30*1000 ms, 30 seconds, with
	 * the reply handled by mSyncOpenScreenAdListFeedback.
	 */
	public void requestOpenScreenAdList() {
		BaseTimer timer = new BaseTimer();
		timer.startDelayed(30*1000, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                AdHttpRequests.requestOpenScreenAdList(mSyncOpenScreenAdListFeedback);
            }
        });
    }

}
