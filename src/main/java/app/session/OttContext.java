/*
 * Process-wide singleton that, on first use, stores the application Context and starts
 * ConfigUpdater, SysPropertiesProxy, QosProxy and DataCache. Most other methods are thin getters
 * that forward device and profile values from SysConfig. The rest build Intents and start services
 * or send broadcasts through UiUtils, using the stored Context. Methods that touch context depend
 * on init2 having run, which getInstance takes care of.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanvezo.ott.manager.authen.ConfigUpdater;
import com.lanvezo.ott.service.AuthenDaemonService;
import com.lanvezo.ott.service.AutoLoginService;
import com.lanvezo.ott.utils.LogUtils;

import app.cache.DataCache;
import app.config.DefaultConfig;
import app.config.SysConfig;
import app.config2.SysPropertiesProxy;
import app.context.AppContextHolder;
import app.file.CryptoUtils;
import app.file.RegionChecker;
import app.file.UiUtils;
import app.evnorio.QosProxy;

public class OttContext {

	public static final String TAG = "OttContext";
	public static OttContext instance;

	public static final int DATA_CACHE_LOAD_TYPE_NONE = 0;
	public static final int DATA_CACHE_LOAD_TYPE_LOCAL = 1;
	public static final int DATA_CACHE_LOAD_TYPE_REQ = 2;

	public boolean initialized = false;

	public Context context = null;

	/**
	 * Runs its steps once. initialized is set only after ConfigUpdater, SysPropertiesProxy and
	 * QosProxy have started, so if any of them throws, the flag stays false and the next call
	 * retries the whole sequence. Any Throwable is printed and swallowed, so callers get no sign
	 * of failure.
	 */
	public synchronized void init2(Context context){
		try {
			if (!initialized) {
				LogUtils.debug(TAG,"enter init");
				setContext(context);
				ConfigUpdater.getInstance().start(context);
				SysPropertiesProxy.getInstance().setContext(context);
				QosProxy.getInstance().init(context);
				initialized = true;
				DataCache.getInstance();
				LogUtils.debug(TAG,"leave init");
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Creates the instance lazily and initializes it with AppContextHolder.context. If that holder
	 * is still null, the stored Context is null, getFilesDirPath returns "" and getVersionName
	 * returns null.
	 */
	public static OttContext getInstance() {
		if (null == instance) {
			instance = new OttContext();
			instance.init2(AppContextHolder.context);

		}
		return instance;
	}

	public String getAuthToken() {
		return SysConfig.getInstance().getBipAddress();
	}

	/**
	 * Returns an empty string, not null, when no Context is stored or when the lookup throws.
	 */
	public String getFilesDirPath() {
		String path = "";
		try {
			if (null != context) {
				path = context.getFilesDir().getPath();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return path;
	}

	/**
	 * Tests the bit worth 16 in the OEM flag; for example, flag 19 (binary 10011) gives 19 & 16 =
	 * 16, so true, while flag 15 gives 0, so false.
	 */
	public boolean hasCapability(){
		return (DefaultConfig.getInstance().getTargetOemFlag() & 16) > 0;
	}
	public boolean isInitialized() {
		return initialized;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public boolean isReady() {
		return false;
	}

	/**
	 * Returns 0 when RegionChecker.isJsydAndConfigX() is true and 1 otherwise.
	 */
	public  int getNetworkState() {
		return (RegionChecker.isJsydAndConfigX()==false) ? 1 : 0;
	}

	public String getDeviceId() {
		return SysConfig.getInstance().getMac();
	}

	/**
	 * Takes the SysConfig MAC, strips every colon (00:11:22:33:44:55 becomes 001122334455) and
	 * Base64-encodes the result. The encoding sits outside the try, so it receives null when
	 * getDeviceId returns null or throws.
	 */
	public String getMacAddress() {
		String mac = null;
		try {
			mac = getDeviceId();
			if (null != mac)
				mac = mac.replaceAll(":", "");
		} catch (Throwable t) {
			t.printStackTrace();
		}
		mac = CryptoUtils.base64EncodeString(mac);
		return mac;
	}

	/**
	 * Starts AuthenDaemonService first and sends the logged-in broadcast afterwards; nothing
	 * catches errors here, so if the service start throws, the broadcast is not sent.
	 */
	public void startDaemonService() {
		LogUtils.debug(TAG,"start daemon service");

		Intent intent = new Intent();
		intent.setClass(OttContext.getInstance().getContext(),AuthenDaemonService.class);
		UiUtils.startInternalService(context, intent);

		LogUtils.debug(TAG,"send logined broadcast.");
		Intent loginIntent = new Intent("bestv.ott.action.logined");
		UiUtils.sendInternalBroadcast(context, loginIntent);
	}

	/**
	 * Each step sits in its own try block so that one failure does not stop the next: it
	 * broadcasts OTT_STARTED, starts the upgrade service, then starts the inside-upgrade service
	 * through UiUtils.
	 */
	public void notifyOttStarted(){
		LogUtils.debug(TAG,"ottStarted.");


		try {
			LogUtils.debug(TAG,"send ottStarted broadcast.");
			Intent intent = new Intent("bestv.ott.action.OTT_STARTED");
			UiUtils.sendInternalBroadcast(context, intent);
		} catch(Throwable t) {
			t.printStackTrace();
		}

		try {
			LogUtils.debug(TAG, "start upgrade service");
			Intent intent = new Intent("bestv.ott.action.upgradeservice");
			// Unlike the other starts here, this calls Context.startService directly with an
			// action-only Intent; a failure is logged rather than printed.
			OttContext.getInstance().getContext().startService(intent);
		} catch (Throwable t) {
			LogUtils.debug(TAG,"fail to start upgrade service, because of " + t.toString());
		}

		try {
			LogUtils.debug(TAG, "start inside upgrade service");
			Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade");
			UiUtils.startInternalService(OttContext.getInstance().getContext(), intent);
		} catch (Throwable t) {
			LogUtils.debug(TAG, "fail to start inside-upgrade service, because of " + t.toString());
		}
	}

	public void startAutoLoginService() {
		LogUtils.debug(TAG,"start auto login service");

		Intent intent = new Intent();
		intent.setClass(OttContext.getInstance().getContext(), AutoLoginService.class);
		UiUtils.startInternalService(context, intent);
	}

	public String getOsProfile() {
		return SysConfig.getInstance().getOsProfile();
	}

	/**
	 * Returns null when no Context is stored (the resulting exception is caught) or when the
	 * package lookup fails; flag 0 asks for no extra package data.
	 */
	public String getVersionName() {
		String versionName = null;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return versionName;
	}

	public String getProductModel() {
		return SysConfig.getInstance().getProductModel();
	}

	public String getSn() {
		return SysConfig.getInstance().getSn();
	}

	public String getStbId() {
		return SysConfig.getInstance().getStbId();
	}

	public String getTvId() {
		return SysConfig.getInstance().getTvId();
	}

	public String getTvProfile() {
		return SysConfig.getInstance().getTvProfile();
	}
}
