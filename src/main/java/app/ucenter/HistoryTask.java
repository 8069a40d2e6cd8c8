/*
 * Post-processes the rows handed in by the step before it and stores the result on the
 * PageRegistry holder for key, using table as the entry name. inputs puts the rows in value, and
 * doTask reshapes value according to mode: it filters, merges with the current carousel channel,
 * or converts detail records, then sorts newest first. outputs then returns value. Because value
 * is both input and output, doTask must run after inputs and before outputs.
 */
package app.ucenter;

import android.text.TextUtils;

import com.zalneren.define.DBDefine;

import app.core.AppBootstrap;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;
import app.common2.PreferenceStore;
import app.control.PageRegistry;
import app.event.http.PipelineStep;
import app.play.parser.carousel.CarouselLivingParser;
import app.sport.model.ChannelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryTask extends PipelineStep {

    /**
     * Picks the doTask branch; modes 2, 3 to 6 and 8 are handled, and any other mode stores value
     * unchanged.
     */
    public int mode;
    public Object value; // history列表

    /**
     * Decides mode 2's branch and is also the entry name used when storing.
     */
    public String table;
    public String key;

    public HistoryTask(int mode, String table, String key) {
        this.mode = mode;
        this.table = table;
        this.key = key;
    }

    @Override
    public boolean doTask() {
        switch (mode) {
            case 3:
            case 4:
            case 5:
            case 6:
                // Input that is not a list skips this branch but is still stored below.
                if (value instanceof List) {
                    List<DBDefine.INFO_HISTORY> list = (List<DBDefine.INFO_HISTORY>) value;
                    // Mode 6 keeps only entries typed "airclassroom": rows typed "airclassroom",
                    // "pgc", "airclassroom" leave two. The list object is refilled in place.
                    if (6 == mode) {
                        List<DBDefine.INFO_HISTORY> delete = new ArrayList<>();
                        for (int i = 0; i < list.size(); ++i) {
                            DBDefine.INFO_HISTORY history = list.get(i);
                            if ("airclassroom".equals(history.type)) {
                                delete.add(history);
                            }
                        }
                        list.clear();
                        list.addAll(delete);
                    }
                    Collections.sort(list, historyComparator);
                    value = list;
                }
                break;

            case 2:
                // Mode 2 handles only these two tables; any other table stores value as given.
                if (TextUtils.equals(table, "ucenter_db_watch_history")) {
                    mergeWatchHistory();
                }else if (TextUtils.equals(table, "ucenter_db_watch_video_history")) {
                    if (value instanceof List) {
                        List<DBDefine.INFO_HISTORY> list = (List<DBDefine.INFO_HISTORY>) value;
                        // Each entry is copied and re-added, so the contents stay the same and
                        // only the sort below changes the order.
                        List<DBDefine.INFO_HISTORY> delete = new ArrayList<>();
                        for (int i = 0; i < list.size(); ++i) {
                            DBDefine.INFO_HISTORY history = list.get(i);
                            delete.add(history);
                        }
                        list.clear();
                        list.addAll(delete);
                        Collections.sort(list, historyComparator);
                        value = list;
                    }
                }
                break;

            case 8:
                if (value instanceof List) {
                    // toHistoryList returns null for an empty input, which is stored without
                    // sorting.
                    List<DBDefine.INFO_HISTORY> list = toHistoryList((List<DBDefine.DetailRecord>) value);
                    if (list != null) {
                        Collections.sort(list, historyComparator);
                    }
                    value = list;
                }
                break;
        }

        // Runs for every mode, so the holder entry always reflects the latest value. After mode 8
        // with an empty list, that value is null.
        PreferenceStore.putExtra(PageRegistry.getInstance().getHolder(key), table, value);
        return true;
    }

    /**
     * Builds a new list from the stored history plus at most one carousel item. A value that is
     * not a store, or one with an empty history, leaves only the carousel item or nothing.
     */
    private void mergeWatchHistory() {
        List<DBDefine.INFO_HISTORY> list = new ArrayList<>();
        if (value instanceof DBDefine.INFO_HISTORY_STORE) {
            DBDefine.INFO_HISTORY_STORE historyStore = (DBDefine.INFO_HISTORY_STORE) value;
            if (historyStore.history != null && historyStore.history.size() > 0) {
                list.addAll(historyStore.history);
            }
        }
        // Only the first carousel record is used; a null or empty recordList adds no item.
        List<DBDefine.CarouselRecordInfo> lists = CarouselRecordUtil.recordList;
        DBDefine.CarouselRecordInfo carouselRecordInfo = null;
        if (null != lists && 0 < lists.size()) {
            carouselRecordInfo = lists.get(0);
        }
        if (carouselRecordInfo != null) {
            DBDefine.INFO_HISTORY item = new DBDefine.INFO_HISTORY();
            item.title = carouselRecordInfo.channelName;
            item.type = carouselRecordInfo.contentType;
            item.linkType = carouselRecordInfo.linkType;
            item.imgUrl = carouselRecordInfo.imgUrl;
            item.sid = carouselRecordInfo.channelCode;
            item.addDateTime = carouselRecordInfo.timeStamp;
            list.add(item);
            List<ChannelInfo> allLiveInfo = (List<ChannelInfo>) AppBootstrap.getStorageManager().getMemoryData(CarouselLivingParser.liveInfoKey);
            if(allLiveInfo != null && allLiveInfo.size()>0) {
                ChannelInfo curInfo = allLiveInfo.get(0);
                // The flag is set only when the item's channel code equals the sid of the first
                // live channel in memory; a match further down allLiveInfo does not count.
                if (curInfo != null && curInfo.sid.equals(item.sid)) {
                    item.updateFlag = true;
                }
            }
        }

        // The carousel item's timeStamp decides where it lands among the stored entries.
        Collections.sort(list, historyComparator);
        value = list;
    }

    public Comparator<DBDefine.INFO_HISTORY> historyComparator = new Comparator<DBDefine.INFO_HISTORY>() {
                @Override
                public int compare(DBDefine.INFO_HISTORY history1, DBDefine.INFO_HISTORY history2) {
                    // Newest addDateTime first; equal times compare as 0.
                    return Long.compare(history2.addDateTime, history1.addDateTime);
                }
            };

    @Override
    public <Params> void inputs(Params param) {
        // Stores the previous step's output by reference; the sorts above mutate that same list.
        value = param;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) value;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Otherwise it makes one
     * INFO_HISTORY per record, in input order, carrying addTime over as the sort key.
     */
    private List<DBDefine.INFO_HISTORY> toHistoryList(List<DBDefine.DetailRecord> detailRecordList) {
        List<DBDefine.INFO_HISTORY> histories = null;
        if (detailRecordList != null && detailRecordList.size() > 0) {
            histories = new ArrayList<>();

            for (int i = 0; i < detailRecordList.size(); ++i) {
                DBDefine.DetailRecord record = detailRecordList.get(i);

                DBDefine.INFO_HISTORY history = new DBDefine.INFO_HISTORY();
                history.sid = record.title;
                history.imgUrl = record.imgUrl;
                history.title = record.sid;
                history.userId = record.description;
                history.addDateTime = record.addTime;
                histories.add(history);
            }
        }
        return histories;
    }
}
