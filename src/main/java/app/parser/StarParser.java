/*
 * Interprets the server's reply to a request about followed stars and, for a full fetch, writes
 * the returned entries into the starAttention_new table through DBTasks. doTask dispatches on
 * type: add, delete and clear succeed only on a top-level status of 200. Fetch-all turns each data
 * element that has a non-empty sid into a DBDefine.DetailRecord and adds all such records in one
 * batch.
 */
package app.parser;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarParser extends BaseUserDataParser {
    public static final String TAG13 = "StarParser";
    public int type = 0;    //操作类型

    /**
     * @param type 0：添加，1：删除，2：清空，3：获取全部数据
     */
    public StarParser(int type) {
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

            ServiceManager.getLogService().publish(TAG13, "parseAddResult, status = " + status);

            if (200 == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG13, "parseAddResult, exception: " + e.toString());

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

            ServiceManager.getLogService().publish(TAG13, "parseDelAllResult, status = " + status);
            if (200 == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG13, "parseDelAllResult, exception: " + e.toString());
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
            ServiceManager.getLogService().publish(TAG13, "parseDelResult, status = " + status);
            if (200 == status) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG13, "parseDelResult, exception: " + e.toString());
        }
        return result;
    }

    /**
     * Unlike the other handlers, this one fails on a missing data array as well as on a negative
     * status. An empty array still returns true without writing anything.
     */
    private boolean parseGetAll() {
        boolean result = false;
        try {
            JSONObject rootObject = getRootJsonObj();
            int status = rootObject.optInt("status");
            ServiceManager.getLogService().publish(TAG13, "parseGetAll, status = " + status);

            if (status < 0) {
                return false;
            }
            JSONArray dataArray = rootObject.optJSONArray("data");

            if (null == dataArray) {
                ServiceManager.getLogService().publish(TAG13, "parseGetAll, data is null.");
                return false;
            }
            int size = dataArray.length();
            ArrayList<DBDefine.DetailRecord> commonDetailRecordRows = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONObject datJsonObj = dataArray.optJSONObject(i);

                // Elements without a sid are skipped instead of failing; a non-object element
                // makes this call throw, which returns false with nothing written.
                String comment = datJsonObj.optString("sid");
                if (!TextUtils.isEmpty(comment)) {
                    DBDefine.DetailRecord recordRow = new DBDefine.DetailRecord();
                    // icon2 is preferred, and icon1 is used only when icon2 is missing or empty.
                    recordRow.imgUrl = datJsonObj.optString("icon2");
                    if (TextUtils.isEmpty(recordRow.imgUrl)) {
                        recordRow.imgUrl = datJsonObj.optString("icon1");
                    }
                    // The fields are crossed over: name goes into sid, the JSON sid goes into
                    // title, and the inherited getTag() value goes into description.
                    recordRow.sid = datJsonObj.optString("name");
                    recordRow.addTime = parseTimestamp(datJsonObj.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
                    recordRow.title = comment;
                    recordRow.description = getTag();
                    commonDetailRecordRows.add(recordRow);
                }
            }
            if (commonDetailRecordRows.size() > 0) {
                DBTasks totalTask = new DBTasks("utv_data_release", "starAttention_new", commonDetailRecordRows, DBTasks.DBOperation.DB_ADD);
                totalTask.doTask();
            }
            // Reached only after the batch write, if any, returned without throwing.
            result = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG13, "parseGetAll, Exception: " + e.toString());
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
                ServiceManager.getLogService().publish(TAG13, "type is wrong, type = " + type);
                break;
        }
        return result;
    }
}
