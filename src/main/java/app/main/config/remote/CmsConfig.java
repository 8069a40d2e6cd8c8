package app.main.config.remote;

import java.util.List;
import java.util.Map;

/**
 * CMS configuration: copyright priorities, the video sources with their titles, and the sources
 * supported for vod and live. Filled by CmsConfigTask and kept by AppShareManager.
 */
public class CmsConfig {

    /** copyright code -> priority */
    public Map<String, Integer> copyrightPriorities;

    /** source code -> display title */
    public Map<String, String> sourceTitles;

    /** sorted by license, then priority */
    public List<SourceInfo> sources;

    /** "vod" / "live" -> supported source codes */
    public Map<String, List<String>> supportSources;

    public static class SourceInfo {
        public String name;
        public String title;
        public String code;
        public int priority;
        public int license;
        public String url;
        public String imgUrl;
        public String ystName;
        public int status;
        public int adable;
        public int authable;
    }
}
