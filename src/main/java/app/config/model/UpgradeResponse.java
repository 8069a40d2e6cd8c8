/*
 * Plain data shape of the upgrade endpoint's reply: a status code, a message and per-plugin
 * entries, each listing its files with path, size and md5.
 */
package app.config.model;

import java.util.List;

public class UpgradeResponse {
    public int code;
    public String message;
    public List<PluginInfo> plugins;

    public static class PluginInfo {
        public String name;
        public String type;
        public String version;
        public String description;
        public List<PluginFile> files;
    }

    public static class PluginFile {
        public String fileName;
        public String size;
        public String apkPath;
        public String md5;
    }
}
