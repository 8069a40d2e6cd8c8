/*
 * Wraps reads, writes and deletes on the "utv_data_release" database behind one lazily created
 * shared instance, with a group of methods per table: live play, history, reservations, tags,
 * channels, short videos, collections, matches, account info and messages. Most writes and deletes
 * are queued as DBTasks on DbTaskExecutor. The payload is the record itself, a
 * GlobalDBDefine.ResultHolder whose cancelled and data fields describe the delete, or, for a few
 * clears, a bare value. Queries fill a ResultHolder with a success flag and a lookup key. With a
 * feedback they queue a DB_QUERY task and return at once; without one they call queryDbValue on
 * AppBootstrap's storage manager and return its result.
 */
package app.history.cache;

import app.content.model.LiveContent;
import app.content.model.MatchInfo;
import app.core.AppBootstrap;
import app.task.sync.DbTaskExecutor;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;
import com.lib.trans.event.EventParams;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StorageHelper {

    /**
     * Assigned only inside getInstance in this class, and stays null until the first call to it.
     */
    public static StorageHelper instance;

    /**
     * Creates the instance on first use. Later calls return the same object, so every caller
     * shares it.
     */
    public static StorageHelper getInstance() {
        if (instance == null) {
            // The second null check inside the lock means two threads that both saw null before
            // locking do not each build an instance.
            synchronized (StorageHelper.class) {
                if (instance == null) {
                    instance = new StorageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * With a non-null feedback the executor overload that reports to it is used; otherwise the
     * task is queued with no callback. saveAccountInfo is built on this method.
     */
    public void addData(String tableName, Object object, EventParams.IFeedback feedback) {
        DBTasks tasks = new DBTasks("utv_data_release", tableName, object, DBTasks.DBOperation.DB_ADD);
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, tasks);
        } else {
            DbTaskExecutor.executeTasks(tasks);
        }

    }

    /**
     * The holder carries success=true and the caller's object as data. With feedback the method
     * returns null and the real result comes through the callback. Without feedback, T is an
     * unchecked cast, so a mismatched type fails only where the caller assigns the result.
     */
    public <T> T queryValue(String tableName, Object object, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = true;
        holder.data = object;
        if (feedback != null) {
            DBTasks tasks = new DBTasks("utv_data_release", tableName, holder, DBTasks.DBOperation.DB_QUERY);
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        // The synchronous path hands the holder straight to queryDbValue without building a
        // DBTasks, so the executor is not involved.
        Object result = AppBootstrap.getStorageManager().queryDbValue("utv_data_release", tableName, holder, 4);
        return (T) result;
    }

    /**
     * Same dispatch as addData but with DB_UPDATE; updateAccountInfo is built on it.
     */
    public void updateData(String tableName, Object object, EventParams.IFeedback feedback) {
        DBTasks tasks = new DBTasks("utv_data_release", tableName, object, DBTasks.DBOperation.DB_UPDATE);
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, tasks);
        } else {
            DbTaskExecutor.executeTasks(tasks);
        }

    }

    /**
     * 设置最近使用的直播频道
     *
     * @param item     数据内容
     * @param isSetting true:直接保存,false:以任务方式添加
     */
    public void setLivePlay(LiveContent.LiveChannel item, boolean isSetting) {
        ServiceManager.getLogService().develop("StorageHelper.saveLivePlayRecord", "----save livePlayRecord------------");
        // The direct save goes through StorageManager.getInstance().saveDbData, a different
        // accessor from the AppBootstrap.getStorageManager() used by the queries here. The queued
        // branch builds the same DB_ADD task as addLivePlayRecord.
        if (isSetting) {
            StorageManager.getInstance().saveDbData("utv_data_release", "livePlay", item, 4);
        } else {
            DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "livePlay", item, DBTasks.DBOperation.DB_ADD));
        }

    }

    /**
     * 添加直播播放记录
     *
     * @param item     数据内容
     * @param isSetting true:添加,false:不处理
     */
    public void addLivePlayRecord(LiveContent.LiveChannel item, boolean isSetting) {
        // With isSetting true this queues exactly what setLivePlay(item, false) queues. With false
        // the method does nothing at all.
        if (isSetting) {
            DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "livePlay", item, DBTasks.DBOperation.DB_ADD));
        }
    }

    /**
     * The lookup key is the bare channel sid string with success=false. On the synchronous path
     * the result is cast to LiveChannel, so a different stored type throws ClassCastException
     * here.
     */
    public LiveContent.LiveChannel queryLivePlay(String channelSid, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        holder.data = channelSid;
        if (feedback != null) {
            DBTasks tasks = new DBTasks("utv_data_release", "livePlay", holder, DBTasks.DBOperation.DB_QUERY);
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        return (LiveContent.LiveChannel) AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "livePlay", holder, 4);
    }

    /**
     * 设置最新历史
     *
     * @param item     数据内容
     * @param isSetting true:添加,false:撤销
     */
    public void setNewHistory(DBDefine.INFO_HISTORY item, boolean isSetting) {
        // With isSetting true, a null item is ignored and nothing is queued.
        if (isSetting) {
            if (item != null) {
                // The record is stamped with the time service's current millis before it is
                // queued, so the stored row carries the moment it was set.
                item.addDateTime = ServiceManager.getTimeService().getMillis();
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "newHistoryRecord", item, DBTasks.DBOperation.DB_ADD));
            }
        } else {
            //cancel
            GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
            // The cancel branch reads item.sid, so it needs a non-null item. It uses the
            // single-key delete shape seen throughout this class: cancelled=false with the key in
            // data. The clear* methods instead use cancelled=true with no data.
            holder.cancelled = false;
            holder.data = item.sid;
            DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "newHistoryRecord", holder, DBTasks.DBOperation.DB_DELETE));

        }
    }

    /**
     * Queues one separate DB_DELETE task per element; for example, three items give three tasks,
     * each holding one sid. A null list does nothing and an empty list queues nothing. A null
     * element throws at item.sid after the earlier elements' tasks are already queued.
     */
    public void deleteNewHistoryList(ArrayList<DBDefine.INFO_HISTORY> dbList) {
        if (dbList != null) {
            int size = dbList.size();
            for (int i = 0; i < size; i++) {
                DBDefine.INFO_HISTORY item = dbList.get(i);
                GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
                holder.cancelled = false;
                holder.data = item.sid;
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "newHistoryRecord", holder, DBTasks.DBOperation.DB_DELETE));


            }
        }
    }

    /**
     * Uses the whole-table delete shape: cancelled=true and data left unset. Compare
     * setNewHistory's single-sid cancel.
     */
    public void clearNewHistory() {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "newHistoryRecord", holder, DBTasks.DBOperation.DB_DELETE));
    }

    /**
     * Unlike the other lookups, the key is wrapped in a fresh ProgramDetail whose sid is
     * programSid, rather than passed as a bare string.
     */
    public DBDefine.INFO_HISTORY queryNewHistory(String programSid, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        DBDefine.ProgramDetail detail = new DBDefine.ProgramDetail();
        detail.sid = programSid;
        holder.data = detail;
        if (feedback != null) {
            DBTasks tasks = new DBTasks("utv_data_release", "newHistoryRecord", holder, DBTasks.DBOperation.DB_QUERY);
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        return (DBDefine.INFO_HISTORY) AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "newHistoryRecord", holder, 4);
    }

    /**
     * 设置明星关注
     *
     * @param item     数据内容
     * @param isSetting true:添加,false:撤销
     */
    public void setStarAttention(DBDefine.DetailRecord item, boolean isSetting) {
        // The instanceof test is false for null, so a null item does nothing in either branch.
        if (item instanceof DBDefine.DetailRecord) {
            if (isSetting) {
                if (item != null) {
                    // addTime is stamped with the current millis just before the add is queued.
                    item.addTime = ServiceManager.getTimeService().getMillis();
                    DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "starAttention_new", item, DBTasks.DBOperation.DB_ADD));
                }
            } else {
                //cancel
                GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
                holder.cancelled = false;
                // Star attention rows are removed by title, not by sid.
                holder.data = item.title;
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "starAttention_new", holder, DBTasks.DBOperation.DB_DELETE));

            }
        }
    }


    /**
     * Looks up by title with success=false and returns the untyped result. With feedback it
     * returns null and the row arrives through the callback.
     */
    public Object queryStarAttention(String title, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        holder.data = title;
        if (feedback != null) {
            DBTasks tasks = new DBTasks("utv_data_release", "starAttention_new", holder, DBTasks.DBOperation.DB_QUERY);
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        return AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "starAttention_new", holder, 4);
    }


    /**
     * 设置直播预约
     *
     * @param item     数据内容
     * @param isSetting true:添加,false:撤销
     */
    public void setLiveReservation(LiveContent.LiveItem2 item, boolean isSetting, EventParams.IFeedback feedback) {
        // Unlike the other set* methods, this one forwards the feedback on both add and delete,
        // passing it as given even when it is null.
        if (item instanceof LiveContent.LiveItem2) {
            if (isSetting) {
                DbTaskExecutor.executeTasks(feedback, new DBTasks("utv_data_release", "liveReservation_new", item, DBTasks.DBOperation.DB_ADD));
            } else {
                //cancel
                GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
                holder.cancelled = false;
                // The delete payload's data is the whole LiveItem2 rather than one key field.
                holder.data = item;
                DbTaskExecutor.executeTasks(feedback, new DBTasks("utv_data_release", "liveReservation_new", holder, DBTasks.DBOperation.DB_DELETE));

            }
        }
    }

    /**
     * 查询直播预约
     *
     * @param id     sid
     * @param feedback 结果接收
     */
    public Object queryLiveReservation(String id, EventParams.IFeedback feedback) {

        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        // The sid is wrapped in a one-entry map under "sid", not passed as a bare string like the
        // other lookups.
        Map<String, String> idMap = new HashMap<>();
        idMap.put("sid", id);
        holder.data = idMap;

        // The task is built before the feedback check but is used only on the asynchronous path.
        DBTasks task = new DBTasks("utv_data_release", "liveReservation_new", holder, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, task);
            return null;
        }

        return AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "liveReservation_new", holder, 4);
    }

    /**
     * 获取所有直播预约
     */
    public Object queryAllLiveReservation(EventParams.IFeedback feedback) {
        // success=true with no data is the shape also used by queryAllShortVideoCollect and
        // queryTableAll for whole-table reads.
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = true;
        DBTasks tasks = new DBTasks("utv_data_release", "liveReservation_new", holder, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        return AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "liveReservation_new", holder, 4);
    }

    /**
     * 删除所有直播预约
     */
    public void clearLiveReservation() {
        // Whole-table delete shape: cancelled=true, no data.
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "liveReservation_new", holder, DBTasks.DBOperation.DB_DELETE));
    }

    /**
     * 设置是否点播预约
     *
     * @param item     数据内容
     * @param isSetting true:添加,false:撤销
     */
    public void setProgramReservation(GlobalDBDefine.MediaInfo2 item, boolean isSetting) {
        if (item instanceof GlobalDBDefine.MediaInfo2) {
            if (isSetting) {
                // Adds queue with no feedback, so the caller gets no completion signal.
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "programReservation", item, DBTasks.DBOperation.DB_ADD));
            } else {
                //cancel
                GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
                holder.cancelled = false;
                // Program reservations are removed by itemTitle.
                holder.data = item.itemTitle;
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "programReservation", holder, DBTasks.DBOperation.DB_DELETE));

            }
        }
    }

    /**
     * 设置预约标识
     *
     * @param item     数据内容
     * @param isSetting true:添加,false:撤销
     */
    public void setMyReserveTag(DBDefine.TitleFlagRecord item, boolean isSetting) {
        if (item instanceof DBDefine.TitleFlagRecord) {
            if (isSetting) {
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "myReserveTag", item, DBTasks.DBOperation.DB_ADD));
            } else {
                //cancel
                GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
                holder.cancelled = false;
                // Tags are removed by sid, while queryMyReserveTag looks them up by the tag string
                // it is given.
                holder.data = item.sid;
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "myReserveTag", holder, DBTasks.DBOperation.DB_DELETE));

            }
        }
    }

    /**
     * 查询预约标识
     */
    public Object queryMyReserveTag(String tag, EventParams.IFeedback feedback) {
        // Key is the tag string with success=false; the untyped result is returned on the
        // synchronous path.
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        holder.data = tag;
        DBTasks tasks = new DBTasks("utv_data_release", "myReserveTag", holder, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        return AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "myReserveTag", holder, 4);
    }

    /**
     * 设置我的频道
     *
     * @param item     数据内容
     * @param isSetting true:添加,false:撤销
     */
    public void setMyChannel(LiveContent.LiveGroup.LiveGroupItem item, boolean isSetting) {
        if (item instanceof LiveContent.LiveGroup.LiveGroupItem) {
            if (isSetting) {
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "myChannel", item, DBTasks.DBOperation.DB_ADD));
            } else {
                //cancel
                GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
                holder.cancelled = false;
                // Channels are removed by the group item's sid.
                holder.data = item.sid;
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "myChannel", holder, DBTasks.DBOperation.DB_DELETE));

            }
        }
    }

    /**
     * 删除体育直播预约
     */
    public void clearSportsReservation() {
        // Shorthand for clearSportsReservationType fixed to RESERVATION_SPORT.
        clearSportsReservationType(DBDefine.LiveReservationType.RESERVATION_SPORT);
    }

    /**
     * 删除类型数据
     */
    public void clearSportsReservationType(DBDefine.LiveReservationType type) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        // The DB_DELETE payload is the LiveReservationType value itself, sent to
        // sportsLiveReservation_new. Any type passed in goes to that same table.
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "sportsLiveReservation_new", type, DBTasks.DBOperation.DB_DELETE));
    }

    /**
     * Keyed by the bare sid with success=false. The synchronous result is cast to INFO_HISTORY.
     */
    public DBDefine.INFO_HISTORY queryShortVideoHistory(String sid, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        holder.data = sid;
        if (feedback != null) {
            DBTasks tasks = new DBTasks("utv_data_release", "shortVideoHistory", holder, DBTasks.DBOperation.DB_QUERY);
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        return (DBDefine.INFO_HISTORY) AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "shortVideoHistory", holder, 4);
    }

    public void addShortVideoHistory(DBDefine.INFO_HISTORY item) {
        // The instanceof test rejects null. Unlike setNewHistory, no timestamp is stamped before
        // the add.
        if (item instanceof DBDefine.INFO_HISTORY) {
            DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "shortVideoHistory", item, DBTasks.DBOperation.DB_ADD));
        }
    }

    /**
     * Single-key delete by sid: cancelled=false, data=sid.
     */
    public void deleteShortVideoHistory(String sid) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = false;
        holder.data = sid;
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "shortVideoHistory", holder, DBTasks.DBOperation.DB_DELETE));
    }

    /**
     * Same lookup shape as queryShortVideoHistory, on the shortVideoCollect_new table.
     */
    public DBDefine.INFO_HISTORY queryShortVideoCollect(String sid, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        holder.data = sid;
        if (feedback != null) {
            DBTasks tasks = new DBTasks("utv_data_release", "shortVideoCollect_new", holder, DBTasks.DBOperation.DB_QUERY);
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        return (DBDefine.INFO_HISTORY) AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "shortVideoCollect_new", holder, 4);
    }

    public void addShortVideoCollect(DBDefine.INFO_HISTORY item) {
        // Null is rejected by instanceof; the record is queued unchanged.
        if (item instanceof DBDefine.INFO_HISTORY) {
            DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "shortVideoCollect_new", item, DBTasks.DBOperation.DB_ADD));
        }
    }

    /**
     * Single-key delete on shortVideoCollect_new by sid.
     */
    public void deleteShortVideoCollect(String sid) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = false;
        holder.data = sid;
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "shortVideoCollect_new", holder, DBTasks.DBOperation.DB_DELETE));
    }

    /**
     * Whole-table read shape (success=true, no data) on shortVideoCollect_new.
     */
    public Object queryAllShortVideoCollect(EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = true;
        DBTasks tasks = new DBTasks("utv_data_release", "shortVideoCollect_new", holder, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        return AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "shortVideoCollect_new", holder, 4);

    }

    /**
     * Whole-table delete shape on shortVideoCollect_new.
     */
    public void clearShortVideoCollect() {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "shortVideoCollect_new", holder, DBTasks.DBOperation.DB_DELETE));
    }

    public void setCollectRecord(DBDefine.INFO_HISTORY item, boolean isSetting) {
        // A null item does nothing in either branch.
        if (item != null) {
            if (isSetting) {
                // The chained assignment gives both fields one reading of the clock. For example,
                // a time of 1000 sets databaseUpdateTime and addDateTime both to 1000.
                item.databaseUpdateTime = item.addDateTime = ServiceManager.getTimeService().getMillis();
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "collectRecord", item, DBTasks.DBOperation.DB_ADD));
            } else {
                //cancel
                GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
                holder.cancelled = false;
                holder.data = item.sid;
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "collectRecord", holder, DBTasks.DBOperation.DB_DELETE));
            }
        }
    }

    /**
     * Builds the same delete as setCollectRecord's cancel branch, but from a sid alone.
     */
    public void deleteCollectRecord(final String sid) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = false;
        holder.data = sid;
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "collectRecord", holder, DBTasks.DBOperation.DB_DELETE));
    }

    /**
     * policy reaches the executor only on the feedback path, via executeTasksForType. The
     * synchronous path ignores it.
     */
    public Object queryCollectRecord(String sid, int policy, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        holder.data = sid;
        DBTasks tasks = new DBTasks("utv_data_release", "collectRecord", holder, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DbTaskExecutor.executeTasksForType(feedback, policy, tasks);
            return null;
        }

        return AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "collectRecord", holder, 4);
    }

    /**
     * Differs from queryCollectRecord by sending success=true with an arbitrary key object instead
     * of success=false with a sid string. policy is likewise used only when feedback is given.
     */
    public Object queryCollectRecordByKey(Object key,
                                          int policy,
                                          EventParams.IFeedback feedback) {

        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = true;
        holder.data = key;
        DBTasks tasks = new DBTasks("utv_data_release", "collectRecord", holder, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DbTaskExecutor.executeTasksForType(feedback, policy, tasks);
            return null;
        }

        return AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "collectRecord", holder, 4);
    }

    /**
     * 按标记值 512 删除收藏记录
     */
    public void clearCollectRecordFlag() {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        // The payload is a boxed Integer passed directly, not a ResultHolder.
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "collectRecord", Integer.valueOf(512), DBTasks.DBOperation.DB_DELETE));
    }

    public void clearCollectRecordData(String flag) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        // The flag string itself is the delete payload, with no holder around it.
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "collectRecord", flag, DBTasks.DBOperation.DB_DELETE));
    }

    /**
     * Whole-table delete shape on collectRecord, unlike the two preceding clears, which send bare
     * values.
     */
    public void clearCollectRecord() {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "collectRecord", holder, DBTasks.DBOperation.DB_DELETE));
    }

    public void setMatchCollection(MatchInfo.CollectInfo item, boolean isSetting) {
        // instanceof rejects null. Adds and deletes are queued without feedback.
        if (item instanceof MatchInfo.CollectInfo) {
            if (isSetting) {
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "matchCollection_new", item, DBTasks.DBOperation.DB_ADD));
            } else {
                //cancel
                GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
                holder.cancelled = false;
                // Match collections are removed by id.
                holder.data = item.id;
                DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "matchCollection_new", holder, DBTasks.DBOperation.DB_DELETE));
            }
        }

    }

    /**
     * Whole-table delete shape on matchCollection_new.
     */
    public void clearMatchCollection() {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        DbTaskExecutor.executeTasks(new DBTasks("utv_data_release", "matchCollection_new", holder, DBTasks.DBOperation.DB_DELETE));
    }

    /**
     * Keyed by the account flag with success=false. The synchronous result is cast to AccountInfo.
     */
    public GlobalDBDefine.AccountInfo queryAccountInfo(String accountFlag, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        holder.data = accountFlag;
        DBTasks tasks = new DBTasks("utv_data_release", "accountInfo_new", holder, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, tasks);
            return null;
        }

        return (GlobalDBDefine.AccountInfo) AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "accountInfo_new", holder, 4);
    }

    /**
     * Delegates to addData, so a null feedback queues the add with no callback.
     */
    public void saveAccountInfo(GlobalDBDefine.AccountInfo info, EventParams.IFeedback feedback) {
        addData("accountInfo_new", info, feedback);
    }

    /**
     * Delegates to updateData with the same feedback handling.
     */
    public void updateAccountInfo(GlobalDBDefine.AccountInfo info, EventParams.IFeedback feedback) {
        updateData("accountInfo_new", info, feedback);
    }

    public void clearAccountInfo(EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        // The feedback is passed as given; there is no null branch choosing an executor overload
        // here.
        DbTaskExecutor.executeTasks(feedback, new DBTasks("utv_data_release", "accountInfo_new", holder, DBTasks.DBOperation.DB_DELETE));
    }

    public Object queryUnreadCount(EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = true;
        // The data is the fixed string "unread_count" with success=true, sent to
        // messageRecord_new.
        holder.data = "unread_count";
        DBTasks tasks = new DBTasks("utv_data_release", "messageRecord_new", holder, DBTasks.DBOperation.DB_QUERY);
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, tasks);
            // On the feedback path this returns 0, not null like the other queries. The real count
            // comes only through the callback.
            return 0;
        }

        return AppBootstrap.getStorageManager().queryDbValue("utv_data_release", "messageRecord_new", holder, 4);
    }

    /**
     * Generic lookup: any table, with the caller's expression string as data and success=false. T
     * is an unchecked cast on the synchronous path.
     */
    public <T> T queryByTable(String tableName, String expression, EventParams.IFeedback feedBack) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = false;
        holder.data = expression;
        if (feedBack != null) {
            DBTasks tasks = new DBTasks("utv_data_release", tableName, holder, DBTasks.DBOperation.DB_QUERY);
            DbTaskExecutor.executeTasks(feedBack, tasks);
            return null;
        }

        Object result = AppBootstrap.getStorageManager().queryDbValue("utv_data_release", tableName, holder, 4);
        return (T) result;
    }

    /**
     * Generic whole-table read: success=true, no data. With feedback it returns null; otherwise it
     * returns the unchecked cast of queryDbValue's result.
     */
    public <T> T queryTableAll(String tableName, EventParams.IFeedback feedBack) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = true;
        if (feedBack != null) {
            DBTasks tasks = new DBTasks("utv_data_release", tableName, holder, DBTasks.DBOperation.DB_QUERY);
            DbTaskExecutor.executeTasks(feedBack, tasks);
            return null;
        }

        Object result = AppBootstrap.getStorageManager().queryDbValue("utv_data_release", tableName, holder, 4);
        return (T) result;
    }
}
