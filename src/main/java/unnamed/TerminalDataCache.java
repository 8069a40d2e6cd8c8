/*
 * Keeps the terminal and operator records plus login flags. It saves them to two JSON files in the
 * app's files directory and restores them after the process restarts within the same boot.
 * getInstance builds one shared object whose constructor runs initCache. With a stored user id,
 * initCache starts a background load. Then, unless the app version changed, it asks restoreOnBoot
 * whether this is a restart and, if so, reloads the files and restarts the auth services.
 * setLoginPending(true) works the other way: it saves the files and records a start marker that
 * later restarts are checked against.
 */
package unnamed;

import android.os.SystemClock;

import com.lanvezo.ott.utils.FeatureVersionCheck;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.text.SimpleDateFormat;

public class TerminalDataCache {
    public static TerminalDataCache instance = null;
    /**
     * loadFromLocal replaces this object whenever a saved file parses, so a reference kept from an
     * earlier getter call can go stale.
     */
    public TerminalInfo2 terminalInfo = new TerminalInfo2();
    public OperatorInfo operatorInfo = new OperatorInfo();
    /**
     * These are plain flags. loadCacheIfRestarted sets opened, loginPending, operLoaded and
     * termLoaded together, while cacheRestored changes only through its setter.
     */
    public boolean opened = false;
    public boolean loginPending = false;
    public boolean operLoaded = false;
    public boolean termLoaded = false;
    public boolean cacheRestored = false;
    public String cachedData = null;

    public TerminalDataCache() {
        try {
            initCache();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Static accessors used by PermanentKeyTask.
    public static String readCachedData(TerminalDataCache cache) {
        return cache.cachedData;
    }

    public static String writeCachedData(TerminalDataCache cache, String data) {
        cache.cachedData = data;
        return data;
    }

    /**
     * With no context the files directory path is empty, so this becomes /operTerminal.json.
     */
    public final String getOperTerminalPath() {
        return OttContext.getInstance().getFilesDirPath() + "/operTerminal.json";
    }

    public final String getTerminalPath() {
        return OttContext.getInstance().getFilesDirPath() + "/terminal.json";
    }

    public static TerminalDataCache getInstance() {
        if (instance == null) {
            instance = new TerminalDataCache();
        }
        return instance;
    }

    public OperatorInfo getOperatorInfo() {
        return this.operatorInfo;
    }

    public String getCachedData() {
        return this.cachedData;
    }

    public TerminalInfo2 getTerminalInfo() {
        return this.terminalInfo;
    }

    /**
     * After an app version change, the version is recorded and restoreOnBoot is skipped, so files
     * saved by the previous version are not reloaded on that start.
     */
    public final void initCache() {
        LogUtils.debug("DataCache", "call initCache", new Object[0]);
        String uid = UserAccount.getInstance().getUserId();
        if (StringUtils.isNotNull(uid)) {
            this.opened = true;
            // The load runs on a new thread that receives this object directly, so it may still be
            // running when the constructor returns.
            loadCacheAsync(uid);
        }
        if (FeatureVersionCheck.getInstance().versionUpdated(OttContext.getInstance().getContext(), "DataCacheLastVersion")) {
            FeatureVersionCheck.getInstance().updateVersion(OttContext.getInstance().getContext(), "DataCacheLastVersion");
        } else {
            restoreOnBoot();
        }
        this.terminalInfo.reset();
        LogUtils.debug("DataCache", "end initCache", new Object[0]);
    }

    public boolean isLoginPending() {
        return this.loginPending;
    }

    public boolean isOpened() {
        return this.opened;
    }

    /**
     * There are two ways to detect a restart. When isOttModeTen is true and cp type is not 0, the
     * boot instant (wall clock minus time since boot) is compared with the one recordStartState
     * stored. Otherwise, the system property that recordStartState sets to 1 decides.
     */
    public final boolean isRestarted2() {
        boolean isRestarted = false;
        try {
            if (DefaultConfig.getInstance().isOttModeTen()) {
                LogUtils.debug("DataCache", "Not in vendor-self STB", new Object[0]);
                if (OttContext.getInstance().getCpType() != 0) {
                    long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                    long lastStartTime = uiutils.getPreferenceKeyLongValue(OttContext.getInstance().getContext(), "sys.start_time", 0L);
                    LogUtils.debug("DataCache", "startTime is " + startTime + "lastStartTime is " + lastStartTime, new Object[0]);
                    long thresholdTime = 0;
                    try {
                        thresholdTime = new SimpleDateFormat("yyyy-MM-dd").parse("2017-01-02").getTime();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Example: a stored boot instant of 1,000,000,000,000 and a current one of
                    // 1,000,000,010,000 differ by 10,000 ms, which is under 30,000, so this is a
                    // restart. A stored 0, or a current instant not after the parsed threshold,
                    // never counts.
                    if (lastStartTime > 0 && startTime > thresholdTime && Math.abs(startTime - lastStartTime) < 30000) {
                        isRestarted = true;
                    }
                }
            } else {
                String val = SysPropertiesProxy.getInstance().getProperty2("dev.bestv.ott_logined", "0");
                LogUtils.debug("DataCache", "call isRestarted, logined : " + val, new Object[0]);
                if ("1".equalsIgnoreCase(val)) {
                    isRestarted = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("DataCache", "isRestarted() return " + isRestarted, new Object[0]);
        return isRestarted;
    }

    /**
     * The flags are set and the daemon and started notifications sent only when the terminal file
     * loads. On failure every flag stays unchanged.
     */
    public boolean loadCacheIfRestarted() {
        boolean restarted = false;
        LogUtils.debug("DataCache", "loadCacheIfRestarted", new Object[0]);
        try {
            restarted = loadFromLocal();
            if (restarted) {
                this.opened = true;
                this.loginPending = true;
                this.operLoaded = true;
                this.termLoaded = true;
                OttContext.getInstance().startAuthDaemon();
                OttContext.getInstance().notifyOttStarted();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return restarted;
    }

    /**
     * Success depends only on the terminal file. An operator file that parses to null keeps the
     * old operator record, but a throw while reading it returns false before the terminal file is
     * tried.
     */
    public final boolean loadFromLocal() {
        try {
            OperatorInfo tmpOpInfo = JsonUtils.ObjFromJson(FileUtils.readFile(getOperTerminalPath()), OperatorInfo.class);
            if (tmpOpInfo != null) {
                this.operatorInfo = tmpOpInfo;
            }
            TerminalInfo2 tmpInfo = JsonUtils.ObjFromJson(FileUtils.readFile(getTerminalPath()), TerminalInfo2.class);
            if (tmpInfo != null) {
                this.terminalInfo = tmpInfo;
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The operator file is written first. If that write throws, the terminal file is not written
     * and false is returned.
     */
    public boolean saveToLocal() {
        boolean saved = false;
        try {
            FileUtils.writeFile(JsonUtils.ObjToJson(this.operatorInfo), getOperTerminalPath(), false);
            FileUtils.writeFile(JsonUtils.ObjToJson(this.terminalInfo), getTerminalPath(), false);
            saved = true;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        LogUtils.debug("DataCache", "saveToLocal return " + saved, new Object[0]);
        return saved;
    }

    /**
     * When isOttModeTen is true, the current boot instant is stored in a preference. Otherwise the
     * system property that isRestarted2 reads is set.
     */
    public final void recordStartState() {
        try {
            if (DefaultConfig.getInstance().isOttModeTen()) {
                LogUtils.debug("DataCache", "Not in vendor-self STB", new Object[0]);
                long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                LogUtils.debug("DataCache", "set lastStartTime : " + startTime, new Object[0]);
                uiutils.setPreferenceKeyLongValue(OttContext.getInstance().getContext(), "sys.start_time", startTime);
                return;
            }
            SysPropertiesProxy.getInstance().setProperty2("dev.bestv.ott_logined", "1");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public boolean triggerLoginService() {
        boolean started = false;
        try {
            LogUtils.debug("DataCache", "trigger login service because of restart", new Object[0]);
            OttContext.getInstance().startAutoLogin();
            started = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return started;
    }

    public void setTermLoaded(boolean val) {
        this.termLoaded = val;
    }

    public void setOperLoaded(boolean val) {
        this.operLoaded = val;
    }

    public final boolean restoreOnBoot() {
        boolean restored = false;
        try {
            if (isRestarted2()) {
                // Cp type 1 reloads the saved files, while type 0 takes the default branch and
                // restores nothing.
                switch (OttContext.getInstance().getCpType()) {
                    case 1:
                        restored = loadCacheIfRestarted();
                        break;
                    case 2:
                        restored = triggerLoginService();
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return restored;
    }

    public void setCacheRestored(boolean val) {
        this.cacheRestored = val;
    }

    /**
     * The start marker is recorded only after both files are saved, so no marker is written for a
     * session whose files failed to save.
     */
    public final void persistLoginState() {
        try {
            if (saveToLocal()) {
                recordStartState();
            }
        } catch (Throwable e) {
            LogUtils.debug("DataCache", "Fail to save login-flag, because of " + e.toString(), new Object[0]);
        }
    }

    public void setOpened2(boolean val) {
        LogUtils.debug("DataCache", "setOpened(" + val + ")", new Object[0]);
        this.opened = val;
    }

    public void loadCacheAsync(String userId) {
        new Thread(new PermanentKeyTask(this, userId)).start();
    }

    /**
     * Only a true value saves the state and marks the start. Setting false clears the flag in
     * memory and leaves the files and the marker as they are.
     */
    public void setLoginPending(boolean val) {
        this.loginPending = val;
        if (val) {
            persistLoginState();
        }
    }
}
