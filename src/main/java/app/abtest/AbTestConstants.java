/*
 * Shared A/B test constants: the log tag, the cache key for the stored response, the interface key
 * names that configs are looked up by, and the config type those keys map to.
 */
package app.abtest;

import java.util.ArrayList;

public class AbTestConstants {
    //=================================================//
    /**
     * ab测试相关常量
     */
    //=================================================//

    public static final String TAG_AB_TEST = "ABTest";

    /**
     * ABTestTask saves the raw server response text under this key in KeyValueCache.
     */
    public static final String CACHE_KEY_AB_TEST_INFO = "abtest_group_data";


    //各个接口的key
    public static class InterfaceKeys {
        public static final String KEY_HOME_PAGE_AGGREGATION = "homePageAggregation";
        public static final String KEY_HOME_PAGE_THEME = "homePageTheme";
        public static final String KEY_HOME_INTEREST_RECOMMAND = "homePagePersonal";
        /**
         * requestInterface builds returnTV or returnMV from the caller's contentType, and
         * returnHot for any other contentType.
         */
        public static final String KEY_RETURN = "return";//可拼接 TV、MV、Hot 等后缀
        public static final String KEY_RETURN_LIVE = "returnLive";
        /**
         * Other contentType values are capitalized and appended, so contentType movie gives
         * playlistMovie.
         */
        public static final String KEY_PLAY_LIST = "playlist";//可拼接 TV、MV 等后缀
        public static final String KEY_PROGRAM_DETAIL = "programDetail";
        public static final String KEY_CHANNEL_THEME = "channelTheme";
        public static final String KEY_GAME_RECOMMEND = "gameRecommend";
        public static final String KEY_GOODS_SIMILAR = "goodsSimilar";
        public static final String KEY_MULTI_SEARCH = "multiSearch";
        public static final String KEY_MULTI_SHORT_RECOMMEND = "multiShortRecommend";

        public static final String KEY_GUESS_LIKE = "guessulike";
        public static final String KEY_SHORT_VIDEO_RECOMMEND = "shortVideoRecommend";
        public static final String KEY_STREAM_INTEREST = "streamInterest";
        public static final String KEY_SIT_TREE_QUERY_PROGRAMS = "sitTree_queryPrograms";
    }

    //接口配置信息
    public static class InterfaceConfig {
        public String path;//api 路径
        public ArrayList<String> params;//参数列表

        /**
         * Starts with an empty path and an empty parameter list, so a config parsed without path
         * or param fields adds no query parameters.
         */
        public InterfaceConfig() {
            path = "";
            params = new ArrayList<String>();
        }
    }

}
