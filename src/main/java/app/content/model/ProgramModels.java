/*
 * Defines plain data types for program listings: ad column key strings, catalogs, program details,
 * key-value pairs, rectangular bounds, item details and shows. Catalog and ProgramDetail nest
 * KeyValue lists, Bounds and ItemDetail. ItemDetail and Show carry descriptive metadata. The
 * nested Bounds, KeyValue lists and ItemDetail references in Catalog and ProgramDetail start null,
 * so code reading them must check before use.
 */
package app.content.model;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

public class ProgramModels {

    /**
     * These constants hold the literal column keys, and a constant's name does not always match
     * its value: col_puttingid maps to "adPuttingId", and col_endtime maps to "EndTime". Look keys
     * up by value as well as by name.
     */
    public static class AdColumns {
        public static final String col_specificationId = "specificationId";
        public static final String col_imgFormat = "imgFormat";
        public static final String col_specificationName = "specificationName";
        public static final String col_puttingid = "adPuttingId";
        public static final String col_creativeid = "creativeId";
        public static final String col_adUrl = "adUrl";
        public static final String col_starttime = "startTime";
        public static final String col_endtime = "EndTime";
        public static final String col_template = "template";

    }

    /**
     * All five strings start empty, while bounds, items and detail stay null until assigned.
     */
    public static class Catalog {
        public String title = "";
        public String subtitle = "";
        public String summary = "";
        public String iconUrl = "";
        public String imageUrl = "";
        public int rank;
        public int count;
        public int index;
        public int width;
        public int height;
        public Bounds bounds;
        public ArrayList<KeyValue> items;
        public int flags;
        public int offset;
        public int total;
        public ItemDetail detail;
    }

    /**
     * parts is preallocated with length 2, but both elements are null; label, range, children and
     * meta also start null.
     */
    public static class ProgramDetail {
        public String name = "";
        public int code;
        public Bounds range;
        public String value = "";
        public int size;
        public ArrayList<KeyValue> children;
        public String key = "";
        public ItemDetail meta;
        public String label;
        public String[] parts = new String[2];
        public int start;
        public int end;
        public int step;
        public int sequence;
        public int level;
        public int priority;
        public int position;
        public String note = "";
    }

    /**
     * All four fields default to empty strings, so a freshly constructed pair has no null field.
     */
    public static class KeyValue {
        public String key = "";
        public String value = "";
        public String unit = "";
        public String hint = "";
    }

    /**
     * These are four edge coordinates, all 0 by default; nothing here enforces left <= right or
     * top <= bottom.
     */
    public static class Bounds {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /**
     * Adds descriptive metadata to the inherited router detail; every field declared here starts
     * null.
     */
    public static class ItemDetail extends GlobalModel.RouterDetailInfo{
        public String director2;
        public String studio;
        public String cast;
        public String releaseDate;
        public String writer;
        public String producer;
        public String genre2;
        public String duration3;
        public String country;
        public String language2;
        public String synopsis;
        public String rating2;
        public String trailer;
        public String year3;
        public String poster2;
    }
    /**
     * Every string except json starts empty, and tags starts as an empty list, so a new show can
     * be read without null checks on those fields.
     */
    public static class Show {
        public String title = "";
        public String subtitle = "";
        public String category = "";
        /**
         * seasonNumber and episodeNumber default to -1, so a value of 0 or above appears only
         * after explicit assignment.
         */
        public int seasonNumber = -1;
        public int episodeNumber = -1;
        public long startedAt = 0;
        public long endedAt = 0;
        public String author = "";
        public String posterUrl = "";
        public String thumbUrl = "";
        public String bannerUrl = "";
        public String logoUrl = "";
        public String backdropUrl = "";
        public String homepage = "";
        public String tagline = "";
        public int ratingCount = 0;
        public int viewCount = 0;
        public int likeCount = 0;
        public String genre = "";
        public String studio = "";
        public String language = "";
        public String country = "";
        public String subtitleUrl = "";
        public String videoUrl = "";
        public boolean isLive = false;
        public int quality = 0;
        public String resolution = "";
        public String codec = "";
        public String source = "";
        public boolean isFree = false;
        public int price = 0;
        public String rights = "";
        public String copyright = "";
        public int priority = 0;
        /**
         * position also defaults to -1, unlike priority and sortOrder, which start at 0.
         */
        public int position = -1;
        public ArrayList<KeyValue> tags = new ArrayList<>();
        public String json;
        public int sortOrder = 0;
        /**
         * isVisible starts true, while isLive and isFree start false; updatedAt has no initializer
         * and so is 0.
         */
        public boolean isVisible = true;
        public long updatedAt;
    }


}
