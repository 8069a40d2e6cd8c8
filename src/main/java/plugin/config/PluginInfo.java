package plugin.config;

import org.json.JSONObject;

/**
 * 从配置中读取插件基本信息
 */
public class PluginInfo {
    /**
     * 插件来源
     */
    public String source;
    /**
     * 插件名称
     */
    public String plugin;
    /**
     * 版本
     */
    public String version;
    /**
     * 下载中提示信息
     */
    public String downloadTips;
    /**
     * 加载中提示信息
     */
    public String loadTips;

    public static PluginInfo fromJson(JSONObject object) {
        PluginInfo info = new PluginInfo();
        info.source = object.optString("source");
        info.plugin = object.optString("plugin");
        info.version = object.optString("version");
        info.downloadTips = object.optString("downloadTips");
        info.loadTips = object.optString("loadTips");
        return info;
    }
}
