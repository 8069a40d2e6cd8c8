/*
 * Interprets server JSON replies about subject collection records, with doTask dispatching on the
 * constructor's type. Add, delete and delete-all replies succeed only with status 200. The
 * full-list reply becomes DBDefine.INFO_HISTORY records, each tagged with the parser's getTag
 * value as userId and classified into a subType, and the batch is written as a DB_ADD through a
 * DBTasks task on "collectRecord". Exceptions are logged and turn into false.
 */
package app.parser;

import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectParser extends BaseUserDataParser {
    public static final String TAG = "Remote-SubjectParser";


    /**
     * Selects the operation in doTask: 0 add, 1 delete, 2 delete all, 3 full list; there is no
     * update case.
     */
    public int type;


    public SubjectParser(int type) {
        this.type = type;
    }


    private boolean parseGetAll() {
        boolean ret = false;
        try {
            JSONObject object = getRootJsonObj();
            int status = object.optInt("status");
            ServiceManager.getLogService().publish(TAG,"parseGetAll, status = " + status);

            // Only negative status aborts; a missing status reads as 0 and continues.
            if (status < 0) {
                return ret;
            }

            JSONArray jsonData = object.optJSONArray("data");
            if (jsonData == null) {
                ServiceManager.getLogService().publish(TAG,"parseGetAll, data is null.");
                return ret;
            }

            int size = jsonData.length();

            ArrayList<DBDefine.INFO_HISTORY> histories = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                DBDefine.INFO_HISTORY dbHistory = new DBDefine.INFO_HISTORY();
                // A non-object element leaves itemJson null; the exception is caught below and the
                // whole batch is dropped, as nothing is written before the loop ends.
                JSONObject itemJson = jsonData.optJSONObject(i);
                dbHistory.linkData = itemJson.optString("linkData");
                dbHistory.linkType = itemJson.optInt("linkType");
                dbHistory.addDateTime = parseTimestamp(itemJson.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
                // The item's "code" becomes sid and its "type" becomes columnSubject.
                dbHistory.sid = itemJson.optString("code");
                dbHistory.imgUrl = itemJson.optString("icon1");
                dbHistory.imgHorizentalUrl = itemJson.optString("icon2");
                dbHistory.tagIconCode = itemJson.optString("subscriptCode");
                dbHistory.title = itemJson.optString("title");
                dbHistory.flag = itemJson.optInt("flag");
                dbHistory.type = itemJson.optString("contentType");
                dbHistory.dataSource = itemJson.optInt("dataSource");
                dbHistory.columnSubject = itemJson.optInt("type");
                int isAnchor = itemJson.optInt("isAnchor");

                dbHistory.userId = getTag();

                // flag takes precedence over isAnchor: flag 1 with isAnchor 1 gives subject_kids,
                // flag 0 with isAnchor 1 gives subject_anchor, and missing keys read as 0 and give
                // subject_normal.
                if (dbHistory.flag == 1) {
                    dbHistory.subType = "subject_kids";
                } else if (isAnchor == 1) {
                    dbHistory.subType = "subject_anchor";
                } else {
                    dbHistory.subType = "subject_normal";
                }


                histories.add(dbHistory);
            }

            if (histories.size() > 0) {
                // Runs only for a non-empty batch; an empty array still returns true.
                new DBTasks("utv_data_release", "collectRecord", histories, DBTasks.DBOperation.DB_ADD).doTask();
            }

            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,"parseGetAll, Exception: " + e.toString());
        }

        return ret;
    }

    private boolean parseAddResult() {
        // Like the other two reply parsers, true only when status is 200.
        boolean ret = false;
        try {
            JSONObject object = getRootJsonObj();
            int status = object.optInt("status");
            ServiceManager.getLogService().publish(TAG,"parseAddResult, status = " + status);
            if (200 == status) {
                ret = true;
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,"parseAddResult, exception: " + e.toString());
        }

        return ret;
    }

    private boolean parseDelAllResult() {
        boolean ret = false;
        try {
            JSONObject object = getRootJsonObj();
            int status = object.optInt("status");
            ServiceManager.getLogService().publish(TAG,"parseDelAllResult, status = " + status);
            if (200 == status) {
                ret = true;
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,"parseDelAllResult, exception: " + e.toString());
        }

        return ret;
    }
    private boolean parseDelResult() {
        boolean ret = false;
        try {
            JSONObject object = getRootJsonObj();
            int status = object.optInt("status");
            ServiceManager.getLogService().publish(TAG,"parseDelResult, status = " + status);
            if (200 == status) {
                ret = true;
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,"parseDelResult, exception: " + e.toString());
        }

        return ret;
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
                ret = parseGetAll();
                break;

            default:
                // Any other type, 4 included, only logs and returns false.
                ServiceManager.getLogService().publish(TAG, "type is wrong, type = " + type);
                break;
        }

        return ret;
    }
}
