/*
 * Holds the process-wide Android Context and uses it to start services and send broadcasts for
 * login and startup. getInstance creates the single object and runs init2 with
 * AuthStarter.context. init2 sets the context, initializes ServiceManager, SysPropertiesProxy and
 * QosProxy, and then creates TerminalDataCache. Device identity getters delegate to SysConfig.
 * TerminalDataCache calls back into startAuthDaemon, notifyOttStarted, startAutoLogin and
 * getCpType when it restores state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.service.AuthenDaemonService;
import com.lanvezo.ott.service.AutoLoginService;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.uiutils;

public class OttContext {
    public static OttContext instance = null;
    public Context context = null;
    public boolean initialized = false;

    public Context getContext() {
        return this.context;
    }

    /**
     * The instance is assigned before init2 runs. When init2 creates TerminalDataCache and that
     * code calls getInstance again, it gets this same object with its context already set rather
     * than a second one.
     */
    public static OttContext getInstance() {
        if (instance == null) {
            instance = new OttContext();
            instance.init2(AuthStarter.context);
        }
        return instance;
    }

    /**
     * initialized turns true only after the three proxies are initialized. If one of them throws,
     * a later call repeats every step, but a throw while creating TerminalDataCache does not cause
     * a retry.
     */
    public synchronized void init2(Context context) {
        try {
            if (!this.initialized) {
                LogUtils.debug("OttContext", "enter init", new Object[0]);
                setContext(context);
                ServiceManager.getInstance().init(context);
                SysPropertiesProxy.getInstance().setContext(context);
                QosProxy.getInstance().init(context);
                this.initialized = true;
                TerminalDataCache.getInstance();
                LogUtils.debug("OttContext", "leave init", new Object[0]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty string when no context is set or the lookup throws, so callers that build
     * file paths get paths from the root, such as /terminal.json.
     */
    public String getFilesDirPath() {
        String path = "";
        try {
            if (this.context != null) {
                path = this.context.getFilesDir().getPath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return path;
    }

    public String getMacAddress() {
        return SysConfig.getInstance().getMac();
    }

    /**
     * Colons are removed before encoding, so AA:BB:CC:DD:EE:FF is encoded as AABBCCDDEEFF. A null
     * MAC is passed to getBase64 unchanged.
     */
    public String getEncodedMacAddress() {
        String macAddr = null;
        try {
            macAddr = getMacAddress();
            if (macAddr != null) {
                macAddr = macAddr.replaceAll(":", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return HashUtil.getBase64(macAddr);
    }

    /**
     * These getters map to differently named SysConfig values: serial number to OS profile,
     * hardware id to product model, STB version to STB id, STB serial to TV id and software
     * version to TV profile.
     */
    public String getSerialNumber() {
        return SysConfig.getInstance().getOsProfile();
    }

    /**
     * Returns null when the context is unset or the package lookup throws.
     */
    public String getAppVersionName() {
        String versionName = null;
        try {
            versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getHardwareId() {
        return SysConfig.getInstance().getProductModel();
    }

    public String getStbVersion() {
        return SysConfig.getInstance().getStbId();
    }

    public String getStbSerial() {
        return SysConfig.getInstance().getTvId();
    }

    public String getStbSoftwareVersion() {
        return SysConfig.getInstance().getTvProfile();
    }

    public void startAuthDaemon() {
        LogUtils.debug("OttContext", "start daemon service", new Object[0]);
        Intent it = new Intent();
        it.setClass(getInstance().getContext(), AuthenDaemonService.class);
        uiutils.startInternalService(this.context, it);
        LogUtils.debug("OttContext", "send logined broadcast.", new Object[0]);
        uiutils.sendInternalBroadcast(this.context, new Intent("bestv.ott.action.logined"));
    }

    /**
     * Each of the three steps has its own try block, so a failed broadcast or service start does
     * not stop the steps after it. Only the second step calls Context.startService directly.
     */
    public void notifyOttStarted() {
        LogUtils.debug("OttContext", "ottStarted.", new Object[0]);
        try {
            LogUtils.debug("OttContext", "send ottStarted broadcast.", new Object[0]);
            uiutils.sendInternalBroadcast(this.context, new Intent("bestv.ott.action.OTT_STARTED"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            LogUtils.debug("OttContext", "start upgrade service", new Object[0]);
            getInstance().getContext().startService(new Intent("bestv.ott.action.upgradeservice"));
        } catch (Throwable e) {
            LogUtils.debug("OttContext", "fail to start upgrade service, because of " + e.toString(), new Object[0]);
        }
        try {
            LogUtils.debug("OttContext", "start inside upgrade service", new Object[0]);
            Intent intent = new Intent();
            intent.setAction("bestv.ott.action.inside.upgrade.service.upgrade");
            uiutils.startInternalService(getInstance().getContext(), intent);
        } catch (Throwable thr) {
            LogUtils.debug("OttContext", "fail to start inside-upgrade service, because of " + thr.toString(), new Object[0]);
        }
    }

    public void startAutoLogin() {
        LogUtils.debug("OttContext", "start auto login service", new Object[0]);
        Intent it = new Intent();
        it.setClass(getInstance().getContext(), AutoLoginService.class);
        uiutils.startInternalService(this.context, it);
    }

    /**
     * Yields 0 when OemUtils.isJsydCP is true and 1 otherwise. TerminalDataCache uses this value
     * to choose how to restore after a restart.
     */
    public int getCpType() {
        return OemUtils.isJsydCP() ? 0 : 1;
    }
}
