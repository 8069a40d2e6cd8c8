/*
 * Runs an over-the-air app update: a timer asks the server for a new version, and a positive
 * answer starts a download of an installer package and an optional background image, each checked
 * against a server-supplied MD5. Both downloads report into one DownLoadFeedback, and success is
 * declared only after the package and the image have both ended. A success then goes either to a
 * callback set by the UI (when the UI asked for the download) or to an update dialog shown after a
 * delay. The dialog style depends on whether a verified background image is on disk, and its
 * buttons launch the system package installer. Shared fields (versionInfo, the two completion
 * flags, uiCalled, localApkExists) carry state between these callbacks, and versionInfo is re-read
 * from the storage manager's memory data after each check.
 */
package com.lib.ota;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.app.tools.app.down.DownLoadFeedback;
import com.app.tools.app.model.ApkStatus;
import com.lib.control.activity.SingleActivity;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.lib.view.widget.dialog.AppUpdateDialog;
import com.quadarix.app.library.R;

import app.analytics.BiLogHelper;
import app.analytics.StatisticSdkHelper;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.event.http.PipelineStep;
import app.files.HashUtils;
import app.manager.AppManager;
import app.manager.model.ApkInfo;
import app.monitor.OtaUpdateStatusMonitor;
import app.ota.OtaRequest;
import app.core.ota.OtaVersionInfo;
import app.topwindow.TopWindowHelper;
import device.info.DeviceInfo;

import java.io.File;
import java.util.Map;

/**
 * 用户更新程序的单例类
 */
public class OtaUpdateManager {

	public static final String TAG = "OtaUpdateManager";
	/**
	 * Name of the downloaded package inside the "rec" folder of the top activity's files
	 * directory; the download task, the MD5 checks and installApk all use this same path.
	 */
	public static final String APK_FILE_NAME = "MoreTV.apk";
	/**
	 * Used both as the download task key reported back in feedback callbacks and as the file name
	 * of the image in the "rec" folder.
	 */
	public static final String BACKGROUND_IMAGE_PACKAGE = "backgroundImage";
	/**
	 * Package name that identifies the package download in DownLoadFeedback callbacks; events
	 * carrying any other name are handled as the image or ignored.
	 */
	public static final String MORETV_PACKAGE = "com.quadarix.android";
	// 自动检测更新的时间间隔（1小时）
	public static final int AUTO_CHECK_INTERVAL = 60 * 60 * 1000;
	/**
	 * Memory-data key from which checkFeedback, startDownload and isLocalApkReady read the
	 * server's version result.
	 */
	public static final String OTA_CHECK_NEW_VERSION_INFO = "com.lib.ota.CHECK_NEW_VERSION_INFO";
	/**
	 * Memory-data flag set when the dialog could not be shown; setPageVisible reads it, clears it
	 * and shows the dialog again.
	 */
	public static final String OTA_NEED_SHOW_DIALOG = "ota_need_show_dialog";
	/**
	 * Preference set true when a dialog is scheduled and false on cancel or on either install
	 * click.
	 */
	public static final String KEY_UPDATE_DIALOG_IS_SHOWING = "update_dialog_is_showing";
	/**
	 * Created on the first getInstance call and then reused.
	 */
	public static OtaUpdateManager instance;
	//apk下载进度
	public int downloadProgress = 0;
	//是否UI调用的下载
	public boolean uiCalled = false;
	// 检查更新的服务器返回的版本相关信息
	public OtaVersionInfo versionInfo;
	// 下载结束的监听
	public OtaDownloadCallback downloadCallback;
	// 用来自动检查更新的计时器
	public BaseTimer timer = new BaseTimer();
	//apk下载完成标志
	public boolean apkDownloaded = false;
	//背景图下载完成标志
	public boolean backgroundDownloaded = false;
	//是否开启自动更新
	public boolean autoCheckStarted = false;
	//页面是否可见
	public boolean pageVisible = true;
	//本地是否有指定版本的ota包
	public boolean localApkExists = false;
	//ui对话框样式
	public String dialogStyle = "";
	//apk下载开始时间
	public long downloadStartTime = 0;

	/**
	 * Kept so that a second showUpdateDialog call only refreshes the text of an open generic
	 * dialog; dismissListener releases it and sets it back to null.
	 */
	public AppUpdateDialog updateDialog;

	/**
	 * 下载进度以及下载结果回调
	 */
	public interface OtaDownloadCallback{
		/**
		 * 下载进度
		 * @param process 0-100
		 */
		public void onProgressChanged(double process);

		/**
		 * 下载结果
		 * @param type otaDownloadType {@link OtaDownloadType}
		 */
		public void onDownedFinish(OtaDownloadType type);
	}
	
	/**
	 * ota包下载结果的类型，分为下载成功跟下载失败，下载失败的具体原因
	 */
	public enum OtaDownloadType{
		/**
		 * 下载成功（普通模式）
		 */
		DOWNLOADED_SUCCESS_NORMAL,
		/**
		 * 下载成功（强制安装模式）
		 */
		DOWNLOADED_SUCCESS_FOCUS_INSTALL,
		/**
		 * 下载失败（url错误）
		 */
		DOWNLOAD_FALSE_URL_ERR,
		/**
		 * 下载失败（md5校验失败）
		 */
		DOWNLOAD_FALSE_MD5_CHECK_FALSE,
		/**
		 * 下载失败（未知原因，异常等）
		 */
		DOWNLOAD_FALSE
	}

	/**
	 * Requires a top activity when the first instance is created, since AppManager is initialised
	 * with that activity's application context.
	 */
	public OtaUpdateManager(){
		AppManager.getInstance().init(PageManager.getInstance().getTopActivity().getApplicationContext());
	}

	public static OtaUpdateManager getInstance() {
		if (instance == null) {
			instance = new OtaUpdateManager();
		}
		return instance;
	}

	/**
	 * 更新弹框取消回调
	 */
	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// updateType 1 is the forced-install mode, so backing out of a forced dialog finishes
			// all activities instead of just closing the dialog.
			if (versionInfo != null && versionInfo.updateType == 1){
				ServiceManager.getLogService().develop(TAG,"exit");
				PageManager.getInstance().finishAllActivities();
			}
			PreferenceStore.savePreference(KEY_UPDATE_DIALOG_IS_SHOWING,false);
			reportDialogAction("click","menu_back");
		}
	};

	/**
	 * 更新弹框消失回调
	 */
	public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Releasing and clearing the reference makes the next showUpdateDialog build a fresh
			// dialog instead of updating a dismissed one.
			if (updateDialog != null){
				updateDialog.onRelease();
				updateDialog = null;
			}
		}
	};

	/**
	 * 更新弹框click监听
	 */
	public DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Hides the generic dialog before the installer activity starts.
			TopWindowHelper.hide(PageManager.getInstance().getTopActivity(),updateDialog);
			installApk();

			PreferenceStore.savePreference(KEY_UPDATE_DIALOG_IS_SHOWING,false);
			StatisticSdkHelper.uploadBtnClick("update_install","软件更新","立即升级");
			reportDialogAction("click","update_now");
		}
	};

	/**
	 * Click handler for the full-style dialog; unlike buttonClickListener it does not hide a
	 * dialog itself before installing.
	 */
	public DialogInterface.OnClickListener updateNowListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			installApk();

			PreferenceStore.savePreference(KEY_UPDATE_DIALOG_IS_SHOWING,false);
			StatisticSdkHelper.uploadBtnClick("update_install","软件更新","立即升级");
			reportDialogAction("click","update_now");
		}
	};


	/**
	 * 检查更新Request的反馈结果
	 */
	public EventParams.IFeedback checkFeedback = new EventParams.IFeedback() {
		@Override
		public <T> void processFeedback(int requestCode, String message,
										boolean isEffect, T data) {
			ServiceManager.getLogService().develop(TAG,"mCheckFeedback : message = " + message + " success = " + isEffect);
			if (isEffect) {
				// Replaces versionInfo with whatever the check stored, so a later null result also
				// clears an earlier one.
				versionInfo = (OtaVersionInfo) AppBootstrap.getStorageManager().getMemoryData(OTA_CHECK_NEW_VERSION_INFO);
				if (versionInfo != null) {
					reportDialogAction("update_request","success");
					ServiceManager.getLogService().publish(TAG,"checkNewVersionResult = " + isEffect
							+ "isUpdate = " + versionInfo.isUpdate + " updateType = " + versionInfo.updateType);
					// 如果有需要更新
					if (versionInfo.isUpdate == 1) {
						// Only isUpdate == 1 starts a download; any other value leaves the check
						// result stored and does nothing more.
						startDownload();
					}
				}
			} else {
				// A failed check is reported and logged only; the timer still fires again an hour
				// later.
				reportDialogAction("update_request","failure");
				ServiceManager.getLogService().publish(TAG, "checkNewVersionResult = " + isEffect);
			}
		}
	};

	/**
	 * 下载结果回调
	 */
	public DownLoadFeedback downloadFeedback = new DownLoadFeedback() {

		@Override
		public void onProgressChanged(String packageName, double progress) {
			// Progress of the image download is ignored; package progress is truncated to an int,
			// so 42.7 becomes 42.
			if (MORETV_PACKAGE.equals(packageName)) {
				ServiceManager.getLogService().publish(TAG,"onProgressChanged : progress = " + progress);
				downloadProgress = (int) progress;
				if(downloadCallback != null){
					downloadCallback.onProgressChanged(downloadProgress);
				}
			}

		}

		@Override
		public void onInstallFinished(String packageName) {

		}

		@Override
		public void onError(String packageName, String errorMsg) {
			ServiceManager.getLogService().publish(TAG,"onError : packageName = " + packageName + " errorMsg = " + errorMsg);
			if (MORETV_PACKAGE.equals(packageName)) {
				// A package error fails the whole update at once, whatever state the image
				// download is in.
				reportDownloadResult(false,errorMsg);
			}else if(BACKGROUND_IMAGE_PACKAGE.equals(packageName)){
				// A failed image counts as ended, so the package alone can still complete the
				// update; getBackgroundImagePath then finds no verified image and the generic
				// dialog is used.
				backgroundDownloaded = true;
				if(apkDownloaded){
					reportDownloadResult(true, "");
				}
			}

		}

		@Override
		public void onDownloadEnd(String packageName) {
			// Whichever download ends second reports success: if the image ends first only its
			// flag is set, and the package's end then sees both flags true and calls
			// reportDownloadResult(true).
			ServiceManager.getLogService().publish(TAG,"onDownloadEnd : packageName = " + packageName);
			if (MORETV_PACKAGE.equals(packageName)) {
				apkDownloaded = true;
				if(backgroundDownloaded){
					reportDownloadResult(true, "");
				}
			}else if(BACKGROUND_IMAGE_PACKAGE.equals(packageName)){
				backgroundDownloaded = true;
				if(apkDownloaded){
					reportDownloadResult(true, "");
				}
			}
		}

	};

	/**
	 * 自动检测更新的时间，都会自动取到autoCheckCallback中
	 */
	public BaseTimer.TimerCallBack autoCheckCallback = new BaseTimer.TimerCallBack() {
		
		@Override
		public void callback() {
			// 每次检测后重新启动定时器
			OtaRequest.checkServerNewVersion(checkFeedback);
			// Re-arming after every check keeps the hourly checks going until stopAutoCheck resets
			// the timer.
			timer.startDelayed(AUTO_CHECK_INTERVAL, autoCheckCallback);
		}
	};

	/**
	 * 判断是否有新版本更新
	 */
	public boolean isUpdateAvailable() {
		return versionInfo != null && versionInfo.isUpdate == 1;
	}

	/**
	 * 获取当前版本号
	 */
	public String getVersionName() {
		String versionName = DeviceInfo.getAppVersionName(CommonUtil.getAppContext());
		int versionCode = DeviceInfo.getAppVersionCode(CommonUtil.getAppContext());
		if (versionName != null){
			// Appends the version code to a five-character name unless the code is a multiple of
			// 100: "3.1.2" with 31205 gives "3.1.2_31205", with 31200 it stays "3.1.2"; a null
			// name is returned as null.
			if (versionName.length() == 5 && versionCode % 100 != 0){
				versionName = versionName + "_" + versionCode;
			}
		}
		return versionName;
	}

	/**
	 * 判断是否是强制安装
	 */
	public boolean isFocusInstall(){
		// updateType 1 marks forced install, the same test cancelListener and reportDownloadResult
		// use.
		return versionInfo != null && versionInfo.updateType == 1;
	}
	
	/**
	 * 开始下载APK，通过Request来返回结果
	 */
	private void startDownload() {
		Requests.execute(null, new PipelineStep() {

			@Override
			public boolean doTask() {
				// Re-reads the stored check result; with none, uiCalled is cleared and no download
				// starts, so a UI caller gets no finish callback.
				versionInfo = (OtaVersionInfo) AppBootstrap.getStorageManager().getMemoryData(OTA_CHECK_NEW_VERSION_INFO);
				if (versionInfo == null) {
					uiCalled =false;
					return true;
				}
				//设置下载监听
				AppManager.getInstance().setDownloadFeedback(downloadFeedback);
				//如果当前已经在下载则不再执行重复任务
				if(AppManager.getInstance().getStatus(MORETV_PACKAGE, 0) == ApkStatus.DOWNLOADING){
					return true;
				}
				// Both flags start false so success waits for this round's two end events.
				apkDownloaded = false;
				backgroundDownloaded = false;
				//之前下载的apk
				File apkFile = new File(PageManager.getInstance().getTopActivity().getFilesDir() + File.separator + "rec"
						+ File.separator + APK_FILE_NAME);
				if(apkFile.exists()){
					boolean checkoutToday = checkFileMd5(apkFile,versionInfo.apkMd5);
					// A package whose MD5 does not match the new version is deleted together with
					// the image, so neither is mistaken for the new version's files.
					if(!checkoutToday){
						//如果已有的apk md5校验不通过，则删除该apk以及背景图
						apkFile.delete();
						File backgroundImageFile = new File(PageManager.getInstance().getTopActivity().getFilesDir() + File.separator + "rec"
								+ File.separator + BACKGROUND_IMAGE_PACKAGE);
						if(backgroundImageFile.exists()){
							backgroundImageFile.delete();
						}
					}
				}
				//开启背景图下载
				ServiceManager.getLogService().publish(TAG,"background url = " + versionInfo.backgroundUrl);
				// Without an image URL or MD5 the image counts as done, and the package's end
				// alone reports success.
				if(TextUtils.isEmpty(versionInfo.backgroundUrl) || TextUtils.isEmpty(versionInfo.backgroundMd5)){
					backgroundDownloaded = true;
				}else{
					backgroundDownloaded = false;
					ApkInfo backgroundImageApk = new ApkInfo(BACKGROUND_IMAGE_PACKAGE, "",BACKGROUND_IMAGE_PACKAGE,versionInfo.backgroundUrl, versionInfo.backgroundMd5, 0);
					backgroundImageApk.installAfterDownload = false;
					backgroundImageApk.autoName = false;
					AppManager.getInstance().addTask(backgroundImageApk);
				}

				//开启apk下载
				ServiceManager.getLogService().publish(TAG,"apk url = " + versionInfo.apkUrl);
				// An empty URL or one under 10 characters fails at once with "file not found",
				// which reportDownloadResult maps to DOWNLOAD_FALSE_URL_ERR.
				if(TextUtils.isEmpty(versionInfo.apkUrl) || versionInfo.apkUrl.length() < 10){
					reportDownloadResult(false, "file not found");
				}else{
					ApkInfo apkInfo = new ApkInfo(APK_FILE_NAME, versionInfo.versionName,MORETV_PACKAGE,versionInfo.apkUrl, versionInfo.apkMd5, 0);
					// Installation is not left to the download manager; it happens only through
					// installApk.
					apkInfo.installAfterDownload = false;
					apkInfo.autoName = false;
					AppManager.getInstance().addTask(apkInfo);
				}
				return true;
			}

			@Override
			public <Params> void inputs(Params params) {
				
			}

			@Override
			public <TResult> TResult outputs() {
				return null;
			}
		});

		// Start time for the duration reported in update_download_end.
		downloadStartTime = System.currentTimeMillis();
		//检查本地是否有指定版本的ota安装包
		localApkExists = isLocalApkReady();
		// When the verified package is already on disk, the download start and end analytics
		// events are both skipped.
		if(!localApkExists){
			reportDialogAction("update_download_start","");
		}
	}

	/**
	 * 检查本地是否有指定版本的ota安装包
	 */
	private boolean isLocalApkReady(){
		OtaVersionInfo localOtaVersionInfo = (OtaVersionInfo) AppBootstrap.getStorageManager().getMemoryData(OTA_CHECK_NEW_VERSION_INFO);
		File localApkFile = new File(PageManager.getInstance().getTopActivity().getFilesDir() + File.separator + "rec" + File.separator + APK_FILE_NAME);
		// True only when stored info exists with a non-empty MD5 and the package file exists and
		// matches it.
		return localOtaVersionInfo != null && !TextUtils.isEmpty(localOtaVersionInfo.apkMd5)
				&& localApkFile.exists() && checkFileMd5(localApkFile, localOtaVersionInfo.apkMd5);
	}

	/**
	 * Compare MD5
	 */
	private boolean checkFileMd5(File f, String serverMD5) {
		try {
			// 将下载的文件生成MD5字符串,比较文件是否完整
			String m = HashUtils.hashFile(f);
			// Comparison ignores case, so upper- and lower-case hex digests match; a null
			// serverMD5 yields false.
			if (m.equalsIgnoreCase(serverMD5)) {
				ServiceManager.getLogService().publish(TAG,"md5 checkout success");
				return true;
			} else {
				ServiceManager.getLogService().publish(TAG,"file MD5 in server is  " + serverMD5);
				ServiceManager.getLogService().publish(TAG,"file downloaded md5 is   " + m);
				ServiceManager.getLogService().publish(TAG,"md5 checkout failure");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while hashing, such as an unreadable file, counts as a mismatch.
			return false;
		}
	}
	
	/**
	 * 安装ota包
	 */
	public void installApk() {
		ServiceManager.getLogService().develop(TAG,"start install apk");
		try {
			File filesDir = PageManager.getInstance().getTopActivity().getFilesDir();
			// Widens permissions on the files directory, the "rec" folder and the package;
			// failures are only logged and the install intent is still sent.
			Runtime.getRuntime().exec("chmod 775 " + filesDir);
			Runtime.getRuntime().exec("chmod 775 " + filesDir.getAbsolutePath() + File.separator + "rec");
			Runtime.getRuntime().exec("chmod 775 " + filesDir.getAbsolutePath() + File.separator + "rec" + File.separator + APK_FILE_NAME);
		} catch (Exception e) {
			ServiceManager.getLogService().develop(TAG,"chmod error : " + e);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file  = new File(PageManager.getInstance().getTopActivity().getFilesDir() + File.separator + "rec" + File.separator + APK_FILE_NAME);
		// From Android N on, the package is shared as a FileProvider content URI with a read
		// grant; setFlags replaces all flags, so FLAG_ACTIVITY_NEW_TASK is set only on the
		// file-URI branch.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(PageManager.getInstance().getTopActivity(),"com.utv.android.fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
		PageManager.getInstance().getTopActivity().startActivity(intent);
	}

	/**
	 * 停止自动检测更新
	 */
	public void stopAutoCheck() {
		if (timer != null) {
			// Resetting the timer stops the chain that autoCheckCallback re-arms; clearing the
			// flag lets startAutoCheck begin a new one.
			timer.reset();
		}
		autoCheckStarted = false;
	}

	public void showUpdateDialog(){
		final Activity activity = PageManager.getInstance().getTopActivity();
		// The dialog is shown only over a SingleActivity; with any other top activity the request
		// is saved in memory data for setPageVisible to replay.
		if (activity instanceof SingleActivity){
			if (versionInfo != null){
				ServiceManager.getLogService().publish("OtaUpdateManager","show update dialog");
				PreferenceStore.savePreference(KEY_UPDATE_DIALOG_IS_SHOWING,true);
				CommonUtil.getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Visibility is tested after the 3000 ms delay, so a page hidden meanwhile
						// defers the dialog again instead of showing it.
						if(!pageVisible){
							AppBootstrap.getStorageManager().saveMemoryData(OTA_NEED_SHOW_DIALOG,true);
							return;
						}
						String backgroundPath = getBackgroundImagePath();
						// No verified background image selects the generic dialog, which is reused
						// if still open; otherwise the full-style dialog is given the image path.
						if(TextUtils.isEmpty(backgroundPath)){
							dialogStyle = "universal";
							if (updateDialog == null){
								updateDialog = new AppUpdateDialog(activity);
								updateDialog.setVersion(formatVersion(versionInfo.versionName,versionInfo.versionCode));
								updateDialog.setContent(versionInfo.content);
								updateDialog.setButtonClickListener(buttonClickListener);
								updateDialog.setTag(R.id.pop_cancle_listener,cancelListener);
								updateDialog.setTag(R.id.pop_dismiss_listener,dismissListener);
								TopWindowHelper.showDialog(activity, updateDialog, 0);
							}else{
								updateDialog.setVersion(formatVersion(versionInfo.versionName,versionInfo.versionCode));
								updateDialog.setContent(versionInfo.content);
							}
						}else{
							dialogStyle = "full";
							OtaUpdateDialog otaUpdateDialog = new OtaUpdateDialog(activity);
							otaUpdateDialog.setTag(R.id.pop_cancle_listener,cancelListener);
							otaUpdateDialog.setUpdateOnClickListener(updateNowListener);
							otaUpdateDialog.setData(backgroundPath);
						}
						// Reports a view event whichever style was chosen, with dialogStyle
						// already updated.
						reportDialogAction("view","");
					}
				},3000);
			}
		}else{
			AppBootstrap.getStorageManager().saveMemoryData(OTA_NEED_SHOW_DIALOG,true);
		}
	}

	public String getBackgroundImagePath(){
		String backgroundPath = "";
		// Returns the path only when the version info lists both image URL and MD5 and the file
		// exists with that MD5; otherwise the empty string selects the generic dialog.
		if(versionInfo != null && !(TextUtils.isEmpty(versionInfo.backgroundUrl) || TextUtils.isEmpty(versionInfo.backgroundMd5))){
			File backgroundFile = new File(PageManager.getInstance().getTopActivity().getFilesDir() + File.separator + "rec" + File.separator + BACKGROUND_IMAGE_PACKAGE);
			if(backgroundFile.exists() && checkFileMd5(backgroundFile, versionInfo.backgroundMd5)){
				backgroundPath = PageManager.getInstance().getTopActivity().getFilesDir() + File.separator + "rec" + File.separator + BACKGROUND_IMAGE_PACKAGE;
			}
		}
		return backgroundPath;
	}

	/**
	 * 开始自动更新检测
	 */
	public void startAutoCheck() {
		// Guards against a second timer chain. stopAutoCheck clears this flag, so a later
		// startAutoCheck restarts checking.
		if(!autoCheckStarted){
			autoCheckStarted = true;
			// 延迟20秒
			ServiceManager.getLogService().develop(TAG,"startAutoCheck");
			// The first check comes 20 seconds after starting; after that autoCheckCallback
			// repeats it every hour.
			timer.startDelayed(20 * 1000, autoCheckCallback);
		}
	}

	public int getDownloadProgress(){
		ServiceManager.getLogService().develop(TAG,"mDownloadProgress : " + downloadProgress);
		return downloadProgress;
	}

	public void requestDownload(){
		ServiceManager.getLogService().develop(TAG,"ui call download");
		// Marks the download as UI-requested, so its result goes to downloadCallback and no dialog
		// is shown.
		uiCalled = true;
		startDownload();
	}

	public void setDownloadCallback(OtaDownloadCallback callback){
		this.downloadCallback = callback;
	}

	/**
	 * Success sets progress to 100 and picks the normal or forced type from updateType; failure is
	 * classified by message text, "md5 error" giving the MD5 type, "not found" the URL type, and
	 * anything else DOWNLOAD_FALSE.
	 */
	private void reportDownloadResult(boolean isSuccess,String errorMsg){
		OtaDownloadType otaDownloadType = OtaDownloadType.DOWNLOAD_FALSE;
		if(isSuccess){
			if(!localApkExists){
				// Duration in whole seconds: 95400 ms becomes "95".
				reportDialogAction("update_download_end",String.valueOf((System.currentTimeMillis() - downloadStartTime) / 1000));
			}
			downloadProgress = 100;
			otaDownloadType = OtaDownloadType.DOWNLOADED_SUCCESS_NORMAL;
			if(versionInfo != null && versionInfo.updateType == 1){
				otaDownloadType = OtaDownloadType.DOWNLOADED_SUCCESS_FOCUS_INSTALL;
			}
			OtaUpdateStatusMonitor.getInstance().notifyUpdateStatus(true);

			if(!uiCalled){
				showUpdateDialog();
			}
		}else{
			// With an empty error message the type stays DOWNLOAD_FALSE and the status monitor is
			// not notified.
			if(!TextUtils.isEmpty(errorMsg)){
				if(errorMsg.contains("md5 error")){
					otaDownloadType = OtaDownloadType.DOWNLOAD_FALSE_MD5_CHECK_FALSE;
				}else if(errorMsg.contains("not found")){
					otaDownloadType = OtaDownloadType.DOWNLOAD_FALSE_URL_ERR;
				}
				OtaUpdateStatusMonitor.getInstance().notifyUpdateStatus(false);
			}
		}
		ServiceManager.getLogService().develop(TAG,"reportDownloadResult : mIsUICalled = " + uiCalled + " otaDownloadType = " + otaDownloadType);

		if(uiCalled && downloadCallback != null){
			downloadCallback.onDownedFinish(otaDownloadType);
		}
		// Cleared after every result, so the next automatic download shows the dialog again.
		uiCalled = false;
	}

	private void reportDialogAction(String event,String buttonInfo){
		Map<String, String> map = BiLogHelper.getInstance().newParamMap();
		// dialogStyle is empty until showUpdateDialog first picks a style, and keeps the last
		// style afterwards.
		map.put("dialog_style",dialogStyle);
		map.put("event",event);
		map.put("dialog_type","update");
		map.put("button_info",buttonInfo);
		BiLogHelper.getInstance().reportLog("pop_up_dialog_action",false,map);
	}

	public void setPageVisible(boolean visible){
		pageVisible = visible;
		if(visible){
			Object canshow = AppBootstrap.getStorageManager().getMemoryData(OTA_NEED_SHOW_DIALOG);
			// The deferred flag is cleared before showing, so one deferral replays only once; a
			// non-Boolean or missing value is ignored.
			if(canshow instanceof Boolean && (Boolean)canshow){
				AppBootstrap.getStorageManager().saveMemoryData(OTA_NEED_SHOW_DIALOG,false);
				showUpdateDialog();
			}
		}
	}

	/**
	 * 根据版本号拼接显示的版本名称
	 */
	public String formatVersion(String version, int cpuType) {
		// version must be non-null; "3.1.2" with 31205 gives "3.1.2_31205", and a seven-character
		// "3.10.12" gets a suffix when the code is not a multiple of 10, so 3101 is added and 3100
		// is not.
		if (version.length() == 5 && cpuType % 100 != 0) {
			version = version + "_" + cpuType;
		}else if(version.length() == 7 && cpuType % 10 != 0){
			version = version + "_" + cpuType;
		}
		return version;
	}

	/**
	 * 是否开启自动检测
	 */
	public void setAutoCheckEnabled(boolean enabled){
		if(enabled){
			// Enabling again while checks run does nothing, because startAutoCheck checks
			// autoCheckStarted.
			startAutoCheck();
		}else{
			stopAutoCheck();
		}
	}
}
