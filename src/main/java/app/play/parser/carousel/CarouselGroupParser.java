/*
 * Parses the carousel channel catalogue, a list of groups each with a channelList, into a
 * ChannelCatalog indexed three ways: an ordered group list, channels per group code, and channels
 * per sid. On success the catalog is stored in CarouselRecordUtil under
 * CAROUSEL_CHANNEL_GROUP_DATA and flushed. CarouselLivingParser reads it back from there to attach
 * live titles. Failures give statusCode -1 with the exception message and two log lines.
 */
package app.play.parser.carousel;

import android.text.TextUtils;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;

import app.event.http.JsonResult;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselGroupParser extends AbstractPlayRequestParser {

    /**
     * Storage key that CarouselLivingParser also uses to read the catalog back.
     */
    public static final String CAROUSEL_CHANNEL_GROUP_DATA = "carousel_channel_group_data";

    @Override
    public JsonResult<?> handResponse(JSONObject obj) {
        JsonResult<ChannelCatalog> result = new JsonResult<ChannelCatalog>();

        try {
            ChannelCatalog data = parseGroups(obj);
            result.data = data;
            result.statusCode = HttpURLConnection.HTTP_OK;
            // Runs only after parsing succeeds. An empty or missing data array still stores an
            // empty catalog here.
            CarouselRecordUtil.putValue(CAROUSEL_CHANNEL_GROUP_DATA, data);
            CarouselRecordUtil.flush();
        } catch (Exception e) {
            ServiceManager.getLogService().publish("play-",
                    "CarouselGroupParser parse list error:" + e);
            result.statusCode = -1;
            result.message = "JSON parser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--",
                    "Cycle requestGroup parser error 002-001-0003");
        }

        return result;
    }

    /**
     * Returns an empty ChannelCatalog, with its maps and list unassigned, when data is missing or
     * empty. Groups whose channel list is null or filtered down to nothing are dropped and do not
     * use up a groupIndex. For groups A with 2 channels, B with none and C with 1, A gets index 1
     * and C gets 2.
     */
    private ChannelCatalog parseGroups(JSONObject obj) throws Exception {
        ChannelCatalog catalog = new ChannelCatalog();
        Map<String, ChannelInfo> channels = new HashMap<String, ChannelInfo>();
        JSONArray array = obj.optJSONArray("data");
        if (array == null || array.length() <= 0) {

            return catalog;
        }

        ServiceManager.getLogService().publish("play-",
                "CarouselGroupParser channelGroupArray size is:" + array.length());

        ArrayList<ChannelCatalog.ChannelGroup> groups = new ArrayList<ChannelCatalog.ChannelGroup>();
        Map<String, List<ChannelInfo>> channelsByGroup = new HashMap<String, List<ChannelInfo>>();

        int groupIndex = 1;
        for (int i = 0; i < array.length(); i++) {
            ChannelCatalog.ChannelGroup group = new ChannelCatalog.ChannelGroup();
            JSONObject object = array.getJSONObject(i);
            group.groupId = object.optString("name");
            group.groupCode = object.optString("code");
            group.groupName = object.optString("imageUrl");
            group.groupType = object.optString("groupType");
            group.groupAlias = object.optString("description");

            ArrayList<ChannelInfo> subChannels = parseChannels(object.optJSONArray("channelList"), groupIndex,
                    group.groupCode);

            StringBuilder sb = new StringBuilder();
            if (subChannels != null && subChannels.size() > 0) {
                for (int j = 0; j < subChannels.size(); j++) {
                    ChannelInfo channel = subChannels.get(j);
                    // Keyed by sid across all groups, so a sid that appears in two groups keeps
                    // the later group's channel.
                    channels.put(channel.sid, channel);
                    if ("3".equals(channel.type)) {
                        sb.append(channel.sid);
                        sb.append(",");
                    }
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                group.groupImage = sb.toString();
                group.channels = subChannels;
                groups.add(group);
                // If a group code repeats, the later list replaces the earlier one in this map,
                // while both groups stay in the ordered list.
                channelsByGroup.put(group.groupCode, subChannels);
                groupIndex++;
            }
        }

        catalog.channelsByGroup = channelsByGroup;
        catalog.channelsBySid = channels;
        catalog.groups = groups;

        return catalog;
    }

    /**
     * Keeps only channels of type "4" or "2" and numbers them by position among the kept ones,
     * starting at 0, so types 2, 3, 4 give positions 0 and 1. Returns null for a missing or empty
     * array and an empty list when nothing passes the filter.
     */
    private ArrayList<ChannelInfo> parseChannels(JSONArray array, int groupIndex,String groupCode) throws Exception {
        if (array == null || array.length() <= 0) {
            return null;
        }

        ServiceManager.getLogService().publish("play-",
                "CarouselGroupParser channelItems size is:" + array.length());

        ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();
        int index = 0;
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject object = array.getJSONObject(i);

            ChannelInfo channelInfo = parseChannel(object, groupIndex, groupCode);
            if (channelInfo != null) {
                if ("4".equals(channelInfo.type) || "2".equals(channelInfo.type)) {
                    channelInfo.position = index;
                    channels.add(channelInfo);
                    index++;
                }
            }
        }
        return channels;
    }

    private ChannelInfo parseChannel(JSONObject object, int groupIndex,String groupCode) throws Exception {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.groupIndex = groupIndex;
        channelInfo.sid = object.optString("sid");
        channelInfo.type = object.optString("type");

        channelInfo.isLookBack = object.optString("isLookBack");

        // Pads channel numbers to at least three characters and cuts them to four: "7" becomes
        // "007", "42" becomes "042", "123" and "1234" are unchanged, and "12345" becomes "1234".
        // An empty value stays empty.
        String channelNumber = object.optString("index");
        if (!TextUtils.isEmpty(channelNumber)) {
            if (1 == channelNumber.length()) {
                channelNumber = "00" + channelNumber;
            } else if (2 == channelNumber.length()) {
                channelNumber = "0" + channelNumber;
            }else if(channelNumber.length()>4){
                channelNumber = channelNumber.substring(0,4);
            }
        }
        channelInfo.index = channelNumber;

        channelInfo.station = object.optString("station");
        String stationCode = object.optString("stationCode");
        // A missing stationCode, or the text "null" in any letter case, falls back to the
        // channel's sid.
        if (TextUtils.isEmpty(stationCode)||"null".equalsIgnoreCase(stationCode)) {
            stationCode = channelInfo.sid;
        }
        channelInfo.stationCode = stationCode;

        channelInfo.description = object.optString("description");

        channelInfo.groupCode = groupCode;

        return channelInfo;
    }
}
