/*
 * Holds the app settings that ConfigParser fills from the app_config JSON, grouped into nested
 * image, file, log, storage, module and router sections. Each section object is created up front,
 * so a fresh AppConfig never lacks one. AppBootstrap later sets image and storage to null once it
 * has handed their values on.
 */
package app.config3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppConfig {
    public String code = "";
    public String version = "";
    public ImageConfig image = new ImageConfig();

    public static class ImageConfig {
        // 缓存在内存中
        public boolean cacheInMemory;
        // 缓存在本地
        public boolean cacheOnDisc;
        public boolean useBackground;
        /**
         * Stays true only until parsing: ConfigParser sets it with optBoolean, so a missing
         * isEnabledRound key turns it false.
         */
        public boolean enabledRound = true;
        // 内存缓存大小
        public int memoryCacheSize;
        // 本地缓存大小
        public int discCacheSize;
        // 图片质量
        public int imageQuality;
        // 宽
        public int imageWidth;
        // 高
        public int imageHeight;

        public int roundPixels;
    }

    public FileConfig file = new FileConfig();

    public static class FileConfig {
        public String path;
    }

    public LogConfig log = new LogConfig();

    public static class LogConfig {
        public boolean consoleAppender;
        public boolean fileAppender;
        public int developModel;
        public int fileCount;
        public String outputDateFormat;
        public int outLogFormat;
        public boolean showAllInfo;
    }

    public StorageConfig storage = new StorageConfig();

    public static class StorageConfig {
        public List<DatabaseEntry> databases = new ArrayList<>();

        public static class DatabaseEntry {
            public String name;
            public int version;
        }
    }

    public ModuleConfig module = new ModuleConfig();

    public static class ModuleConfig {
        public static class ModuleItem {
            public int id;
            public String name;
            public String className;
            public int icon;
            public boolean enabled;
            public boolean isDefault;
            public boolean isPlugin;
        }

        public boolean useCenterModule;

        /**
         * Keyed by ModuleItem.id, so a repeated id in the JSON replaces the earlier entry.
         */
        public Map<Integer, ModuleItem> modules = new HashMap<>();

    }

    public RouterConfig router = new RouterConfig();

    public static class RouterConfig {
        public static class RouterActivity {
            public String activityClass = "";
            public List<String> pages = new ArrayList<>();
            public List<String> links = new ArrayList<>();
        }

        public static class RouterModule {
            /**
             * Stays -1 when the router entry has no moduleId.
             */
            public int moduleId = -1;
            public List<RouterActivity> activities = new ArrayList<>();
        }

        /**
         * Maps each page or link string to the activityClass of the router entry that lists it; a
         * later entry with the same string wins.
         */
        public HashMap<String, String> pageActivities = new HashMap<>();
        public HashMap<String, Integer> pageModuleIds = new HashMap<>();
        public List<RouterModule> modules = new ArrayList<>();
        /**
         * Every colon-separated piece of every link, with duplicates merged.
         */
        public Set<String> linkSegments = new HashSet<>();

    }

}
