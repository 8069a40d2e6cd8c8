package common.home.data.cache.cms;

import com.lib.data.table.ThemeData;

import java.util.HashMap;
import java.util.Map;

/**
 * Themes that CMS pages carry, by page key. Null when none is held: the reader then uses its
 * default theme.
 */
public class CmsCache {

    private static CmsCache instance;

    private final Map<String, ThemeData> themes = new HashMap<>();

    public static synchronized CmsCache getInstance() {
        if (instance == null) {
            instance = new CmsCache();
        }
        return instance;
    }

    public synchronized ThemeData getThemeData(String key) {
        return themes.get(key);
    }
}
