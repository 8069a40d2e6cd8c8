/*
 * Loads plugin code into the host app. It parses a config into a list of PluginInfo and finds each
 * plugin's dex file and native library folders under the app's files directory. It then builds a
 * class loader over them and loads their resources. A context must be set through attach or
 * attachWithVerify before any load, because the paths and the debug check come from it.
 * loadPlugins loads and replaces the whole list, while loadPlugin loads one named plugin against
 * the list from the last loadPlugins. Each outcome goes to an optional LoadListener.
 */
package app.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.jigsaw.loader.core.LoadListener;
import com.jigsaw.loader.core.PluginException;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;

import app.context2.DefaultRes;
import app.context2.ResManager;
import app.plugin.db.PluginDao;
import app.plugin.info.PluginInfo;
import app.plugin.loader.DexLoader;
import app.plugin.loader.LoaderLogProxy;
import app.plugin.util.PluginConfigParser;
import app.plugin.util.PluginFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    public static final String TAG = "PluginManager";
    /**
     * Replaced whenever loadPlugins parses its config, even if a later step then fails;
     * loadPlugin, the lookups and cleanPlugins all read it.
     */
    public List<PluginInfo> plugins;
    public LoaderLogProxy pluginLoader;
    public Context context;
    public static PluginManager instance;
    /**
     * Set true at the start of each load call and back to false on every return path, success or
     * failure.
     */
    public boolean loading = false;
    /**
     * When true, applyDebugNames still rewrites names but reports no debug plugin, so the normal
     * install refresh runs.
     */
    public boolean debugMode = false;
    public boolean verifyMode = false;//校验模式

    /**
     * Shared preference key that stays true until the first full load has refreshed plugin status.
     */
    public static final String FIRST_LOAD_KEY = "KEY_FIRST_LOAD";

    public PluginManager() {
        plugins = new ArrayList<PluginInfo>();
        pluginLoader = new LoaderLogProxy(new DexLoader());
    }

    /**
     * Lazily builds one shared manager; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any load, since the loaders read this context for the files directory and
     * the debug check. The same kind of DefaultRes provider over the host resources is registered
     * under keys 127 and 1.
     */
    public void attach(Context context) {
        this.context = context;
        PluginDao.initDatabase();
        PluginFileUtils.initPluginDirs(context);
        ResManager.getInstance().registerProvider(127,new DefaultRes(context,context.getResources()));
        ResManager.getInstance().registerProvider(1,new DefaultRes(context,context.getResources()));

    }

    public void enableDebugMode() {
        debugMode = true;
    }

    public Context getContext() {
        return context;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Steps run in a fixed order, each feeding the next: parse, debug rename, install refresh,
     * parent loader, dex, resources. The first failing step logs, reports its own LoadError,
     * clears loading and returns false; afterLoad is called only on success.
     */
    public boolean loadPlugins(String pPluginConfig, LoadListener pListener) {
        if (pListener != null) {
            pListener.beforeLoad();
        }

        loading = true;

        try {
            //parser plugin info from config of plugin
            plugins = PluginConfigParser.parsePluginConfig(pPluginConfig);
        } catch (PluginException pe) {
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -parserPlugin config: " + pe.getMessage());
            if (pListener != null) {
                pListener.loadState("", LoadListener.LoadError.ERROR_PARSER, pe.getMessage());
            }
            loading = false;
            return false;
        }

        // Comma-terminated list of ids whose loaded flag the config set, taken before any
        // renaming; for loaded ids a and b it is "a,b,". It is the name passed with every later
        // loadState.
        String loadedPlugin = "";
        for (PluginInfo plugin : plugins) {
            if (plugin.loaded) {
                loadedPlugin += (plugin.pluginId + ",");
            }
        }

        //check debug plugin
        boolean hasDebugPlugin = applyDebugNames(plugins);


        // With a debug plugin the refresh is skipped, so installed states stay as parsed and the
        // first-load flag is left unchanged.
        if (!hasDebugPlugin) {
            //get isFirstLoad boolean value, true is first load
            boolean isFirstLoad = (boolean) StorageManager.getInstance()
                    .getSharedPreferenceData(FIRST_LOAD_KEY, true, 2);

            //refresh installed state and paths of plugins
            refreshPluginStatus(isFirstLoad, plugins);

            // Cleared only after the refresh has run, so the first call marks everything
            // uninstalled once and later calls check the files.
            if (isFirstLoad) {
                StorageManager.getInstance().saveSharedPreferenceData(FIRST_LOAD_KEY, false, 2);
            }
        }

        ClassLoader parentClassLoader;
        try {
            //get parent class loader of plugins
            parentClassLoader = PluginConfigParser.loadAllPlugins(hasDebugPlugin, verifyMode, plugins);
        } catch (PluginException pe) {
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -parserPluginInfos: " + pe.getMessage());
            if (pListener != null) {
                pListener.loadState(loadedPlugin, LoadListener.LoadError.ERROR_UNZIP_APK, pe.getMessage());
            }
            loading = false;
            return false;
        }

        //dex and native lib paths of plugins
        String[] loadPaths = collectPaths(plugins);
        ClassLoader classLoader;
        try {
            //load plugin dex
            classLoader = loadDex(loadPaths,parentClassLoader);
            // Every plugin gets the same loader, built over the combined dex path.
            for (PluginInfo plugin : plugins) {
                plugin.loader = classLoader;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -loadDex: " + e.getMessage());
            if (pListener != null) {
                pListener.loadState(loadedPlugin, LoadListener.LoadError.ERROR_LOAD_DEX, e.getMessage());
            }
            loading = false;
            return false;
        }

        //load plugin resources
        try {
            PluginConfigParser.loadAllPluginRes(classLoader, plugins);
        } catch (PluginException pe) {
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -loadRes: " + pe.getMessage());
            if (pListener != null) {
                pListener.loadState(loadedPlugin, LoadListener.LoadError.ERROR_LOAD_RES, pe.getMessage());
            }
            loading = false;
            return false;
        }

        loading = false;
        if (pListener != null) {
            pListener.loadState(loadedPlugin, LoadListener.LoadError.SUCCESS, "");
            pListener.afterLoad();
        }
        return true;
    }


    /**
     * Same setup as attach but without creating the plugin folders; it also sets verifyMode for
     * later loads.
     */
    public void attachWithVerify(Context context,boolean verify){
        this.context = context;
        PluginDao.initDatabase();
        ResManager.getInstance().registerProvider(127,new DefaultRes(context,context.getResources()));
        ResManager.getInstance().registerProvider(1,new DefaultRes(context,context.getResources()));
        verifyMode = verify;
    }

    /**
     * Works out install state from disk. For pluginId "12" and name "video" it checks
     * <files>/plugins/apk/12video/12video.dex. If present, that path goes in displayName, the
     * folder in homeUrl and the library paths in iconUrl; if not, the plugin is marked not
     * installed. On first load every plugin is marked not installed without any disk check.
     */
    private void refreshPluginStatus(boolean isFirstLoad, List<PluginInfo> plugins) {
        String basePath = context.getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator + "apk";
        for (PluginInfo pluginInfo : plugins) {
            if (isFirstLoad) {
                pluginInfo.installed = false;
            } else {
                String dexPath = basePath + File.separator + pluginInfo.pluginId + pluginInfo.name;
                String apkPath = dexPath + File.separator + pluginInfo.pluginId + pluginInfo.name + ".dex";
                if (!new File(apkPath).exists()) {
                    pluginInfo.installed = false;
                } else {
                    pluginInfo.displayName = basePath + File.separator + pluginInfo.pluginId + pluginInfo.name + File.separator + pluginInfo.pluginId + pluginInfo.name + ".dex";
                    File libPath = new File(basePath + File.separator + pluginInfo.pluginId + pluginInfo.name + File.separator + "lib");
                    StringBuffer stringBuffer = new StringBuffer();
                    if (libPath.exists()) {
                        PluginFileUtils.collectLibPaths(libPath, stringBuffer);   //收集 当前插件下的所有lib路径
                    }
                    pluginInfo.iconUrl = stringBuffer.toString();
                    pluginInfo.homeUrl = basePath + File.separator + pluginInfo.pluginId + pluginInfo.name;
                    pluginInfo.installed = true;
                }
            }
        }
    }


    /**
     * Loads one plugin by name against the list from the last loadPlugins, using the parentLoader
     * the parser set on it, and does no install refresh. Failures follow the same log, report,
     * clear and return false pattern, reporting pluginName.
     */
    public boolean loadPlugin(String pluginName, LoadListener pListener) {
        if (pListener != null) {
            pListener.beforeLoad();
        }
        loading = true ;
        try {
            PluginConfigParser.checkHostLoaded(plugins, pluginName);
        } catch (PluginException pe) {
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -validModuleHostHasLoaded: " + pe.getMessage());
            if (pListener != null) {
                pListener.loadState(pluginName, LoadListener.LoadError.ERROR_VALIDATE_MODULE_HOST, "pluginName: " + pluginName + " " + pe.getMessage());
            }
            loading = false;
            return false;
        }

        //check debug plugin
        boolean hasDebugPlugin = applyDebugNames(plugins);


        PluginInfo loadedPlugin;
        try {
            loadedPlugin = PluginConfigParser.loadPluginByName(hasDebugPlugin, plugins, pluginName);
        } catch (PluginException pe) {
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -parserPluginInfos: " + pe.getMessage());
            if (pListener != null) {
                pListener.loadState(pluginName, LoadListener.LoadError.ERROR_UNZIP_APK, pe.getMessage());
            }

            loading = false;
            return false;
        }
        String[] loadPaths = collectPluginPaths(loadedPlugin);
        ClassLoader classLoader;
        try {
            classLoader = loadDex(loadPaths, loadedPlugin.parentLoader);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -loadDex: " + e.getMessage());
            if (pListener != null) {
                pListener.loadState(pluginName, LoadListener.LoadError.ERROR_LOAD_DEX, e.getMessage());
            }
            loading = false;
            return false;
        }

        //load plugin resources
        try {
            PluginConfigParser.loadPluginRes(classLoader, loadedPlugin);
        } catch (PluginException pe) {
            ServiceManager.getLogService().publish(TAG, "-loadPlugins -loadRes: " + pe.getMessage());
            if (pListener != null) {
                pListener.loadState(pluginName, LoadListener.LoadError.ERROR_UNZIP_APK, pe.getMessage());
            }
            loading = false;
            return false;

        }
        loading = false;
        if (pListener != null) {
            pListener.loadState(pluginName, LoadListener.LoadError.SUCCESS, "");
            pListener.afterLoad();
        }

        return true;

    }

    /**
     * If the parser finds a debug plugin for this context, each author string has "id-name"
     * rewritten to "id-debug-name", so "12-video" becomes "12-debug-video". debugMode then forces
     * a false result, but the rewrite has already happened.
     */
    private boolean applyDebugNames(List<PluginInfo> plugins) {
        boolean hasDebugPlugin = false;
        hasDebugPlugin = PluginConfigParser.hasDebugPlugin(context);
        if (hasDebugPlugin) {
            for (PluginInfo plugin : plugins) {
                String plugOldName = plugin.pluginId + "-" + plugin.name;
                String plugNewName = plugin.pluginId + "-debug-" + plugin.name;
                plugin.author = plugin.author.replace(plugOldName, plugNewName);
            }
        }
        if (debugMode) {
            hasDebugPlugin = false;
        }
        return hasDebugPlugin;
    }

    /**
     * Works in whole megabytes by integer division. A 5.9 MB source and an 8.1 MB copy give 5 and
     * 8, a gap of 3, so the copy is deleted. A 7.9 MB copy gives 7, a gap of 2, and stays.
     */
    private void trimOversizedCache(String srcJars, String optDir) {
        // String.split drops trailing empty strings, so the separator that ends collectPaths
        // output adds no empty entry.
        for (String jar : srcJars.split(File.pathSeparator)) {
            File srcJar = new File(jar);
            String jarName = srcJar.getName();
            File dstJar = new File(optDir + File.separator + jarName);
            if (dstJar.exists()) {
                long srcLen = srcJar.length() / 1024 / 1024;
                long dstLen = dstJar.length() / 1024 / 1024;
                //cached copy is more than 2 MB larger than the source
                if ((dstLen - srcLen) > 2) {
                    PluginFileUtils.deleteFile(dstJar);
                }
            }
        }
    }

    public boolean checkModuleHost(String pluginName) {
        return PluginConfigParser.isModuleLoaded(pluginName, plugins);
    }

    /**
     * Joins the dex path of each plugin that is loaded and not enabled into one path-separator
     * list, and their non-empty library paths into another. Both lists end with a separator and
     * are empty when no plugin qualifies.
     */
    private String[] collectPaths(List<PluginInfo> mPlugins) {
        String dexPath, libPath;
        dexPath = libPath = "";

        for (PluginInfo plugin : mPlugins) {
            if (!plugin.enabled && plugin.loaded) {
                dexPath += (plugin.displayName + File.pathSeparator);
                if(!TextUtils.isEmpty(plugin.iconUrl)) {
                    libPath += (plugin.iconUrl + File.pathSeparator);
                }
            }
        }

        return new String[]{dexPath, libPath};
    }


    private String[] collectPluginPaths(PluginInfo info) {
        return new String[]{info.displayName, info.iconUrl};
    }

    /**
     * Creates <files>/plugins/opt if needed and trims oversized cached copies there. The loader
     * then builds a class loader from paths[0], the dex list, and paths[1], the library list, over
     * the given parent.
     */
    private ClassLoader loadDex(String[] paths, ClassLoader parentClassLoader) {
        String dataDir = context.getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator + "opt";
        File dataFile = new File(dataDir);
        if (!dataFile.exists()) {
            dataFile.mkdirs();
        }

        //check cache size if need clear
        trimOversizedCache(paths[0], dataDir);
        return pluginLoader.loadPlugin(parentClassLoader ,paths[0], dataDir, paths[1]);
    }

    public void cleanPlugins() {
        PluginFileUtils.cleanOldVersions(getContext(), plugins);
    }


    public ClassLoader getClassLoader(String pluginName) {
        return PluginConfigParser.findClassLoader(pluginName, plugins);
    }

    public Class<?> findPluginClass(String className, String pluginName) throws PluginException {
        return PluginConfigParser.loadPluginClass(pluginName, className, plugins);

    }
}
