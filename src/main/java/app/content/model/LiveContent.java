/*
 * Defines plain data types for live content: integer type codes, a live item, a channel, and
 * groups of items. Groups hold their items in a list that stays null until assigned. Group items
 * are identified only by the inherited sid. They support cloning and define equality and hashing
 * together, so they behave consistently in hash-based collections.
 */
package app.content.model;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

public class LiveContent {

    /**
     * The codes are 0 to 3 plus 100, so they are not contiguous and cannot be used directly as
     * indices into a four-slot table.
     */
    public static class LiveType {
        public static final int LIVE_TV_STATION = 0;            //电视台
        public static final int LIVE_PLAY_BY_TURN = 1;        //轮播
        public static final int LIVE_WEBCAST = 2;              //直播
        public static final int LIVE_SUBCATEGORY = 3;         //二级目录
        public static final int LIVE_WEBCAST_CHARGE = 100;        //直播
    }

    /**
     * Only title and note2 start as empty strings; every other reference field is null until set.
     */
    public static class LiveItem2 {
        public String title = "";
        public int duration4;
        public String language3;
        public String country;
        public String rating3;
        public String category2;
        public String tags;
        public String schedule;
        public String streamUrl;
        public String backupUrl;
        public String format;
        public String description;
        public long startTime2;
        public long endTime2;
        public int viewers;
        public int channelNo;
        public String cover2;
        public String badge;
        public String host;
        public String note2="";
        public String region2;
        public String subtitle;
        public String userId;
    }

    public static class LiveChannel {
        public int number;
        public String name;
        public String logo;
        public String url;
        public String epg;

        public int bitrate;
        public int quality;
        public int priority;
    }

    public static class LiveGroup {
        public String code;
        public String name;
        public String icon;
        public ArrayList<LiveGroupItem> items;

        public static class LiveGroupItem extends GlobalModel.RouterDetailInfo implements Cloneable {
            public int status = 0;
            public String label;
            public boolean isDefault;
            public String channelId;
            public String source;
            public String href;
            public String path;
            public String coverUrl;
            public String author;
            public String tooltip;
            public int weight;
            public boolean isPinned;
            public long updatedAt;
            public int sortIndex;
            public String remark="";

            /**
             * Returns the superclass clone; declaring Cloneable lets Object.clone run instead of
             * throwing CloneNotSupportedException.
             */
            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            /**
             * Equality looks only at sid: two items with sid "a" but different labels are equal,
             * and two items that both have a null sid are also equal.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof LiveGroupItem)) return false;

                LiveGroupItem that = (LiveGroupItem) o;
                return sid != null ? sid.equals(that.sid) : that.sid == null;
            }

            /**
             * Hashes the same sid that equals compares, using 0 for null, so equal items always
             * share a hash code.
             */
            @Override
            public int hashCode() {
                return sid != null ? sid.hashCode() : 0;
            }
        }
    }


}
