/*
 * Turns a webcast JSON response into a JsonResult in one of two modes chosen at construction.
 * PARSE_DETAIL builds a WebCastPlayInfo with its stream list and day list, and PARSE_ITEM builds a
 * ChannelItem holding the programme entries of the one day named by date. handResponse dispatches
 * on parseType, and each parse method catches its own exceptions and turns them into statusCode -1
 * with a message and a published log line. The item parse reads the current play info from
 * PlayInfoCenter, so its isToday flag is only copied when a WebCastPlayInfo is current there and
 * the last entry of its day list matches date. parseItems filters and converts the entries inside
 * a day.
 */
package app.play.info.parser;

import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.common2.DateUtil;
import app.channel.row.ChannelProgramInfo;
import app.event.http.JsonResult;
import app.live.webcast.model.ChannelGroup;
import app.live.webcast.model.ChannelItem;
import app.live.webcast.model.WebCastInfo;
import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import app.player.model.VideoItem;
import app.playback.webcast.WebCastPlayInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该解析负责 网络直播的详情 和 节目单
 *
 */

public class WebcastParser extends AbstractPlayRequestParser {
    /**
     * Selects the parse mode. Only PARSE_DETAIL (0) and PARSE_ITEM (1) are handled here, and any
     * other value falls through to the superclass behaviour.
     */
    public int parseType = 0;
    /**
     * Each day's playDate is compared with this by exact string equality, so it must use the same
     * text form the server sends. optString never yields null, so a null date matches no day.
     */
    public String date;// 要解析节目单的播放日期
    public WebcastParser(int parseType, String date) {
        this.parseType = parseType;
        this.date = date;
    }

    public static final int PARSE_DETAIL = 0;
    public static final int PARSE_ITEM = 1;

    public static final String LIVE_PARSE_TYPE_DETAIL = "liveParseTypeDetail";
    public static final String LIVE_PARSE_TYPE_ITEM = "liveParseTypeItem";
    /**
     * Maps the numeric mode to the matching string key. Unknown modes return whatever the
     * superclass reports.
     */
    @Override
    public String getParseType(){
        if(this.parseType == PARSE_DETAIL){
            return LIVE_PARSE_TYPE_DETAIL;
        }else if(this.parseType == PARSE_ITEM){
            return LIVE_PARSE_TYPE_ITEM;
        }

        return super.getParseType();
    }

    /**
     * For the two known modes the parse methods already return a -1 result on error, so this catch
     * only sees exceptions raised outside them. Unknown modes are handed to the superclass
     * unchanged.
     */
    @Override
    public JsonResult<?> handResponse(JSONObject obj) {
        try {
            if(this.parseType == PARSE_DETAIL){
                return parseDetail(obj);
            }else if(this.parseType == PARSE_ITEM){
                return parseProgramItems(obj);
            }
        } catch (Exception e) {
            PlayUtil.logError("parse list error", e);
            JsonResult<WebCastPlayInfo> result = new JsonResult<WebCastPlayInfo>();
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--",
                    "WebCast parser error 002-001-0003");
            return result;
        }

        return super.handResponse(obj);
    }

    /**
     * Builds one ChannelItem for the requested date by walking every day in liveProgramItemVos.
     * itemId is rewritten for each day visited, so it ends holding the last day's id, while each
     * matching day's entries are parsed with the id current at that moment. Entries of every day
     * whose playDate equals date are appended in order. If the array is missing or empty, items is
     * not assigned and the result still has status 200.
     */
    private JsonResult<ChannelItem> parseProgramItems(JSONObject obj) {
        JsonResult<ChannelItem> result = new JsonResult<ChannelItem>();

        try {
            int status = obj.optInt("status");
            PlayUtil.logInfo("webcast parseProgramItems status:" + status);

            ChannelItem live = new ChannelItem();
            JSONObject item = obj.optJSONObject("data");

            String sid = item.optString("sid");
            String type = item.optString("type");
            int isLb = item.optInt("isLookBack");
            String title = item.optString("title");

            live.type = type;
            live.isLookBack = isLb;
            live.title = title;
            // Starts false and only becomes true by copying the flag from the current
            // WebCastPlayInfo below.
            live.isToday = false;

            JSONArray array = item.optJSONArray("liveProgramItemVos");
            if (array != null && array.length() > 0){
                ArrayList<WebCastInfo> programItems = new ArrayList<>();

                for (int k = 0; k < array.length(); k++) {
                    item = array.optJSONObject(k);
                    if (null == item) {
                        continue;
                    }
                    // Example: sid "s1" and playDate "D" give "s1_D". This id also seeds the
                    // fallback sids in parseItems.
                    String id = sid + "_" + item.optString("playDate");
                    live.itemId = id;
                    if (TextUtils.equals(item.optString("playDate"), this.date)) {
                        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                        // Only the last entry of the current WebCastPlayInfo's day list is
                        // checked. If its playDate differs from date, isToday stays false even
                        // when an earlier entry matches.
                        if (null != playInfo && playInfo instanceof WebCastPlayInfo) {
                            WebCastPlayInfo webcast = (WebCastPlayInfo) playInfo;
                            if (null != webcast.dayGroup && !CollectionUtil.isEmpty(webcast.dayGroup.channels)) {
                                List<ChannelItem> list = webcast.dayGroup.channels;
                                ChannelItem itm = list.get(list.size() - 1);
                                if (TextUtils.equals(itm.playDate, this.date)) {
                                    live.isToday = itm.isToday;
                                }
                            }
                        }


                        JSONArray subItemArray = item.optJSONArray("items");
                        // A failure inside parseItems, such as a beginTime that cannot be parsed,
                        // throws out to the catch below and turns the whole result into status -1
                        // with no data.
                        ArrayList<WebCastInfo> videoItems = parseItems(live.itemId, subItemArray);
                        if (!CollectionUtil.isEmpty(videoItems)) {
                            programItems.addAll(videoItems);
                        }

                    }
                }
                live.items = programItems;
            }


            result.statusCode = 200;
            result.data = live;


        } catch (Exception e) {
            PlayUtil.logError("webcast parseDetail Exception :" + e.toString());
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--",
                    "WebCast parseDetail error 002-001-0003");
        }

        return result;
    }

    /**
     * Copies the detail object's fields onto a WebCastPlayInfo, then rebuilds its play items from
     * streams and its day group from playInfoList. Any exception, including one from a missing
     * data object, ends in the catch with status -1 and no data.
     */
    private JsonResult<WebCastPlayInfo> parseDetail(JSONObject obj) {
        JsonResult<WebCastPlayInfo> result = new JsonResult<WebCastPlayInfo>();

        try {

            int status = obj.optInt("status");
            PlayUtil.logInfo("webcast parseDetail status:" + status);

            WebCastPlayInfo live = new WebCastPlayInfo();
            JSONObject object = obj.optJSONObject("data");

            String pid = object.optString("sid");
            String title = object.optString("title");
            String desc = object.optString("desc");
            String start_time = object.optString("startTime");
            String end_time = object.optString("endTime");
            String liveTypeName = object.optString("liveType");

            String cover_url = object.optString("image");
            String hori_icon = object.optString("horizontalIcon");
            String ver_icon = object.optString("verticalIcon");
            String desc2 = object.optString("desc");

            String channelTitle = object.optString("pid");
            int status_playing =  object.optInt("playingStatus");
            String source = object.optString("source");
            int is_free = object.optInt("need_pay");

            String supplyType = object.optString("supplyType");
            int vipType = object.optInt("vipType");
            String markCode = object.optString("markCode");
            String memberRightDesc = object.optString("memberRightDesc");
            String copyrightCode = object.optString("copyrightCode");

            String brandCode = object.optString("brandCode");
            String productCode = object.optString("productCode");
            String productName = object.optString("productName");
            String sourceTag = object.optString("tagCode");

            String prCompere = object.optString("programCompere");
            String liveType2Name = object.optString("liveType2Name");
            int isLookback = object.optInt("isLookBack");
            String playIcon = object.optString("playIcon");
            String switchPrompt = object.optString("switchPrompt");
            String imageBg = object.optString("liveBackgroundPic");
            String lookbackParam = object.optString("lookbackParam");

            String bizCode = object.optString("bizIconCode");
            String cpCode = object.optString("cpIconCode");

            int linkType = object.optInt("linkType");
            String linkValue = object.optString("linkValue");

            live.sid = pid;
            live.channelName = channelTitle;
            live.title = title;
            live.desc = desc;
            live.startTime = start_time;
            live.endTime = end_time;
            live.liveType = liveTypeName;
            live.coverUrl = cover_url;
            live.language = hori_icon;
            live.rating = ver_icon;
            live.desc = desc2;
            live.playingStatus = status_playing;
            live.source = source;
            live.needPay = is_free;
            live.supplyType = supplyType;

            live.duration = vipType;
            live.markCode = markCode;
            live.memberRightDesc = memberRightDesc;
            live.copyrightCode = copyrightCode;

            live.brandCode = brandCode;
            live.productCode = productCode;
            live.logoUrl = productName;
            live.programCompere = prCompere;
            live.liveType2Name = liveType2Name;
            live.isLookBack = isLookback;
            live.playIcon = playIcon;
            live.switchPrompt = switchPrompt;
            live.sourceUrl = sourceTag;

            live.liveBackgroundPic = imageBg;
            live.lookbackParam = lookbackParam;

            live.linkType = linkType;
            live.linkValue = linkValue;

            // 有图标编码时覆盖 markCode 和 sourceUrl
            if(!TextUtils.isEmpty(bizCode) || !TextUtils.isEmpty(cpCode)){
                // Both fields are replaced together even when only one code is set. For example,
                // bizCode "b" and an empty cpCode give markCode "b" and an empty sourceUrl.
                live.markCode = bizCode;
                live.sourceUrl = cpCode;
            }

            // The top-level cover id is used for any stream that has no coverId key of its own.
            String videoCoverId = object.optString("coverId");

            try{
                // startTime is read as epoch milliseconds and formatted as hour:minute in the
                // device's default time zone, so 3600000 gives "01:00" when that zone is UTC. An
                // empty or non-numeric value leaves startTimeText empty.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                long extime = Long.parseLong(object.optString("startTime"));
                Date date = new Date(extime);
                live.startTimeText = format.format(date);
            }catch (Exception ex){
                live.startTimeText = "";
            }

            // One ChannelProgramInfo instance is shared by every VideoItem built below, so after
            // the loop all items see the vid of the last stream.
            ChannelProgramInfo playInfo = new ChannelProgramInfo();
            playInfo.title = title;

            {
                JSONArray array = object.optJSONArray("streams");
                String sourceLive = object.optString("source");

                // Cleared first so the list holds exactly the streams of this response, in their
                // order.
                live.getPlayItems().clear();

                for (int k = 0; k < array.length(); k++) {
                    VideoItem item = new VideoItem();
                    JSONObject itemObj = array.optJSONObject(k);

                    playInfo.vid = itemObj.optString("vid");

                    item.subtitle = itemObj.optString("chname");
                    item.source = itemObj.optString("streamSource");
                    item.playUrl = itemObj.optString("analysesPlayUrl");
                    item.description = itemObj.optString("liveid");

                    item.token = itemObj.optString("maskTagCode");
                    item.rank = itemObj.optString("lookbackParam");
                    item.videoId = itemObj.optString("defaultSid");

                    // Defaults to -1 when screenRatio is absent.
                    item.position = itemObj.optInt("screenRatio",-1);

                    // has() only checks that the key is present, so an empty coverId on a stream
                    // is kept rather than replaced by the top-level one.
                    if(itemObj.has("coverId")) {
                        item.coverId = itemObj.optString("coverId");
                        item.altCoverId = itemObj.optString("coverId");
                    }else{
                        item.coverId = videoCoverId;
                        item.altCoverId = videoCoverId;
                    }

                    // The stream-level streamSource wins. The detail-level source is only used
                    // when the stream's own value is empty.
                    if(TextUtils.isEmpty(item.source) && !TextUtils.isEmpty(sourceLive)){
                        item.source = sourceLive;
                    }

                    item.playInfo = playInfo;
                    live.getPlayItems().add(item);
                }
            }


            JSONArray dayArray = object.optJSONArray("playInfoList");
            // A dayState of 2 means no day in playInfoList is today. It becomes 1 once any
            // playDate equals the time service's current date in yyyy-MM-dd form.
            live.dayState = 2;
            live.dayGroup = new ChannelGroup();
            live.dayGroup.channels = new ArrayList<ChannelItem>();
            if (dayArray != null && dayArray.length() > 0) {
                for (int j = 0; j < dayArray.length(); j++) {
                    JSONObject dayObj = dayArray.optJSONObject(j);
                    ChannelItem day = new ChannelItem();
                    day.playDate = dayObj.optString("playDate");
                    day.playDateKey = dayObj.optString("playDate");
                    day.displayDateInfo = dayObj.optString("displayDateInfo");
                    day.isToday = false;
                    if (TextUtils.equals(DateUtil.formatDateTime(ServiceManager.getTimeService().getMillis(),"yyyy-MM-dd"),day.playDate)) {
                        live.dayState = 1;// 日期列表中包含今天
                        day.isToday = true;
                    }
                    live.dayGroup.channels.add(day);
                }
            }
            // The day list is kept only when it contains today. With two days, neither of them
            // today, channels is emptied and dayState stays 2, while dayGroup itself stays
            // non-null.
            if(1 != live.dayState){
                live.dayGroup.channels.clear();
            }

            result.statusCode = 200;
            result.data = live;

        } catch (Exception e) {
            PlayUtil.logError("webcast parseDetail Exception :" + e.toString());
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--",
                    "WebCast parseDetail error 002-001-0003");
        }

        return result;
    }

    /**
     * Converts one day's entries into WebCastInfo objects and skips those starting at or after
     * 24:00. It returns null for a null array, otherwise a list that may be empty.
     */
    private ArrayList<WebCastInfo> parseItems(String id,JSONArray array) throws Exception {
        if(null == array || array.length() < 0){
            return null;
        }

        ArrayList<WebCastInfo> mediaList = new ArrayList<WebCastInfo>();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // Under default lenient parsing, 24:00:00 rolls over to midnight of the following day. So
        // "23:59:00" is before it and kept, while "24:00:00" and "24:30:00" are skipped. A
        // beginTime that cannot be parsed throws ParseException to the caller.
        Date curDay = format.parse("24:00:00");

        for (int i = 0; i < array.length(); i++) {
            WebCastInfo subItem = new WebCastInfo();
            JSONObject object = array.getJSONObject(i);

            String start = object.optString("beginTime");
            Date startDay = format.parse(start);
            if(!startDay.before(curDay)){// 只保留开始时间早于 24:00 的条目
                continue;
            }

            subItem.sid = object.optString("sid");
            if(TextUtils.isEmpty(subItem.sid)){
                // i also counts skipped entries, so each id stays tied to the entry's array
                // position, for example "s1_D_3" for the fourth entry.
                subItem.sid = id + "_" + i;
            }
            subItem.status = object.optInt("linkType");
            subItem.title = object.optString("title");
            subItem.sourceType = object.optInt("status");
            subItem.streamName = object.optString("playDate");

            subItem.cover = object.optString("beginTime");
            // Timestamps arrive in seconds and are stored in milliseconds, so 90 becomes 90000. A
            // missing value gives 0.
            subItem.startTimeMillis = object.optLong("beginTimestamp") * 1000;

            subItem.channelId = object.optString("endTime");
            subItem.endTimeMillis = object.optLong("endTimestamp") * 1000;

            subItem.extraInfo = object.optString("thirdId");
            subItem.extraTag = object.optString("thirdVideoId");

            subItem.timeShiftParams = object.optString("lookbackParam");

            mediaList.add(subItem);
        }

        return mediaList;
    }

}
