/*
 * Static shortcut returning the shared PluginManager's class loader for a plugin name.
 */
package plugin.adapter;

import app.plugin.PluginManager;

public class PluginClassLoaders {
    public static ClassLoader loadClassLoader(String pluginName) {

        return PluginManager.getInstance().getClassLoader(pluginName);
    }
}
