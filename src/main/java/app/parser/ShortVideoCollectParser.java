/*
 * Interprets the server's reply to a short-video favorites request and, for a full fetch, stores
 * the returned entries in the shortVideoCollect_new table through DBTasks. doTask dispatches on
 * type: add, delete and clear only check that the top-level status is 200. Fetch-all turns each
 * element of the data array into a DBDefine.INFO_HISTORY row and writes the rows in one batch. No
 * local rows are deleted before that batch is added.
 */
package app.parser;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoCollectParser extends BaseUserDataParser {

    public final String TAG11 = "ShortVideoCollectParser";
    /**
     * Selects the handler in doTask: 0 add, 1 delete, 2 clear, 3 fetch all; other values only log
     * and return false.
     */
    public int type;

    public ShortVideoCollectParser(int type) {
        this.type = type;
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

            ServiceManager.getLogService().publish(TAG11, "parseAddResult, status = " + status);

            if (200 == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG11, "parseAddResult, exception: " + e.toString());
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

            ServiceManager.getLogService().publish(TAG11, "parseDelAllResult, status = " + status);
            if (200 == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG11, "parseDelAllResult, exception: " + e.toString());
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
            ServiceManager.getLogService().publish(TAG11, "parseDelResult, status = " + status);
            if (200 == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG11, "parseDelResult, exception: " + e.toString());
        }
        return result;
    }

    /**
     * Starts from true, so a reply with a non-negative status and no data array, or an empty one,
     * succeeds without writing anything. Only a negative status or an exception while parsing
     * returns false.
     */
    private boolean parseGetAll() {
        boolean result = true;
        try {
            JSONObject rootObject = getRootJsonObj();
            int status = rootObject.optInt("status");
            ServiceManager.getLogService().publish(TAG11, "parseGetAll, status = " + status);

            if (status < 0) {
                return false;
            }

            JSONArray dataArray = rootObject.optJSONArray("data");
            if (null != dataArray) {
                ArrayList<DBDefine.INFO_HISTORY> shortVideoCollects = new ArrayList<>();
                int size = dataArray.length();
                // Walks the array from its last element to its first, so the batch holds entries
                // in reverse server order; for example, with three elements the list is built from
                // indexes 2, 1, 0.
                for (int i = size - 1; i >= 0; i--) {
                    JSONObject datJsonObj = dataArray.optJSONObject(i);
                    DBDefine.INFO_HISTORY shortVideoCollect = new DBDefine.INFO_HISTORY();
                    shortVideoCollect.vid = datJsonObj.optString("vid");
                    shortVideoCollect.episodeSid = datJsonObj.optString("eid");
                    shortVideoCollect.sid = datJsonObj.optString("sid");
                    // linkType arrives as text and is converted here; a missing or non-numeric
                    // value throws NumberFormatException, which aborts the loop so no row of this
                    // reply is written.
                    shortVideoCollect.linkType = Integer.valueOf(datJsonObj.optString("linkType"));
                    shortVideoCollect.type = datJsonObj.optString("contentType");
                    shortVideoCollect.title = datJsonObj.optString("title");
                    shortVideoCollect.playSource = datJsonObj.optString("source");
                    shortVideoCollect.imgUrl = datJsonObj.optString("verticalIcon");
                    shortVideoCollect.imgHorizentalUrl = datJsonObj.optString("horizontalIcon");
                    shortVideoCollect.markCode = datJsonObj.optString("markCode");
                    // createTime is taken as seconds and scaled to milliseconds, so 1500 becomes
                    // 1500000; a missing value stays 0.
                    shortVideoCollect.addDateTime = (datJsonObj.optLong("createTime")) * 1000l;

                    // Each row is tagged with the value returned by the inherited getTag().
                    shortVideoCollect.userId = getTag();
                    // 标签相关字段
                    String bizIconCode = datJsonObj.optString("bizIconCode");
                    String cpIconCode = datJsonObj.optString("cpIconCode");
                    // If either icon code is present, both tag fields are replaced, so the
                    // markCode read above is overwritten even by an empty bizIconCode; for
                    // example, bizIconCode "" and cpIconCode "A" give markCode "" and tagIconCode
                    // "A".
                    if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                        shortVideoCollect.markCode = bizIconCode;
                        shortVideoCollect.tagIconCode = cpIconCode;
                    }

                    shortVideoCollects.add(shortVideoCollect);
                }
                if (shortVideoCollects.size() > 0) {
                    DBTasks historyTask = new DBTasks("utv_data_release", "shortVideoCollect_new", shortVideoCollects, DBTasks.DBOperation.DB_ADD);
                    historyTask.doTask();
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG11, "parseGetAll, parseData: exception: " + e.toString());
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
                ServiceManager.getLogService().publish(TAG11, "type is wrong, type = " + type);
                break;
        }
        return result;
    }
}
