/*
 * Interprets server JSON responses about a user's viewing history; the type passed to the
 * constructor decides in doTask which response shape is read. Types 0–2 only check the status of
 * an add, delete or delete-all request. Type 3 turns the "data" array into INFO_HISTORY rows and
 * adds them to the local "newHistoryRecord" table. Types 4 and 5 turn update entries into
 * ProgramDetail objects for a DB update of that table, then refresh cache timers, image
 * notifications or preference flags. Each parse method catches its own exceptions, logs them and
 * reports failure only by returning false.
 */
package app.parser;

import android.text.TextUtils;

import account.HistoryImageManager;
import app.common2.CacheTimer;
import app.common2.PreferenceStore;
import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryParser extends BaseUserDataParser {

    public static final String TAG = "HistoryParser";

    /**
     * Set once by the constructor; doTask reads it to pick a parser, and parseHistoryUpdate reads
     * it again to choose the follow-up work after the database write.
     */
    public int type;

    public HistoryParser(int type) {
        this.type = type;
    }

    @Override
    public boolean doTask() {
        boolean ret = false;
        switch (type) {
            case 0:
                ret = parseAddResult();
                break;
            case 1:
                ret = parseDelResult();
                break;
            case 2:
                ret = parseDelAllResult();
                break;
            case 3:
                ret = parseHistoryData();
                break;
            // Types 4 and 5 share one parser and differ only in the bookkeeping after the update;
            // any value outside 0–5 only logs and leaves ret false.
            case 4:
            case 5:
                ret = parseHistoryUpdate();
                break;
            default:
                ServiceManager.getLogService().publish(TAG, "type is wrong, type = " + type);
                break;
        }
        return ret;
    }

    /**
     * (历史添加)解析从服务器返回的数据
     */
    private boolean parseAddResult() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            // optInt returns 0 when "status" is absent or not numeric, so a response without a
            // status fails here the same way as any code other than 200.
            int statusCode = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseAddResult, status = " + statusCode);
            // 200 成功
            if (200 == statusCode) {
                ret = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseAddResult, exception: " + e.toString());
        }
        return ret;
    }

    /**
     * (历史删除)文本数据回来后的解析
     */
    private boolean parseDelResult() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            // Same rule as parseAddResult: only an exact 200 gives true.
            int statusCode = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseDelResult, status = " + statusCode);
            // 200 成功
            if (200 == statusCode) {
                ret = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseDelResult, exception: " + e.toString());
        }
        return ret;
    }

    /**
     * (历史删除所有)文本数据回来后的解析
     */
    private boolean parseDelAllResult() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            // Same status rule as the add and delete parsers.
            int statusCode = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseDelAllResult, status = " + statusCode);
            // 200 成功
            if (200 == statusCode) {
                ret = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseDelAllResult, exception: " + e.toString());
        }
        return ret;
    }

    /**
     * 解析历史纪录更新
     */
    private boolean parseHistoryUpdate() {
        // ret starts true, so only the negative-status return and the catch block make this method
        // fail.
        boolean ret = true;
        try {
            JSONObject root = getRootJsonObj();
            int status = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseHistoryUpdate, status = " + status);

            // Only a negative status stops the update; 0, which includes a missing status, goes on
            // to read data like 200 does.
            if (status < 0) {
                return false;
            }

            // getJSONArray throws when "data" is absent or not an array, so the catch returns
            // false before anything is written.
            JSONArray jsonArray = root.getJSONArray("data");
            int size = jsonArray.length();
            ArrayList<DBDefine.ProgramDetail> detail = new ArrayList<DBDefine.ProgramDetail>();

            for (int i = 0; i < size; i++) {
                // The response keys land in ProgramDetail fields with other names: "episode" goes
                // to programName, "tagIconCode" to subType, "updateTime" to programSid and
                // "horizontalIcon" to subjectName, and the DB update receives them under those
                // names.
                DBDefine.ProgramDetail pd = new DBDefine.ProgramDetail();
                // optJSONObject returns null for a non-object element, the next optString then
                // throws, and the catch drops the whole batch, so no entry is updated.
                JSONObject json = jsonArray.optJSONObject(i);
                // 节目 id
                pd.sid = json.optString("sid");
                // 节目名称
                pd.programName = json.optString("episode");
                // 节目角标
                pd.subType = json.optString("tagIconCode");
                // 更新时间
                pd.programSid = json.optString("updateTime");
                // 横图
                pd.subjectName = json.optString("horizontalIcon");

                detail.add(pd);
            }
            // This runs even for an empty "data" array, passing an empty list. It comes before the
            // type-specific bookkeeping, so if it throws, the catch skips the timers and flags.
            new DBTasks("utv_data_release", "newHistoryRecord", detail,
                    DBTasks.DBOperation.DB_UPDATE).doTask();

            // Type 5 refreshes the picture timer, notifies the history page and sets the
            // logged-out done flag; type 4 only refreshes the member mark-code timer.
            if (type == 5) {
                // 未登录从接口拉取无痕浏览记录角标数据updateTime更新
                CacheTimer.getInstance().updateCacheTime("key_history_pic_update");
                // 通知历史纪录页无痕浏览刷新角标
                HistoryImageManager.getInstance().notifyHistoryImageUpdate();
                PreferenceStore.savePreference("key_is_unlogin_history_update_done", true);
            } else if (type == 4) {
                //更新历史记录角标
                CacheTimer.getInstance().updateCacheTime("KEY_MEMBER_MARKCODE_HISTORY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG,
                    "parseHistoryUpdate, exception = " + e.toString());
            ret = false;
        }

        return ret;
    }

    /**
     * 解析历史纪录的数据
     */
    private boolean parseHistoryData() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();

            int status = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parserHistoryData, status = " + status);

            // A negative status returns false before any row, notification or flag changes; a
            // missing status reads as 0 and continues.
            if (status < 0) {
                return false;
            }

            // A missing "data" array is handled without an exception here: it logs and returns
            // false, and the logged-in done flag stays unset.
            JSONArray data = root.optJSONArray("data");
            if (data == null) {
                ServiceManager.getLogService().publish(TAG, "parserHistoryData, no data.");
                return ret;
            }

            int length = data.length();
            ServiceManager.getLogService().publish(TAG, "parserHistoryData, size = " + length);

            ArrayList<DBDefine.INFO_HISTORY> historyList = new ArrayList<DBDefine.INFO_HISTORY>();
            for (int i = 0; i < length; i++) {
                DBDefine.INFO_HISTORY history = new DBDefine.INFO_HISTORY();
                // A non-object element gives null here; the first optString on it throws, so the
                // catch discards the whole list and nothing is added.
                JSONObject jsonItem = data.optJSONObject(i);

                // linkData
                history.linkData = jsonItem.optString("linkData");
                // sid
                history.sid = jsonItem.optString("sid");
                // episodeSid
                history.episodeSid = jsonItem.optString("eid");
                // 点播对应的 vid (vid)
                history.vid = jsonItem.optString("vid");
                // 记录时间
                history.addDateTime = parseTimestamp(jsonItem.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
                // 播放至第几秒
                history.viewDuration = jsonItem.optInt("second");
                // 总时长（秒）
                history.duration = jsonItem.optInt("totalSecond");
                history.episodeCount = (jsonItem.optString("episodeCount"));
                // 浏览至第几集
                history.browseEpisode = (jsonItem.optString("browseEpisode"));
                history.updateEpisode = (jsonItem.optString("episode"));
                // 浏览至第几集
                history.viewEpisode = (jsonItem.optString("hisEpisode"));
                //节目评分
                history.score = (jsonItem.optString("score"));
                // 节目名称
                history.title = (jsonItem.optString("title"));
                //竖图,海报
                history.imgUrl = (jsonItem.optString("icon1"));
                //横图
                history.imgHorizentalUrl = (jsonItem.optString("icon2"));
                // 节目角标
                history.tagIconCode = (jsonItem.optString("subscriptCode"));
                // 播放内容类型
                history.type = (jsonItem.optString("contentType"));
                history.playSource = jsonItem.optString("source");
                history.playerType = (1000);
                history.markCode = (jsonItem.optString("markCode"));
                history.supplyType = jsonItem.optString("supplyType");
                history.productCode = jsonItem.optString("productCode");
                history.productName = jsonItem.optString("productName");
                history.language = jsonItem.optString("language");
                // getTag() supplies the userId of every row and also decides below whether the
                // rows are stored at all.
                history.userId = getTag();

                String bizMarkCode = jsonItem.optString("bizIconCode");
                String cpTagIconCode = jsonItem.optString("cpIconCode");
                // If either code is non-empty, both replace the earlier values, even with an empty
                // string. For example, bizIconCode "A" with cpIconCode "" gives markCode "A" and
                // tagIconCode "", and the value read from "subscriptCode" is discarded.
                if (!TextUtils.isEmpty(bizMarkCode) || !TextUtils.isEmpty(cpTagIconCode)) {
                    history.markCode = bizMarkCode;
                    history.tagIconCode = cpTagIconCode;
                }
                // 加入到历史记录列表
                historyList.add(history);
            }
            // 已登录状态
            if (historyList.size() > 0 && !TextUtils.isEmpty(getTag())) {
                // Rows are added only when at least one was parsed and getTag() is non-empty;
                // otherwise the list is simply dropped.
                new DBTasks("utv_data_release", "newHistoryRecord", historyList,
                        DBTasks.DBOperation.DB_ADD).doTask();
            }

            // The notification and the logged-in done flag are set even when nothing was stored,
            // for example with an empty "data" array or an empty tag, and the method still returns
            // true.
            HistoryImageManager.getInstance().notifyHistoryImageUpdate();
            PreferenceStore.savePreference("key_is_login_history_update_done", true);
            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,
                    "parserHistoryData, Exception = " + e.toString());
        }
        return ret;
    }

}
