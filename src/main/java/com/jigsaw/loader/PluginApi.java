package com.jigsaw.loader;

import com.jigsaw.loader.core.LoadListener;
import com.jigsaw.loader.core.PluginException;

import app.plugin.PluginManager;
import app.plugin.info.PluginInfo;

/**
 * The program's entry to its plugins, over PluginManager: load them from a configuration or one
 * by name, ask whether one is loaded, load a class from one, and clean old plugin files.
 */
public class PluginApi {

    public static boolean loadPlugins(String pluginConfig, LoadListener listener) {
        return PluginManager.getInstance().loadPlugins(pluginConfig, listener);
    }

    public static boolean loadPlugin(String pluginName, LoadListener listener) {
        return PluginManager.getInstance().loadPlugin(pluginName, listener);
    }

    public static boolean isPluginLoaded(String pluginName) {
        if (PluginManager.getInstance().plugins == null) {
            return false;
        }
        for (PluginInfo info : PluginManager.getInstance().plugins) {
            if (info != null && info.loaded && pluginName != null && pluginName.equals(info.name)) {
                return true;
            }
        }
        return false;
    }

    public static Class<?> loadClass(String pluginName, String className) throws PluginException {
        return PluginManager.getInstance().findPluginClass(className, pluginName);
    }

    public static void deletePlugin() {
        PluginManager.getInstance().cleanPlugins();
    }
}
