/*
 * Plain data holders for search: tab configuration, result data with its items, and a group of
 * router entries under a live header. They carry no behavior. SearchTabConfig creates its maps and
 * key list empty, while the list fields of the other classes start null.
 */
package app.search.bean;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDataHolder {


    public static class SearchTabConfig {
        public static final String CODE_SORT = "sort";
        public static final String CODE_WISDOM = "wisdom";

        public static final int FILTER_ITEM_TYPE_NORMAL = 0;
        public static final int FILTER_ITEM_TYPE_CONTENT_TYPE = 1;

        public static final int FILTER_POST_TYPE_HORIZONTAL = 1;
        public static final int FILTER_POST_TYPE_VERTICAL = 2;
        /**
         * The wisdom flag is a string, "1" for open and "0" for closed, not a boolean.
         */
        public static final String WISDOM_OPEN = "1";
        public static final String WISDOM_CLOSE = "0";
        /**
         * Starts at 2 for each new config.
         */
        public int spanCount = 2;
        public int picType;
        public SearchTabItem defaultTab;

        public Map<String, List<SearchTabItem>> tabsByKey = new HashMap<>();
        public List<String> keys = new ArrayList<>();

        public String title;
        public String query;
        public Map<String, List<SearchTabItem>> tabsByChannel = new HashMap<>();
        /**
         * Two-level grouping: each key maps to a list of maps, and each of those maps a further
         * key to its tab items.
         */
        public Map<String, List<Map<String, List<SearchTabItem>>>> groupedTabs = new HashMap<>();

        public static class SearchTabItem {
            public String name;
            public String code;
            public String iconUrl;
            public int rowIndex;
            public int columnIndex;
            public int picType;
            public String parentCode;
            public int order = 0;

        }
    }

    public static class SearchResultData {
        public String code;
        public String searchKey;
        public String biz;
        public String alg;
        public int total;
        public String message;
        public String title;
        /**
         * Starts null, so code that fills a result has to create the list before adding items.
         */
        public ArrayList<SearchResultItem> items;

        public static class SearchResultItem {
            public String image;
            public String actionUrl;
            public String itemTitle;
            public String subtitle;
            public String highlight;
            public String tag;
            public int rank;
            public String link;
        }

    }

    public static class SearchTabGroup {
        public GlobalModel.LiveInfo header;
        public List<GlobalModel.RouterDetailInfo> items;
    }

}
