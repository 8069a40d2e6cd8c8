/*
 * Ordered list of media items, together with a total duration that callers either build up through
 * addItem(MediaItem) or set directly through setDuation.
 */
package com.belravex.player.core;

import com.belravex.log.MidPlayerLog;

import java.util.ArrayList;

public class MediaList {
    public final static String TAG = "MediaList";
    public ArrayList<MediaItem> list;
    public boolean treateAsSingleFile = true;
    /**
     * Item durations are scaled by 1000 when added here, and PlayListGenerator stores seconds ×
     * 1000 through setDuation.
     */
    public long totalDuration = 0;

    public MediaList() {
        list = new ArrayList<MediaItem>();
    }

    public void addItem(MediaItem item) {
        list.add(item);
        // An item with duration 12 adds 12000.
        totalDuration += item.duration * 1000;
    }

    /**
     * Unlike the other overload, this one leaves totalDuration unchanged, so callers must set the
     * total themselves.
     */
    public void addItem(String url, int duration) {
        MediaItem item = new MediaItem();
        item.url = url;
        item.duration = duration;
        list.add(item);
    }

    /**
     * Returns null, not an exception, for a bad index, for example index 3 on a two-item list.
     */
    public MediaItem get(int index) {
        try {
            if (list != null) {
                return list.get(index);
            } else {
                return null;
            }
        } catch (Exception e) {
            MidPlayerLog.e(TAG, "MediaItem get " + "list :" + list + "---" + "index:" + index
                    + "**********************");
            e.printStackTrace();
            return null;
        }
    }

    public long getDuration() {
        return totalDuration;
    }

    public void setDuation(long duration) {
        totalDuration = duration;

    }

    public int size() {
        if (list != null) {
            return list.size();
        }

        else
            return 0;

    }
}
