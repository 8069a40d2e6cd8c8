/*
 * Keeps page-level keys in a lazily created singleton so callers can tell whether the primary and
 * secondary keys match, along with tagged extra strings. setCurrentCode writes the static
 * currentCode and also the secondary key. currentCode and pageInfo are static and shared by every
 * instance; release nulls currentCode and drops the instance but leaves pageInfo in place.
 */
package app.page.state;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;

import java.util.HashMap;
import java.util.Map;

public class ContentStateCache {
    public static ContentStateCache instance = null;
    public String primaryKey = "";
    public String secondaryKey = "";
    public String tagKey = "";
    public Map<String, String> extras;
    public static String currentCode = "";
    public static GlobalModel.ProgramDetail pageInfo = null;

    /**
     * The unlocked null check skips the lock on the common path; ensureInstance checks again under
     * the lock so that only one instance is created.
     */
    public static ContentStateCache getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    public synchronized static void ensureInstance() {
        if (instance == null) {
            instance = new ContentStateCache();
        }
    }

    public static void release() {
        if (instance != null) {
            instance.clearCurrent();
        }
        instance = null;
    }

    public void setPageInfo(GlobalModel.ProgramDetail pageInfo) {
        ContentStateCache.pageInfo = pageInfo;
    }

    public void setCurrentCode(String currentCode) {
        ContentStateCache.currentCode = currentCode;
        secondaryKey = currentCode;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setSecondaryKey(String secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    /**
     * An empty or null primary key never matches, even when the secondary is empty too, whereas
     * isKeysDiffer treats two nulls as equal.
     */
    public boolean isSameKeys() {
        return !TextUtils.isEmpty(primaryKey) && primaryKey.equals(secondaryKey);
    }

    public boolean isKeysDiffer() {
        // Compares contents, so equal strings held in different objects count as the same.
        return !TextUtils.equals(secondaryKey, primaryKey);
    }

    public String getTagKey() {
        return tagKey;
    }

    public GlobalModel.ProgramDetail getPageInfo() {
        return pageInfo;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Returns "" only while no extra has ever been stored; after the first putExtra an unknown key
     * returns null.
     */
    public String getExtra(String key) {
        if (extras != null) {
            return extras.get(key);
        }
        return "";
    }

    public String getCurrentCode() {
        return currentCode;
    }

    private void clearCurrent() {
        currentCode = null;
    }

    /**
     * tagKey always remembers the most recent tag, and a repeated tag overwrites its earlier
     * value.
     */
    public void putExtra(String tag, String value) {
        tagKey = tag;
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(tagKey, value);
    }

    public boolean isEqualKey(String primary, String second) {
        return !TextUtils.isEmpty(primary) && primary.equals(second);
    }
}
