package app.video.info;

import java.util.List;

/**
 * The video section of a play response: length, channel, categories, keywords and the types
 * (labels) the video carries.
 */
public class VideoInfo {

    public double vl;
    public String channelType;
    public List<Category> categoryList;
    public String videoId;
    public List<String> keywords;
    public String userId;
    public String title;
    public String tag;
    public List<String> types;

    public double getVl() {
        return vl;
    }

    public String getChannelType() {
        return channelType;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public String getVideoId() {
        return videoId;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public static class Category {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
