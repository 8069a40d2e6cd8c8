/*
 * Process-wide singleton that coordinates checking, locating and downloading updatable native
 * libraries, one per library tag. Files for tag T live in filesDir/libs_T, and downloads go to
 * filesDir/downloads. startUpgradeLibrary creates a LibraryDownloader per tag and keeps it in
 * mLibraryDownloaders until the wrapper listener sees a cancel, failure or success. That wrapper
 * reposts every event to a main-looper handler, so the caller's listener always runs on the main
 * thread. Version and compatibility values are saved in SharedPreferences under keys of the form
 * prefix_tag.
 */
package com.dranorix.libupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LibraryManager {
	/**
	 * 是否使用NativeLibrary
	 */
	public static boolean ENABLE_NATIVE_LIBRARY = false;
	
	public interface LibraryUpgradeEventListener{
		/**
		 * start lib update
		 */
		public void onLibraryUpdateStart();
		/**
		 * show lib update progress percent
		 */
		public void onLibraryUpdateProgress(int percent);
		/**
		 * lib update fail
		 */
		public void onLibraryUpdateFailed();
		/**
		 * update cancel
		 */
		public void onLibraryUpdateCancelled();
		/**
		 * update success
		 */
		public void onLibraryUpdateSuccess();
	}
	
	/**
	 * Sits between a LibraryDownloader and the caller's listener. Every callback posts a message
	 * whose obj is the caller's listener. The three end events also remove the tag's downloader,
	 * which lets the next startUpgradeLibrary build a fresh one.
	 */
	private class UpgradeEventListener implements LibraryUpgradeEventListener {
		private final IUpdatableLibrary mLibrary;
		private final LibraryUpgradeEventListener mEventListener;
		
		public UpgradeEventListener(IUpdatableLibrary library, LibraryUpgradeEventListener eventListener) {
			mLibrary = library;
			mEventListener = eventListener;
		}

		@Override
		public void onLibraryUpdateStart() {
			Message msg = mHandler.obtainMessage(MESSAGE_POST_UPGRADE_START, mEventListener);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onLibraryUpdateProgress(int percent) {
			Message msg = mHandler.obtainMessage(MESSAGE_POST_UPGRADE_PROGRESS, mEventListener);
			// The percent travels in arg1, and handleMessage passes it on unchanged.
			msg.arg1 = percent;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onLibraryUpdateCancelled() {
			Message msg = mHandler.obtainMessage(MESSAGE_POST_UPGRADE_CANCELLED, mEventListener);
			mHandler.sendMessage(msg);
			mLibraryDownloaders.remove(mLibrary.getLibraryTag());
		}

		@Override
		public void onLibraryUpdateFailed() {
			Message msg = mHandler.obtainMessage(MESSAGE_POST_UPGRADE_FAILED, mEventListener);
			mHandler.sendMessage(msg);
			mLibraryDownloaders.remove(mLibrary.getLibraryTag());
		}

		@Override
		public void onLibraryUpdateSuccess() {
			// The library is pointed at the private directory only if every one of its lib names
			// is present there; otherwise its folder is left as it was.
			final String absLibDirName = mFilesDirAbsolutePath + "/" + LIB_DIR + "_" + mLibrary.getLibraryTag(); 
			if (isLibExist(mLibrary, absLibDirName)) {
				mLibrary.setLibFolder(absLibDirName);
			}
			Message msg = mHandler.obtainMessage(MESSAGE_POST_UPGRADE_SUCCESS, mEventListener);
			mHandler.sendMessage(msg);
			mLibraryDownloaders.remove(mLibrary.getLibraryTag());
		}
	}
	
	/**
	 * Bound to the main looper, so listener calls run on the main thread no matter which thread
	 * posted them. Messages with a null listener are dropped without logging.
	 */
	private static class InternalHandler extends Handler {

		public InternalHandler() {
			super(Looper.getMainLooper());
		}

		public void handleMessage(Message msg) {
			LibraryUpgradeEventListener eventListener = (LibraryUpgradeEventListener) (msg.obj);
			if (eventListener != null){
				switch (msg.what) {
					case MESSAGE_POST_UPGRADE_CANCELLED:
						eventListener.onLibraryUpdateCancelled();
						break;
					case MESSAGE_POST_UPGRADE_FAILED:
						eventListener.onLibraryUpdateFailed();
						break;
					case MESSAGE_POST_UPGRADE_PROGRESS:
						eventListener.onLibraryUpdateProgress(msg.arg1);
						break;
					case MESSAGE_POST_UPGRADE_SUCCESS:
						eventListener.onLibraryUpdateSuccess();
						break;
					case MESSAGE_POST_UPGRADE_START:
						eventListener.onLibraryUpdateStart();
						break;
					default:
						Log.w(TAG, "Invalid message");
						break;
				}
			}
			
		}
		
	}

	/**
	 * Runs LibraryDownloader.checkLibraryUpdate off the calling thread. Counting the latch down
	 * after mResult is written makes that value visible to a thread that returns from await before
	 * the timeout.
	 */
	private class CheckLibraryNeedUpdateTask extends Thread {
		IUpdatableLibrary mLibrary;
		String mAbsLibDirPath;
		boolean mResult;
		CountDownLatch mResultLatch;

		public CheckLibraryNeedUpdateTask(IUpdatableLibrary library, String absLibDirPath) {
			mLibrary = library;
			mAbsLibDirPath = absLibDirPath;
			mResult = false;
			mResultLatch = new CountDownLatch(1);
		}

		@Override
		public void run() {
			mResult = LibraryDownloader.checkLibraryUpdate(
					mLibrary, LibraryManager.this, mAbsLibDirPath, mNativeLibraryDir, mMachineSpec);
			mResultLatch.countDown();
		}
		
	}
	
	/**
	 * Double-checked locking creates the instance once. Only the first caller's context is used,
	 * and contexts passed later are ignored.
	 */
	public static LibraryManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (LibraryManager.class) {
				if (sInstance == null) {
					sInstance = new LibraryManager(context);
				}
			}
		}
		return sInstance;
	}
	private static final String TAG = "LibraryManager";
	
	private static final String LibMgrVer = "1.0.0";
	
	private static final String LIB_DIR = "libs";

	private static final String DOWNLOADS_DIR = "downloads";

	/**
	 * Preference keys join a prefix and the library tag with "_", so the compatibility value for
	 * tag "foo" is stored under "compatible_foo".
	 */
	private static final String PREFS_NAME = "so_update_prefs";

	private static final String KEY_VERSION_PREFIX = "version";

	private static final String KEY_VERSION_STR_PREFIX = "version_str";

	private static final String KEY_COMPATIBLE_PREFIX = "compatible";
	
	/**
	 * Message codes must stay distinct, because handleMessage switches on them to choose the
	 * listener callback.
	 */
	private static final int MESSAGE_POST_UPGRADE_START = 1;
	
	private static final int MESSAGE_POST_UPGRADE_PROGRESS = 2;
	
	private static final int MESSAGE_POST_UPGRADE_CANCELLED = 3;
	
	private static final int MESSAGE_POST_UPGRADE_FAILED = 4;
	
	private static final int MESSAGE_POST_UPGRADE_SUCCESS = 5;
	
	
	private static LibraryManager sInstance = null;
	/**
	 * The MachineSpecs instance shared process-wide; a CPU_ABI of "unknown" turns off update
	 * checks and downloads.
	 */
	private final DeviceTypeUtil.MachineSpecs mMachineSpec = DeviceTypeUtil.getMachineInfo();
	private final Map<String, LibraryDownloader> mLibraryDownloaders;
	private final SharedPreferences mSetting;
	private final String mNativeLibraryDir;
	private final String mFilesDirAbsolutePath;
	private final String mAbsDownloadDirName;
	
	private final Handler mHandler;
	
	private LibraryManager(Context context) {
		mSetting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Above GINGERBREAD_MR1, ApplicationInfo.nativeLibraryDir is used; older builds fall back
		// to dataDir + "/lib".
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mNativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;	
		} else {
			mNativeLibraryDir = context.getApplicationInfo().dataDir + "/lib";
		}
		mFilesDirAbsolutePath = context.getFilesDir().getAbsolutePath();
		mAbsDownloadDirName = context.getFilesDir().getAbsolutePath() + "/" + DOWNLOADS_DIR;
		mHandler = new InternalHandler();
		mLibraryDownloaders = new HashMap<String, LibraryDownloader>();
		Log.i(TAG, "Library manager version " + LibMgrVer);
		// The result of prepareFolder is ignored here. mkdir creates only the last level, and
		// getFilesDir has already returned the directory that is its parent.
		prepareFolder();
	}
	
	/**
	 * Writes the static flag, so it changes lookup and deletion behaviour for every caller in the
	 * process.
	 */
	public void setEnableNativeLibrary(boolean b){
		ENABLE_NATIVE_LIBRARY = b;
	}
	
	/**
	 * Returns false at once if a download for the tag is under way or the ABI is "unknown".
	 * Otherwise it blocks the caller for up to 1000 ms. If the wait times out or is interrupted,
	 * it returns whatever mResult holds at that moment, without waiting for the check to finish.
	 */
	public boolean checkLibraryNeedUpdate(IUpdatableLibrary library){
		final String absLibDirName = mFilesDirAbsolutePath + "/" + LIB_DIR + "_" + library.getLibraryTag();
		LibraryDownloader downloader = mLibraryDownloaders.get(library.getLibraryTag());
		boolean result = false;
		if (downloader != null) {
			result = false;
		} else if (mMachineSpec.mCPUABI.equals("unknown")) {
			result = false;
		} else {
			CheckLibraryNeedUpdateTask checkTask = new CheckLibraryNeedUpdateTask(library, absLibDirName);
			checkTask.start();
			try {
				checkTask.mResultLatch.await(1000, TimeUnit.MILLISECONDS);	
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			result = checkTask.mResult;
		}
		return result;
	}
	
	/**
	 * 判断本地库的适配程度与当前应用的适配程度是否一致
	 */
	private boolean isLocalLibraryCompatible(IUpdatableLibrary library){
		// A tag that has never been saved reads as 0, so a library reporting 0 counts as
		// compatible before any value is stored.
		return library.getCompatible() == getLibCompatible(library.getLibraryTag());
	}
	
	/**
	 * Check if this lib exists in local storage or, if enabled, in the native library dir.
	 * A non-compatible local library is deleted.
	 * @return true if the library was found, else false
	 */
	public boolean checkLibraryExist(IUpdatableLibrary library) {
		final String absLibDirName = mFilesDirAbsolutePath + "/" + LIB_DIR + "_" + library.getLibraryTag();
		boolean exist = false;
		String libName = absLibDirName;
		
		// The private directory is checked first. The native library directory is only a fallback,
		// and only when the flag is on.
		if (isLibExist(library, absLibDirName)) {
			exist = true;
		} else if (ENABLE_NATIVE_LIBRARY) {
			libName = mNativeLibraryDir;
			exist = isLibExist(library, mNativeLibraryDir);
		}

		Log.i(TAG, "Library " + libName + "/" + library.getLibraryTag() + " exist: " + exist 
				+ ", Compatible: local = " + getLibCompatible(library.getLibraryTag())
				+ ", jar = " + library.getCompatible());
		// With the native flag on, an incompatible library is kept and still reported and used.
		// Deletion only removes its listed files from the private directory.
		if (exist && !isLocalLibraryCompatible(library)) {
			if (!ENABLE_NATIVE_LIBRARY) {
				deleteLibs(library, absLibDirName);
				exist = false;
			}
		}
		if (exist) {
			library.setLibFolder(libName);
		}
		return exist;
	}
	
	/**
	 * Every listed name must exist under the directory. A library with an empty name list counts
	 * as present.
	 */
	static boolean isLibExist(IUpdatableLibrary library, String absLibDirName) {
		for (String libName : library.getLibNames()) {
			File lib = new File(absLibDirName + "/" + libName);
			if (!lib.exists()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Removes only the listed files, not the directory itself. A failed delete is logged and the
	 * loop carries on.
	 */
	static void deleteLibs(IUpdatableLibrary library, String absLibDirName) {
		for (String libName : library.getLibNames()) {
			File f = new File(absLibDirName + "/" + libName);
			boolean result = f.delete();
			Log.i(TAG, "File " + absLibDirName + "/" + libName + " delete " + result);
		}
	}
	
	/**
	 * On the first call for a tag, it points the library at the private directory, else at the
	 * native directory, else at "" for none. Then, if the ABI is known, it registers a new
	 * downloader under the tag before starting it. If the ABI is "unknown", nothing starts and the
	 * listener gets no event. Later calls while a downloader is registered delete the private
	 * files and restart that same downloader.
	 */
	public void startUpgradeLibrary(IUpdatableLibrary library, LibraryUpgradeEventListener eventListener) {
		final String absLibDirName = mFilesDirAbsolutePath + "/" + LIB_DIR + "_" + library.getLibraryTag();
		Log.i(TAG, "startUpgradeLibrary "+absLibDirName);
		LibraryDownloader downloader = mLibraryDownloaders.get(library.getLibraryTag());
		if (downloader == null) {
			Log.i(TAG, "startUpgradeLibrary 11");
			if (isLibExist(library, absLibDirName)) {
				Log.i(TAG, "startUpgradeLibrary 22");
				library.setLibFolder(absLibDirName);
			}else if(ENABLE_NATIVE_LIBRARY && isLibExist(library, mNativeLibraryDir)){
				Log.i(TAG, "startUpgradeLibrary 33");
				library.setLibFolder(mNativeLibraryDir);
			}else{
				Log.i(TAG, "startUpgradeLibrary 44");
				library.setLibFolder("");
			}
			if (!mMachineSpec.mCPUABI.equals("unknown")) {
				Log.i(TAG, "startUpgradeLibrary thread");
				UpgradeEventListener upgradeEventListener = new UpgradeEventListener(library, eventListener);
				downloader = new LibraryDownloader(library, upgradeEventListener, 
						absLibDirName, 
						mNativeLibraryDir,
						mAbsDownloadDirName, 
						mMachineSpec, 
						this);
				mLibraryDownloaders.put(library.getLibraryTag(), downloader);
				Log.i(TAG, "Start download library "+ library.getLibraryTag());
				downloader.startDownload();
			}
		} else {
			Log.i(TAG, "startUpgradeLibrary not first");
			deleteLibs(library, absLibDirName);
			downloader.startDownload();
		}
		Log.i(TAG, "startUpgradeLibrary end "+mMachineSpec.mCPUABI);
	}
	
	/**
	 * Only asks the downloader to cancel. Its map entry is removed only when the wrapper receives
	 * an end callback.
	 */
	public void stopUpgradeLibrary(IUpdatableLibrary library) {
		LibraryDownloader downloader = mLibraryDownloaders.get(library.getLibraryTag());
		if (downloader != null) {
			downloader.cancelDownload();
		}
	}

	private boolean prepareFolder() {
		//创建下载文件夹
		File folder = new File(mAbsDownloadDirName);
		return folder.exists() || folder.mkdir();
	}
	
	/**
	 * Returns "" for a string value that was never saved; the int getters below return 0 in the
	 * same case.
	 */
	String getLibVersionString(String libName) {
		String key = KEY_VERSION_STR_PREFIX + "_" + libName;
		return mSetting.getString(key, "");
	}

	void saveLibVersionString(String libName, String libVerStr) {
		String key = KEY_VERSION_STR_PREFIX + "_" + libName;
		// commit writes synchronously and blocks the caller until the preferences file is updated,
		// the same as in the two save methods below.
		mSetting.edit().putString(key, libVerStr).commit();
	}
	
	int getLibVersionInt(String libName) {
		String key = KEY_VERSION_PREFIX + "_" + libName;
		return mSetting.getInt(key, 0);
	}

	void saveLibVerInt(String libName, int libVerInt) {
		String key = KEY_VERSION_PREFIX + "_" + libName;
		mSetting.edit().putInt(key, libVerInt).commit();
	}
	
	int getLibCompatible(String libName) {
		String key = KEY_COMPATIBLE_PREFIX + "_" + libName;
		return mSetting.getInt(key, 0);
	}

	void saveLibCompatible(String libName, int libCompatible) {
		String key = KEY_COMPATIBLE_PREFIX + "_" + libName;
		mSetting.edit().putInt(key, libCompatible).commit();
	}
	
	
}
