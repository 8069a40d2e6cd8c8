/*
 * Runs one add, delete, update or query against a storage record key and keeps the
 * HistoryMemoryCache singleton in step with it. For queries only, doTask first reloads the cache
 * lists behind the requested key from "utv_data_release" when they are missing or forceRefresh is
 * set. It then performs the operation and writes the outcome into the result field, which
 * outputs() hands back. The four keys "collectRecord", "newHistoryRecord", "shortVideoCollect_new"
 * and "shortVideoHistory" each map to their own cache lists, and queries on them are answered from
 * the cache rather than from storage. Other keys never touch the cache.
 */
package com.zalneren.task;

import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.tc.storage.StorageManager;
import com.zalneren.define.DBDefine;

import app.event.http.PipelineStep;
import app.history.cache.HistoryMemoryCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every setting comes through a constructor, and inputs() ignores its argument, so the step must
 * be fully configured before doTask runs.
 */
public class DBTasks extends PipelineStep
{
    /**
     * Typed by the nested enum declared below, not by the DBOperation interface in the interfaces
     * package.
     */
    public DBOperation operation;
    public String dbName;
    public String recordKey;

    /**
     * For adds and updates this is the record, or an ArrayList of records, to write; for deletes
     * and cached queries it must be a GlobalDBDefine.ResultHolder whose flags pick the branch.
     */
    public Object value;
    /**
     * Set by doTask and returned by outputs(); it stays null when no branch assigns it, for
     * example on a query whose value is not a ResultHolder.
     */
    public Object result;
    /**
     * Read only by the query preload, where true forces a reload from storage even when the cache
     * already holds the lists.
     */
    public boolean forceRefresh;

    public enum DBOperation
    {
        DB_ADD,
        DB_DELETE,
        DB_UPDATE,
        DB_QUERY;
    }

    /**
     * Leaves forceRefresh false, so a query reloads only the cache lists that are null.
     */
    public DBTasks(final String dbName, final String recordKey, final Object value, final DBOperation operation)
    {
        this.dbName = dbName;
        this.recordKey = recordKey;
        this.value = value;
        this.operation = operation;
    }

    /**
     * Lets a query bypass the cached lists and reload them from storage.
     */
    public DBTasks(final String dbName, final String recordKey, final Object value, final DBOperation operation, boolean forceRefresh)
    {
        this.dbName = dbName;
        this.recordKey = recordKey;
        this.value = value;
        this.operation = operation;
        this.forceRefresh = forceRefresh;
    }

    /**
     * The reload is skipped when either the normal or the subject list is already present; the
     * anchor list is not checked. Each record goes to exactly one list: linkType 4 or 91 with
     * subType "subject_anchor" goes to anchor, any other linkType 4 or 91 goes to subject, and
     * everything else goes to normal. For example, entries (4, "subject_anchor"), (91, null) and
     * (1, anything) give one item in each list.
     */
    private void loadCollectRecords()
    {
        final ArrayList<DBDefine.INFO_HISTORY> info1 = HistoryMemoryCache.getInstance().getNormalList();
        final ArrayList<DBDefine.INFO_HISTORY> info2 = HistoryMemoryCache.getInstance().getSubjectList();
        if ((info1 == null && info2 == null) || forceRefresh)
        {
            // A new holder with success set is sent as the query argument; every loader below
            // follows the same pattern.
            final GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
            holder.success = true;

            // Reads the fixed database name rather than dbName, so the preload ignores the task's
            // own database.
            final Object result = StorageManager.getInstance().queryDbValue("utv_data_release", "collectRecord", holder, 4);

            List<DBDefine.INFO_HISTORY> collectList = null;
            if (result instanceof DBDefine.INFO_COLLECT_STORE)
                collectList = ((DBDefine.INFO_COLLECT_STORE) result).mCollectList;
            // When storage returns nothing or an empty list, the cache is left untouched and its
            // lists stay null, so the next query attempts the load again.
            if (collectList != null && collectList.size() > 0)
            {
                final ArrayList<DBDefine.INFO_HISTORY> anchorList = new ArrayList<DBDefine.INFO_HISTORY>();
                final ArrayList<DBDefine.INFO_HISTORY> subjectList = new ArrayList<DBDefine.INFO_HISTORY>();
                final ArrayList<DBDefine.INFO_HISTORY> normalList = new ArrayList<DBDefine.INFO_HISTORY>();
                // The sets collapse repeated sids while the lists keep every record, so two
                // entries sharing a sid give two list items but only one set member.
                final Set<String> anchorSids = new HashSet<String>();
                final Set<String> subjectSids = new HashSet<String>();
                final Set<String> normalSids = new HashSet<String>();
                for (int index = 0; index < collectList.size(); ++index)
                {
                    final DBDefine.INFO_HISTORY info = collectList.get(index);
                    // Null entries are skipped rather than stored.
                    if (info != null)
                    {
                        if (info.linkType == 4 || info.linkType == 91)
                        {
                            if ("subject_anchor".equals(info.subType))
                            {
                                anchorList.add(info);
                                anchorSids.add(info.sid);
                            }
                            else
                            {
                                subjectList.add(info);
                                subjectSids.add(info.sid);
                            }
                        }
                        else
                        {
                            normalList.add(info);
                            normalSids.add(info.sid);
                        }
                    }
                }

                // All three lists are replaced together, including empty ones, so a reload drops
                // records that no longer exist in storage.
                HistoryMemoryCache.getInstance().setAnchorData(anchorList, anchorSids);
                HistoryMemoryCache.getInstance().setSubjectData(subjectList, subjectSids);
                HistoryMemoryCache.getInstance().setNormalData(normalList, normalSids);
            }
        }
    }

    /**
     * Reloads only the flat history list; a result that is not a history store, or a store whose
     * history is null, leaves the cache as it was.
     */
    private void loadNewHistory()
    {
        final ArrayList<DBDefine.INFO_HISTORY> lHistoryList = HistoryMemoryCache.getInstance().getHistoryList();
        if (lHistoryList == null || forceRefresh)
        {
            final GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
            holder.success = true;

            final Object result = StorageManager.getInstance().queryDbValue("utv_data_release", "newHistoryRecord", holder, 4);
            if (result instanceof DBDefine.INFO_HISTORY_STORE )
            {
                if (((DBDefine.INFO_HISTORY_STORE )result).history != null)
                {
                    // Copies into a new ArrayList so the cache holds its own list rather than the
                    // one inside the stored object.
                    final ArrayList<DBDefine.INFO_HISTORY> lHistoryList2 = new ArrayList<DBDefine.INFO_HISTORY>();
                    lHistoryList2.addAll(((DBDefine.INFO_HISTORY_STORE )result).history);
                    HistoryMemoryCache.getInstance().setHistoryList(lHistoryList2);
                }
            }
        }
    }

    /**
     * A reload happens when either cached list is null. Records whose type is "airclassroom" go to
     * the air-classroom list; of the rest, only those with sourceVideoType 25 go to the video
     * list, and all others are dropped. Unlike the collect loader, both lists are replaced even
     * when the result is empty.
     */
    private void loadShortVideoHistory()
    {
        final ArrayList<DBDefine.INFO_HISTORY> lAirList = HistoryMemoryCache.getInstance().getAirClassroomList();
        final ArrayList<DBDefine.INFO_HISTORY> lVideoList = HistoryMemoryCache.getInstance().getVideoList();
        if (lAirList == null || lVideoList == null || forceRefresh)
        {
            final GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
            holder.success = true;

            final Object result = StorageManager.getInstance().queryDbValue("utv_data_release", "shortVideoHistory", holder, 4);
            // Only an ArrayList result is used; anything else leaves both lists as they were.
            if (result instanceof ArrayList)
            {
                final ArrayList<DBDefine.INFO_HISTORY> history = (ArrayList<DBDefine.INFO_HISTORY>) result;
                final ArrayList<DBDefine.INFO_HISTORY> lAirList2 = new ArrayList<DBDefine.INFO_HISTORY>();
                final ArrayList<DBDefine.INFO_HISTORY> lVideoList2 = new ArrayList<DBDefine.INFO_HISTORY>();
                for (int index = 0; index < history.size(); ++index)
                {
                    final DBDefine.INFO_HISTORY info = history.get(index);
                    // TextUtils.equals accepts a null type and returns false, so such records fall
                    // through to the sourceVideoType test.
                    if (TextUtils.equals("airclassroom", info.type))
                        lAirList2.add(info);
                    else if (info.sourceVideoType == 25)
                        lVideoList2.add(info);
                }

                HistoryMemoryCache.getInstance().setAirClassroomList(lAirList2);
                HistoryMemoryCache.getInstance().setVideoList(lVideoList2);
            }
        }
    }

    /**
     * Fills the live list that "shortVideoCollect_new" queries read; a result that is not an
     * ArrayList leaves that list null.
     */
    private void loadShortVideoCollect()
    {
        final ArrayList<DBDefine.INFO_HISTORY> lList = HistoryMemoryCache.getInstance().getLiveList();
        if (lList == null || forceRefresh)
        {
            final GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
            holder.success = true;

            final Object result = StorageManager.getInstance().queryDbValue("utv_data_release", "shortVideoCollect_new", holder, 4);
            if (result instanceof ArrayList)
            {
                final ArrayList<DBDefine.INFO_HISTORY> liveList = (ArrayList<DBDefine.INFO_HISTORY>) result;
                final ArrayList<DBDefine.INFO_HISTORY> lList2 = new ArrayList<DBDefine.INFO_HISTORY>();
                lList2.addAll(liveList);
                HistoryMemoryCache.getInstance().setLiveList(lList2);
            }
        }
    }

    // Fills the in-memory cache from the database before a query is answered
    private void dispatchQuery()
    {
        // Only queries preload, and only for the four keys routed below; adds, updates and deletes
        // work on whatever the cache holds at that moment.
        if (operation == DBOperation.DB_QUERY)
        {
            if ("collectRecord".equals(recordKey))
            {
                loadCollectRecords();
            }
            else if ("newHistoryRecord".equals(recordKey))
            {
                loadNewHistory();
            }
            else if ("shortVideoCollect_new".equals(recordKey))
            {
                loadShortVideoCollect();
            }
            else if ("shortVideoHistory".equals(recordKey))
            {
                loadShortVideoHistory();
            }
        }
    }

    @Override
    public boolean doTask()
    {
        // Must run before the switch so that the DB_QUERY branch reads freshly loaded cache lists.
        dispatchQuery();

        switch (operation)
        {
        case DB_ADD:
        {
            // Storage is written first and its return becomes the result; the cache is then
            // updated without checking that return.
            result = StorageManager.getInstance().saveDbData(dbName, recordKey, value, 4);

            // The value may be one INFO_HISTORY or an ArrayList of them; any other type is saved
            // to storage but not mirrored into the cache.
            if ("collectRecord".equals(recordKey))
            {
                if (value instanceof DBDefine.INFO_HISTORY)
                {
                    HistoryMemoryCache.getInstance().addCollect((DBDefine.INFO_HISTORY)value);
                }
                else if (value instanceof ArrayList)
                {
                    final ArrayList<DBDefine.INFO_HISTORY> data = (ArrayList<DBDefine.INFO_HISTORY>)value;
                    // The ArrayList cast is unchecked, so a list holding other element types
                    // throws ClassCastException as this loop reads each element.
                    for (DBDefine.INFO_HISTORY info : data)
                        HistoryMemoryCache.getInstance().addCollect(info);
                }
            }
            else if ("newHistoryRecord".equals(recordKey))
            {
                if (value instanceof DBDefine.INFO_HISTORY)
                {
                    HistoryMemoryCache.getInstance().addHistory((DBDefine.INFO_HISTORY)value);
                }
                else if (value instanceof ArrayList)
                {
                    final ArrayList<DBDefine.INFO_HISTORY> data = (ArrayList<DBDefine.INFO_HISTORY>)value;
                    for (DBDefine.INFO_HISTORY info : data)
                        HistoryMemoryCache.getInstance().addHistory(info);
                }
            }
            else if ("shortVideoCollect_new".equals(recordKey))
            {
                if (value instanceof DBDefine.INFO_HISTORY)
                {
                    HistoryMemoryCache.getInstance().addLiveHistory((DBDefine.INFO_HISTORY)value);
                }
                else if (value instanceof ArrayList)
                {
                    final ArrayList<DBDefine.INFO_HISTORY> data = (ArrayList<DBDefine.INFO_HISTORY>)value;
                    for (DBDefine.INFO_HISTORY info : data)
                        HistoryMemoryCache.getInstance().addLiveHistory(info);
                }
            }
            else if ("shortVideoHistory".equals(recordKey))
            {
                if (value instanceof DBDefine.INFO_HISTORY)
                {
                    HistoryMemoryCache.getInstance().addVideoHistory((DBDefine.INFO_HISTORY)value);
                }
                else if (value instanceof ArrayList)
                {
                    final ArrayList<DBDefine.INFO_HISTORY> data = (ArrayList<DBDefine.INFO_HISTORY>)value;
                    for (DBDefine.INFO_HISTORY info : data)
                        HistoryMemoryCache.getInstance().addVideoHistory(info);
                }
            }
            break;
        }
        case DB_DELETE:
        {
            // The deleteDbValue return becomes the task result; the local variable named result
            // below shadows this field and does not change it.
            result = StorageManager.getInstance().deleteDbValue(dbName, recordKey, value, 4);

            // Mirroring into the cache needs a ResultHolder. When cancelled is set, the cache does
            // a bulk removal keyed by data; otherwise data must be a String naming one record, and
            // any other data leaves the cache unchanged.
            if (value instanceof GlobalDBDefine.ResultHolder)
            {
                final GlobalDBDefine.ResultHolder result = (GlobalDBDefine.ResultHolder)value;

                if ("collectRecord".equals(recordKey))
                {
                    if (result.cancelled)
                    {
                        HistoryMemoryCache.getInstance().clearCollectByType(result.data);
                    }
                    else if (result.data instanceof String)
                    {
                        final String data = (String)result.data;
                        HistoryMemoryCache.getInstance().removeCollectBySid(data);
                    }
                }
                else if ("newHistoryRecord".equals(recordKey))
                {
                    if (result.cancelled)
                    {
                        HistoryMemoryCache.getInstance().removeHistoryByType(result.data);
                    }
                    else if (result.data instanceof String)
                    {
                        final String data = (String)result.data;
                        HistoryMemoryCache.getInstance().removeHistoryBySid(data);
                    }
                }
                else if ("shortVideoCollect_new".equals(recordKey))
                {
                    if (result.cancelled)
                    {
                        // For this key a bulk delete clears the whole live list and ignores data.
                        HistoryMemoryCache.getInstance().clearLiveList();
                    }
                    else if (result.data instanceof String)
                    {
                        final String data = (String)result.data;
                        HistoryMemoryCache.getInstance().removeLiveByVid(data);
                    }
                }
                else if ("shortVideoHistory".equals(recordKey))
                {
                    if (result.cancelled)
                    {
                        HistoryMemoryCache.getInstance().resetByType(result.data);
                    }
                    else if (result.data instanceof String)
                    {
                        final String data = (String)result.data;
                        HistoryMemoryCache.getInstance().removeVideoByVid(data);
                    }
                }
            }
            break;
        }
        case DB_UPDATE:
        {
            result = StorageManager.getInstance().updateDbData(dbName, recordKey, value, 4);

            // Only the two history keys mirror updates, and they take ProgramDetail records rather
            // than INFO_HISTORY; for "collectRecord" the update is passed to addHistoryFromItem.
            if ("collectRecord".equals(recordKey))
            {
                if (value instanceof DBDefine.ProgramDetail)
                {
                    HistoryMemoryCache.getInstance().addHistoryFromItem((DBDefine.ProgramDetail)value);
                }
                else if (value instanceof ArrayList)
                {
                    final ArrayList<DBDefine.ProgramDetail> data = (ArrayList<DBDefine.ProgramDetail>)value;
                    for (DBDefine.ProgramDetail info : data)
                        HistoryMemoryCache.getInstance().addHistoryFromItem(info);
                }
            }
            else if ("newHistoryRecord".equals(recordKey))
            {
                if (value instanceof DBDefine.ProgramDetail)
                {
                    HistoryMemoryCache.getInstance().updateHistoryFromItem((DBDefine.ProgramDetail)value);
                }
                else if (value instanceof ArrayList)
                {
                    final ArrayList<DBDefine.ProgramDetail> data = (ArrayList<DBDefine.ProgramDetail>)value;
                    for (DBDefine.ProgramDetail info : data)
                        HistoryMemoryCache.getInstance().updateHistoryFromItem(info);
                }
            }
            break;
        }
        case DB_QUERY:
        {
            // A query whose value is not a ResultHolder does nothing, not even a storage read, and
            // leaves result as it was; keys outside the four fall back to queryDbValue on dbName
            // with the holder.
            if (value instanceof GlobalDBDefine.ResultHolder)
            {
                final GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder)value;

                if ("collectRecord".equals(recordKey))
                {
                    // The success flag selects between a list answer and a single lookup by
                    // holder.data. For example, success true with null data returns the whole
                    // collect store, success true with data set returns a filtered list, and
                    // success false looks up one record by sid.
                    if (holder.success)
                    {
                        if (holder.data == null)
                            result = HistoryMemoryCache.getInstance().buildCollectStore();
                        else
                            result = HistoryMemoryCache.getInstance().getFilteredList(holder.data);
                    }
                    else
                    {
                        result = HistoryMemoryCache.getInstance().findHistoryBySid(holder.data);
                    }
                }
                else if ("newHistoryRecord".equals(recordKey))
                {
                    if (holder.success)
                    {
                        result = HistoryMemoryCache.getInstance().buildHistoryStore(holder.data);
                    }
                    else
                    {
                        result = HistoryMemoryCache.getInstance().findHistoryByEpisodeSid(holder.data);
                    }
                }
                else if ("shortVideoCollect_new".equals(recordKey))
                {
                    if (holder.success)
                    {
                        // On success the live listing ignores holder.data.
                        result = HistoryMemoryCache.getInstance().getSortedLiveList();
                    }
                    else
                    {
                        result = HistoryMemoryCache.getInstance().findLiveByVid(holder.data);
                    }
                }
                else if ("shortVideoHistory".equals(recordKey))
                {
                    if (holder.success)
                    {
                        result = HistoryMemoryCache.getInstance().getSortedHistoryList(holder.data);
                    }
                    else
                    {
                        result = HistoryMemoryCache.getInstance().findVideoByVid(holder.data);
                    }
                }
                else
                    result = StorageManager.getInstance().queryDbValue(dbName, recordKey, value, 4);
            }
            break;
        }
        default:
            break;
        }

        // Always reports success, so callers learn the outcome only from outputs().
        return true;
    }
    
    /**
     * Left empty because every parameter is fixed at construction, so the input has no effect.
     */
    @Override
    public <Params> void inputs(final Params input)
    {

    }

    /**
     * The cast is unchecked. The caller must request the type the chosen branch produced, such as
     * the store or list from a query or the StorageManager return for a write, or the assignment
     * throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs()
    {
        return (TResult)result;
    }

}
