package app.remoteconfig;

import java.util.List;
import java.util.Map;

/**
 * The CMS configuration that CmsConfigTask parses: copyright priorities, the video sources (in
 * priority order) with their display titles, and the sources supported for vod and live.
 */
public class CmsConfig {

    public Map<String, Integer> copyrightPriorities;

    public Map<String, String> sourceTitles;

    public List<SourceInfo> sources;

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
