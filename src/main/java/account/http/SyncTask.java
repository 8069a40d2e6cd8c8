/*
 * Runs one sync step for one stored record key: it reads the key's value for the current user from
 * the "utv_data_release" store, optionally writes the list back and re-queries it, and optionally
 * hands the list to a HistoryUploader method. The key selects the stored shape expected, and
 * syncType selects which half of a shared key is uploaded and which SharedPrefs flag the feedback
 * callback writes, so the two must be given as a matching pair. Upload results come back only
 * through the feedback field; doTask itself returns true in every case.
 */
package account.http;

import com.lib.data.model.GlobalDBDefine;
import com.lib.tc.storage.StorageManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import app.event.http.PipelineStep;
import app.common2.CommonUtil;
import storage.SharedPrefsStorage;

import java.util.ArrayList;
import java.util.List;

public class SyncTask extends PipelineStep {
    /**
     * 2 and 3 share the "collectRecord" key and 6 and 7 share "shortVideoHistory", each choosing
     * one half to upload; for 1, 4 and 5 the key uploads without checking syncType, so the type
     * only picks the feedback flag.
     */
    public static final int SYN_LOCAL_HISTORY = 1;
    public static final int SYN_LOCAL_COLLECT = 2;
    public static final int SYN_LOCAL_SUBJECT = 3;
    public static final int SYN_LOCAL_STAR = 4;
    public static final int SYN_LOCAL_SHORTVIDEO_COLLECT = 5;
    public static final int SYN_LOCAL_SHORTVIDEO_HISTORY = 6;
    public static final int SYN_LOCAL_PGC_SHORTVIDEO_HISTORY = 7;
    public int syncType;
    /**
     * upload and save are independent; with both false, doTask only reads the stored value and
     * does nothing with it.
     */
    public boolean upload;
    public boolean save;
    /**
     * Must match one of the five keys in doTask's switch; any other key is read and then ignored.
     */
    public String key;
    /**
     * Argument order is key, upload, save, type, while the fields are assigned in a different
     * order.
     */
    public SyncTask(String key, boolean upload,boolean save, int type){
        this.key = key;
        this.upload = upload;
        this.syncType = type;
        this.save = save;
    }

    @Override
    public boolean doTask() {
        // The holder starts as successful and carries the current user id in its message for the
        // read; the same trailing 4 is passed to every StorageManager call in this class.
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = true;
        holder.message = CommonUtil.getUserId();
        Object storedData = StorageManager.getInstance().queryDbValue("utv_data_release",key,holder, 4);
        // Switching on a String uses equals, so a null key throws NullPointerException here.
        switch (key) {
            case "newHistoryRecord":
                // This key holds a store object and only its history list is used; a value of any
                // other type, or null, skips the branch.
                if(storedData instanceof DBDefine.INFO_HISTORY_STORE){
                    DBDefine.INFO_HISTORY_STORE store = (DBDefine.INFO_HISTORY_STORE) storedData;
                    ArrayList<DBDefine.INFO_HISTORY> allHistory  = store.history;
                    if(!CollectionUtil.isEmpty(allHistory) && save) {
                        // The list is saved under the same key as a bare list rather than as the
                        // store object, and the holder's message is cleared before the holder is
                        // reused for a DBTasks query run directly through doTask.
                        StorageManager.getInstance().saveDbData("utv_data_release", key, allHistory, 4);
                        holder.message = "";
                        DBTasks tasks = new DBTasks("utv_data_release", key, holder, DBTasks.DBOperation.DB_QUERY,true);
                        tasks.doTask();
                    }
                    // Both checks use the same list, so an empty list neither saves nor uploads;
                    // saving always comes first.
                    if(!CollectionUtil.isEmpty(allHistory) && upload){
                        // History uploads ignore syncType; only the feedback flag depends on it.
                        HistoryUploader.uploadHistory(allHistory, feedback);
                    }
                }
                break;
            case "collectRecord": {
                if (storedData instanceof DBDefine.INFO_COLLECT_STORE) {
                    DBDefine.INFO_COLLECT_STORE collectStore = (DBDefine.INFO_COLLECT_STORE) storedData;
                    ArrayList<DBDefine.INFO_HISTORY> allCollect = collectStore.mCollectList;
                    if (!CollectionUtil.isEmpty(allCollect) && save) {
                        StorageManager.getInstance().saveDbData("utv_data_release", key, allCollect, 4);
                        holder.message = "";
                        DBTasks tasks = new DBTasks("utv_data_release", key, holder, DBTasks.DBOperation.DB_QUERY,true);
                        tasks.doTask();
                    }
                    if (!CollectionUtil.isEmpty(allCollect) && upload) {
                        ArrayList<DBDefine.INFO_HISTORY> infoHistoryesJumpTopic, infoHistoryes;
                        infoHistoryesJumpTopic = new ArrayList<>();
                        infoHistoryes = new ArrayList<>();
                        // Link types 4 and 91 go to the topic list and all others to the collect
                        // list, so link types [4, 1, 91] give two topics and one collect item.
                        // Both lists are built, but only the one matching syncType is sent, and
                        // any other syncType sends nothing.
                        for (int i = 0; i < allCollect.size(); i++) {
                            DBDefine.INFO_HISTORY history = allCollect.get(i);
                            if (history.linkType == 4 || history.linkType == 91) {
                                infoHistoryesJumpTopic.add(history);
                            } else {
                                infoHistoryes.add(history);
                            }
                        }
                        //区分业务线可以优化
                        if (syncType == SYN_LOCAL_COLLECT) {
                            HistoryUploader.uploadCollects(infoHistoryes, feedback);
                        } else if (syncType == SYN_LOCAL_SUBJECT) {
                            HistoryUploader.uploadSubjects(infoHistoryesJumpTopic, feedback);
                        }
                    }
                }
            }
                break;
            case "shortVideoCollect_new":{
                // The short-video and star keys store a plain list, checked here only as a List
                // before the cast.
                if (storedData instanceof List) {
                    ArrayList<DBDefine.INFO_HISTORY> shortVideoCollects = (ArrayList<DBDefine.INFO_HISTORY>) storedData;
                    if (!CollectionUtil.isEmpty(shortVideoCollects) && save) {
                        StorageManager.getInstance().saveDbData("utv_data_release", key, shortVideoCollects, 4);
                        holder.message = "";
                        DBTasks tasks = new DBTasks("utv_data_release", key, holder, DBTasks.DBOperation.DB_QUERY,true);
                        tasks.doTask();
                    }
                    if (!CollectionUtil.isEmpty(shortVideoCollects) && upload) {
                        HistoryUploader.uploadVideos(shortVideoCollects, feedback);
                    }
                }
            }
                break;

            case "shortVideoHistory":{
                if (storedData instanceof List) {
                    ArrayList<DBDefine.INFO_HISTORY> shortVideoHistories = (ArrayList<DBDefine.INFO_HISTORY>) storedData;
                    if (!CollectionUtil.isEmpty(shortVideoHistories) && save) {
                        StorageManager.getInstance().saveDbData("utv_data_release", key, shortVideoHistories, 4);
                        holder.message = "";
                        DBTasks tasks = new DBTasks("utv_data_release", key, holder, DBTasks.DBOperation.DB_QUERY,true);
                        tasks.doTask();
                    }
                    if (!CollectionUtil.isEmpty(shortVideoHistories) && upload) {
                        ArrayList<DBDefine.INFO_HISTORY> infoHistoryesAir, infoHistoryesPGC;
                        infoHistoryesAir = new ArrayList<>();
                        infoHistoryesPGC = new ArrayList<>();
                        for (int i = 0; i < shortVideoHistories.size(); i++) {
                            DBDefine.INFO_HISTORY history = shortVideoHistories.get(i);
                            // Only a type exactly equal to "airclassroom" goes to the
                            // air-classroom list; every other type, including null, goes to the
                            // list sent as "pgc". syncType 6 sends the first list and 7 the
                            // second.
                            if ("airclassroom".equals(history.type)) {
                                infoHistoryesAir.add(history);
                            } else {
                                infoHistoryesPGC.add(history);
                            }
                        }
                        //区分业务线可以优化
                        if (syncType == SYN_LOCAL_SHORTVIDEO_HISTORY) {
                            HistoryUploader.uploadAirClassroom(infoHistoryesAir, feedback);
                        } else if (syncType == SYN_LOCAL_PGC_SHORTVIDEO_HISTORY) {
                            HistoryUploader.uploadByType("pgc",infoHistoryesPGC, feedback);
                        }
                    }
                }
            }
                break;
            case "starAttention_new": {
                if (storedData instanceof List) {
                    ArrayList<DBDefine.DetailRecord> allDetailRecords = (ArrayList<DBDefine.DetailRecord>) storedData;
                    // Unlike the other branches, saving star records is not followed by a DBTasks
                    // re-query.
                    if (!CollectionUtil.isEmpty(allDetailRecords) && save) {
                        StorageManager.getInstance().saveDbData("utv_data_release", key, allDetailRecords, 4);
                    }
                    if (!CollectionUtil.isEmpty(allDetailRecords) && upload) {
                        HistoryUploader.uploadStars(allDetailRecords, feedback);
                    }
                }
            }
                break;
        }
        // True is returned whatever happened above, including an unknown key or missing value.
        return true;
    }

    /**
     * Inputs are ignored; the step is configured only through its constructor.
     */
    @Override
    public <Params> void inputs(Params inputs) {

    }

    /**
     * Produces no output, so this always returns null.
     */
    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    /**
     * The callback reads syncType when feedback arrives, not when this field is initialised, so it
     * sees the value the constructor assigns after field initialisers run.
     */
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int reqId, String eventCode, boolean result, T data) {
            // Each sync type writes its own boolean flag, true on a successful upload and false
            // otherwise; a syncType outside 1 to 7 writes nothing, and reqId, eventCode and data
            // are unused.
            switch (syncType) {
                case SYN_LOCAL_HISTORY://观看历史
                    if (result) {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_history_state", true);
                    } else {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_history_state", false);
                    }
                    break;
                case SYN_LOCAL_COLLECT://收藏
                    if (result) {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_collect_state", true);
                    } else {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_collect_state", false);
                    }
                    break;
                case SYN_LOCAL_SUBJECT://专题
                    if (result) {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_subject_state", true);
                    } else {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_subject_state", false);
                    }
                    break;
                case SYN_LOCAL_STAR://点关注
                    if (result) {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_star_state", true);
                    } else {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_syn_star_state", false);
                    }
                    break;
                // The flag key strings are stored exactly as spelled, so any reader must use
                // identical text.
                case SYN_LOCAL_SHORTVIDEO_COLLECT://视频收藏
                    if (result) {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_short_viedo_collect_state", true);
                    } else {
                        SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_short_viedo_collect_state", false);
                    }
                    break;
                case SYN_LOCAL_SHORTVIDEO_HISTORY://视频历史
                    // Writing result directly stores the same value as the if/else pairs in the
                    // cases above.
                    SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_short_viedo_history_state", result);
                    break;
                case SYN_LOCAL_PGC_SHORTVIDEO_HISTORY://视频历史
                    SharedPrefsStorage.getInstance(CommonUtil.getAppContext()).saveData("key_pgc_short_viedo_history_state", result);
                    break;
            }
        }
    };

}
