/*
 * Null-tolerant helpers for lists, maps, sparse arrays and JSON arrays. Size and emptiness checks
 * treat null as empty. The mapping loops collect non-null results and skip items whose callback
 * throws. equalOfAny tests a value against a set of candidates.
 */
package com.lib.util;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionUtil {

    public static <T> boolean isEmpty(List<T> collection) {
        return collection == null || collection.size() == 0;
    }

    public static <T> int getSize(Collection<T> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> boolean isEmpty(SparseArray<T> array) {
        return array == null || array.size() == 0;
    }

    public static <T> int getSize(SparseArray<T> array) {
        return array == null ? 0 : array.size();
    }

    /**
     * Returns null for a null list or an index outside 0..size-1, e.g. index 3 on a three-item
     * list. A null stored at a valid index also gives null.
     */
    public static <T> T getItem(List<T> list, int index) {
        if (index >= 0 && index < getSize(list)) {
            return list.get(index);
        } else {
            return null;
        }
    }

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.size() == 0;
    }

    /**
     * Returns an empty list for a null array; otherwise each element is added as optString renders
     * it.
     */
    public static List<String> parseStringArray(JSONArray jarray) {
        List<String> strIdList = new ArrayList<String>();
        if (jarray != null) {
            int length = jarray.length();
            for (int i = 0; i < length; i++) {
                try {
                    String id = jarray.optString(i);
                    strIdList.add(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return strIdList;
    }

    /**
     * Maps each element in iteration order and keeps only non-null results, so the output can be
     * shorter than the input. For example, mapping [a, b, c] where b maps to null and c throws
     * gives a one-item list. A null collection or callback gives an empty list.
     */
    public static <I, R> List<R> trans(Collection<I> collection, IForeachTrans<I, R> foreachTrans) {
        List<R> transResultList = new ArrayList<R>();
        if (collection != null && foreachTrans != null) {
            Iterator<I> iterator = collection.iterator();
            R result = null;
            while (iterator.hasNext()) {
                try {
                    result = foreachTrans.foreachTrans(iterator.next());
                    if (result != null) {
                        transResultList.add(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return transResultList;
    }

    /**
     * Each slot is fetched with optJSONObject, so an entry that is not a JSON object reaches the
     * callback as null. Filtering and error handling match trans.
     */
    public static <T> List<T> transForEachJSONObject(JSONArray jsonArr, IForeachTrans<JSONObject, T> foreachTrans) {
        List<T> transResultList = new ArrayList<T>();
        if (jsonArr != null && foreachTrans != null) {
            int length = jsonArr.length();
            T result = null;
            for (int i = 0; i < length; i++) {
                try {
                    result = foreachTrans.foreachTrans(jsonArr.optJSONObject(i));
                    if (result != null) {
                        transResultList.add(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return transResultList;
    }

    /**
     * If the callback throws on one item, the exception is logged and iteration continues with the
     * next.
     */
    public static <T> void foreach(List<T> collection, IForeach<T> foreach) {
        if (collection == null || foreach == null) {
            return;
        }
        for (T t : collection) {
            try {
                foreach.foreach(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as transForEachJSONObject but uses optJSONArray, so entries that are not arrays arrive
     * as null.
     */
    public static <T> List<T> transForEachJSONArray(JSONArray jsonArr, IForeachTrans<JSONArray, T> foreachTrans) {
        List<T> transResultList = new ArrayList<T>();
        if (jsonArr != null && foreachTrans != null) {
            int length = jsonArr.length();
            T result = null;
            for (int i = 0; i < length; i++) {
                try {
                    result = foreachTrans.foreachTrans(jsonArr.optJSONArray(i));
                    if (result != null) {
                        transResultList.add(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return transResultList;
    }

    /**
     * A null src never matches, and a null or empty candidate list gives false. Matching uses
     * src.equals.
     */
    public static <T> boolean equalOfAny(T src, T... vals) {
        if (vals != null && vals.length > 0) {
            boolean match = false;
            for (T itemVal : vals) {
                if (src != null && src.equals(itemVal)) {
                    match = true;
                    break;
                }
            }
            return match;
        }
        return false;
    }

    public static boolean equalOfAny(int srcVal, int... vcell) {
        if (vcell != null && vcell.length > 0) {
            boolean match = false;
            for (int val : vcell) {
                if (srcVal == val) {
                    match = true;
                    break;
                }
            }
            return match;
        }
        return false;
    }

    /**
     * Unlike the generic version, TextUtils.equals lets a null srcVal match a null candidate.
     */
    public static boolean equalOfAny(String srcVal, String... vcell) {
        if (vcell != null && vcell.length > 0) {
            boolean match = false;
            for (String val : vcell) {
                if (TextUtils.equals(srcVal, val)) {
                    match = true;
                    break;
                }
            }
            return match;
        }
        return false;
    }

    public interface IForeach<Item> {
        void foreach(Item item);
    }

    /**
     * Callback for the trans methods; returning null drops the item from the result.
     */
    public interface IForeachTrans<Item, Result> {
        Result foreachTrans(Item item);
    }
}
