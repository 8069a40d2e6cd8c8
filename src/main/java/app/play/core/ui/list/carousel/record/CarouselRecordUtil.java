/*
 * Keeps a static in-memory cache of carousel record entries, as a list and a map keyed by channel
 * sid, with a loaded flag. It also offers helpers that read, write and remove extras in the cache
 * of the page record PageManager reports as current, through PreferenceStore. CarouselSaveTask
 * fills the list, map and flag together, and clearAll resets all three.
 */
package app.play.core.ui.list.carousel.record;

import com.lib.control.PageRecord;
import com.lib.trans.event.EventParams;
import com.zalneren.define.DBDefine;

import app.control.PageManager;
import app.common2.PreferenceStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselRecordUtil {
    public static final String TAG = "CarouselRecordUtil";
    public static final String CAROUSEL_CHANNEL_INFO_TEMP = "carousel_play_info_temp";
    public static final String CAROUSEL_HISTORY = "carousel_history_record";
    public static final int MAX_SIZE = 50;
    /**
     * Mirrors recordList keyed by channelSid; CarouselSaveTask rebuilds it from the list, so the
     * two hold the same entries.
     */
    public static Map<String, DBDefine.CarouselRecordInfo> recordMap = new HashMap<>();
    public static List<DBDefine.CarouselRecordInfo> recordList = new ArrayList<>();
    /**
     * Set true by CarouselSaveTask after a refill and false by clearAll.
     */
    public static boolean loaded = false;

    /**
     * Returns null when there is no current page record; otherwise the lookup runs against that
     * record's cache.
     */
    public static <T> T getValue(String key, Class<T> clazz) {
        PageRecord record = PageManager.getInstance().getCurrentRecord();
        if (record != null) {
            return PreferenceStore.getExtra(record.cache, key, clazz);
        }
        return null;
    }

    /**
     * Resets the flag together with both collections so the cache reads as empty and not loaded
     * until the next refill.
     */
    public static void clearAll() {
        loaded = false;
        recordMap.clear();
        recordList.clear();
    }

    /**
     * When no page record is current, the value is dropped without error.
     */
    public static void putValue(String key, Object value) {
        PageRecord record = PageManager.getInstance().getCurrentRecord();
        if (record != null) {
            PreferenceStore.putExtra(record.cache, key, value);
        }
    }


    public static void removeValue(String key) {
        PageRecord record = PageManager.getInstance().getCurrentRecord();
        if (record != null) {
            PreferenceStore.removeExtra(record.cache, key);
        }
    }

    public static void flush() {
    }

    public static void sync() {
    }

    public static void prepare() {
    }

    /**
     * Sorts newest first: with o1.timeStamp 100 and o2.timeStamp 200 it returns 1, so o2 comes
     * first. It never returns 0, so equal timestamps give -1.
     */
    public static Comparator timeComparator = new Comparator<DBDefine.CarouselRecordInfo>() {
        @Override
        public int compare(DBDefine.CarouselRecordInfo o1, DBDefine.CarouselRecordInfo o2) {
            if (o2.timeStamp - o1.timeStamp > 0) {
                return 1;
            }
            return -1;
        }
    };

    /**
     * Returns the shared static list itself, so changes through it change the cache for every
     * caller.
     */
    public List<DBDefine.CarouselRecordInfo> getRecords() {
        return recordList;
    }

    public static void loadRecords(EventParams.IFeedback feedback) {

    }

    public static void loadRecordsByKey(String key, EventParams.IFeedback feedback) {

    }
}
