/*
 * Keeps one process-wide cache of module instances keyed by integer id and opens screens in them.
 * openModule reads the module config. When useCenterModule is on, it hands the request to the
 * router module, which must be set first through setRouterModule or the call throws. Otherwise
 * openLocal reuses a cached instance or builds one by reflection from the configured class name,
 * caches it, runs its lifecycle calls and asks it to open the screen. Code 3 means no module was
 * found or created and 4 means the module is disabled; any other value comes from the module
 * itself.
 */
package app.module;

import android.content.Context;
import android.net.Uri;

import app.config3.AppConfig;
import app.config3.ConfigManager2;

import com.lib.core.module.BaseModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ModuleManager {

    public static final String TAG = "ModuleManager";

    /**
     * Created lazily by getInstance; volatile so that the double-checked lock publishes a fully
     * built instance to other threads.
     */
    public volatile static ModuleManager instance;

    /**
     * Only read when the config's useCenterModule flag is on; setRouterModule ignores null, so a
     * router that is already set is never cleared.
     */
    public BaseModule routerModule;

    /**
     * openLocal stores entries under the config item's id, while registerModule stores them under
     * the caller's id.
     */
    public Map<Integer, BaseModule> modules = new HashMap<>();

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public void setRouterModule(BaseModule module) {
        if (module != null) {
            routerModule = module;
        }
    }

    /**
     * Each cached module gets onStop and then onDestroy before the cache is emptied, so the next
     * openLocal rebuilds from config.
     */
    public void destroyAll() {
        for (BaseModule mod : modules.values()) {
            mod.onStop();
            mod.onDestroy();
        }
        modules.clear();
    }

    private int openLocal(int moduleId, Uri uri, Context context, String className) {
        BaseModule ins = null;

        // A cached instance is used as it is; the enabled flag in config is only checked when a
        // new instance is built.
        if (modules.get(moduleId) != null) {
            ins = modules.get(moduleId);
        } else {
            try {

                AppConfig.ModuleConfig.ModuleItem item = ConfigManager2.getInstance().getConfig().module.modules.get(moduleId);
                if (item != null && item.enabled) {
                    // The class needs a no-argument constructor, and setAccessible lets a
                    // non-public one be used. Any reflective failure below is printed and leaves
                    // ins null, which ends in code 3.
                    Constructor<?> constructor = Class.forName(item.className).getDeclaredConstructor();
                    constructor.setAccessible(true);
                    ins = (BaseModule) constructor.newInstance();
                    ins.setModuleId(item.id);
                    ins.setModuleName(item.name);
                    ins.setEnabled(item.enabled);
                    modules.put(item.id, ins);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // The full onCreate, onStart, onResume sequence runs on every open, including for
        // instances taken from the cache.
        if (ins != null) {
            ins.onCreate();
            ins.onStart();
            ins.onResume();
            return ins.openScreen(uri, context, className);
        }
        // module could not be found or created
        return 3;
    }

    /**
     * Example: with useCenterModule on and an enabled entry for id 5, the router module receives
     * that entry's name and isPlugin flag; a missing entry gives 3 and a disabled one gives 4.
     * With the flag off, openLocal decides the result.
     */
    public int openModule(int moduleId, Uri uri, Context context, String className) {
        AppConfig.ModuleConfig moduleConfig = ConfigManager2.getInstance().getConfig().module;
        if (moduleConfig.useCenterModule) {
            if (routerModule == null) {
                // Thrown when center routing is configured but setRouterModule was never given a
                // non-null module.
                throw new RuntimeException("please register the module center for router!!");
            } else {
                AppConfig.ModuleConfig.ModuleItem item = moduleConfig.modules.get(moduleId);

                // An id with no config entry returns code 3, as the local path does.
                if (item == null) {
                    // module could not be found
                    return 3;
                }
                if (item.enabled) {
                    return routerModule.openScreen(context, uri, moduleId, item.name, className, item.isPlugin);
                } else {
                    // module is disabled
                    return 4;
                }
            }
        } else {
            return openLocal(moduleId, uri, context, className);
        }
    }

    /**
     * The first registration wins: an id that is already present keeps its existing instance.
     */
    public void registerModule(int moduleId, BaseModule instance) {
        if (modules.get(moduleId) != null) {
            return;
        }
        modules.put(moduleId, instance);
    }

    public BaseModule getModule(int moduleId) {
        return modules.get(moduleId);
    }

    public void unregisterModule(int moduleId) {
        if (modules.get(moduleId) == null) {
            return;
        }
        modules.remove(moduleId);
    }

}
