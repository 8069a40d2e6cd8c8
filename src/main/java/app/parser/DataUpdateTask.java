/*
 * Refreshes local history or favourite records from the server by first loading the sids that need
 * an update from the matching store, then requesting them one at a time. doTask only starts the
 * store query; the query callback fills updateSidList and calls updateGroupSidsInfo. That method
 * takes the first sid and sends a request whose shared feedback calls updateGroupSidsInfo again,
 * until the list is empty. updateType and updateSidList are the state shared by these callbacks.
 * inputs and outputs do nothing, so no data is passed along the pipeline.
 */
package app.parser;

import android.text.TextUtils;

import account.CollectImageManager;
import account.HistoryImageManager;
import account.http.UserDataRequests;

import app.common2.PreferenceStore;
import app.event.http.PipelineStep;
import app.history.cache.StorageHelper;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;

/**
 * 数据拉取串接任务（支持历史记录和收藏夹的数据更新拉取）：<br/>
 * 1，先获取本地记录中需要更新的sid数据；
 * 2，逐个请求服务器更新相应的数据；
 */
public class DataUpdateTask extends PipelineStep {
    /**
     * Fetches updates one sid entry at a time: each request's callback starts the next until the
     * list is empty.
     */
    public static final String TAG = "DataUpdateTask";
    /**
     * Chooses both the store queried in doTask and the request type code in updateGroupSidsInfo.
     * Only four string values are recognised; any other value makes doTask query nothing.
     */
    public String updateType = "";
    /**
     * Sids are removed from the front as each request is sent. Null and empty both count as the
     * end of the chain.
     */
    public ArrayList<String> updateSidList;                                // 需要更新数据的sid列表
    /**
     * Called when each update request finishes, whatever its result, so one failed request does
     * not stop the chain.
     */
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int flag, String message, boolean result, T data) {
            // The flag, message, result and data are ignored; the callback only moves the chain
            // on.
            updateGroupSidsInfo();                                                          //串接拉取
        }
    };

    /**
     * 任务构造
     */
    public DataUpdateTask(String type) {
        ServiceManager.getLogService().publish(TAG, "mUpdateType = " + type);
        updateType = type;
    }

    @Override
    public <Params> void inputs(Params input) {

    }

    @Override
    public boolean doTask() {
        // The history types read every row of newHistoryRecord with queryTableAll. The collect
        // types read collectRecord with queryValue and a null key.
        if ("KEY_MEMBER_MARKCODE_HISTORY".equals(updateType)) {
            ServiceManager.getLogService().publish(TAG, "update history data");
            StorageHelper.getInstance().queryTableAll("newHistoryRecord", new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventId, String request, boolean result, T data) {
                    // A failed or mismatched query never calls updateGroupSidsInfo, so the chain
                    // does not start and the done flags are not set.
                    if (result && data instanceof DBDefine.INFO_HISTORY_STORE) {
                        DBDefine.INFO_HISTORY_STORE infoHistoryStore = (DBDefine.INFO_HISTORY_STORE) data;
                        updateSidList = infoHistoryStore.updateSidGroupList;
                        updateGroupSidsInfo();                                                  //启动串接拉取
                    }
                }
            });
        } else if ("KEY_MEMBER_MARKCODE_COLLECT".equals(updateType)) {
            ServiceManager.getLogService().publish(TAG, "update collect data");
            StorageHelper.getInstance().queryValue("collectRecord", null, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventId, String request, boolean result, T data) {
                    if (result && data instanceof DBDefine.INFO_COLLECT_STORE) {
                        DBDefine.INFO_COLLECT_STORE infoCollectStore = (DBDefine.INFO_COLLECT_STORE) data;
                        updateSidList = infoCollectStore.updateSidGroupList;
                        updateGroupSidsInfo();                                                  //启动串接拉取
                    }
                }
            });
        } else if ("key_history_pic_update".equals(updateType)) {
            ServiceManager.getLogService().publish(TAG, "update history data");
            StorageHelper.getInstance().queryTableAll("newHistoryRecord", new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventId, String request, boolean result, T data) {
                    if (result && data instanceof DBDefine.INFO_HISTORY_STORE) {
                        DBDefine.INFO_HISTORY_STORE infoHistoryStore = (DBDefine.INFO_HISTORY_STORE) data;
                        // The picture updates send all sids joined into one string, so only one
                        // request is made.
                        updateSidList = mergeSids(infoHistoryStore.updateSidGroupList);
                        updateGroupSidsInfo();                                                  //启动串接拉取
                    }
                }
            });
        } else if ("key_collect_pic_update".equals(updateType)) {
            ServiceManager.getLogService().publish(TAG, "update collect data");
            StorageHelper.getInstance().queryValue("collectRecord", null, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventId, String request, boolean result, T data) {
                    if (result && data instanceof DBDefine.INFO_COLLECT_STORE) {
                        DBDefine.INFO_COLLECT_STORE infoCollectStore = (DBDefine.INFO_COLLECT_STORE) data;
                        updateSidList = mergeSids(infoCollectStore.updateSidGroupList);
                        updateGroupSidsInfo();                                                  //启动串接拉取
                    }
                }
            });
        }
        // The result does not depend on the query or the requests, which complete later through
        // the callbacks.
        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        // Returns null, so later pipeline steps receive no output from this task.
        return null;
    }

    /**
     * Joins the sids without a separator, for example ["a","b"] gives ["ab"]; an empty or null
     * list gives null.
     */
    private ArrayList<String> mergeSids(ArrayList<String> sids) {
        // Returning null rather than an empty list still ends the chain at once, because
        // updateGroupSidsInfo treats null as empty.
        if (CollectionUtil.isEmpty(sids)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < sids.size(); pos++) {
            builder.append(sids.get(pos));
        }
        // A single-element list makes updateGroupSidsInfo send exactly one request for the joined
        // string.
        ArrayList<String> retSids = new ArrayList<>();
        retSids.add(builder.toString());
        return retSids;
    }

    /**
     * 依次请求更新列表中的数据
     */
    private void updateGroupSidsInfo() {
        // Always true; the saved preference therefore only ever records completion, never a
        // failure.
        boolean isDone = true;
        // The done flag and image notifications are sent only for the two picture-update types,
        // and only when the list is exhausted.
        if (CollectionUtil.isEmpty(updateSidList)) {
            if (TextUtils.equals(updateType, "key_history_pic_update")) {
                PreferenceStore.savePreference("key_is_unlogin_history_update_done", isDone);
                HistoryImageManager.getInstance().notifyHistoryImageUpdate();
            } else if (TextUtils.equals(updateType, "key_collect_pic_update")) {
                PreferenceStore.savePreference("key_is_unlogin_collect_update_done", isDone);
                CollectImageManager.getInstance().notifyCollectImageUpdate();
            }


            return;
        }
        // 从更新sid列表中获取第一个数据来更新
        String nid = updateSidList.remove(0);
        ServiceManager.getLogService().publish(TAG, "updateGroupSidsInfo->updateSidList: " + nid);

        // Type codes passed to the request: 1 for history, 2 for collect, 4 for history pictures
        // and 5 for collect pictures.
        int type = -1;
        if ("KEY_MEMBER_MARKCODE_HISTORY".equals(updateType)) {
            type = 1;
        } else if ("KEY_MEMBER_MARKCODE_COLLECT".equals(updateType)) {
            type = 2;
        } else if ("key_history_pic_update".equals(updateType)) {
            type = 4;
            ServiceManager.getLogService().publish(TAG, "testUpdateImages update history images updateSidList: " + nid);
        } else if ("key_collect_pic_update".equals(updateType)) {
            type = 5;
            ServiceManager.getLogService().publish(TAG, "testUpdateImages update collect images updateSidList: " + nid);
        }
        // Unknown update types send no request, which also ends the chain.
        if (type > 0) {
            // The shared feedback runs when this request finishes and calls updateGroupSidsInfo
            // again. For example, with ["x","y"] the chain requests x, then y, then stops on the
            // empty list.
            UserDataRequests.getProgramUpdateList(nid, feedback, type);
        }
    }
}
