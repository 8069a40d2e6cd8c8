/*
 * Process-wide singleton cache for help data: the category list and, per string key, the question
 * lists for second-level pages.
 */
package app.help.cache;

import android.text.TextUtils;

import com.lib.util.CollectionUtil;

import app.help.model.HelpCategory;
import app.help.model.HelpQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HelpCache {
    public static HelpCache instance;
    // 缓存常见问题页面的二级页面结果数据
    public Map<String, ArrayList<HelpQuestion>> questionMap = new HashMap<>();
    public ArrayList<HelpCategory> categories;

    public HelpCache() {

    }

    public static HelpCache getInstance() {
        if (instance == null) {
            synchronized (HelpCache.class) {
                if (instance == null) {
                    instance = new HelpCache();
                }
            }
        }
        return instance;
    }

    public void clear() {
        if (questionMap != null) {
            questionMap.clear();
        }
        if (categories != null) {
            categories.clear();
        }
    }

    public void putQuestions(String key, ArrayList<HelpQuestion> questions) {
        if (questionMap != null && !TextUtils.isEmpty(key)) {
            // Empty or null keys are ignored; a null question list can still be stored under a
            // valid key.
            questionMap.put(key, questions);
        }
    }

    public ArrayList<HelpQuestion> getQuestions(String key) {
        // Returns null both for a missing key and for a key stored with null.
        if (questionMap != null && questionMap.containsKey(key)) {
            return questionMap.get(key);
        }

        return null;
    }

    public void setCategories(ArrayList<HelpCategory> categories) {
        // Null or empty input is ignored, which keeps the previous list. Otherwise a shallow copy
        // is stored, so later changes to the caller's list do not affect the cache.
        if (!CollectionUtil.isEmpty(categories)) {
            this.categories = new ArrayList<>(categories);
        }
    }

    public ArrayList<HelpCategory> getCategories() {
        // Returns the internal list itself, so clear() also empties any list a caller got earlier.
        return categories;
    }

}
