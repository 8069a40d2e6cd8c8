/*
 * Interprets the server's reply to a short-video watch-history request and, for a full fetch,
 * writes the returned entries into the shortVideoHistory table through DBTasks. doTask dispatches
 * on type: add, delete and clear only require a top-level status of 200. Fetch-all converts every
 * element of the data array into a DBDefine.INFO_HISTORY row, including playback position and
 * length, and adds all rows in one batch. The source given to the constructor can override each
 * row's sourceVideoType.
 */
package app.parser;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoHistoryParser extends BaseUserDataParser {
    public final String TAG12 = "ShortVideoHistoryParser";

    /**
     * Selects the handler in doTask: 0 add, 1 delete, 2 clear, 3 fetch all; other values only log
     * and return false.
     */
    public int type;
    /**
     * Only compared with "pgc" in parseGetAll, where a match forces sourceVideoType to 25 on every
     * row.
     */
    public String source;

    public ShortVideoHistoryParser(int type, String source) {
        this.type = type;
        this.source = source;
    }

    /**
     * True only for a top-level status of exactly 200; any other value, a missing status read as
     * 0, or an exception gives false.
     */
    private boolean parseAddResult() {
        boolean result = false;
        try {
            int status;
            JSONObject jsonObject = getRootJsonObj();
            status = jsonObject.optInt("status");

            ServiceManager.getLogService().publish(TAG12, "parseAddResult, status = " + status);

            if (200 == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG12, "parseAddResult, exception: " + e.toString());
        }
        return result;
    }

    /**
     * Same status rule as parseAddResult, applied to the reply of a clear-all request.
     */
    private boolean parseDelAllResult() {
        boolean result = false;
        try {
            int status;
            JSONObject jsonObject = getRootJsonObj();
            status = jsonObject.optInt("status");

            ServiceManager.getLogService().publish(TAG12, "parseDelAllResult, status = " + status);
            if (200 == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG12, "parseDelAllResult, exception: " + e.toString());
        }
        return result;
    }

    /**
     * Same status rule as parseAddResult, applied to the reply of a single delete.
     */
    private boolean parseDelResult() {
        boolean result = false;
        try {
            int status;
            JSONObject jsonObject = getRootJsonObj();
            status = jsonObject.optInt("status");

            ServiceManager.getLogService().publish(TAG12, "parseDelResult, status = " + status);
            if (200 == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG12, "parseDelResult, exception: " + e.toString());
        }
        return result;
    }

    /**
     * Starts from true, so a non-negative status with no data array, or an empty one, succeeds
     * without any write. A negative status or an exception while building rows returns false, and
     * in that case nothing from the reply is stored.
     */
    private boolean parseGetAll() {
        boolean result = true;
        try {
            JSONObject rootObject = getRootJsonObj();
            int status = rootObject.optInt("status");
            ServiceManager.getLogService().publish(TAG12, "parseGetAll, status = " + status);

            if (status < 0) {
                return false;
            }

            JSONArray dataArray = rootObject.optJSONArray("data");
            if (null != dataArray) {
                ArrayList<DBDefine.INFO_HISTORY> historys = new ArrayList<DBDefine.INFO_HISTORY>();
                int size = dataArray.length();
                // Iterates from the last element to the first, so with elements 0, 1 and 2 the
                // batch is built in the order 2, 1, 0.
                for (int i = size - 1; i >= 0; i--) {
                    JSONObject datJsonObj = dataArray.optJSONObject(i);
                    DBDefine.INFO_HISTORY history = new DBDefine.INFO_HISTORY();
                    history.vid = datJsonObj.optString("vid");
                    history.episodeSid = datJsonObj.optString("eid");
                    history.sid = datJsonObj.optString("sid");
                    // A missing or non-numeric linkType makes parseInt throw, which ends the loop
                    // and drops the whole batch.
                    history.linkType = Integer.parseInt(datJsonObj.optString("linkType"));
                    history.type = datJsonObj.optString("contentType");
                    history.title = datJsonObj.optString("title");
                    history.playSource = datJsonObj.optString("source");
                    history.imgUrl = datJsonObj.optString("verticalIcon");
                    history.imgHorizentalUrl = datJsonObj.optString("horizontalIcon");
                    history.markCode = datJsonObj.optString("markCode");
                    // dateTime is text in year-month-day hour:minute:second form and is converted
                    // by the inherited parseTimestamp.
                    history.addDateTime = parseTimestamp(datJsonObj.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
                    // second is stored as the watched position and totalSecond as the full length;
                    // both default to 0 when absent.
                    history.viewDuration = datJsonObj.optInt("second");
                    history.duration = datJsonObj.optInt("totalSecond");
                    history.language = datJsonObj.optString("language");
                    history.definition = datJsonObj.optString("definition");
                    history.sourceVideoType = datJsonObj.optInt("sourceVideoType");
                    // The reply's own sourceVideoType is kept unless this parser was built with
                    // source "pgc", in which case 25 replaces it.
                    if ("pgc".equals(this.source)) {
                        history.sourceVideoType = 25;
                    }
                    history.userId = getTag();
                    // 标签相关字段
                    String bizIconCode = datJsonObj.optString("bizIconCode");
                    String cpIconCode = datJsonObj.optString("cpIconCode");
                    // If either icon code is present, both tag fields are replaced, so markCode
                    // becomes bizIconCode even when that is empty; for example, bizIconCode "" and
                    // cpIconCode "B" give markCode "" and tagIconCode "B".
                    if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                        history.markCode = bizIconCode;
                        history.tagIconCode = cpIconCode;
                    }
                    historys.add(history);
                }
                if (historys.size() > 0) {
                    DBTasks historyTask = new DBTasks("utv_data_release", "shortVideoHistory", historys, DBTasks.DBOperation.DB_ADD);
                    historyTask.doTask();
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG12, "parseGetAll, parseData: exception: " + e.toString());
            result = false;
        }
        return result;
    }

    @Override
    public boolean doTask() {
        boolean result = false;
        switch (type) {
            case 0: //添加结果
                result = parseAddResult();
                break;

            case 1://删除结果
                result = parseDelResult();
                break;

            case 2://清空结果
                result = parseDelAllResult();
                break;

            case 3://获取全部记录
                result = parseGetAll();
                break;
            default:
                ServiceManager.getLogService().publish(TAG12, "type is wrong, type = " + type);
                break;
        }
        return result;
    }
}
