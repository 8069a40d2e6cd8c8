package app.toolbar;

import java.util.List;

/**
 * One group of the toolbar layout: its code, how many items it shows at most, and its items,
 * each the first content of one sign group.
 */
public class ToolBarGroup {
    public String code;
    public int maxShowItems;
    public List<ToolBarItem> items;

    public static class ToolBarItem {
        public String imgUrl;
        public String title;
        public int linkType;
        public String linkValue;
        public String sid;
        public String parentSid;
        public String contentType;
        public String liveType;
        public String liveType2;
        public String packageName;
        public String jumpParameter;
    }
}
