/*
 * Gives one static access point to several stores: shared-preference data through the app storage
 * manager, the SharedPrefStorage singleton, timestamped records in KeyValueCache, an in-memory
 * store, and the attribute map of a PageHolder. Reads either take a default or return an empty
 * string or null when nothing is found. getExtra returns a stored page attribute only if
 * isTypeAssignable confirms its class matches the requested type. That check walks the superclass
 * chain and the interfaces of each class.
 */
package app.common2;

import app.control.PageHolder;
import app.core.AppBootstrap;
import j.o.h.storage.KeyValueCache;
import j.o.h.storage.KeyValueCache.KeyValueEntry;

public class PreferenceStore {
    /**
     * This mode is passed to every shared-preference call on the storage manager, so saving,
     * reading and removing all use the same target.
     */
    private static final int SHARE_PREFERENCE_TO_FILE = 2;

    public static <T> T getCachedValue(String key, T defaultValue) {
        return SharedPrefStorage.getInstance().getTyped(key, defaultValue);
    }

    public static void savePreference(String key, Object value) {
        AppBootstrap.getStorageManager().saveSharedPreferenceData(key, value, SHARE_PREFERENCE_TO_FILE);
    }

    public static <T> T getPreference(String key, T defaultValue) {
        // The cast is unchecked. If the stored value is not a T, the ClassCastException appears
        // where the caller assigns the result.
        return (T) AppBootstrap.getStorageManager().getSharedPreferenceData(key, defaultValue, SHARE_PREFERENCE_TO_FILE);
    }

    public static void clearValue2(String key) {
        SharedPrefStorage.getInstance().clearValue(key);
    }

    public static void saveData2(String k, Object data) {
        SharedPrefStorage.getInstance().saveData(k, data);
    }

    public static void removePreference(String key) {
        AppBootstrap.getStorageManager().deleteSharedPreferenceData(key, SHARE_PREFERENCE_TO_FILE);
    }

    public static String getRecordValue(String key) {
        KeyValueEntry item = KeyValueCache.getInstance().getEntry(key);
        if (item != null) {
            return item.value;
        }
        // A missing record gives an empty string rather than null.
        return "";
    }

    public static void saveRecord(String key, String value) {
        KeyValueEntry item = new KeyValueEntry();
        item.key = key;
        item.value = value;
        // Each save stamps the record with the current wall-clock time in milliseconds.
        item.date = System.currentTimeMillis();
        KeyValueCache.getInstance().saveValue(item);
    }

    public static void putMemoryValue(String key, Object value) {
        AppBootstrap.getStorageManager().saveMemoryData(key, value);
    }

    public static <T> T getMemoryValue(String key) {
        return (T)AppBootstrap.getStorageManager().getMemoryData(key);
    }

    public static void deleteMemoryValue(String key) {
        AppBootstrap.getStorageManager().deleteMemoryData(key);
    }

    /**
     * Reads the value and then deletes it, so the value can be taken only once.
     */
    public static <T> T takeMemoryValue(String key) {
        Object value = AppBootstrap.getStorageManager().getMemoryData(key);
        deleteMemoryValue(key);
        return (T) value;
    }

    public static <T> T getExtra(PageHolder pageHolder, String key, Class<T> clazz) {
        // If any argument is missing or the key is empty, the method returns null without reading
        // the map.
        if(pageHolder != null && pageHolder.attributes != null && key != null && !key.isEmpty() && clazz != null) {
            Object object = pageHolder.attributes.get(key);
            // For example, a stored ArrayList requested as List passes: the two classes differ,
            // but List is among ArrayList's interfaces.
            if(object != null && isTypeAssignable(object.getClass(), clazz)) {
                return (T) object;
            }
        }
        return null;
    }

    public static void putExtra(PageHolder pageHolder, String key, Object object) {
        if(pageHolder != null && pageHolder.attributes != null && key != null && !key.isEmpty()) {
            pageHolder.attributes.put(key, object);
        }
    }

    public static void removeExtra(PageHolder pageHolder, String key) {
        if(pageHolder!= null && pageHolder.attributes != null && key != null && !key.isEmpty()) {
            pageHolder.attributes.remove(key);
        }
    }

    /**
     * Searches depth-first through each interface and its superinterfaces.
     */
    public static <T> boolean isAnyTypeAssignable(Class<?>[] types, Class<T> clazz) {
        for(Class<?> type : types) {
            if(type.equals(clazz)) {
                return true;
            } else if(isAnyTypeAssignable(type.getInterfaces(), clazz)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean isTypeAssignable(Class<?> type, Class<T> clazz) {
        if(type.equals(clazz)) {
            return true;
        }
        // Object has no superclass, so the walk stops here before getSuperclass would return null.
        if(type.equals(Object.class)) {
            return false;
        }
        if(isAnyTypeAssignable(type.getInterfaces(), clazz)) {
            return true;
        }
        return isTypeAssignable(type.getSuperclass(), clazz);
    }

}
