/*
 * Starts the app's core services once per process. A config is taken from the saved or bundled
 * file, from a ready AppConfig, or from JSON text, and image display options and storage are then
 * set up from it. The three init methods share the static initialized flag, so whichever runs
 * first wins and later calls return at once. The remaining methods are thin accessors for shared
 * singletons.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lib.core.router.RouterManager;
import com.lib.tc.storage.StorageManager;
import com.lib.trans.event.EventHelper;

import app.config3.AppConfig;
import app.config3.ConfigManager2;
import app.image.ImageOptionsFactory;
import app.image.DisplayConfig.ImageConfigBuilder;
import app.module.ModuleManager;
import storage.StorageConfig;

public class AppBootstrap {
    public static boolean initialized = false;

    public static void initDefault(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before any work, so an init that throws partway is not run again by
        // later calls.
        initialized = true;
        loadConfig(context);
        initLogger(context);
        initStorage(context);
    }

    public static void initWithConfig(Context context, AppConfig config) {
        if (initialized) {
            return;
        }
        initialized = true;
        setConfig(context, config);
        initLogger(context);
        initStorage(context);
    }

    public static void initWithConfigPath(Context context, String configPath) {
        if (initialized) {
            return;
        }
        initialized = true;
        setConfigPath(context, configPath);
        initLogger(context);
        initStorage(context);
    }

    /**
     * The string is handed to loadFromString, which parses it as JSON text.
     */
    public static void setConfigPath(Context context, String configPath) {
        ConfigManager2.getInstance().loadFromString(context, configPath);
    }

    public static void setConfig(Context context, AppConfig config) {
        ConfigManager2.getInstance().setConfig(context, config);
    }

    public static void loadConfig(Context context) {
        ConfigManager2.getInstance().load(context);
    }

    /**
     * Builds the image display options from the config's image section and passes them to
     * ImageOptionsFactory, so it must run after a config is in place.
     */
    public static void initLogger(Context context) {
        ConfigManager2 configManager = ConfigManager2.getInstance();
        AppConfig.ImageConfig imageConfig = configManager.getConfig().image;
        ImageConfigBuilder builder = new ImageConfigBuilder();
        builder.setCacheInMemory(imageConfig.cacheInMemory);
        builder.setCacheOnDisc(imageConfig.cacheOnDisc);
        builder.setMemoryCacheSize(imageConfig.memoryCacheSize);
        builder.setDiscCacheSize(imageConfig.discCacheSize);
        builder.setRadius(imageConfig.roundPixels);
        builder.setRoundedDisplay(imageConfig.enabledRound);
        builder.setUseBackground(imageConfig.useBackground);
        builder.setImageHeight(imageConfig.imageHeight);
        builder.setImageQuality(imageConfig.imageQuality);
        builder.setImageWidth(imageConfig.imageWidth);
        ImageOptionsFactory.getInstance().init4(context, builder.build());
        // Clears the image section after handing it over, so getConfig().image is null from here
        // on and this method needs a config that still has the section.
        ConfigManager2.getInstance().getConfig().image = null;
    }


    /**
     * Initialises StorageManager with a default builder, then registers each database listed in
     * the config by its name and version. Afterwards the storage section is set to null, as the
     * image one is.
     */
    public static void initStorage(Context context) {
        ConfigManager2 configManager = ConfigManager2.getInstance();
        AppConfig.StorageConfig storageConfig = configManager.getConfig().storage;
        StorageConfig.StorageConfigBuilder builder = new StorageConfig.StorageConfigBuilder(context);
        StorageManager.getInstance().init(context, builder);
        for (AppConfig.StorageConfig.DatabaseEntry database : storageConfig.databases) {
            StorageManager.getInstance().registerDatabase(database.name, database.version, 4);
        }
        ConfigManager2.getInstance().getConfig().storage = null;
    }

    public static ModuleManager getRouterHelper() {
        return ModuleManager.getInstance();
    }

    public static PackageInfo getPackageInfo2(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            return manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the stack trace is printed when the package lookup fails, so callers get
        // null.
        return null;
    }

    public static RouterManager getRouterManager() {
        return RouterManager.getInstance();
    }

    public static ConfigManager2 getConfigManager() {
        return ConfigManager2.getInstance();
    }

    public static StorageManager getStorageManager() {
        return StorageManager.getInstance();
    }

    public static EventHelper getEventHelper() {
        return EventHelper.getInstance();
    }
}
