/*
 * Interprets server JSON about a user's program favorites; the type passed to the constructor
 * decides in doTask which response shape is read. Types 0–2 only check for status 200 after an
 * add, delete or delete-all request. Type 3 turns the "data" array into INFO_HISTORY rows, adds
 * them to the local "collectRecord" table, then signals a favorites image refresh and sets a done
 * flag. Types 4 and 5 turn update entries into ProgramDetail objects for a DB update of the same
 * table and refresh cache timers. Each parse method catches its own exceptions and reports failure
 * only as false.
 */
package app.parser;

import android.text.TextUtils;

import account.CollectImageManager;
import app.common2.CacheTimer;
import app.common2.PreferenceStore;
import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramCollectParser extends BaseUserDataParser {

    public static final String TAG = "ProgramCollectParser";

    /**
     * Read by doTask for dispatch and by parseCollectUpdate, which does extra logged-out
     * bookkeeping only for 5. Any value outside 0–5 logs and returns false.
     */
    public int type;

    public ProgramCollectParser(int type) {
        this.type = type;
    }

    @Override
    public boolean doTask() {
        boolean ret = false;
        switch (type) {
            case 0:
                ret = parseAddResult();
                break;
            case 3:
                ret = parseCollectData();
                break;
            case 1:
                ret = parseDelResult();
                break;
            case 2:
                ret = parseDelAllResult();
                break;
            case 4:
            case 5:
                ret = parseCollectUpdate();
                break;
            default:
                ServiceManager.getLogService().publish(TAG, "collect type = " + type);
                break;
        }
        return ret;
    }

    /**
     * (收藏添加)解析从服务器返回的数据
     */
    private boolean parseAddResult() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            // optInt returns 0 when "status" is absent, so only an exact 200 gives true.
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
     * (收藏删除)文本数据回来后的解析
     */
    private boolean parseDelResult() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            // Same status rule as parseAddResult.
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
     * (收藏删除所有)文本数据回来后的解析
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
     * 解析收藏的数据
     */
    private boolean parseCollectData() {
        boolean ret = false;
        try {

            JSONObject root = getRootJsonObj();
            int status = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parserCollectData, status = " + status);

            // Only a negative status stops here; a missing status reads as 0 and continues.
            if (root.optInt("status") < 0) {
                return ret;
            }

            // A missing "data" array logs and returns false without touching the table or the done
            // flag.
            JSONArray data = root.optJSONArray("data");
            if (data == null) {
                ServiceManager.getLogService().publish(TAG, "no data.");
                return ret;
            }

            int length = data.length();
            ServiceManager.getLogService().publish(TAG, "size = " + length);

            ArrayList<DBDefine.INFO_HISTORY> historyList = new ArrayList<DBDefine.INFO_HISTORY>();
            // Holds the row being filled in the current pass; a new object is created on each
            // iteration, so every entry in historyList is a separate instance.
            DBDefine.INFO_HISTORY fInfoList = null;
            for (int i = 0; i < length; i++) {
                fInfoList = new DBDefine.INFO_HISTORY();
                // A non-object element gives null here; the next optString throws, and the catch
                // discards all rows.
                JSONObject json = data.optJSONObject(i);
                //linkData
                fInfoList.linkData = json.optString("linkData");
                //sid
                fInfoList.sid = (json.optString("sid"));
                //评分
                fInfoList.score = (json.optString("score"));
                //节目名称
                fInfoList.title = (json.optString("title"));
                //节目最大集号
                fInfoList.episodeCount = (json.optString("episodeCount"));
                fInfoList.updateEpisode = (json.optString("episode"));
                //竖图,海报图
                fInfoList.imgUrl = (json.optString("icon1"));
                //横图
                fInfoList.imgHorizentalUrl = (json.optString("icon2"));
                //节目角标
                fInfoList.tagIconCode = (json.optString("subscriptCode"));
                // 播放至的集号
                fInfoList.browseEpisode = (json.optString("browseEpisode"));
                //播放源
                fInfoList.playSource = (json.optString("source"));
                //收藏视频时间
                fInfoList.addDateTime = parseTimestamp(json.optString("dateTime"), "yyyy-MM-dd HH:mm:ss");
                //节目类型
                fInfoList.type = (json.optString("contentType"));
                //播放至多少秒
                fInfoList.viewDuration = (json.optInt("second"));
                //播放至的集号
                fInfoList.viewEpisode = (json.optString("historyEpisode"));
                // episodeSid is not read from the response; every row gets an empty string.
                fInfoList.episodeSid = ("");
                //角标icon (link)
                fInfoList.tagIconUrl = (json.optString("subscriptUrl"));
                //三个角标（业务角标，更新角标，cp角标）
                fInfoList.markCode = (json.optString("markCode"));
                // 来源
                fInfoList.supplyType = (json.optString("supplyType"));
                fInfoList.productCode = json.optString("productCode");
                fInfoList.productName = json.optString("productName");

                // getTag() only supplies the userId here. No check on it gates the table write
                // below, so rows are added even with an empty tag.
                fInfoList.userId = getTag();

                String bizTagIconCode = json.optString("bizIconCode");
                String cpTagIconCode = json.optString("cpIconCode");
                // If either code is non-empty, both replace the earlier values. For example,
                // bizIconCode "" with cpIconCode "C" gives markCode "" and tagIconCode "C",
                // dropping the values read from "markCode" and "subscriptCode".
                if (!TextUtils.isEmpty(bizTagIconCode) || !TextUtils.isEmpty(cpTagIconCode)) {
                    //三个角标（业务角标，更新角标，cp角标）
                    fInfoList.markCode = bizTagIconCode;
                    //cp角标
                    fInfoList.tagIconCode = cpTagIconCode;
                }
                historyList.add(fInfoList);
            }
            // Rows are added only if at least one was parsed. The image notification and the
            // logged-in done flag follow in any case once a "data" array was present.
            if (historyList.size() > 0) {
                new DBTasks("utv_data_release", "collectRecord", historyList,
                        DBTasks.DBOperation.DB_ADD).doTask();
            }

            CollectImageManager.getInstance().notifyCollectImageUpdate();
            PreferenceStore.savePreference("key_is_login_collect_update_done", true);
            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,
                    "parserCollectData, Exception: " + e.toString());
        }
        return ret;
    }

    /**
     * 解析收藏更新
     */
    private boolean parseCollectUpdate() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            // A null root returns false here without logging; in the other parse methods a null
            // root throws at optInt and ends in their catch.
            if (root == null) {
                return false;
            }

            int status = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parserCollectUpdate, status = " + status);

            if (status < 0) {
                return false;
            }

            // getJSONArray throws when "data" is absent or not an array, so nothing is updated and
            // the method returns false.
            JSONArray jsonArray = root.getJSONArray("data");
            ArrayList<DBDefine.ProgramDetail> detail = new ArrayList<DBDefine.ProgramDetail>();

            int size = jsonArray.length();
            ServiceManager.getLogService().publish(TAG, "parserCollectUpdate, size = " + size);

            for (int i = 0; i < size; i++) {
                DBDefine.ProgramDetail pd = new DBDefine.ProgramDetail();
                // A non-object element gives null, the next optString throws, and the catch skips
                // the whole update.
                JSONObject json = jsonArray.optJSONObject(i);

                //节目 id
                pd.sid = json.optString("sid");
                //节目名称
                pd.programName = json.optString("episode");
                //节目角标
                pd.score = (json.optString("markCode"));
                // score holds "markCode" and subType holds "tagIconCode", unless either
                // bizIconCode or cpIconCode is non-empty. Then both are replaced: for example, biz
                // "B" with cp "" gives score "B" and subType "".
                pd.subType = json.optString("tagIconCode");
                // 更新时间
                pd.programSid = json.optString("updateTime");
                // 横图
                pd.subjectName = json.optString("horizontalIcon");
                // 业务角标 code
                String markCode = json.optString("bizIconCode");
                String tagIconCode = json.optString("cpIconCode");
                if (!TextUtils.isEmpty(markCode) || !TextUtils.isEmpty(tagIconCode)) {
                    //三个角标（业务角标，更新角标，cp角标）
                    pd.score = markCode;
                    //cp角标
                    pd.subType = tagIconCode;
                }

                detail.add(pd);
            }
            // This runs even for an empty "data" array, passing an empty list.
            new DBTasks("utv_data_release", "collectRecord", detail,
                    DBTasks.DBOperation.DB_UPDATE).doTask();

            // The mark-code timer is refreshed for both type 4 and type 5. Type 5 also refreshes
            // the picture timer, notifies the favorites page and sets the logged-out done flag.
            CacheTimer.getInstance().updateCacheTime("KEY_MEMBER_MARKCODE_COLLECT");

            if (type == 5) {
                CacheTimer.getInstance().updateCacheTime("key_collect_pic_update");
                CollectImageManager.getInstance().notifyCollectImageUpdate();
                PreferenceStore.savePreference("key_is_unlogin_collect_update_done", true);
            }
            // Set only after the DB update and all bookkeeping finished without throwing.
            ret = true;

            ServiceManager.getLogService().publish(TAG,
                    "Collect update---------STATE_SUCCESS");
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,
                    "parserCollectUpdate, exception: " + e.toString());
        }
        return ret;
    }

}
