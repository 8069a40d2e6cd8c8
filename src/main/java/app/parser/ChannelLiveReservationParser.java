/*
 * Handles replies to live-channel reservation requests, with the operation picked by the type
 * given to the constructor. Add, delete and delete-all replies only report whether the body status
 * is 200. A query-all reply is turned into LiveItem2 records tagged with the parser's tag and
 * written to the liveReservation_new table, with this parser's feedback as the callback. Any other
 * type, including the two update codes, is logged and returns false.
 */
package app.parser;

import app.common2.CommonUtil;
import app.content.model.LiveContent.LiveItem2;
import app.history.cache.StorageHelper;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道直播预约结果解析
 * 1，数据库缓存刷新
 */
public class ChannelLiveReservationParser extends BaseUserDataParser {
    public final String logTag = "ChannelLiveReservationParser";

    public int type;

    public ChannelLiveReservationParser(int type) {
        this.type = type;
    }

    @Override
    public boolean doTask() {
        boolean ret = false;
        switch (type) {
            case OPETION_ADD:
                ret = parseAddResult();
                break;

            case OPETION_DEL:
                ret = parseDelResult();
                break;

            case OPETION_DEL_ALL:
                ret = parseDelAllResult();
                break;

            case OPETION_QUERY_ALL:
                ret = parseGetAllResult();
                break;

            default:
                ServiceManager.getLogService().publish(logTag, "type is wrong, type = " + type);
                break;
        }
        return ret;
    }

    /**
     * 添加预约结果
     */
    private boolean parseAddResult() {
        boolean ret = false;
        try {
            JSONObject rootJson = getRootJsonObj();
            // getRootJsonObj returns null for a malformed body; optInt then throws, and the catch
            // turns that into false.
            int status = rootJson.optInt("status");
            ServiceManager.getLogService().publish(logTag, "parseAddResult, status = " + status);

            if (200 == status) {
                ret = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "parseAddResult, exception: " + e.toString());
        }
        return ret;
    }

    /**
     * 删除全部预约结果
     */
    private boolean parseDelAllResult() {
        boolean ret = false;
        try {
            JSONObject rootJson = getRootJsonObj();
            int status = rootJson.optInt("status");
            ServiceManager.getLogService().publish(logTag, "parseDelAllResult, status = " + status);

            if (200 == status) {
                ret = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "parseDelAllResult, exception: " + e.toString());
        }
        return ret;
    }

    /**
     * 删除预约结果
     */
    private boolean parseDelResult() {
        boolean ret = false;
        try {
            JSONObject rootJson = getRootJsonObj();
            int status = rootJson.optInt("status");
            ServiceManager.getLogService().publish(logTag, "parseDelResult, status = " + status);

            if (200 == status) {
                ret = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "parseDelResult, exception: " + e.toString());
        }
        return ret;
    }

    /**
     * 查询预约数据返回
     */
    private boolean parseGetAllResult() {
        boolean ret = false;
        try {
            JSONObject rootObj = getRootJsonObj();
            // getInt throws when status is absent, and the catch turns that into false.
            int status = rootObj.getInt("status");
            ServiceManager.getLogService().publish(logTag, "parseGetAll, status = " + status);

            // Only codes below 200 stop here; any code of 200 or more, not just 200, goes on to
            // parse data.
            if (status < 200) {
                //错误也需要返回
                return false;
            }

            // 解析返回的预约列表数据
            JSONArray listJSONArray = rootObj.getJSONArray("data");
            if (listJSONArray == null) {
                ServiceManager.getLogService().publish(logTag, "parseGetAll, data is null.");
                return true;
            }

            int count = listJSONArray.length();
            ArrayList<LiveItem2> list = new ArrayList<LiveItem2>();
            for (int i = 0; i < count; i++) {
                JSONObject itemObj = listJSONArray.optJSONObject(i);

                LiveItem2 data = new LiveItem2();
                // JSON keys land in LiveItem2 fields under other names; in particular, playDate
                // goes to language3, beginTime to category2 and endTime to region2, which the date
                // fill below reads.
                data.title = itemObj.optString("sid");
                data.host = itemObj.optString("title");
                data.cover2 = itemObj.optString("channelCode");
                data.streamUrl = itemObj.optString("score");
                data.backupUrl = itemObj.optString("imgUrl");
                data.schedule = itemObj.optString("duration");
                data.description = itemObj.optString("status");
                data.category2 = itemObj.optString("beginTime");
                data.region2 = itemObj.optString("endTime");
                data.rating3 = itemObj.optString("lookBackTime");
                data.tags = itemObj.optString("tagName");
                data.language3 = itemObj.optString("playDate");
                data.startTime2 = itemObj.optLong("startTimestamp");
                data.endTime2 = itemObj.optLong("endTimestamp");
                // 设置日期
                String[] arryString = data.language3.split("-");
                if(2 == arryString.length){
                    final String DEFAULT_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                    String playDate = DEFAULT_YEAR + "-" + data.language3;
                    // A positive server timestamp is kept; only a missing or non-positive one is
                    // rebuilt from the date and beginTime, and the end is rebuilt the same way
                    // from endTime. A failed rebuild gives 0.
                    if(data.startTime2 <= 0){
                        data.startTime2 = getTimestamp(playDate, data.category2);
                    }

                    if(data.endTime2 <= 0) {
                        data.endTime2 = getTimestamp(playDate, data.region2);
                    }
                }

                data.viewers = itemObj.optInt("liveType");
                data.badge = itemObj.optString("liveCode");
                // note2 carries the tag the caller set through setTag, which is empty by default.
                data.note2 = getTag();
                list.add(data);
            }

            // An empty list still returns true, but addData is not called, so no order update is
            // triggered from here.
            if (list.size() > 0) {
                // 直播预约数据保存到新表中
                StorageHelper.getInstance().addData("liveReservation_new", list, feedback);
            }

            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "parseGetAll, parse exception: " + e.toString());
        }
        return ret;
    }

    /**
     * Passed to StorageHelper.addData as its callback. It ignores every argument and only calls
     * orderChanged when CommonUtil has an order manager.
     */
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int flag, String message, boolean success, T data) {
            if(CommonUtil.getOrderManager() != null)
                CommonUtil.getOrderManager().orderChanged();
        }
    };
}
