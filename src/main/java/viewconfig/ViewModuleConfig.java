/*
 * Loads view-combination settings from JSON asset files into a map from scene key to modules, each
 * module holding an ordered list of view names written in the file as a pipe-separated string.
 * loadConfig must run before the getters return loaded data. It reads the built-in asset name
 * first and then the extra files given to the constructor, parsing each into configs, and falls
 * back to the JSON from defaultConfigJson when nothing was parsed. The entry under "base" is also
 * kept in a static field, so it is shared by all instances and survives a later clear of configs.
 */
package viewconfig;

import android.content.Context;

import app.files.FileUtils2;
import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视图组合配置文件
 */

public class ViewModuleConfig {
    public static final String BASE_KEY = "base";
    public static final String VIEW_CONFIG = "playsdk_combination.json";

    public List<String> configFiles;
    public Map<String, Map<String, List<String>>> configs = new HashMap<>();
    /**
     * Written by every parseConfig call that meets a "base" key, so the last file or instance to
     * load one decides it for all instances; loadConfig does not reset it.
     */
    public static Map<String, List<String>> baseConfig;

    /**
     * @param files 需要加载的capability文件 可以多个 覆盖默认文件
     */
    public ViewModuleConfig(String... files) {
        // The built-in asset comes first, so extra files are parsed after it and replace any scene
        // key it also defines.
        configFiles = new ArrayList<>();
        configFiles.add(VIEW_CONFIG);
        // Guards against a null array passed explicitly as the varargs argument.
        if (null != files) {
            Collections.addAll(configFiles, files);
        }
    }

    public void loadConfig(Context context) {
        // Reloading starts from an empty configs map, so scenes from an earlier load do not
        // linger.
        configs.clear();
        for (String configFile : configFiles) {
            String str;
            try {
                str = FileUtils2.readAsset(context, configFile);
            } catch (Exception e) {
                PlayUtil.logError("ViewModuleConfig loadConfig Exception = " + e);
                // A file that cannot be read is logged and skipped, and the remaining files are
                // still tried.
                continue;
            }
            parseConfig(str);
        }
        // The fallback applies only when no scene was parsed from any file, whether the files were
        // unreadable or held no usable JSON; one parsed scene is enough to skip it.
        if (configs.size() == 0) {
            //读取不到配置文件则使用默认的
            PlayUtil.logKeyValue("ViewModuleConfig", "loadConfig parse default view config json!");
            parseConfig(defaultConfigJson());
        }
    }

    public Map<String, Map<String, List<String>>> getConfigs() {
        return configs;
    }

    public Map<String, List<String>> getBaseConfig() {
        return baseConfig;
    }

    private void parseConfig(String str) {
        try {
            JSONObject json = new JSONObject(str);
            Iterator<String> keyIt = json.keys();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                // getJSONObject throws when a scene value is not an object, and the single catch
                // below then abandons the rest of that file, though scenes already put stay in
                // configs.
                JSONObject module = json.getJSONObject(key);
                Iterator<String> moduleIt = module.keys();
                Map<String, List<String>> config = new HashMap<>();
                while (moduleIt.hasNext()) {
                    String moduleItem = moduleIt.next();
                    // optString turns a non-string value into its string form.
                    String moduleValue = module.optString(moduleItem);
                    List<String> views = new ArrayList<>();
                    // split takes a regular expression, so the pipe is escaped:
                    // "watermask|waitingloading" becomes [watermask, waitingloading], and a value
                    // with no pipe becomes a one-element list. split drops trailing empty parts,
                    // so "a|b|" gives [a, b].
                    if (moduleValue.contains("|")) {
                        Collections.addAll(views, moduleValue.split("\\|"));
                    } else {
                        views.add(moduleValue);
                    }
                    config.put(moduleItem, views);
                }
                if (BASE_KEY.equals(key)) {
                    baseConfig = config;
                }
                // put replaces, as a whole, a scene key defined by an earlier file; the module
                // entries of the two files are not merged.
                configs.put(key, config);
            }
        } catch (Exception e) {
            PlayUtil.logError("ViewModuleConfig parseViewConfig Exception = " + e);
        }
    }

    /**
     * Uses the same layout as the asset files, with scene keys mapping to modules whose values are
     * pipe-separated view names, and its "base" entry feeds baseConfig just as a loaded one does.
     */
    public String defaultConfigJson() {
        // {"moduleName" : "module1|module2|module3"}
        String str = "{\n" +
                "\t\"base\": {\n" +
                "\t\t\"exit\": \"exitgeneral\",\n" +
                "\t\t\"menu\": \"universalmenu\",\n" +
                "\t\t\"tips\": \"loading|time|playtosee|watermask|danmuguide|preadtip|tagadtip|noticetip|exceptiontip" +
                "|tvbpreadtip|singcycle|vodprogramtip|buymembertip|youkupreadtip|brandlogotip|pluginloadTip|playlinktip|" +
                "liveinfotip|licensetip|logintip\"\n" +
                "\t},\n" +
                "\t\"default\": {\n" +
                "\t\t\"exit\": \"exitgeneral\",\n" +
                "\t\t\"menu\": \"universalmenu\",\n" +
                "\t\t\"info\": \"vodinfo\",\n" +
                "\t\t\"tips\": \"loading|time|playtosee|watermask|waitingloading|preadtip|tagadtip|noticetip|tvbpreadtip|singcycle\",\n" +
                "\t\t\"preload\": \"vodpreload\"\n" +
                "\t},\n" +
                "\t\"shortvideo\": {\n" +
                "\t\t\"exit\": \"exitgeneral\",\n" +
                "\t\t\"info\": \"vodinfo\",\n" +
                "\t\t\"list\": \"liveList\",\n" +
                "\t\t\"tips\": \"watermask|waitingloading\",\n" +
                "\t\t\"preload\": \"vodpreload\"\n" +
                "\t},\n" +
                "\t\"longvideo\": {\n" +
                "\t\t\"preload\": \"exitgeneral\",\n" +
                "\t\t\"info\": \"vodinfo\",\n" +
                "\t\t\"tips\": \"watermask|waitingloading\"\n" +
                "\t},\n" +
                "\t\"movie\": {\n" +
                "\t\t\"exit\": \"exitgeneral\",\n" +
                "\t\t\"preload\": \"vodpreload\",\n" +
                "\t\t\"info\": \"vodinfo\",\n" +
                "\t\t\"tips\": \"watermask|waitingloading\"\n" +
                "\t},\n" +
                "\t\"tv\": {\n" +
                "\t\t\"exit\": \"exitgeneral\",\n" +
                "\t\t\"preload\": \"vodpreload\",\n" +
                "\t\t\"info\": \"vodinfo\",\n" +
                "\t\t\"tips\": \"watermask|waitingloading\"\n" +
                "\t},\n" +
                "\t\"live\": {\n" +
                "\t\t\"exit\": \"exitgeneral\",\n" +
                "\t\t\"tips\": \"watermask\",\n" +
                "\t\t\"info\": \"liveinfo\"\n" +
                "\t},\n" +
                "\t\"cycle\": {\n" +
                "\t\t\"exit\": \"exitgeneral\",\n" +
                "\t\t\"list\": \"carousellist\",\n" +
                "\t\t\"tips\": \"cycleinfotip|watermask|waitingloading|cycleguide\"\n" +
                "\t},\n" +
                "\t\"webcast\": {\n" +
                "\t\t\"exit\": \"exitgeneral\",\n" +
                "\t\t\"list\": \"liveList\",\n" +
                "\t\t\"tips\": \"watermask|waitingloading|liveinfotip\"\n" +
                "\t},\n" +
                "\t\"toprank\": {\n" +
                "\t\t\"list\": \"ranklist\",\n" +
                "\t\t\"exit\": \"exitgeneral\",\n" +
                "\t\t\"info\": \"vodinfo\",\n" +
                "\t\t\"tips\": \"watermask|waitingloading\",\n" +
                "\t\t\"preload\": \"vodpreload\"\n" +
                "\t}\n" +
                "}";
        return str;
    }

}
