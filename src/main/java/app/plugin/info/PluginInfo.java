/*
 * Plain data holder for one plugin: identity, version, state flags, class loaders, file paths and
 * display text. Nothing in it reads or checks the fields; callers set them directly or through one
 * of the constructors.
 */
package app.plugin.info;

import com.jigsaw.loader.modle.PluginType;

public class PluginInfo {

    public static final String TAG = "PluginInfo";

    public String pluginId;
    public String name;
    public int versionCode;
    public  String versionName;

    public boolean installed;
    public int minVersion;
    public boolean enabled;
    public PluginType type;

    public ClassLoader loader;
    public ClassLoader parentLoader;

    public long lastModified;

    /**
     * These start as empty strings rather than null. The constructors overwrite author,
     * displayName, iconUrl and homeUrl with whatever is passed, null included.
     */
    public String packageName = "";
    public String description = "";
    public boolean loaded = false;
    public boolean disabled = false;

    public String author = "";

    public String displayName = "";
    public String iconUrl = "";
    public String homeUrl = "";

    /** The plugin's files: the apk (configApkPath as app_config.json names it), its dex, libs and resources. */
    public String apkPath;
    public String configApkPath;
    public String dexPath;
    public String libPath;
    public String resPath;
    /** The id of the plugin's resource provider in ResManager. */
    public int resId;
    public long size;
    /** Loaded at start unless app_config.json says otherwise. */
    public boolean defaultLoad;


    /**
     * Assigning false here only restates the default value of a boolean field.
     */
    public PluginInfo() {
        installed = false;
    }


    /**
     * Only the listed fields are set. packageName and description stay empty strings, the path
     * fields stay null, and the numeric fields not listed stay 0.
     */
    public PluginInfo(String pluginId, String name, String author, PluginType type,int versionCode,String versionName,  boolean installed, int minVersion,
                      String displayName, String iconUrl, String homeUrl) {
        this.pluginId = pluginId;
        this.name = name;
        this.author = author;
        this.type = type;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.installed = installed;
        this.minVersion = minVersion;
        this.displayName = displayName;
        this.iconUrl = iconUrl;
        this.homeUrl = homeUrl;
    }


    /**
     * Same as the constructor above, except that installed keeps its default false and minVersion
     * its default 0.
     */
    public PluginInfo(String pluginId, String name, String author, PluginType type,int versionCode,String versionName,
                      String displayName, String iconUrl, String homeUrl) {
        this.pluginId = pluginId;
        this.name = name;
        this.author = author;
        this.type = type;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.displayName = displayName;
        this.iconUrl = iconUrl;
        this.homeUrl = homeUrl;
    }

}
