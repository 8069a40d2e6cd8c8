/*
 * Keeps one shared holder of terminal data, a Terminal and a TerminalInfo, together with opened,
 * logined, initialized, ready and enabled flags, and saves both objects as JSON files in the app
 * files directory. Construction runs initCache. A stored uid marks the cache opened and is hashed
 * on a background thread. Then, unless the app version changed, a restart after a completed login
 * either reloads the saved files or starts the auto-login service, depending on network state.
 * Calling setLogined(true) later writes both files and, only if that succeeds, records the login
 * so the next restart can be recognised.
 */
package app.cache;

import android.content.Intent;
import android.os.SystemClock;

import com.lanvezo.ott.utils.LogUtils;

import app.config.DefaultConfig;
import app.config.UserConfig;
import app.config2.SysPropertiesProxy;
import app.file.AppVersionHelper;
import app.file.FileUtils2;
import app.file.JsonUtils;
import app.files.HashUtils;
import app.file.StringUtils2;
import app.file.UiUtils;
import app.session.OttContext;

import java.text.SimpleDateFormat;

public class DataCache {
	/**
	 * Filled lazily by getInstance; the first call runs the whole constructor, including any
	 * restore.
	 */
	public static DataCache instance;
	public static final String TAG = "DataCache";
	/**
	 * Set to "1" by markLogined and read back by isRestarted2, both only when isOttMode10 is
	 * false.
	 */
	public static final String SYS_PROPERTY_LOGINED = "dev.bestv.ott_logined";

	/**
	 * loadCacheIfRestarted sets opened, logined, initialized and ready to true together; otherwise
	 * each changes only through its setter or, for opened, through a stored uid in initCache.
	 */
	public boolean opened = false;
	public boolean logined = false;
	public boolean initialized = false;
	public boolean ready = false;
	public boolean enabled = false;

	/**
	 * Holds the hash of the stored uid; it is written by a background thread, so it can still be
	 * null just after construction.
	 */
	public String permanentKey;
	public Terminal cache;
	public TerminalInfo info;

	/**
	 * Preference key for the boot time estimate used in mode 10; 0 means none was ever stored.
	 */
	public static final String PRE_KEY_SYS_START_TIME = "sys.start_time";

	/**
	 * Failures in initCache are caught, so an instance always exists, at least with the fresh
	 * Terminal and TerminalInfo made here.
	 */
	public DataCache() {
		cache = new Terminal();
		info = new TerminalInfo();
		permanentKey = null;
		try {
			initCache();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The login mark is written only when both JSON files were saved.
	 */
	private void saveLoginFlag() {
		try {
			if(saveToLocal())
				markLogined();
		} catch (Throwable e) {
			LogUtils.debug(TAG, "Fail to save login-flag, because of " + e.toString());
		}
	}

	/**
	 * Network state 1 reloads the saved files and state 2 starts auto-login. Any other state, or
	 * no detected restart, returns false; initCache ignores the result.
	 */
	private boolean restoreOnStart() {
		try {
			if (isRestarted2()) {
				switch (OttContext.getInstance().getNetworkState()) {
					case 1:
						return loadCacheIfRestarted();
					case 2:
						return triggerLoginService();
				
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public static DataCache getInstance() {
		if (instance == null) instance = new DataCache();
		return instance;
	}
	
	public String getPermanentKey() {return permanentKey;}
	public Terminal getCache() {return cache;}
	public boolean isEnabled() {return enabled;}
	public boolean isLogined() {return logined;}
	public boolean isOpened() {return opened;}
	public boolean isReady() {return ready;}
	public boolean isInitialized() {return initialized;}

	private String operTerminalPath() {
		return OttContext.getInstance().getFilesDirPath() + "/" + "operTerminal.json";
	}

	private String terminalPath() {
		return OttContext.getInstance().getFilesDirPath() + "/" + "terminal.json";
	}
	
	private void initCache() {
		LogUtils.debug(TAG, "call initCache");
		String lastUid = UserConfig.getInstance().getUid();
		if (StringUtils2.isNotEmpty(lastUid)) {
			opened = true;
			savePermanentKey(lastUid);
		}

		// After a version change the version is stored and restoring is skipped, so files from the
		// earlier version are not reloaded on that start.
		if (AppVersionHelper.getInstance().isVersionChanged(OttContext.getInstance().getContext(), "DataCacheLastVersion")) {
			AppVersionHelper.getInstance().saveVersion(OttContext.getInstance().getContext(), "DataCacheLastVersion");
		} else {
			restoreOnStart();
		}

		// Runs after any restore, so it applies to a Terminal just loaded from terminal.json as
		// well as to a fresh one.
		cache.reset();
		LogUtils.debug(TAG, "end initCache");
	}

	/**
	 * Outside mode 10 the answer comes from the system property. In mode 10 it compares this
	 * boot's start time with the one saved at login, and returns false while network state is 0.
	 */
	private boolean isRestarted2() {
		boolean res = false;
		try{
			if (!DefaultConfig.getInstance().isOttMode10()) {
				String logined = SysPropertiesProxy.getInstance().getProperty2(SYS_PROPERTY_LOGINED, "0");
				LogUtils.debug(TAG, "call isRestarted, logined : " + logined);
				if ("1".equalsIgnoreCase(logined)) {
					res = true;
				}
			}else {
				LogUtils.debug(TAG, "Not in Zentrovia-self STB");

				if(OttContext.getInstance().getNetworkState() != 0) {
					// Wall-clock time minus time since boot estimates the boot instant:
					// 1,000,000,000 ms now and 400,000 ms elapsed give 999,600,000. Within one
					// boot the value stays nearly the same unless the wall clock is changed.
					long currentStartTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
					long lastStartTime = UiUtils.getLongPref(OttContext.getInstance().getContext(),
							PRE_KEY_SYS_START_TIME, 0);

					LogUtils.debug(TAG, "startTime is " + currentStartTime + "lastStartTime is " + lastStartTime);
					long flageTime;
					try{
						// SimpleDateFormat parses this in the default time zone; a parse failure
						// leaves the threshold at 0.
						flageTime = new SimpleDateFormat("yyyy-MM-dd").parse("2017-01-02").getTime();
					}catch (Throwable e){
						e.printStackTrace();
						flageTime = 0;
					}
					// A stored time of 999,600,000 and a current one of 999,610,000 differ by
					// 10,000 ms, which is under 30,000, so this counts as a restart within the
					// same boot. A stored 0 never matches.
					if (lastStartTime > 0 && currentStartTime > flageTime && Math.abs(currentStartTime - lastStartTime) < 30 * 1000) {
						res = true;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "isRestarted() return " + res);
		return res;
	}

	/**
	 * info is replaced whenever operTerminal.json parses, but the result depends only on
	 * terminal.json, so info can change even when false is returned.
	 */
	private boolean loadLocalCache() {
		boolean res = false;
		try {
			TerminalInfo operterminalInfo = JsonUtils.fromJson2(FileUtils2.readFileToString(operTerminalPath()), TerminalInfo.class);
			if(operterminalInfo != null) info = operterminalInfo;
			Terminal terminal = JsonUtils.fromJson2(FileUtils2.readFileToString(terminalPath()), Terminal.class);
			if(terminal != null) {
				cache = terminal;
				res = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Writes the same marker that isRestarted2 reads for the current mode: the boot time
	 * preference in mode 10, and the system property otherwise.
	 */
	private void markLogined() {
		try {
			if (DefaultConfig.getInstance().isOttMode10()) {
				LogUtils.debug(TAG, "Not in Zentrovia-self STB");
				long lastStartTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
				LogUtils.debug(TAG, "set lastStartTime : " + lastStartTime);
				UiUtils.setLongPref(OttContext.getInstance().getContext(),
						PRE_KEY_SYS_START_TIME, lastStartTime);
			}else {
				SysPropertiesProxy.getInstance().setProperty2(SYS_PROPERTY_LOGINED, "1");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a successful reload sets the four flags, starts the daemon service and sends the
	 * started notification.
	 */
	public boolean loadCacheIfRestarted() {
		boolean res = false;
		LogUtils.debug(TAG, "loadCacheIfRestarted");
		try {
			res = loadLocalCache();
			if (res) {
				opened = true;
				logined = true;
				initialized = true;
				ready = true;
				OttContext.getInstance().startDaemonService();
				OttContext.getInstance().notifyOttStarted();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Both files are overwritten in order; if the second write throws, the result is false
	 * although operTerminal.json was already written.
	 */
	public boolean saveToLocal() {
		boolean result = false;
		try {
			FileUtils2.writeText(JsonUtils.toJson2(info), operTerminalPath(), false);
			FileUtils2.writeText(JsonUtils.toJson2(cache), terminalPath(), false);
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "saveToLocal return " + result);
		return result;
	}

	/**
	 * One Intent is reused, so the second broadcast differs from the first only by its action.
	 */
	public void sendBroadcasts() {
		LogUtils.debug(TAG, "send logined broadcast.");
		Intent intent = new Intent("bestv.ott.action.logined");
		UiUtils.sendInternalBroadcast(OttContext.getInstance().getContext(), intent);

		LogUtils.debug(TAG, "send ottStarted broadcast.");
		intent.setAction("bestv.ott.action.OTT_STARTED");
		UiUtils.sendInternalBroadcast(OttContext.getInstance().getContext(), intent);
	}
	
	public boolean triggerLoginService() {
		boolean res = false;
		try {
			LogUtils.debug(TAG, "trigger login service because of restart");
			OttContext.getInstance().startAutoLoginService();
			res = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Only true triggers saving; false clears the field but leaves the files and the login mark in
	 * place.
	 */
	public void setLogined(boolean logined) {
		this.logined = logined;
		if (logined) {
			saveLoginFlag();
		}
	}
	
	public void setOpened2(boolean opened) {
		LogUtils.debug(TAG, "setOpened(" + opened + ")");
		this.opened = opened;
	}
	public void setReady(boolean ready) {this.ready = ready;}
	public void setInitialized(boolean initialized) {this.initialized = initialized;}

	public TerminalInfo getInfo() {
		return info;
	}

	/**
	 * An empty or null key leaves the previous permanentKey in place. Readers on other threads may
	 * see the old value until the thread finishes.
	 */
	public void savePermanentKey(final String key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(StringUtils2.isNotEmpty(key))
						permanentKey = HashUtils.hashString(key);
					LogUtils.debug(TAG, "permentKey is " + permanentKey);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
