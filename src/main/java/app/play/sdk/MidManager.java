package app.play.sdk;

import android.content.Context;

import com.hm.playsdk.mid.base.IOnMidInitCallBack;

import java.util.HashSet;
import java.util.Set;

/**
 * The player middleware: started once the remote settings are read, it keeps which player plugins
 * are registered, loading and ready. This build carries no plugin files, so a plugin only becomes
 * ready through loadPlugin, and no local plugin is found.
 */
public class MidManager {
    private static boolean midInited;
    private static IOnMidInitCallBack initCallBack;
    private static final Set<String> registered = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();

    public static synchronized void init(Context context) {
        midInited = true;
        if (initCallBack != null) {
            initCallBack.onInit(true);
        }
    }

    public static synchronized boolean isMidInited() {
        return midInited;
    }

    public static synchronized void registerInitCallback(IOnMidInitCallBack callBack) {
        initCallBack = callBack;
    }

    public static synchronized boolean isPluginRegistered(String name) {
        return registered.contains(name);
    }

    public static synchronized boolean isPluginReady(String name) {
        return ready.contains(name);
    }

    public static synchronized boolean isPluginLoading(String name) {
        return registered.contains(name) && !ready.contains(name);
    }

    public static synchronized void loadPlugin(String name) {
        registered.add(name);
        ready.add(name);
    }

    public static void prepareSource(String sourceName) {
        loadPlugin(sourceName);
    }

    public static boolean hasLocalPlugin(String libName) {
        return false;
    }
}
