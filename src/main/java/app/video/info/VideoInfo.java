package app.video.info;

import java.util.List;

/**
 * The video section of a play response: ids, title, length, channel, categories, keywords, the
 * types (labels) the video carries and its current stream type.
 */
public class VideoInfo {

    public String vid;
    public String showId;
    public String title;
    public String userId;
    public float durationSeconds;
    public String channelType;
    public List<Category> categoryList;
    public List<String> keywords;
    public String tag;
    public List<String> types;
    public String currentStreamType;

    public String getVideoId() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public float getDurationSeconds() {
        return durationSeconds;
    }

    public String getChannelType() {
        return channelType;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getVideoTypes() {
        return types;
    }

    /** Stream types the server offers, per audio language. */
    public java.util.Map<String, List<String>> streamTypes;

    public List<String> getStreamTypesOf(String language) {
        return streamTypes == null ? null : streamTypes.get(language);
    }

    /** The same as JSON ({"language": ["type", ...]}), as the player's video info holds it. */
    public org.json.JSONObject getStreamTypes() {
        return streamTypes == null ? null : new org.json.JSONObject(streamTypes);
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
