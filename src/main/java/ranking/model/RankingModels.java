/*
 * Plain data holders that RankingParser fills: a RankingPage carries header fields, a list of
 * categories each holding items, and a list of programs.
 */
package ranking.model;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

public class RankingModels {

    /**
     * Field defaults ("" and -1) hold only until parsing; RankingParser overwrites each one it
     * reads.
     */
    public static class RankingProgram extends GlobalModel.RouterDetailInfo {
        public String title = "";
        public String score = "";
        public String year2 = "";
        public String area2 = "";
        public String tagIconCode = "";
        public String hugeImgUrl = "";
        public String information = "";
        public String subTitle = "";
        public String horizontalIcon = "";
        public String extraInfo = "";
        public String vid2 = "";
        /**
         * Parsed with optInt and no default, so a missing JSON key yields 0, not -1; episodeCount
         * behaves the same way.
         */
        public int linkType = -1;
        public String linkValue2 = "";

        public String episode = "";
        public int episodeCount = -1;
        public String contentType = "";
        public int duration2;
        public ArrayList<String> tags;
        public ArrayList<String> actors2;
    }

    public static class RankingCategory {
        public String code;
        public String name;
        public int type;
        public ArrayList<RankingItem> items;
    }

    public static class RankingItem {
        public String code;
        public String name;
        public int type;
    }

    public static class RankingPage {
        public String title;
        /**
         * Read with a default of 0 when the key is absent.
         */
        public int firstIdx;
        public int secondIdx;
        public String sid;
        public String rankingCode;
        public ArrayList<RankingCategory> categories;
        public ArrayList<RankingProgram> programs;
    }

}
