/*
 * Loads the native firekylin library once per process and hands out player and configuration
 * objects chosen by whether that load succeeded. initNative must run first: createAliPlayerCore,
 * getNativeVersion and addNetcachePreloadTask check sIsCoreLoaded and return null or -1 until it
 * is true. createConfigManager picks the native-backed manager only when the library is loaded.
 * The channel set through setChannelType decides which Android player createAndroidPlayer builds,
 * and all of this state is static and shared process-wide.
 */
package com.youku.aliplayercore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.impl.ConfigManagerImpl;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.utils.FileUtils;

import app.player.common.util.PropertyReader;
import app.config.mock.MockConfigManager;
import app.player.core.AndroidPlayer;
import app.player.core.HaixinAndroidPlayer;
import app.player.core.PlayerCoreImpl;
import app.ut.core.UtEventManager;
import app.util4.AppLog;

import java.io.File;

public class AliPlayerCoreFactory {
    public static final String TAG = ("Ap_Core_" + AliPlayerCoreFactory.class.getSimpleName());
    public static final String sLibfirekylin = "firekylin";
    public static final String sLibfirekylinSdcardSo = "libfirekylin_sdcard.so";
    public static final String sLibfirekylinso = "libfirekylin.so";
    public static ConfigManager configManager = null;
    /**
     * Set to true only after a successful load and never reset, so after the first success
     * initNative returns at once.
     */
    public static boolean sIsCoreLoaded = false;
    public static ChannelType mChannelType = ChannelType.NORMAL;

    /**
     * Logs both version lines on every call, even when the library is already loaded. On API
     * levels below 16 nothing is attempted and the result is false.
     */
    public static boolean initNative(Context context, String strCorePath) {
        AppLog.info(TAG, "AliPlayerCore Version: 2.0.0.17");
        AppLog.verbose(TAG, "mRunApiVersion: " + Build.VERSION.SDK_INT);
        if (sIsCoreLoaded) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                File fileRealLib;
                String sdcardUseSo = PropertyReader.read("debug.aliplayer.sdcard_so");
                // The sdcard override needs both a debuggable app and the
                // debug.aliplayer.sdcard_so property equal to 1 or true, ignoring case.
                boolean appDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                if (appDebuggable && (sdcardUseSo.equalsIgnoreCase("1") || sdcardUseSo.equalsIgnoreCase("true"))) {
                    AppLog.verbose(TAG, "trying to load lib from sdcard");
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        File sdcardPathFile = Environment.getExternalStorageDirectory();
                        if (sdcardPathFile != null) {
                            String sdcardPath = sdcardPathFile.toString();
                            if (!sdcardPath.endsWith("/")) {
                                sdcardPath = sdcardPath + "/";
                            }
                            // Copies between libfirekylin.so at the external storage root and
                            // libfirekylin_sdcard.so in the app's private libs directory, then
                            // loads the latter by absolute path. The load happens only when the
                            // root file exists and copyFile returns 0.
                            String sdcardLibPath = sdcardPath + sLibfirekylinso;
                            fileRealLib = new File(context.getDir("libs", 0), sLibfirekylinSdcardSo);
                            if (FileUtils.isFileExist(sdcardLibPath) && FileUtils.copyFile(fileRealLib.getAbsolutePath(), sdcardLibPath) == 0) {
                                System.load(fileRealLib.getAbsolutePath());
                                sIsCoreLoaded = true;
                                AppLog.verbose(TAG, "load lib from sdcard successfully: " + sdcardLibPath);
                            }
                        }
                    }
                }
                // Runs whenever the sdcard path was skipped or did not load, so a non-debuggable
                // app always takes this branch.
                if (!(sIsCoreLoaded)) {
                    AppLog.verbose(TAG, "loadLibrary: firekylin from app");
                    System.loadLibrary(sLibfirekylin);
                    sIsCoreLoaded = true;
                }
            } catch (Throwable loadFailure) {
                try {
                    AppLog.verbose(TAG, "so load failed, try to loadLibrary: firekylinfrom app");
                    System.loadLibrary(sLibfirekylin);
                    sIsCoreLoaded = true;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    UtEventManager.getInstance().sendEventByModuleId(ApcModuleType.ModuleType_Ali_Player.getModuleId(), "AliPlayer_So_Load_Fail", UtEventManager.newEventParams());
                }
            }
        }
        AppLog.verbose(TAG, "load so: " + sIsCoreLoaded);
        return sIsCoreLoaded;
    }

    /**
     * Returns null rather than a player until initNative has succeeded, so callers must check the
     * result.
     */
    public static AliPlayerCore createAliPlayerCore(Context appContext) {
        if (sIsCoreLoaded) {
            return new PlayerCoreImpl(appContext);
        }
        return null;
    }

    public static AliPlayerCore createAliPlayerCore(Context appContext, boolean isForTorlan) {
        if (sIsCoreLoaded) {
            return new PlayerCoreImpl(appContext, isForTorlan);
        }
        return null;
    }

    /**
     * Does not check the native load. XIAOMI passes the context, HAIXIN builds a
     * HaixinAndroidPlayer, and NORMAL or HUAWEI use the no-argument AndroidPlayer.
     */
    public static AliPlayerCore createAndroidPlayer(Context appContext) {
        if (mChannelType == ChannelType.XIAOMI) {
            return new AndroidPlayer(appContext);
        }
        if (mChannelType == ChannelType.HAIXIN) {
            return new HaixinAndroidPlayer();
        }
        return new AndroidPlayer();
    }

    public static void setChannelType(ChannelType channelType) {
        mChannelType = channelType;
    }

    /**
     * Lazy singleton under the class lock, and the choice is fixed by the first call. Calling this
     * before initNative succeeds keeps the mock manager for the rest of the process.
     */
    public static ConfigManager createConfigManager() {
        synchronized (AliPlayerCoreFactory.class) {
            if (configManager == null) {
                if (sIsCoreLoaded && Build.VERSION.SDK_INT >= 16) {
                    configManager = new ConfigManagerImpl();
                } else {
                    AppLog.notice(TAG, "use mockconfig:" + sIsCoreLoaded);
                    configManager = new MockConfigManager();
                }
            }
            return configManager;
        }
    }

    /**
     * Shares the configManager field, so whichever of the two create methods runs first decides
     * the instance that both return.
     */
    public static ConfigManager createMockConfigManager() {
        synchronized (AliPlayerCoreFactory.class) {
            if (configManager == null) {
                configManager = new MockConfigManager();
            }
            return configManager;
        }
    }

    /**
     * Must match the version string initNative logs; the two are separate literals.
     */
    public static String getVersion() {
        return "2.0.0.17";
    }

    public static String getNativeVersion() {
        if (sIsCoreLoaded) {
            return AliPlayerCoreNative.getVersion();
        }
        return null;
    }

    public static long getLastDownloadSpeed() {
        return InfoExtend.getLastDownloadSpeed();
    }

    /**
     * Returns -1 without calling native code when the library is not loaded; otherwise it returns
     * the native result.
     */
    public static int addNetcachePreloadTask(String urlString, String strategy) {
        if (sIsCoreLoaded) {
            return AliPlayerCoreNative.addNetcachePreloadTask(urlString, strategy);
        }
        AppLog.info(TAG, "libfirekylin has not been loaded, can not call addNetcachePreloadTask");
        return -1;
    }
}
