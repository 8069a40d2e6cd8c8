/*
 * Interprets server JSON replies about reservation tags, with doTask dispatching on the
 * constructor's type. Add, delete and delete-all replies succeed only with status 200. The
 * full-list reply becomes DBDefine.TitleFlagRecord entries in reverse array order, added to
 * StorageHelper's "myReserveTag" store. Exceptions are logged and turn into false.
 */
package app.parser;

import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;

import app.history.cache.StorageHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagParser extends BaseUserDataParser {
    public static final String TAG = "TagParser";
    /**
     * Selects the operation in doTask: 0 add, 1 delete, 2 delete all, 3 full list.
     */
    public int type;
    public TagParser(int type) {
        this.type = type;
    }

    private boolean parseAddResult() {
        boolean ret = false;
        try {
            JSONObject object = getRootJsonObj();
            // Absent status reads as 0 and fails, as in the delete parsers below.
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

    private boolean parseGetAll() {
        boolean ret = false;
        try {
            JSONObject object = getRootJsonObj();
            int status = object.optInt("status");
            ServiceManager.getLogService().publish(TAG,"parseGetAll, status = " + status);
            if (status < 0) {
                return ret;
            }

            JSONArray jsonData = object.optJSONArray("data");
            // No null check here: a missing "data" array throws, and the catch turns that into
            // false.
            int size = jsonData.length();

            ArrayList<DBDefine.TitleFlagRecord> titleFlagRecord= new ArrayList<>();

            // Walks the array backwards, so items [A, B, C] are stored as [C, B, A].
            for (int i = size - 1; i >= 0; --i) {
                DBDefine.TitleFlagRecord record = new DBDefine.TitleFlagRecord();
                JSONObject jsonObject = jsonData.optJSONObject(i);
                // The "tag" value goes into sid and "updateTime" into name.
                record.sid = jsonObject.optString("tag");
                record.name = jsonObject.optString("updateTime");
                int updateState = jsonObject.optInt("updateState");
                // Checked only when updateState is exactly 1; a missing value reads as 0 and gives
                // false.
                record.isChecked = updateState == 1;
                record.extra = getTag();

                titleFlagRecord.add(record);
            }

            // An empty array stores nothing but still returns true.
            if (titleFlagRecord.size() > 0) {
                StorageHelper.getInstance().addData("myReserveTag",titleFlagRecord,null);
            }

            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,"parseGetAll, Exception: " + e.toString());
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
                // Any other type only logs and leaves the result false.
                ServiceManager.getLogService().publish(TAG, "type is wrong, type = " + type);
                break;
        }

        return ret;
    }
}
