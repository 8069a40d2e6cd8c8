/*
 * Channel catalog: ordered groups that each hold their channels, lookup maps by group and by sid,
 * and string codes for channel types.
 */
package app.sport.model;

import java.util.List;
import java.util.Map;

public class ChannelCatalog {
    public static final String TYPE_PPTV_CHANNEL = "3";
    public static final String TYPE_YOUKU_CHANNEL = "4";
    public static final String TYPE_LIVE_CHANNEL = "1";
    public static final String TYPE_VIRTUAL_CHANNEL = "2";

    public Map<String, List<ChannelInfo>> channelsByGroup;
    public Map<String, ChannelInfo> channelsBySid;
    public List<ChannelGroup> groups;

    /**
     * switchNextChannel walks groups in list order and steps through each group's channels by list
     * index.
     */
    public static class ChannelGroup {
        public String groupCode;
        public String groupId;
        public String groupImage;
        public String groupAlias;
        public String groupName;
        public String groupType;
        public int groupIndex;
        public List<ChannelInfo> channels;
    }
}
