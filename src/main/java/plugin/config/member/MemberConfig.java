package plugin.config.member;

import java.util.List;

/**
 * The member centre's recommendation groups and their cards, as MemberCenterParser reads them
 * from the member service.
 */
public class MemberConfig {
    public static class MemberTypeGroup {
        public String layoutCode;
        public String desc;
        public int bannerType;
        public List<MemberCardItem> items;
    }

    public static class MemberCardItem {
        public String bannerCode;
        public String pic;
        public String extPic;
        public String memberName;
        public String memberCode;
        public String memberChannel;
        public String memberEffective;
        public String linkType;
        public String linkValue;
        public String title;
        public String tag;
        public String sid;
        public String contentType;
        public String episodeSid;
        public String liveType;
        public String liveType2;
        public String memberColor;
    }
}
