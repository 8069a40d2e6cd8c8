/*
 * Turns lists of locally stored user records into JSON arrays and sends each array through
 * UserDataRequests.uploadLocalData, tagged with a category string that is also passed to a new
 * MergeDataTask. Every method takes the same path: return on a null or empty list, skip null
 * entries, build one JSONObject per record with a field set chosen for that category, then upload
 * the whole array in a single call. The short-video, air-classroom and by-type uploads URL-encode
 * their string fields, while history, collect, star and subject uploads send values as they are.
 * Exceptions thrown while building or sending are caught and printed, and nothing here reports
 * them to iFeedback.
 */
package account.http;

import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine;

import account.http.response.MergeDataTask;

import static account.http.UserDataRequests.encodeNullable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields; each call builds its own list and array, so calls share nothing through this
 * class.
 */
public class HistoryUploader {
    /**
     * Sends collected items under "collect" with only sid, contentType, browseEpisode and the
     * time. A null or empty list returns before any request, so iFeedback is never called and
     * SyncTask's stored sync flag keeps its previous value.
     */
    public static void uploadCollects(List<DBDefine.INFO_HISTORY> changeList, EventParams.IFeedback iFeedback) {
        if(changeList == null || changeList.size() == 0) {
            return;
        }
        try {
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < changeList.size(); i++) {
                DBDefine.INFO_HISTORY history = changeList.get(i);
                if (history != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sid", history.sid);
                    jsonObject.put("contentType", history.type);
                    jsonObject.put("browseEpisode", history.browseEpisode);
                    // The stored add time is divided by 1000 before sending; with integer
                    // arithmetic a value of 1234567 becomes 1234, dropping the remainder.
                    jsonObject.put("dateTime", history.addDateTime / 1000);
                    jsonObjects.add(jsonObject);
                }
            }
            // Null entries were skipped, so the array can be shorter than the list; if every entry
            // was null, an empty array is still uploaded.
            JSONArray jsonArray = new JSONArray(jsonObjects);
            UserDataRequests.uploadLocalData( "collect",jsonArray.toString(),new MergeDataTask("collect"), iFeedback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends watch-history records under "history", adding the episode id, vid, viewed episode,
     * watched and total durations and play source to the collect fields.
     */
    public static void uploadHistory(List<DBDefine.INFO_HISTORY> changeList, EventParams.IFeedback iFeedback) {
        if(changeList == null || changeList.size() == 0) {
            return;
        }
        try {
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < changeList.size(); i++) {
                DBDefine.INFO_HISTORY history = changeList.get(i);
                if (history != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sid", history.sid);
                    jsonObject.put("eid", history.episodeSid);
                    jsonObject.put("vid", history.vid);
                    jsonObject.put("contentType", history.type);
                    jsonObject.put("episode", history.viewEpisode);
                    // viewDuration goes out as "second" and duration as "totalSecond", so a record
                    // at 300 of 1800 is sent as second=300, totalSecond=1800.
                    jsonObject.put("second", history.viewDuration);
                    jsonObject.put("totalSecond", history.duration);
                    jsonObject.put("browseEpisode", history.browseEpisode);
                    jsonObject.put("source", history.playSource);
                    jsonObject.put("dateTime", history.addDateTime / 1000);
                    jsonObjects.add(jsonObject);
                }
            }
            JSONArray jsonArray = new JSONArray(jsonObjects);
            UserDataRequests.uploadLocalData("history",jsonArray.toString(), new MergeDataTask("history"), iFeedback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 短视频收藏上传
     */
    public static void uploadVideos(List<DBDefine.INFO_HISTORY> changeList, EventParams.IFeedback iFeedback) {
        // The emptiness check sits inside the try here, unlike the history and collect uploads,
        // but the effect is the same: an empty or null list returns with no request and no
        // feedback.
        try {
            if(CollectionUtil.isEmpty(changeList)){
                return;
            }
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < changeList.size(); i++) {
                DBDefine.INFO_HISTORY history = changeList.get(i);
                if (history != null) {
                    JSONObject jsonObject = new JSONObject();
                    // Every string field is URL-encoded before it goes into the JSON; a null field
                    // is left out, as the unencoded methods leave it.
                    jsonObject.put("vid", encodeNullable(history.vid));
                    jsonObject.put("eid", encodeNullable(history.episodeSid));
                    jsonObject.put("sid", encodeNullable(history.sid));
                    // Concatenating with an empty string turns linkType into text such as "4"
                    // before encoding, so encode always receives a non-null string.
                    jsonObject.put("linkType", URLEncoder.encode(history.linkType+""));
                    jsonObject.put("contentType", encodeNullable(history.type));//区分满天星或其他数据类型
                    jsonObject.put("title", encodeNullable(history.title));
                    jsonObject.put("source", encodeNullable(history.playSource));
                    jsonObject.put("verticalIcon", encodeNullable(history.imgUrl));
                    jsonObject.put("horizontalIcon", encodeNullable(history.imgHorizentalUrl));
                    // dateTime is the only value here put as a raw number rather than an encoded
                    // string.
                    jsonObject.put("dateTime", history.addDateTime / 1000);
                    jsonObject.put("markCode", encodeNullable(history.markCode));//上传markCode
                    jsonObjects.add(jsonObject);
                }
            }
            JSONArray jsonArray = new JSONArray(jsonObjects);
            UserDataRequests.uploadLocalData( "video",jsonArray.toString(),new MergeDataTask("video"), iFeedback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads under "airclassroom" with the short-video fields plus progress, episode, language
     * and definition; history.type is written twice, as contentType and as postType.
     */
    public static void uploadAirClassroom(List<DBDefine.INFO_HISTORY> changeList, EventParams.IFeedback iFeedback) {
        try {
            if(CollectionUtil.isEmpty(changeList)){
                return;
            }
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < changeList.size(); i++) {
                DBDefine.INFO_HISTORY history = changeList.get(i);
                if (history != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("vid", encodeNullable(history.vid));
                    jsonObject.put("eid", encodeNullable(history.episodeSid));
                    jsonObject.put("sid", encodeNullable(history.sid));
                    jsonObject.put("linkType", URLEncoder.encode(history.linkType+""));
                    jsonObject.put("contentType", encodeNullable(history.type));//区分满天星或其他数据类型
                    jsonObject.put("title", encodeNullable(history.title));
                    jsonObject.put("source", encodeNullable(history.playSource));
                    jsonObject.put("verticalIcon", encodeNullable(history.imgUrl));
                    jsonObject.put("horizontalIcon", encodeNullable(history.imgHorizentalUrl));
                    jsonObject.put("markCode", encodeNullable(history.markCode));//上传markCode
                    // The durations are put as raw values while episode and browseEpisode below
                    // are URL-encoded, so one object mixes encoded and raw fields.
                    jsonObject.put("second", history.viewDuration);
                    jsonObject.put("totalSecond", history.duration);
                    jsonObject.put("dateTime", history.addDateTime / 1000);
                    jsonObject.put("episode", encodeNullable(history.viewEpisode));
                    jsonObject.put("browseEpisode", encodeNullable(history.browseEpisode));
                    jsonObject.put("language", encodeNullable(history.language));
                    jsonObject.put("definition", encodeNullable(history.definition));
                    jsonObject.put("postType", encodeNullable(history.type));//上传获取字段pgc mtx;
                    jsonObjects.add(jsonObject);
                }
            }
            JSONArray jsonArray = new JSONArray(jsonObjects);
            UserDataRequests.uploadLocalData( "airclassroom",jsonArray.toString(),new MergeDataTask("airclassroom"), iFeedback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes DetailRecord rather than INFO_HISTORY and sends only two fields per record under
     * "star".
     */
    public static void uploadStars(List<DBDefine.DetailRecord> changeList, EventParams.IFeedback iFeedback) {
        if(changeList == null || changeList.size() == 0) {
            return;
        }
        try {
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < changeList.size(); i++) {
                DBDefine.DetailRecord record = changeList.get(i);
                if (record != null) {
                    JSONObject jsonObject = new JSONObject();
                    // The record's title is what goes out in the sid field, and its time comes
                    // from addTime rather than addDateTime.
                    jsonObject.put("sid", record.title);
                    jsonObject.put("dateTime", record.addTime / 1000);
                    jsonObjects.add(jsonObject);
                }
            }
            JSONArray jsonArray = new JSONArray(jsonObjects);
            UserDataRequests.uploadLocalData("star",jsonArray.toString(),new MergeDataTask("star"), iFeedback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends topic entries under "subject"; the record's sid is sent under the name "code".
     */
    public static void uploadSubjects(List<DBDefine.INFO_HISTORY> changeList, EventParams.IFeedback iFeedback) {
        if(changeList == null || changeList.size() == 0) {
            return;
        }
        try {
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < changeList.size(); i++) {
                DBDefine.INFO_HISTORY history = changeList.get(i);
                if (history != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", history.sid);
                    // flag is sent as a string, so a flag of 1 becomes "1" rather than a JSON
                    // number.
                    jsonObject.put("flag", history.flag+"");
                    jsonObject.put("dateTime", history.addDateTime / 1000);
                    jsonObjects.add(jsonObject);
                }
            }
            JSONArray jsonArray = new JSONArray(jsonObjects);
            UserDataRequests.uploadLocalData("subject",jsonArray.toString(),new MergeDataTask("subject"), iFeedback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * @param className 上传的类别用户数据保存类名
     * @param changeList 变化的列表
     * */
    public static void uploadByType(String className,List<DBDefine.INFO_HISTORY> changeList, EventParams.IFeedback iFeedback){
        // Sends the same fields as the air-classroom upload plus sourceVideoType, but under the
        // caller's className; SyncTask calls it with "pgc" for non-air-classroom short-video
        // history.
        try {
            if(CollectionUtil.isEmpty(changeList)){
                return;
            }
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < changeList.size(); i++) {
                DBDefine.INFO_HISTORY history = changeList.get(i);
                if (history != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("vid", encodeNullable(history.vid));
                    jsonObject.put("eid", encodeNullable(history.episodeSid));
                    jsonObject.put("sid", encodeNullable(history.sid));
                    jsonObject.put("linkType", URLEncoder.encode(history.linkType+""));
                    jsonObject.put("contentType", encodeNullable(history.type));//区分满天星或其他数据类型
                    jsonObject.put("title", encodeNullable(history.title));
                    jsonObject.put("source", encodeNullable(history.playSource));
                    jsonObject.put("verticalIcon", encodeNullable(history.imgUrl));
                    jsonObject.put("horizontalIcon", encodeNullable(history.imgHorizentalUrl));
                    jsonObject.put("markCode", encodeNullable(history.markCode));//上传markCode
                    jsonObject.put("second", history.viewDuration);
                    jsonObject.put("totalSecond", history.duration);
                    jsonObject.put("dateTime", history.addDateTime / 1000);
                    jsonObject.put("episode", encodeNullable(history.viewEpisode));
                    jsonObject.put("browseEpisode", encodeNullable(history.browseEpisode));
                    jsonObject.put("language", encodeNullable(history.language));
                    jsonObject.put("definition", encodeNullable(history.definition));
                    jsonObject.put("postType", encodeNullable(history.type));//上传获取字段pgc mtx;
                    // sourceVideoType is put as it is, without going through encodeNullable like
                    // the fields around it.
                    jsonObject.put("sourceVideoType", history.sourceVideoType);
                    jsonObjects.add(jsonObject);
                }
            }
            JSONArray jsonArray = new JSONArray(jsonObjects);
            // The same className tags both the upload and its MergeDataTask, so the two always
            // agree.
            UserDataRequests.uploadLocalData( className,jsonArray.toString(),new MergeDataTask(className), iFeedback);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
