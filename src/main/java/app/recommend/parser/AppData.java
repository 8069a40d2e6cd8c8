package app.recommend.parser;

import java.util.ArrayList;

/**
 * The app recommendation page's data, as its parsers fill it: apps (list and detail) and the
 * recommended tiles.
 */
public class AppData {

    /** One app: its identity, version, package, texts, images and download. */
    public static class AppInfo {
        public String sid;
        public String title;
        public String subtitle;
        public String version;
        public String versionName;
        public String packageSize;
        public String packageName;
        public String description;
        public String backgroundImage;
        public String icon;
        public String url;
        public String md5;
        public ArrayList<String> imageList;
    }

    /** One recommended tile: its image and title, and where it links. */
    public static class RecommendItem {
        public String linkValue;
        public String title;
        public String itemImage;
        public int linkType;
    }
}
