/*
 * Process-wide coordinator that finds, checks and upgrades updatable native libraries, keyed by
 * each library's tag. A library's private copy lives in filesDir/libs_<tag>, downloads go to
 * filesDir/downloads, and the app's native library directory can serve as a fallback when
 * ENABLE_NATIVE_LIBRARY is set. Recorded version strings and older compatible numbers are kept in
 * private SharedPreferences. startUpgradeLibrary registers a LibraryDownloader per tag in
 * mLibraryDownloaders and wraps the caller's listener in UpgradeEventListener. That wrapper
 * reposts each event to the main thread through InternalHandler and drops the tag's downloader on
 * cancel, failure or success, which lets a new upgrade or check for that tag proceed.
 */
package com.dranorix.libupdate2;

import android.content.Context;
import android.content.SharedPreferences;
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
	private static final String TAG = "LibraryManager";
	private static final String LibMgrVer = "2.0.0";

	private static final String PREFS_NAME = "so_update_prefs";
	private static final String KEY_VERSION_STR_PREFIX = "version_str";
	private static final String KEY_COMPATIBLE_PREFIX = "compatible";
	private static final String DOWNLOADS_DIR = "downloads";
	private static final String LIB_DIR = "libs";

	private final String mNativeLibraryDir;
	private final String mFilesDirAbsolutePath;
	private final String mAbsDownloadDirName;
	private final SharedPreferences mSetting;
	private final Handler mHandler;
	/**
	 * Static, so the flag is shared by all callers. When true, the native library directory is
	 * accepted as a fallback location.
	 */
	public static boolean ENABLE_NATIVE_LIBRARY = false;

	public static interface LibraryUpgradeEventListener {
		public void onLibraryUpdateStart();

		public void onLibraryUpdateProgress(int percentage);

		public void onLibraryUpdateCancelled();

		public void onLibraryUpdateFailed();

		public void onLibraryUpdateSuccess();
	}

	private static LibraryManager sInstance = null;

	/**
	 * Shared cached specs; an ABI of "unknown" disables both update checks and downloads.
	 */
	private final DeviceTypeUtil.MachineSpecs mMachineSpec = DeviceTypeUtil.getMachineInfo();

	/**
	 * Only the context passed on the first call is used; later contexts are ignored.
	 */
	public static LibraryManager getInstance(Context appContext) {
		if (sInstance == null) {
			synchronized (LibraryManager.class) {
				if (sInstance == null)
					sInstance = new LibraryManager(appContext);
			}
		}
		return sInstance;
	}

	private LibraryManager(Context appContext) {
		mSetting = appContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Above GINGERBREAD_MR1 the path comes from ApplicationInfo.nativeLibraryDir; older
		// releases use dataDir plus "/lib".
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			mNativeLibraryDir = appContext.getApplicationInfo().nativeLibraryDir;
		} else {
			mNativeLibraryDir = appContext.getApplicationInfo().dataDir + "/lib";
		}
		mFilesDirAbsolutePath = appContext.getFilesDir().getAbsolutePath();
		mAbsDownloadDirName = appContext.getFilesDir().getAbsolutePath() + "/"
				+ DOWNLOADS_DIR;
		// The handler is bound to the main looper, so listener callbacks run on the main thread
		// whatever thread the downloader reports from.
		mHandler = new InternalHandler();
		mLibraryDownloaders = new HashMap<String, LibraryDownloader>();
		Log.i(TAG, "Library manager version " + LibMgrVer);
		// Creates only the last path level with mkdir; the result is not checked.
		prepareFolder();
	}

	public void setEnableNativeLibrary(boolean enable) {
		this.ENABLE_NATIVE_LIBRARY = enable;
	}

	private static class InternalHandler extends Handler {

		public InternalHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the caller's listener and arg1 the progress percentage. A message
			// with no listener is dropped.
			LibraryUpgradeEventListener libListener = (LibraryUpgradeEventListener) msg.obj;
			if (libListener == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_POST_UPGRADE_START:
				libListener.onLibraryUpdateStart();
				break;
			case MESSAGE_POST_UPGRADE_PROGRESS:
				libListener.onLibraryUpdateProgress(msg.arg1);
				break;
			case MESSAGE_POST_UPGRADE_CANCELLED:
				libListener.onLibraryUpdateCancelled();
				break;
			case MESSAGE_POST_UPGRADE_FAILED:
				libListener.onLibraryUpdateFailed();
				break;
			case MESSAGE_POST_UPGRADE_SUCCESS:
				libListener.onLibraryUpdateSuccess();
				break;
			default:
				Log.w(TAG, "Invalid message");
				break;
			}
		}

	}

	/**
	 * Runs the update check off the calling thread and signals completion through a one-count
	 * latch that checkLibraryNeedUpdate waits on.
	 */
	private class CheckLibraryNeedUpdateTask extends Thread {
		IUpdatableLibrary mLibrary;
		String mAbsLibDirPath;
		boolean mResult;
		CountDownLatch mResultLatch;

		public CheckLibraryNeedUpdateTask(IUpdatableLibrary library,
				String absLibDirPath) {
			mLibrary = library;
			mAbsLibDirPath = absLibDirPath;
			mResult = false;
			mResultLatch = new CountDownLatch(1);
		}

		@Override
		public void run() {
			mResult = LibraryDownloader.checkLibraryUpdate(mLibrary,
					LibraryManager.this, mAbsLibDirPath, mNativeLibraryDir,
					mMachineSpec);
			mResultLatch.countDown();
		}
	}

	/**
	 * Returns false without checking when a downloader for this tag is already registered or the
	 * CPU ABI is "unknown".
	 */
	public boolean checkLibraryNeedUpdate(IUpdatableLibrary library) {
		String absLibDirPath = mFilesDirAbsolutePath + "/" + LIB_DIR + "_"
				+ library.getLibraryTag();
		if (null != mLibraryDownloaders.get(library.getLibraryTag())) {
			return false;
		}

		if (mMachineSpec.mCPUABI.equals("unknown"))
			return false;

		boolean result = false;

		CheckLibraryNeedUpdateTask thread = new CheckLibraryNeedUpdateTask(
				library, absLibDirPath);
		thread.start();
		try {
			// The wait is capped at 5000 ms. On timeout or interruption, mResult is read as it
			// stands, and it starts out false.
			thread.mResultLatch.await(5000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		result = thread.mResult;

		return result;
	}

	private static final int MESSAGE_POST_UPGRADE_START = 1;
	private static final int MESSAGE_POST_UPGRADE_PROGRESS = 2;
	private static final int MESSAGE_POST_UPGRADE_CANCELLED = 3;
	private static final int MESSAGE_POST_UPGRADE_FAILED = 4;
	private static final int MESSAGE_POST_UPGRADE_SUCCESS = 5;

	/**
	 * Maps a library tag to its active downloader. startUpgradeLibrary adds entries and
	 * UpgradeEventListener removes them on cancel, failure or success.
	 */
	private final Map<String, LibraryDownloader> mLibraryDownloaders;

	/**
	 * Forwards downloader events for one library to the caller's listener via mHandler, and ends
	 * the tag's registration on each terminal event.
	 */
	private class UpgradeEventListener implements LibraryUpgradeEventListener {
		private final IUpdatableLibrary mLibrary;
		private final LibraryUpgradeEventListener mEventListener;

		public UpgradeEventListener(IUpdatableLibrary library,
				LibraryUpgradeEventListener eventListener) {
			mLibrary = library;
			mEventListener = eventListener;
		}

		@Override
		public void onLibraryUpdateStart() {
			Message msg = Message.obtain(mHandler, MESSAGE_POST_UPGRADE_START, mEventListener);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onLibraryUpdateProgress(int percentage) {
			Message msg = Message.obtain(mHandler,
					MESSAGE_POST_UPGRADE_PROGRESS, mEventListener);
			msg.arg1 = percentage;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onLibraryUpdateCancelled() {
			Message msg = Message.obtain(mHandler,
					MESSAGE_POST_UPGRADE_CANCELLED, mEventListener);
			mHandler.sendMessage(msg);
			mLibraryDownloaders.remove(mLibrary.getLibraryTag());
		}

		@Override
		public void onLibraryUpdateFailed() {
			Message msg = Message.obtain(mHandler,
					MESSAGE_POST_UPGRADE_FAILED, mEventListener);
			mHandler.sendMessage(msg);
			mLibraryDownloaders.remove(mLibrary.getLibraryTag());
		}

		@Override
		public void onLibraryUpdateSuccess() {
			// The library is pointed at its private folder only if every named file exists there.
			// Otherwise the folder chosen in startUpgradeLibrary is kept.
			String absLibDirPath = mFilesDirAbsolutePath + "/" + LIB_DIR + "_"
					+ mLibrary.getLibraryTag();
			// set the path to the library folder for accessing
			if (isLibExist(mLibrary, absLibDirPath))
				mLibrary.setLibFolder(absLibDirPath);
			Message msg = Message.obtain(mHandler,
					MESSAGE_POST_UPGRADE_SUCCESS, mEventListener);
			mHandler.sendMessage(msg);
			// Removed after posting, so a later startUpgradeLibrary for this tag creates a fresh
			// downloader.
			mLibraryDownloaders.remove(mLibrary.getLibraryTag());
		}
	}

	/**
	 * On the first call for a tag, it picks the current folder first: the private directory if all
	 * files exist there, then the native directory if enabled and complete, otherwise "". It then
	 * creates and registers a downloader. When a downloader for the tag is still registered, it
	 * deletes the private copies and restarts that same downloader.
	 */
	public void startUpgradeLibrary(IUpdatableLibrary library,
			LibraryUpgradeEventListener eventListener) {
		String absLibDirPath = mFilesDirAbsolutePath + "/" + LIB_DIR + "_"
				+ library.getLibraryTag();
		LibraryDownloader libDownloader = null;

		Log.i(TAG, "startUpgradeLibrary " + absLibDirPath);

		if (null == (libDownloader = mLibraryDownloaders.get(library
				.getLibraryTag()))) {
			Log.i(TAG, "startUpgradeLibrary 11");
			if (isLibExist(library, absLibDirPath)) {
				Log.i(TAG, "startUpgradeLibrary 22");
				library.setLibFolder(absLibDirPath);
			} else if ((ENABLE_NATIVE_LIBRARY == true) && isLibExist(library,
					mNativeLibraryDir)) {
				Log.i(TAG, "startUpgradeLibrary 33");
				library.setLibFolder(mNativeLibraryDir);
			} else {
				Log.i(TAG, "startUpgradeLibrary 44");
				library.setLibFolder("");
			}
			
			
			// With an "unknown" ABI, no downloader is created and the listener receives no event.
			if (!mMachineSpec.mCPUABI.equals("unknown")) {
			    Log.i(TAG, "startUpgradeLibrary thread");
				libDownloader = new LibraryDownloader(library,
						new UpgradeEventListener(library, eventListener),
						absLibDirPath, mNativeLibraryDir, mAbsDownloadDirName,
						mMachineSpec, this);
				mLibraryDownloaders.put(library.getLibraryTag(), libDownloader);
				Log.i(TAG, "Start download library " + library.getLibraryTag());
				libDownloader.startDownload();
			}
		} else {
			Log.i(TAG, "startUpgradeLibrary not first");
			deleteLibs(library, absLibDirPath);
			libDownloader.startDownload();
		}
		
		 Log.i(TAG, "startUpgradeLibrary end " + mMachineSpec.mCPUABI);
	}

	/**
	 * Compatible means the library's own compatible number equals the locally recorded one. When
	 * nothing is recorded, getLibCompatibleIfLocalExists returns the library's own value, so the
	 * check passes.
	 */
	private boolean isLocalLibraryCompatible(IUpdatableLibrary library) {
		return library.getCompatible() == getLibCompatibleIfLocalExists(library);

	}

	public boolean checkLibraryExist(IUpdatableLibrary library) {
		String libPath = mFilesDirAbsolutePath + "/" + LIB_DIR + "_"
				+ library.getLibraryTag();
		boolean exist;
		// The private directory is tried first. The assignment inside the call switches libPath to
		// the native directory, so the log and setLibFolder refer to whichever directory was
		// checked last.
		if (exist = isLibExist(library, libPath)) {
		} else if (ENABLE_NATIVE_LIBRARY) {
			exist = isLibExist(library, libPath = mNativeLibraryDir);
		}
		Log.i(TAG,
				"Library " + libPath + "/" + library.getLibraryTag() + " exist: "
						+ exist + ", Compatible: local = "
						+ getLibCompatibleIfLocalExists(library) + ", jar = "
						+ library.getCompatible());
		// An incompatible library is deleted and reported absent only when the native fallback is
		// off. With it on, the files are kept and reported as existing.
		if (exist && !isLocalLibraryCompatible(library)) {
			if (!ENABLE_NATIVE_LIBRARY) {
				deleteLibs(library, libPath);
				exist = false;
			}
		}

		if (exist) {
			library.setLibFolder(libPath);
		}
		return exist;
	}

	/**
	 * True only if every name in getLibNames exists under the path; an empty name list counts as
	 * present.
	 */
	static boolean isLibExist(IUpdatableLibrary library, String absLibPath) {
		for (String item : library.getLibNames()) {
			if (!(new File(absLibPath + "/" + item).exists()))
				return false;
		}
		return true;
	}

	/**
	 * Deletes each named file and logs the outcome; failures are not reported to the caller.
	 */
	static void deleteLibs(IUpdatableLibrary library, String absLibPath) {
		for (String item : library.getLibNames()) {
			boolean res = new File(absLibPath + "/" + item).delete();
			Log.i(TAG, "File " + absLibPath + "/" + item + " delete " + res);
		}
	}

	public void stopUpgradeLibrary(IUpdatableLibrary library) {
		LibraryDownloader libDownloader = mLibraryDownloaders.get(library
				.getLibraryTag());
		// Removing the tag from mLibraryDownloaders is left to the cancelled callback in
		// UpgradeEventListener.
		if (libDownloader != null)
			libDownloader.cancelDownload();
	}

	private boolean prepareFolder() {
		File folder = new File(mAbsDownloadDirName);

		if (folder.exists() == true) {
			return true;
		} else {
			return folder.mkdir();
		}
	}

	/**
	 * Checks in order: a stored version string, parsed for its compatible number; then a stored
	 * compatible number above 0; then the library's own number. For example, a tag with no stored
	 * data returns library.getCompatible().
	 */
	int getLibCompatibleIfLocalExists(IUpdatableLibrary library) {
		int ret = 0;
		String libVerStr;
		String libraryTag = library.getLibraryTag();
		if ((libVerStr = getLibVersionString(libraryTag)).length() > 0) {
			Log.i(TAG, "local version str for " + libraryTag + " is "
					+ libVerStr);
			ret = LibraryDownloader.LibVersion.genLibVersion(libVerStr).compatibleVersion;
		} else if ((ret = getLibCompatible(libraryTag)) > 0) {
			Log.i(TAG, "local old compatible_" + libraryTag + " is " + ret);
		} else {
			ret = library.getCompatible();
		}
		return ret;
	}

	/**
	 * Reads the key "compatible_<tag>", giving 0 when absent.
	 */
	int getLibCompatible(String libraryTag) {
		String key = KEY_COMPATIBLE_PREFIX + "_" + libraryTag;
		return mSetting.getInt(key, 0);
	}

	/**
	 * Unlike getLibCompatibleIfLocalExists, this falls back to the stored number, which is 0 when
	 * absent, rather than to the library's own value.
	 */
	public int getLocalCompatibleVersion(IUpdatableLibrary library) {
		String libVerStr = getLibVersionString(library.getLibraryTag());
		return libVerStr.length() > 0 ? LibraryDownloader.LibVersion
				.genLibVersion(libVerStr).compatibleVersion
				: getLibCompatible(library.getLibraryTag());
	}

	/**
	 * Returns -1 when no version string is stored.
	 */
	public int getLocalMajorVersion(IUpdatableLibrary library) {
		String libVerStr = getLibVersionString(library.getLibraryTag());
		return libVerStr.length() > 0 ? LibraryDownloader.LibVersion
				.genLibVersion(libVerStr).majorVersion
				: -1;
	}

	public int getLocalMinorVersion(IUpdatableLibrary library) {
		String libVerStr = getLibVersionString(library.getLibraryTag());
		return libVerStr.length() > 0 ? LibraryDownloader.LibVersion
				.genLibVersion(libVerStr).minorVersion
				: -1;
	}

	/**
	 * Reads the key "version_str_<tag>", giving an empty string when nothing is recorded.
	 */
	String getLibVersionString(String libraryTag) {
		String key = KEY_VERSION_STR_PREFIX + "_" + libraryTag;
		return mSetting.getString(key, "");
	}

	void saveLibVersionString(String libraryTag, String verStr) {
		String key = KEY_VERSION_STR_PREFIX + "_" + libraryTag;
		// commit writes synchronously; its success result is ignored.
		mSetting.edit().putString(key, verStr).commit();
	}

}
