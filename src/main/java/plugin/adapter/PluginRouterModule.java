/*
 * Routes screen-open requests from a URI to a host or plugin page. openScreen reads the
 * operateMode query parameter and picks start, finish, back-to or finish-and-start. Plugin classes
 * come from PluginApi, host classes from Class.forName, and PageManager opens or closes the page.
 * A plugin that is not yet loaded is loaded first through PluginEventSender, and its page opens
 * later in the callback. Return codes are 0 for done or handed off, 2 or 5 for a class not found,
 * and 6 for an operate mode that is missing or unknown.
 */
package plugin.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.jigsaw.loader.PluginApi;
import com.jigsaw.loader.core.LoadListener;
import com.jigsaw.loader.core.PluginException;
import com.lib.core.module.BaseModule;
import com.lib.trans.event.EventParams;

import app.core.AppBootstrap;
import app.control.PageManager;

public class PluginRouterModule extends BaseModule {
    public static final String TAG = "PluginProvider";


    /**
     * Same text as the mode literal openScreen compares for finish-and-start.
     */
    public static final String KEY_FINISH_AND_START="keyFinishAndStart";

    /**
     * Compared with operateMode to pick the back-to branch.
     */
    public static final String KEY_BACKTO="keyBackto";

    public static final int ERROR_ROUTER_PLUGIN_CLASS_NOT_FOUND = 5;
    public static final int ERROR_ROUTER_OPERATE_MODE_IS_NULL = 6;

    /**
     * Memory storage key under which saveRouterUri keeps the last routed URI.
     */
    public static final String KEY_ROUTER_URI = "com.jigsaw.loader.adapter.KEY_ROUTER_URI";

    /**
     * Optional; receives the load state of any plugin loaded on demand, before its page is opened.
     */
    public LoadListener loadListener;

    /**
     * Only when true does each page change first store its URI under KEY_ROUTER_URI.
     */
    public boolean keepRouterUri = false;

    public PluginRouterModule() {

    }

    public PluginRouterModule(boolean keepUri) {
        this.keepRouterUri = keepUri;
    }

    public PluginRouterModule(boolean keepUri, LoadListener listener) {
        this.keepRouterUri = keepUri;
        this.loadListener = listener;

    }

    private void saveRouterUri(Uri uri) {
        if (keepRouterUri) {
            String key = KEY_ROUTER_URI;
            AppBootstrap.getStorageManager().saveMemoryData(key, uri);
        }
    }

    /**
     * A third-app route wins over every mode and returns 0. A missing or empty operateMode, or one
     * matching none of the four modes, returns 6. For example, ?operateMode=keyFinish closes the
     * page for that URI and returns 0.
     */
    @Override
    public int openScreen(Context context, Uri path, int target_own,
                          String pPackageName, String pClassName, boolean pIsPlugin) {
        String operateMode = path.getQueryParameter("operateMode");
        if (isRouterToThirdApp(context, path)) {
            return 0;
        }
        if ((operateMode!=null&&!operateMode.equals(""))) {
            if (operateMode.equals("keyStart")) {
                if (pIsPlugin) {
                    boolean isLoaded = PluginApi.isPluginLoaded(pPackageName);
                    // Not loaded yet, so the load runs as an event and this call returns 0 at
                    // once. The page opens only if both the event and the load report success, and
                    // any later class-lookup error code is dropped.
                    if (!isLoaded) {

                        final String pluginName = pPackageName;
                        PluginEventSender.dispatchEvent(pPackageName, new EventParams.IFeedback() {
                            @Override
                            public <T> void processFeedback(int state, String error, boolean success, T data) {
                                // The data is the LoadResult that PluginLoadTask.outputs returned.
                                PluginLoadTask.LoadResult result = (PluginLoadTask.LoadResult) data;
                                if (loadListener!=null){
                                    loadListener.loadState(pluginName, result.error, result.message);
                                }

                                if (success && result.success) {
                                    startPlugin(context, path, pPackageName, pClassName);
                                }
                            }
                        });


                        return 0;
                    } else {
                        return startPlugin(context, path, pPackageName, pClassName);
                    }
                } else {
                    return startClass(context, path, pClassName);
                }
            }
            // Closing needs no class, so pIsPlugin and the class name are not used here.
            if (operateMode.equals("keyFinish")) {
                PageManager.getInstance().finishPageWithUri(context, path);
                return 0;
            }
            if (operateMode.equals(KEY_BACKTO)) {
                if (pIsPlugin) {
                    return backToPlugin(context, path, pPackageName, pClassName);
                } else {
                    return backToClass(context, path, pClassName);
                }
            }
            if (operateMode.equals("keyFinishAndStart")) {
                if (pIsPlugin) {
                    boolean isLoaded = PluginApi.isPluginLoaded(pPackageName);
                    // Same deferred load as for keyStart, ending in finish-and-start instead.
                    if (!isLoaded) {

                        final String pluginName = pPackageName;
                        PluginEventSender.dispatchEvent(pPackageName, new EventParams.IFeedback() {
                            @Override
                            public <T> void processFeedback(int state, String error, boolean success, T data) {
                                PluginLoadTask.LoadResult result = (PluginLoadTask.LoadResult) data;
                                if (loadListener!=null){
                                    loadListener.loadState(pluginName, result.error, result.message);
                                }
                                if (success && result.success) {
                                    finishAndStartPlugin(context, path, pPackageName, pClassName);
                                }
                            }
                        });

                        return 0;
                    } else {
                        return finishAndStartPlugin(context, path, pPackageName, pClassName);
                    }
                } else {
                    return finishAndStartClass(context, path, pClassName);
                }
            }
            return ERROR_ROUTER_OPERATE_MODE_IS_NULL;
        } else {
            return ERROR_ROUTER_OPERATE_MODE_IS_NULL;
        }

    }


    /**
     * The URI is stored only once the class has been found, just before the page starts; a
     * PluginException gives 5.
     */
    private int startPlugin(Context context, Uri path, String pPackageName, String pClassName) {
        int errorCode = 0;
        try {
            Class clazz = PluginApi.loadClass(pPackageName, pClassName);
            saveRouterUri(path);
            PageManager.getInstance().startPage(context, path, clazz);
        } catch (PluginException pe) {
            Log.e(TAG, pe.getMessage());
            errorCode = ERROR_ROUTER_PLUGIN_CLASS_NOT_FOUND;
        }
        return errorCode;
    }


    /**
     * A missing host class gives 2, with no page change and no URI save.
     */
    private int finishAndStartClass(Context context, Uri path, String pClassName) {
        int errorCode = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName(pClassName);
            saveRouterUri(path);
            PageManager.getInstance().finishAndStartPage(context, path, clazz);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
            errorCode = 2;
        }
        return errorCode;
    }


    /**
     * Plugin counterpart of finishAndStartClass; a PluginException here gives 2, not 5.
     */
    private int finishAndStartPlugin(Context context, Uri path, String pPackageName, String pClassName) {
        int errorCode = 0;
        try {
            Class clazz = PluginApi.loadClass(pPackageName, pClassName);
            saveRouterUri(path);
            PageManager.getInstance().finishAndStartPage(context, path, clazz);
        } catch (PluginException pe) {
            Log.e(TAG, pe.getMessage());
            errorCode = 2;
        }
        return errorCode;
    }


    /**
     * Host class by name, then back to that page; a missing class gives 2.
     */
    private int backToClass(Context context, Uri path, String pClassName) {
        int errorCode = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName(pClassName);
            saveRouterUri(path);
            PageManager.getInstance().backToPage(context, path, clazz);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
            errorCode = 2;
        }
        return errorCode;
    }


    /**
     * Plugin class, then back to that page; a PluginException gives 5.
     */
    private int backToPlugin(Context context, Uri path, String pPackageName, String pClassName) {
        int errorCode = 0;
        try {
            Class clazz = PluginApi.loadClass(pPackageName, pClassName);
            saveRouterUri(path);
            PageManager.getInstance().backToPage(context, path, clazz);
        } catch (PluginException pe) {
            Log.e(TAG, pe.getMessage());
            errorCode = ERROR_ROUTER_PLUGIN_CLASS_NOT_FOUND;
        }
        return errorCode;
    }

    /**
     * Host class by name, then start it; a missing class gives 2.
     */
    private int startClass(Context context, Uri path, String pClassName) {
        int errorCode = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName(pClassName);
            saveRouterUri(path);
            PageManager.getInstance().startPage(context, path, clazz);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
            errorCode = 2;
        }
        return errorCode;
    }

    /**
     * Module metadata is fixed: id 0, name null and not enabled, and each setter ignores its
     * argument.
     */
    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public void setModuleId(int id) {

    }

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public void setModuleName(String moduleName) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean isEnabled) {

    }
}
