/*
 * Holds one parsed tag ad, its display time ranges, and the placements built from them. A
 * TagAdPlacement pairs a single range with its ad and orders by range start. TagAdGroups keeps one
 * placement list per screen position.
 */
package advertise;

import androidx.annotation.NonNull;

import com.lib.ad.util.AdItemStruct;

import java.util.ArrayList;
import java.util.List;

public class TagAdStruct extends AdItemStruct {

    public int level;
    public String creativeUrl;
    public int width;
    public int height;
    public int position;
    public int xAxis;
    public int yAxis;
    /**
     * Created empty, so parsers can append ranges without a null check.
     */
    public List<TagAdTimeRange> timeRanges = new ArrayList<>();

    public static class TagAdTimeRange {
        public int start;
        public int end;
    }

    public static class TagAdPlacement implements Comparable {
        public TagAdTimeRange range;
        public TagAdStruct tagAd;

        @Override
        public int compareTo(@NonNull Object o) {
            return compareStartTo((TagAdPlacement) o);
        }

        public int compareStartTo(TagAdPlacement o) {
            // The result is negative when this placement starts earlier, so sorting puts earlier
            // starts first.
            return range.start - o.range.start;
        }

        @Override
        public String toString() {
            return String.format("%s [%d, %d]", tagAd.creativeUrl, range.start, range.end);
        }
    }

    public static class TagAdGroups {
        public List<TagAdPlacement> topTags;
        public List<TagAdPlacement> bottomTags;
        public List<TagAdPlacement> rightBottomTags;

        public TagAdGroups() {
            topTags = new ArrayList<>();
            bottomTags = new ArrayList<>();
            rightBottomTags = new ArrayList<>();
        }
    }
}
