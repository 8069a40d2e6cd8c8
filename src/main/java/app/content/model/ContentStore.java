/*
 * Groups string column keys for content records with a simple record type carrying key, type, url
 * and extra text.
 */
package app.content.model;

public class ContentStore {

    public static class Columns {
        public static final String COL_SID = "sid";
        public static final String COL_PACKAGENAME = "packageName";

        public static final String COL_TITLE = "title";
        public static final String COL_IMAGEURL = "imageUrl";
    }

    public static class Record {
        public String key;
        public String type;
        public String url;
        public String extra;
    }
}
