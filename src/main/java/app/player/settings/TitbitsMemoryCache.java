/*
 * Keeps row lists in one static, process-wide map keyed by id; detailSource plays no part in
 * lookup.
 */
package app.player.settings;

import android.text.TextUtils;

import app.channel.row.ChannelRowData;
import app.play.util.PlayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TitbitsMemoryCache {
    public static final String TAG = "PlayerTitbitsMemoryCache";
    public static Map<String,List<ChannelRowData>> cache = new HashMap<String,List<ChannelRowData>>();
    /**
     * A null or empty list is not stored, so an existing entry for the id stays.
     */
    public static void addCache(String id, String detailSource, List<ChannelRowData> rowList){
        if(rowList!=null&&rowList.size()!=0) {
            PlayUtil.logKeyValue(TAG, "addCache key:" + id);
            cache.put(id, rowList);
        }
    }

    /**
     * Returns null for an id never added or already removed.
     */
    public static List<ChannelRowData> getCache(String id, String detailSource){
        PlayUtil.logKeyValue(TAG, "getCache key:" + id);
        if(!cache.containsKey(id)) {
            return null;
        }else{
            return cache.get(id);
        }
    }

    /**
     * Removes each entry whose key starts with the prefix, so "12" removes both "12_a" and "123";
     * removal goes through the iterator to avoid ConcurrentModificationException.
     */
    public static void removeCacheByPrefix(String prefixKey){
        if(cache.isEmpty() || TextUtils.isEmpty(prefixKey)) {
            return;
        }
        Iterator iter = cache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if(entry == null){
                continue;
            }
            if (entry.getKey().toString().startsWith(prefixKey)) {
                iter.remove();
            }
        }
    }
}
