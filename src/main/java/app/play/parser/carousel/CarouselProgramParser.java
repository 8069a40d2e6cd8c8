/*
 * Parses a carousel channel response into a ChannelInfo with per-day programme lists, and caches
 * each parsed channel by sid. handResponse reads the "data" object and hands it to parseChannel.
 * parseChannel fills the channel fields and turns each day entry's items into ProgramItems through
 * parseProgramList. parseProgramList keeps only items starting before 24:00, reverses the list
 * when its first two entries run backwards, then gives each item an end equal to the next item's
 * start and the last item an end of 24:00. Any exception ends in statusCode -1 with a message and
 * log entries; success yields 200 and the channel as data.
 */
package app.play.parser.carousel;

import android.text.TextUtils;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import app.common2.DateUtil;
import app.event.http.JsonResult;
import app.sport.model.ChannelInfo;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselProgramParser extends AbstractPlayRequestParser {

    /**
     * Key under which a map from channel sid to parsed channel info is kept in CarouselRecordUtil.
     */
    public static final String CAROUSEL_CHANNEL_ONE_DAY_DATA = "carousel_channel_one_day_data";

    /**
     * channelNo is stored as the channel's position; handResponse passes -1. A null channelJson
     * makes the first optString call throw NullPointerException, which handResponse catches as a
     * parse error.
     */
    private ChannelInfo parseChannel(JSONObject channelJson, int channelNo) throws Exception {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.position = channelNo;
        channelInfo.sid = channelJson.optString("sid");
        channelInfo.type = channelJson.optString("type");
        channelInfo.isLookBack = channelJson.optString("isLookBack");
        channelInfo.index = channelJson.optString("index");
        channelInfo.station = channelJson.optString("station");
        channelInfo.stationCode = channelJson.optString("stationCode");
        channelInfo.channelSourceId = channelJson.optLong("channelSourceId");
        // When stationCode is empty or the literal text "null" (what org.json's optString gives
        // for a JSON null), the channel sid is used instead.
        if (TextUtils.isEmpty(channelInfo.stationCode) || "null".equalsIgnoreCase(channelInfo.stationCode)) {
            channelInfo.stationCode = channelInfo.sid;
        }
        JSONArray dayArray = channelJson.optJSONArray("channelItems");
        ArrayList<ChannelInfo.ChannelDayItem> dayItems;
        // When channelItems is missing or empty, dayItems is never assigned here.
        if (dayArray != null && dayArray.length() > 0) {
            dayItems = new ArrayList<>();
            for (int i = 0; i < dayArray.length(); i++) {
                JSONObject dayJson = dayArray.optJSONObject(i);
                // Day entries that are not JSON objects are skipped rather than failing the parse.
                if (dayJson != null) {
                    ChannelInfo.ChannelDayItem dayItem = new ChannelInfo.ChannelDayItem();
                    dayItem.playDate = dayJson.optString("playDate");

                    JSONArray itemArray = dayJson.optJSONArray("items");

                    dayItem.programs = parseProgramList(channelInfo.sid, itemArray, channelInfo.type);
                    dayItems.add(dayItem);
                }
            }
            channelInfo.dayItems = dayItems;
        }

        return channelInfo;
    }

    @Override
    public JsonResult<?> handResponse(JSONObject jsonObject) {
        JsonResult<Object> result = new JsonResult<>();
        try {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            GlobalModel.ProgramInfo channelInfo = parseChannel(jsonData, -1);
            if (channelInfo == null) {
                result.message = "no data..";
                result.statusCode = -1;
                ServiceManager.getLogService().publish("play--", "Cycle parserProgram channelList parser error 002-001-0003");
            } else {
                result.data = channelInfo;
                result.statusCode = 200;

                // If no map is stored yet, a new one is stored first and then filled. Later
                // responses add to whatever map getValue returns.
                Map data = CarouselRecordUtil.getValue(CAROUSEL_CHANNEL_ONE_DAY_DATA, Map.class);
                if (data == null) {
                    data = new HashMap<>();
                    CarouselRecordUtil.putValue(CAROUSEL_CHANNEL_ONE_DAY_DATA, data);
                }
                // Map.put replaces an earlier entry with the same sid, so the cache holds only the
                // latest response per channel.
                data.put(channelInfo.sid, channelInfo);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish("play-", "CarouselProgramParser parse list error:" + e);
            result.statusCode = -1;
            result.message = "JSON parser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "Cycle parserProgram error 002-001-0003");
        }
        return result;
    }

    private ArrayList<ChannelInfo.ChannelDayItem.ProgramItem> parseProgramList(String channelSid, JSONArray programArray, String channelType) throws Exception {
        // A day without an "items" array gets a null programme list, not an empty one.
        if (programArray == null)
            return null;
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        // Parsing "24:00" with the default lenient HH:mm format rolls over to 00:00 of the next
        // day. The before() check therefore keeps items starting at 23:59 and earlier, and drops
        // ones such as "24:10". An empty or malformed beginTime makes parse throw, which fails the
        // whole response.
        Date timeMax = formatTime.parse("24:00");
        int index = 0;
        JSONObject programJson;
        ArrayList<ChannelInfo.ChannelDayItem.ProgramItem> dayTimeList = new ArrayList<>();
        // Today's date in the same "MM-dd" text form as playDate, taken from the time service
        // clock.
        String today = new SimpleDateFormat("MM-dd").format(ServiceManager.getTimeService().getMillis());
        while (index < programArray.length()) {
            ChannelInfo.ChannelDayItem.ProgramItem programItem = new ChannelInfo.ChannelDayItem.ProgramItem();
            // getJSONObject throws if an item is not an object, unlike the optJSONObject used for
            // day entries.
            programJson = programArray.getJSONObject(index);
            String beginTime = programJson.optString("beginTime");
            String startTime = beginTime;
            Date startTimeTmp = formatTime.parse(startTime);
            if (startTimeTmp.before(timeMax)) {
                programItem.linkType = programJson.optInt("linkType");
                programItem.linkValue = programJson.optString("linkValue");
                programItem.linkEid = programJson.optString("linkEid");
                // sid is taken from linkEid; when that is empty the fallback below builds one from
                // the channel sid.
                programItem.sid = programJson.optString("linkEid");
                programItem.linkSid = programJson.optString("linkSid");
                programItem.thirdId = programJson.optString("thirdId");
                programItem.thirdVideoId = programJson.optString("thirdVideoId");
                programItem.title = programJson.optString("title");
                programItem.duration = programJson.optString("duration");
                programItem.beginTime = startTime;
                // Parsed with the HH:mm format, so it reflects only the time of day, not the play
                // date.
                programItem.startMillis = DateUtil.parseWithFormat(formatTime, startTime);
                programItem.playDate = programJson.optString("playDate");
                programItem.status = programJson.optString("status");
                if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(programItem.playDate)) {
                    // This is a plain string comparison of "MM-dd" values: negative before today,
                    // 0 for today, positive after. For example, "05-01" against "05-03" gives -2.
                    // Comparing across a year end ("12-31" against "01-01") gives a positive
                    // result.
                    programItem.dateCompare = programItem.playDate.compareTo(today);
                }
                if (TextUtils.isEmpty(programItem.sid)) {
                    // index counts raw array positions, dropped items included. For example,
                    // channel sid "abc" and the fourth entry give "abc3".
                    programItem.sid = channelSid + index;
                }
                dayTimeList.add(programItem);
            }
            index++;
        }

        //数据有时是逆序的
        if (dayTimeList.size() >= 2) {
            //播放日期
            ChannelInfo.ChannelDayItem.ProgramItem ItemFirst_date = dayTimeList.get(0);
            ChannelInfo.ChannelDayItem.ProgramItem ItemSecond_date = dayTimeList.get(1);
            // Only the first two items decide the order. An earlier playDate on the second item
            // triggers a reversal; equal dates fall back to comparing start times. The whole list
            // is then reversed, not sorted.
            long time1 = DateUtil.parseWithFormat(new SimpleDateFormat("MM-dd"), ItemFirst_date.playDate);
            long time2 = DateUtil.parseWithFormat(new SimpleDateFormat("MM-dd"), ItemSecond_date.playDate);

            boolean needReverse = false;
            if (time2 < time1) {
                needReverse = true;
            } else if (time2 == time1) {
                ChannelInfo.ChannelDayItem.ProgramItem programItem_first = dayTimeList.get(0);
                ChannelInfo.ChannelDayItem.ProgramItem programItem_second = dayTimeList.get(1);

                //重新排列：如果相邻的两个节目开始时间逆序则排列，否则不排列。
                if (programItem_second.startMillis < programItem_first.startMillis) {
                    needReverse = true;
                }
            }
            if (needReverse) {
                Collections.reverse(dayTimeList);
            }
        }

        //结束时间取下一个节目的开始时间，最后一个节目到24:00
        for (int i = 0; i < dayTimeList.size(); i++) {
            ChannelInfo.ChannelDayItem.ProgramItem programItem_begin = dayTimeList.get(i);
            // For example, items beginning at 08:00 and 09:30 give the first an end of 09:30. The
            // last item always ends at "24:00", parsed with the same HH:mm format as the start
            // times.
            if ((i + 1) < dayTimeList.size()) {
                ChannelInfo.ChannelDayItem.ProgramItem playItem_end = dayTimeList.get(i + 1);
                programItem_begin.endTime = playItem_end.beginTime;
                programItem_begin.endMillis = playItem_end.startMillis;
            } else {
                ChannelInfo.ChannelDayItem.ProgramItem programItem_end = dayTimeList.get(i);
                programItem_end.endTime = "24:00";
                programItem_end.endMillis = DateUtil.parseWithFormat(formatTime, programItem_end.endTime);
            }
        }
        return dayTimeList;
    }
}
