/*
 * Interprets server JSON replies about program reservations, with the operation chosen by the type
 * given to the constructor and dispatched in doTask. The add, delete and delete-all replies only
 * test for status 200. The full-list reply is turned into DBDefine.ReservationInfo records and
 * added to StorageHelper's "programReservation" store, while the update reply rewrites only sid
 * and icon fields there through updateData. Each parser reads the base class's getRootJsonObj,
 * logs its status, and on any exception logs it and returns false.
 */
package app.parser;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;

import app.history.cache.StorageHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubProgramParser extends BaseUserDataParser {
    public static final String TAG = "SubProgramParser";
    /**
     * Selects the operation in doTask: 0 add, 1 delete, 2 delete all, 3 full list, 4 update.
     */
    public int type;
    public SubProgramParser(int type) {
        this.type = type;
    }

    private boolean parseAddResult() {
        boolean ret = false;
        try {
            JSONObject object = getRootJsonObj();
            // optInt yields 0 when status is absent, so a reply without it counts as failure; an
            // exception such as a null root is caught and also gives false.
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
        // Same rule as parseAddResult: true only for status 200.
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
        // Same rule again: true only for status 200.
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

    private boolean parseSubProgramData() {
        boolean ret = false;
        try {
            JSONObject object = getRootJsonObj();
            int status = object.optInt("status");
            ServiceManager.getLogService().publish(TAG,"parserSubProgramData, status = " + status);

            // Only negative status aborts; 0 (also the value of a missing status) and any
            // non-negative code continue to the data array.
            if (status < 0) {
                return ret;
            }

            JSONArray jsonData = object.optJSONArray("data");
            // A missing or non-array "data" gives false and stores nothing.
            if (jsonData == null) {
                ServiceManager.getLogService().publish(TAG,"parserSubProgramData, jsonData is null");
                return ret;
            }

            int size = jsonData.length();

            ArrayList<DBDefine.ReservationInfo> reservationInfos= new ArrayList<>();

            for (int i = 0; i < size; i++) {
                DBDefine.ReservationInfo recordInfo = new DBDefine.ReservationInfo();
                // A non-object element leaves dataObject null; the resulting exception is caught
                // below, and since nothing is stored before the loop ends the whole batch is
                // dropped.
                JSONObject dataObject = jsonData.optJSONObject(i);

                // Keys land in the slots written here, not in same-named ones: for example JSON
                // "title" goes to imgUrl and "icon1" to title, so readers of this store see values
                // under these slots.
                recordInfo.sid = dataObject.optString("sid");
                recordInfo.channelName = dataObject.optString("contentType");
                recordInfo.title = dataObject.optString("icon1");
                recordInfo.endTime = dataObject.optString("subscriptCode");
                recordInfo.programSid = dataObject.optString("subscriptUrl");
                recordInfo.startTime = "";
                recordInfo.channelCode = dataObject.optString("score");
                recordInfo.description = dataObject.optString("updateTime");
                recordInfo.imgUrl = dataObject.optString("title");
                recordInfo.imgHorizentalUrl = dataObject.optString("markCode");

                recordInfo.subType = dataObject.optString("supplyType");

                recordInfo.markCode = dataObject.optString("productCode");
                recordInfo.supplyType = dataObject.optString("productName");

                recordInfo.timeStamp = parseTimestamp(dataObject.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
                // Every record carries the parser's getTag value in extra.
                recordInfo.extra = getTag();


                String biicon=dataObject.optString("bizIconCode");
                String cpicon=dataObject.optString("cpIconCode");


                // If either icon code is set, both slots are replaced, so an empty one clears a
                // value: biz "B" with cp "" gives imgHorizentalUrl "B" instead of markCode and
                // endTime "" instead of subscriptCode.
                if(!TextUtils.isEmpty(biicon)||!TextUtils.isEmpty(cpicon)){
                    recordInfo.imgHorizentalUrl=biicon;
                    recordInfo.endTime=cpicon;
                }


                reservationInfos.add(recordInfo);
            }

            // An empty array stores nothing but still returns true.
            if (reservationInfos.size() > 0) {
                StorageHelper.getInstance().addData("programReservation",reservationInfos,null);
            }

            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,"parserSubProgramData, exception: " + e.toString());
        }
        return ret;
    }
    private boolean parseSubProgramUpdate(){
        boolean ret = false;
        try {
            JSONObject object = getRootJsonObj();
            int status = object.optInt("status");
            ServiceManager.getLogService().publish(TAG,"parserSubProgramUpdate, status = " + status);

            if (status < 0) {
                return ret;
            }

            // Unlike the full list, getJSONArray throws when "items" is missing, which the catch
            // turns into false.
            JSONArray data = object.getJSONArray("items");
            int size = data.length();

            ArrayList<DBDefine.ReservationInfo> reservationInfos= new ArrayList<>();

            for (int i = 0; i < size; i++) {

                DBDefine.ReservationInfo recordInfo = new DBDefine.ReservationInfo();
                JSONObject jsonObject = data.optJSONObject(i);
                // Only sid and the icon slots are filled; all other fields keep ReservationInfo's
                // defaults.
                recordInfo.sid = jsonObject.optString("sid");
                recordInfo.imgHorizentalUrl = jsonObject.optString("markCode");

                String biicon=jsonObject.optString("bizIconCode");
                String cpicon=jsonObject.optString("cpIconCode");


                if(!TextUtils.isEmpty(biicon)||!TextUtils.isEmpty(cpicon)){
                    recordInfo.imgHorizentalUrl=biicon;
                    recordInfo.endTime=cpicon;
                }

                reservationInfos.add(recordInfo);
            }


            // Called even for an empty list, unlike the full-list path.
            StorageHelper.getInstance().updateData("programReservation",reservationInfos,null);

            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,"parserSubProgramUpdate, exception: " + e.toString());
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
                ret = parseSubProgramData();
                break;
            case 4:
                ret = parseSubProgramUpdate();
                break;

            default:
                // Any other type only logs and leaves the result false.
                ServiceManager.getLogService().publish(TAG, "type is wrong, type = " + type);
                break;
        }

        return ret;
    }
}
