/*
 * Static entry point that builds players and their supporting modules and holds the process-wide
 * state they share. The player type is resolved in reloadAliPlayerType from a lazily created
 * ability object, then a caller override, then the debug.aliplayer.type system property, and
 * written to ApcContext; createAliPlayer runs this on every call and falls back to the Android
 * type if construction throws. The merge-url functions initialise HulkCache, configure and start
 * it on PlayerExecutor's executor, and recycle tears both down. P2P sessions are kept as one
 * VOD/download and one live instance, created on first start and cleared on stop. Only the ability
 * object is created under the class lock; the other static fields are read and written without
 * synchronization.
 */
package com.youku.aliplayer;

import android.content.Context;

import com.youku.aliplayer.ability.AliPlayerAbility;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.exception.AliPlayerException.ErrorCode;
import com.youku.aliplayer.loader.AliPlayerLoader;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl.Callback;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.AliPlayerP2p.VideoType;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.hulkcache.HulkCache;
import com.youku.aliplayercore.ut.model.ApcContext;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

import app.core.ability.ConfigBackedAbility;
import app.log3.ApiLog;
import app.log3.PlayerUtils;
import app.common3.SystemProperties2;
import app.common3.PlayerExecutor;
import app.core.player.P2pAliPlayer;
import app.player.loader.PlayerLoader;
import app.player.mergeurl.MergeUrlAndroid;
import app.player.mergeurl.MergeUrlCore;
import app.p2p.AliPlayerP2pImpl;
import app.cache3.CacheSettings;
import app.ups.SecurityInitializer;
import app.media.player.p2p.params.PlayParams;
import app.media.player.ups.client.UpsPlayerClient;
import app.media.player.ups.model.UpsConfig;

public class AliPlayerFactory {
    public static final String TAG = "Ap_Api_AliPlayerFactory";
    /**
     * Type last resolved by reloadAliPlayerType; it is Android until the first resolution and is
     * forced back to Android when a player construction throws.
     */
    public static AliPlayerType aliPlayerType = AliPlayerType.AliPlayerType_Android;
    /**
     * Caller override from setAliPlayerType; it beats the ability's choice but not the debug
     * property, and is cleared to null when a player construction throws.
     */
    public static AliPlayerType userSetPlayerType = null;
    /**
     * Used only by the deprecated createAliPlayerP2p and separate from the VOD and live sessions
     * below.
     */
    public static AliPlayerP2p aliPlayerP2p = null;
    public static AliPlayerP2p aliPlayerP2pVod = null;
    public static AliPlayerP2p aliPlayerP2pLive = null;
    /**
     * Stays null if ConfigBackedAbility construction threw, in which case the next
     * createAliPlayerAbility call tries again.
     */
    public static AliPlayerAbility aliPlayerAbility;
    /**
     * Set by either pre-init method; once true, preInitAliPlayer returns false without loading
     * anything.
     */
    public static boolean sPreInitDone = false;

    public static void setAliPlayerType(AliPlayerType aType) {
        userSetPlayerType = aType;
    }

    public static String getVersion() {
        return "2.0.0.5";
    }

    public static String getHulkCacheVersion() {
        return HulkCache.getInstance().getVersion();
    }

    public static String getPlayerNativeVersion() {
        return AliPlayerCoreFactory.getNativeVersion();
    }

    public static AliPlayerType getAliPlayerType() {
        return aliPlayerType;
    }

    public static void openDebugLog(boolean enable) {
        LogUtils.applyLogLevel(enable ? LogUtils.LogLevel.verbose : LogUtils.LogLevel.error);
    }

    /**
     * HulkCache.init runs only if native init succeeded, because && short-circuits; the done flag
     * is set even when a step failed, so a failed attempt is not retried and a second call just
     * returns false.
     */
    public static boolean preInitAliPlayer(Context context, String path, String libpath) {
        ApiLog.logVerbose("Ap_Api_AliPlayerFactory", "preInitAliPlayer");
        if(sPreInitDone) {
            return false;
        } else {
            boolean ret = AliPlayerCoreFactory.initNative(context, path) && HulkCache.init(libpath);
            sPreInitDone = true;
            return ret;
        }
    }

    /**
     * Marks pre-init done without loading native code, so a later preInitAliPlayer call becomes a
     * no-op that returns false.
     */
    public static boolean preInitAliPlayerWithOutLoadSo() {
        ApiLog.logVerbose("Ap_Api_AliPlayerFactory", "preInitAliPlayerWithOutLoadSo");
        sPreInitDone = true;
        return true;
    }

    /**
     * Shuts down the shared executor first, then stops and releases HulkCache.
     */
    public static void recycle() {
        PlayerExecutor.shutdownExecutor();
        releaseMergeUrlModule();
    }

    public static void initAntiTheftChain(Context context, AntiTheftChainClientType type, String params) {
        SecurityInitializer.initAntiTheftChain(context, type, params);
    }

    /**
     * Each source overwrites the previous one, so the last that applies wins: ability type, then
     * user type, then debug property. Example: ability says Core, user set Android, property is
     * "soft", so the result is Soft. An unrecognised or absent property keeps the earlier choice.
     */
    public static void reloadAliPlayerType(Context context) {
        ApiLog.logVerbose("Ap_Api_AliPlayerFactory", "reloadAliPlayerType");
        createAliPlayerAbility(context);
        if(aliPlayerAbility != null) {
            aliPlayerType = aliPlayerAbility.getAliPlayerType();
        }
        if(userSetPlayerType != null) {
            ApiLog.logVerbose("Ap_Api_AliPlayerFactory", "use useer set type");
            aliPlayerType = userSetPlayerType;
        }

        // "ali", "android" and "soft" map to Core, Android and Soft; matching is case-sensitive,
        // so "Soft" is ignored.
        String debugPlayerType = SystemProperties2.getProperty("debug.aliplayer.type");
        if(debugPlayerType != null) {
            if(debugPlayerType.equals("ali")) {
                aliPlayerType = AliPlayerType.AliPlayerType_Core;
            } else if(debugPlayerType.equals("android")) {
                aliPlayerType = AliPlayerType.AliPlayerType_Android;
            } else if(debugPlayerType.equals("soft")) {
                aliPlayerType = AliPlayerType.AliPlayerType_Soft;
            }
        }

        ApiLog.logVerbose("Ap_Api_AliPlayerFactory", "aliPlayerType ", aliPlayerType.toString());
        ApcContext.getInstance().setAliPlayerType(aliPlayerType);
    }

    /**
     * checkCodec goes straight to the P2pAliPlayer constructor; because the type is re-resolved on
     * every call, a change to the user type or debug property affects the next player created.
     */
    public static AliPlayer createAliPlayer(Context context, AliPlayerCallback callback, boolean checkCodec) {
        ApiLog.logInfo("Ap_Api_AliPlayerFactory", "enter createAliPlayer");
        reloadAliPlayerType(context);
        P2pAliPlayer player = null;

        try {
            player =  new P2pAliPlayer(aliPlayerType, callback, context, checkCodec);
            ApiLog.logInfo("Ap_Api_AliPlayerFactory", "leave createAliPlayer");
            return player;
        } catch (AliPlayerException exp) {
            //尝试强制使用
            userSetPlayerType = null;
            // Clearing the override is lasting: later calls resolve the type only from the ability
            // and debug property until setAliPlayerType is called again.
            aliPlayerType = AliPlayerType.AliPlayerType_Android;
            ApcContext.getInstance().setAliPlayerType(aliPlayerType);

            try {
                ApiLog.logInfo("Ap_Api_AliPlayerFactory", "new AliPlayer failed, fall back to re-use AndroidPlayer instead");
                player =  new P2pAliPlayer(aliPlayerType, callback, context, checkCodec);
                ApiLog.logInfo("Ap_Api_AliPlayerFactory", "leave createAliPlayer");
                return player;
            } catch (AliPlayerException retryExp) {
                // If the Android retry also throws, player is still null here, so the method
                // returns null and callers must check for it.
                return player;
            }
        }
    }

    /**
     * Same flow as the checkCodec overload, using the three-argument P2pAliPlayer constructor.
     */
    public static AliPlayer createAliPlayer(Context context, AliPlayerCallback callback) {
        ApiLog.logInfo("Ap_Api_AliPlayerFactory", "enter createAliPlayer");
        reloadAliPlayerType(context);
        P2pAliPlayer player = null;

        try {
            player =  new P2pAliPlayer(aliPlayerType, callback, context);
            ApiLog.logInfo("Ap_Api_AliPlayerFactory", "leave createAliPlayer");
            return player;
        } catch (AliPlayerException exp) {
            //尝试强制使用
            userSetPlayerType = null;
            aliPlayerType = AliPlayerType.AliPlayerType_Android;
            ApcContext.getInstance().setAliPlayerType(aliPlayerType);

            try {
                ApiLog.logInfo("Ap_Api_AliPlayerFactory", "new AliPlayer failed, fall back to re-use AndroidPlayer instead");
                player =  new P2pAliPlayer(aliPlayerType, callback, context);
                ApiLog.logInfo("Ap_Api_AliPlayerFactory", "leave createAliPlayer");
                return player;
            } catch (AliPlayerException retryExp) {
                return player;
            }
        }
    }

    /**
     * Resolves the type first so the merge-url object matches what createAliPlayer would pick: the
     * Android type gives MergeUrlAndroid, any other type MergeUrlCore; HulkCache.init is called
     * with a null path on every call.
     */
    public static AliPlayerMergeUrl createAliPlayerMergeUrl(Context context, Callback callback) throws AliPlayerException {
        reloadAliPlayerType(context);
        HulkCache.init((String)null);
        return (AliPlayerMergeUrl)(aliPlayerType == AliPlayerType.AliPlayerType_Android?new MergeUrlAndroid(callback):new MergeUrlCore(callback));
    }

    /**
     * Skips type resolution and uses the given type directly; a null type is not Android, so it
     * selects MergeUrlCore.
     */
    public static AliPlayerMergeUrl createAliPlayerMergeUrlByType(Context context, Callback callback, AliPlayerType type) throws AliPlayerException {
        HulkCache.init((String)null);
        return (AliPlayerMergeUrl)(type == AliPlayerType.AliPlayerType_Android?new MergeUrlAndroid(callback):new MergeUrlCore(callback));
    }

    /**
     * Arguments are checked at once, throwing a param error if either is null, but configuration
     * runs later on the executor, so HulkCache may not be started when this returns.
     */
    public static void initMergeUrlModule(final Context context, final CacheSettings cacheSettings) throws AliPlayerException {
        if(context != null && cacheSettings != null) {
            HulkCache.init((String)null);
            PlayerExecutor.getExecutor().execute(new Runnable() {
                public void run() {
                    // A retry count of zero or less leaves HulkCache's current setting; limit and
                    // port below follow the same positive-only rule.
                    if(cacheSettings.getRetryCount() > 0) {
                        HulkCache.getInstance().setRetryCount(cacheSettings.getRetryCount());
                    }

                    String cachePath = cacheSettings.getPath();
                    String dev = "/sdcard/firekylin-cache";
                    // the default path is replaced by the app's own disk cache directory when one is available
                    if(dev.equalsIgnoreCase(cachePath)) {
                        String diskPath = PlayerUtils.getDiskCacheDir(context);
                        // A null disk cache directory keeps the default path.
                        if(diskPath != null) {
                            cachePath = diskPath;
                        }
                    }

                    ApiLog.logVerbose("Ap_Api_AliPlayerFactory", "use cache path:", cachePath);
                    // Mode and the resolved path are always written, limit and port only when
                    // positive; start is called last so it runs after every setting is applied.
                    HulkCache.getInstance().configInt(1, cacheSettings.getMode());
                    HulkCache.getInstance().configString(2, cachePath);
                    if(cacheSettings.getLimit() > 0) {
                        HulkCache.getInstance().configInt(3, cacheSettings.getLimit());
                    }

                    if(cacheSettings.getPort() > 0) {
                        HulkCache.getInstance().configInt(5, cacheSettings.getPort());
                    }

                    HulkCache.getInstance().start();
                }
            });
        } else {
            throw new AliPlayerException(ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
    }

    public static void startMergeUrlModule() {
        HulkCache.getInstance().start();
    }

    public static void stopMergeUrlModule() {
        HulkCache.getInstance().stop();
    }

    /**
     * Any Throwable from release is printed and swallowed so recycle can finish; stop is not
     * wrapped, so an exception from it propagates.
     */
    public static void releaseMergeUrlModule() {
        stopMergeUrlModule();

        try {
            HulkCache.getInstance().release();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Lazy singleton under the class lock; a failed construction is logged and leaves the field
     * null, so this returns null and the next call tries again.
     */
    public static AliPlayerAbility createAliPlayerAbility(Context context) {
        synchronized(AliPlayerFactory.class) {
            if(aliPlayerAbility == null) {
                try {
                    aliPlayerAbility = new ConfigBackedAbility(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ApiLog.logDebug("Ap_Api_AliPlayerFactory", "create AliPlayerAbilityImpl fail");
                }
            }

            return aliPlayerAbility;
        }
    }

    /**
     * Creates the shared instance on first call without starting it and without locking; it is
     * independent of the sessions from startAliPlayerP2p.
     */
    @Deprecated
    public static AliPlayerP2p createAliPlayerP2p() {
        if(aliPlayerP2p == null) {
            aliPlayerP2p = new AliPlayerP2pImpl();
        }

        return aliPlayerP2p;
    }

    public static AliPlayerUpsClient createAliPlayerUps(Context context, UpsConfig upsConfig) throws AliPlayerException {
        return new UpsPlayerClient(context, upsConfig);
    }

    public static AliPlayerLoader createAliPlayerLoader() {
        return new PlayerLoader();
    }

    /**
     * VOD and DOWNLOAD share one session, LIVE has its own; an existing session is returned as it
     * is even if params differ. The field is set only after start returns, so if start throws
     * nothing is cached and the next call retries. Null params or another video type throw a param
     * error.
     */
    public static AliPlayerP2p startAliPlayerP2p(Context context, PlayParams params) throws AliPlayerException {
        if(params != null && (params.getVideoType() == VideoType.VOD || params.getVideoType() == VideoType.DOWNLOAD)) {
            if(aliPlayerP2pVod == null) {
                AliPlayerP2p p2pVod = new AliPlayerP2pImpl();
                p2pVod.start(context, params);
                aliPlayerP2pVod = p2pVod;
            }

            return aliPlayerP2pVod;
        } else if(params != null && params.getVideoType() == VideoType.LIVE) {
            if(aliPlayerP2pLive == null) {
                AliPlayerP2p p2pLive = new AliPlayerP2pImpl();
                p2pLive.start(context, params);
                aliPlayerP2pLive = p2pLive;
            }

            return aliPlayerP2pLive;
        } else {
            throw new AliPlayerException(ErrorCode.AliPlayerP2p_Param_Error, "");
        }
    }

    /**
     * Stops each existing session and clears its field so the next start creates a fresh one; if
     * the VOD stop throws, the live session is left untouched.
     */
    public static void stopAliPlayerP2p() throws AliPlayerException {
        if(aliPlayerP2pVod != null) {
            aliPlayerP2pVod.stop();
            aliPlayerP2pVod = null;
        }

        if(aliPlayerP2pLive != null) {
            aliPlayerP2pLive.stop();
            aliPlayerP2pLive = null;
        }

    }

    /**
     * DOWNLOAD also stops the shared VOD session; a null or unlisted type does nothing.
     */
    public static void stopAliPlayerP2p(VideoType videoType) throws AliPlayerException {
        if(videoType != VideoType.VOD && videoType != VideoType.DOWNLOAD) {
            if(videoType == VideoType.LIVE && aliPlayerP2pLive != null) {
                aliPlayerP2pLive.stop();
                aliPlayerP2pLive = null;
            }
        } else if(aliPlayerP2pVod != null) {
            aliPlayerP2pVod.stop();
            aliPlayerP2pVod = null;
        }
    }

    /**
     * Null before the first startAliPlayerP2p for this kind and after a stop.
     */
    public static AliPlayerP2p getAliPlayerP2pVod() {
        return aliPlayerP2pVod;
    }

    public static AliPlayerP2p getAliPlayerP2pLive() {
        return aliPlayerP2pLive;
    }
}
