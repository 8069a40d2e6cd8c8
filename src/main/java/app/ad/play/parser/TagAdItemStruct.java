/*
 * Holds a tag ad item plus the helper types TagAdParser uses to group it. Each display interval
 * becomes a TagAdSlot, and slots are kept in three lists by screen position.
 */
package app.ad.play.parser;

import com.lib.ad.util.AdItemStruct;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TagAdItemStruct extends AdItemStruct {
    public static class TimeInterval {
        public int start;
        public int end;
    }

    public static class TagAdSlot implements Comparable<TagAdSlot> {
        public TimeInterval interval;
        public TagAdItemStruct ad;

        @Override
        public int compareTo(@NonNull TagAdSlot another) {
            // Orders slots by ascending interval start; end is not compared.
            return interval.start - another.interval.start;
        }

        @Override
        public String toString() {
            return String.format("%s [%d, %d]", ad.creativeUrl, interval.start, interval.end);
        }
    }

    public static class TagAdGroups {
        public List<TagAdSlot> topSlots;
        public List<TagAdSlot> bottomSlots;
        public List<TagAdSlot> rightBottomSlots;

        public TagAdGroups() {
            topSlots = new ArrayList<>();
            bottomSlots = new ArrayList<>();
            rightBottomSlots = new ArrayList<>();
        }
    }

    public int level;
    public String creativeUrl;
    /**
     * Set to -1 by the parser, together with height, when the resolve value is missing, malformed
     * or not positive.
     */
    public int width;
    public int height;
    public int position;
    public int xAxis;
    public int yAxis;
    /**
     * The constructor sets this to an empty list, so a new item can be iterated without a null
     * check.
     */
    public List<TimeInterval> timeIntervals;

    public TagAdItemStruct() {
        timeIntervals = new ArrayList<>();
    }
}
