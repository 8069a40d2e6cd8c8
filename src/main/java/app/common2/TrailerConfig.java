/*
 * Turns a JSON array of trailer settings into one PluginContent per source, and looks a source up
 * among them. When findTrailerConfig gets no set, it re-parses the JSON string cached in
 * preferences through parseTrailerConfigs. When nothing matches, it returns defaultTrailerConfig's
 * built-in entry, which exists only for "besttv".
 */
package app.common2;

import android.text.TextUtils;

import app.core.AppBootstrap;
import plugin.config.PluginContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrailerConfig {

    // Each entry may list several sources separated by '|'; one config is created per source.
    public static Set<PluginContent> parseTrailerConfigs(JSONArray res) {
        // Null or empty input gives null rather than an empty set, and findTrailerConfig then
        // falls back to the default.
        if (res == null || res.length() == 0) {
            return null;
        }
        Set<PluginContent> configs = new HashSet<PluginContent>();
        for (int i = 0; i < res.length(); i++) {
            JSONObject item = res.optJSONObject(i);
            PluginContent parsed = PluginContent.fromJson(item);
            // split takes a regex, so the bar is escaped: "a|b" yields configs for "a" and "b",
            // and "a||b" also yields one with an empty source.
            for (String source : parsed.source.split("\\|")) {
                PluginContent copy = new PluginContent();
                copy.source = source;
                // Each copy gets its own lists, so changing one config's types leaves its siblings
                // untouched.
                copy.contentTypes = new ArrayList<>();
                copy.contentTypes.addAll(parsed.contentTypes);
                copy.videoTypes = new ArrayList<>();
                copy.videoTypes.addAll(parsed.videoTypes);
                copy.trailerTime = parsed.trailerTime;
                configs.add(copy);
            }

        }
        return configs;
    }

    public static PluginContent findTrailerConfig(Set<PluginContent> results, String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (results == null) {
            // no configs given: fall back to the cached string preference
            String cache = (String) AppBootstrap.getStorageManager().
                    getSharedPreferenceData("key_trailer_config", "", 2);
            if (cache != null && cache.length() > 0) {
                // A malformed cache is ignored here, which leaves results null so the lookup ends
                // at the default.
                try {
                    JSONArray cacheObj = new JSONArray(cache);
                    results = parseTrailerConfigs(cacheObj);
                } catch (Exception e) {
                }
            }

        }
        if (results != null) {
            //find
            for (PluginContent item : results) {
                // The first match in HashSet iteration order wins, and that order is unspecified
                // when two configs share a source.
                if (source.equals(item.source)) {
                    return item;
                }
            }
        }
        //not found
        return defaultTrailerConfig(source);
    }

    public static PluginContent defaultTrailerConfig(String source) {
        // Any other source gets null; each call builds a fresh instance.
        if ("besttv".equals(source)) {
            PluginContent config = new PluginContent();
            config.source = "besttv";
            config.contentTypes = new ArrayList<>();
            config.contentTypes.add("movie");
            config.videoTypes = new ArrayList<>();
            config.videoTypes.add("0");
            config.trailerTime = 5;
            return config;
        }
        return null;
    }
}
