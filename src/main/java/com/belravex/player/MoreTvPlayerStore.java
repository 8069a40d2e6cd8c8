/*
 * Static entry point that wires the player layer together. initPlayerModule runs once per process:
 * it records the context and user id, builds the shared DynamicContext and, for a main init,
 * starts security on a pool thread. loadPlayerModule loads a module jar with a DexClassLoader,
 * gets its DynamicMoudle singleton by reflection and calls init, which lets the module register
 * its players and helpers. Callers then get players, helpers and the auth parser from the factory
 * methods here. All state is public static and shared by every caller.
 */
package com.belravex.player;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;

import com.belravex.agent.HttpAgent;
import com.belravex.executor.BaseExecutorService;
import com.belravex.log.AgentLog;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.core.DynamicContext;
import com.belravex.player.core.DynamicMoudle;
import com.belravex.player.core.MediaEventCallback;
import com.belravex.player.core.MoreTvPlayerImpl;
import com.belravex.player.core.ThirdPartyHelper;
import com.belravex.player.core.ThirdPartyHelperFactory;
import com.belravex.player.core.ThirdPartyInterface;
import com.belravex.prepare.AuthParserImpl;
import com.belravex.prepare.AuthParserInterface;
import com.belravex.security.Security;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreTvPlayerStore {
    public static final String TAG = "MoreTvPlayerStore";

    /**
     * Single listener slot, null until setPlayerStateReceiver is called; each later call replaces
     * the previous listener.
     */
    public static PlayerStateListener stateSyncReceiver = null;

    /**
     * A name is added only when a callback was supplied and init returned true, so a load without
     * a callback never marks its module as loaded.
     */
    public static List<String> sLoadedPlayerModule = new ArrayList<>();

    /**
     * Set before any background work starts, so a second initPlayerModule call returns at once
     * even while the first is still running.
     */
    public static boolean isPlayerInited = false;
    public static Context mContext;
    public static String mUserId = "";
    /**
     * Built in initPlayerModule and null before it; DynamicMoudle.getDynamicContext hands this
     * shared instance to modules.
     */
    public static DynamicContext dynamicContext;

    public static PlayerStateListener getPlayerStateReciver() {
        return stateSyncReceiver;
    }

    /**
     * Starts the agent only when it is not already open, on the port value read at call time, so
     * any change to HTTPSERVER_PORT_AGENT must come before this call.
     */
    public static void initHttpAgent() {
        if (!HttpAgent.getInstance().isOpen()) {
            AgentLog.i(TAG, "Agent start");
            HttpAgent.getInstance().start(HTTPSERVER_PORT_AGENT);
        }
    }

    public static int HTTPSERVER_PORT_AGENT = 12581;

    /**
     * Helpers for a source come from the factory registry that DynamicMoudle.register fills when a
     * module loads.
     */
    public static ThirdPartyInterface getHelper(String source, Map<String, Object> playInfo) {
        return ThirdPartyHelperFactory.createHelperBySource(source, playInfo);
    }

    @Deprecated
    public static ThirdPartyInterface getHelper() {
        return ThirdPartyHelper.getInstance();
    }

    public static AuthParserInterface getAuthParser() {
        return AuthParserImpl.getInstance();
    }

    /**
     * A null context yields null instead of a player; every other call builds a new, independent
     * player.
     */
    public static MoreTvPlayer getPlayer(Context context, FrameLayout videoFrame,
            MediaEventCallback callback, Rect frame) {

        if (context == null)
            return null;

        return new MoreTvPlayerImpl(context, videoFrame, callback, frame);
    }

    public static void setPlayerStateReceiver(PlayerStateListener receiver) {
        stateSyncReceiver = receiver;
    }

    public static void initPlayerModule(Context context, String userId) {
        initPlayerModule(context, userId, false);
    }

    /**
     * Only the first call has any effect; later calls are ignored even with a different user id or
     * isMainInit. The two-argument overload passes false, so it never initializes security.
     */
    public static void initPlayerModule(final Context context, String userId, final boolean isMainInit) {
        if (isPlayerInited) {
            return;
        }
        isPlayerInited = true;
        mContext = context;
        mUserId = userId;
        dynamicContext = new DynamicContext(context);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Gives this pool thread a message queue; Looper.loop() then blocks until the
                // looper is quit, so this task keeps its pool thread afterward.
                Looper.prepare();
                if (isMainInit) {
                    initSecurity(mContext, mUserId);
                }
                MidPlayerLog.i(TAG, "security and parser module init ok!");
                Looper.loop();
            }
        });
    }

    public static void initSecurity(Context activity, String UserId) {
        MidPlayerLog.i(TAG, "initSecurity");
        Security.GetInstance().InitModule(activity, 0);
        Security.GetInstance().SetUserID(UserId);
    }

    public static boolean isPlayerModuleLoaded(String playerType) {
        return sLoadedPlayerModule.contains(playerType);
    }

    public static void loadPlayerModule(final Context context,
            final String moduleName,
            final String moduleRoot,
            final PlayerLoadCallback loadCallback,
            final boolean isMainInit,
            final Map<String, Object> initParams) {
        MidPlayerLog.i(TAG, "loadPlayerModule", " context = [" + context + "], moduleName = [" + moduleName + "], rootDir = [" + moduleRoot + "], loadCallback = [" + loadCallback + "], initSdk = [" + isMainInit + "], initParams = [" + initParams + "]");
        if (isPlayerModuleLoaded(moduleName)) {
            MidPlayerLog.e(TAG, "loadPlayerModule", "module already loaded: " + moduleName);
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                MidPlayerLog.i(TAG, "loadPlayerModule", "start");
                // For example, moduleName "youku" and moduleRoot "/m" give the jar
                // /m/dex/youku_classes.jar, the optimized output dir /m/dex, native libs in
                // /m/libs and the class com.belravex.player.third.YoukuModule.
                String dexName = moduleName + "_" + "classes.jar";
                String className = getDynamicModuleClassName(moduleName);
                String dexOptimizeOutputPath = moduleRoot + "/dex";
                String libPath = moduleRoot + "/libs";
                MidPlayerLog.d(TAG, "loadPlayerModule", " dexName = [" + dexName + "], className = [" + className + "], dexPath = [" + dexOptimizeOutputPath + "], nativePath = [" + libPath + "]");

                // The context's class loader is the parent, so shared types such as DynamicMoudle
                // resolve to the host's classes and the cast below works.
                DexClassLoader dcl = new DexClassLoader(dexOptimizeOutputPath + "/" + dexName, dexOptimizeOutputPath,
                        null == libPath ? null : libPath,
                        context.getClassLoader());


                try {
                    // The module class must expose a static no-argument getInstance; invoke(null)
                    // calls it without a receiver.
                    Method getInstance = dcl.loadClass(className).getDeclaredMethod("getInstance");
                    DynamicMoudle dynamicModule = (DynamicMoudle) getInstance.invoke(null);
                    // Success is decided by the module's own init result; the callback then runs
                    // on this pool thread, not on the caller's.
                    boolean initResult = dynamicModule.init(context, isMainInit, moduleRoot, initParams);
                    MidPlayerLog.i(TAG, "loadPlayerModule", " success = [" + initResult + "]");
                    if (loadCallback != null) {
                        if (initResult) {
                            loadCallback.onSuccess();
                            sLoadedPlayerModule.add(moduleName);
                        } else {
                            loadCallback.onError(1);
                        }
                    }
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    if (loadCallback != null) {
                        loadCallback.onError(2);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    if (loadCallback != null) {
                        loadCallback.onError(3);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    if (loadCallback != null) {
                        loadCallback.onError(2);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    if (loadCallback != null) {
                        loadCallback.onError(4);
                    }
                } catch (Throwable e) {
                    MidPlayerLog.e(TAG, "loadPlayerModule", "class load error: " + e);
                    e.printStackTrace();
                    if (loadCallback != null) {
                        loadCallback.onError(6);
                    }
                }
            }
        });
    }

    /**
     * Capitalizes the first letter and appends "Module", for example "youku" gives
     * com.belravex.player.third.YoukuModule. An empty name throws.
     */
    public static String getDynamicModuleClassName(String moduleName) {
        // Only the first character is upper-cased; the rest is kept as given, so "youKu" gives
        // YouKuModule. A null name throws NullPointerException.
        String fStr = moduleName.substring(0, 1).toUpperCase();
        String allStr = fStr + moduleName.substring(1) + "Module";
        return "com.belravex.player.third." + allStr;
    }

    /**
     * Every background task shares this one executor, including the initPlayerModule task that
     * stays in Looper.loop().
     */
    public static void runInBackground(final Runnable runnable) {
        BaseExecutorService.getMiniThreadPoolExecutor().execute(runnable);
    }

    /**
     * Invoked on the pool thread that ran the load, not on the thread that called
     * loadPlayerModule.
     */
    public interface PlayerLoadCallback {
        /**
         * load module success
         */
        void onSuccess();

        /**
         * load module failed
         *
         * @param err error code, 1=init failed, 2=invoke or access failed, 3=method not found, 4=class not found, 6=other error
         */
        void onError(int err);
    }
}
