/*
 * Runs database work for the user-center tabs. Each static method maps a tab type, and for history
 * also a child category, to a record name in "utv_data_release" and runs it through execute.
 * Queries are followed by a HistoryTask that sorts or reshapes the rows and stores them under a
 * table constant for the given key. Updates and deletes run a single DBTasks step. Types with no
 * mapping leave the name empty, and the method returns without running anything.
 */
package app.ucenter;

import android.text.TextUtils;

import com.app.ucenter.home.model.UCenterTabInfo;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.EventParams;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import app.base.Requests;
import app.event.http.PipelineStep;

public class UCenterDbHelper extends Requests {

    /**
     * These names become HistoryTask's entry names, and two of them choose its mode 2 branch.
     */
    public static final String UCENTER_DB_USER_COLLECT = "ucenter_db_user_collect";
    public static final String UCENTER_DB_TOPIC_COLLECT = "ucenter_db_topic_collect";
    public static final String UCENTER_DB_SHORT_VIDEO_COLLECT = "ucenter_db_short_video_collect";
    public static final String UCENTER_DB_WATCH_HISTORY = "ucenter_db_watch_history";
    public static final String UCENTER_DB_WATCH_VIDEO_HISTORY = "ucenter_db_watch_video_history";
    public static final String UCENTER_DB_SHORT_VIDEO_HISTORY = "ucenter_db_short_video_history";
    public static final String UCENTER_DB_TAG_SUBSCRIPTION = "ucenter_db_tag_subscription"; // 订阅
    public static final String UCENTER_DB_PROGRAM_RESERVATION = "ucenter_db_program_reservation"; // 节目预约
    public static final String UCENTER_DB_LIVE_RESERVATION = "ucenter_db_live_reservation"; // 直播预约
    public static final String UCENTER_DB_LIVE_LEAGUE_RESERVATION = "ucenter_db_live_league_reservation"; // 联赛预约
    public static final String UCENTER_DB_SUBSCRIBE_ANCHOR = "ucenter_db_subscribe_anchor"; // 关注主播
    public static final String UCENTER_DB_STAR_ATTENTION = "ucenter_db_star_attention"; // 关注明星


    public static void queryCollectionRecords(int tabType, String key, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = true;
        String table = "";
        // Starts as "collectRecord", so types 3 and 4 both query it and differ only in holder.data
        // and the table they are stored under.
        String name = "collectRecord";
        switch (tabType) {
            case 3:
                holder.data = 512;
                table = UCENTER_DB_USER_COLLECT;
                break;
            case 4:
                holder.data = 772;
                table = UCENTER_DB_TOPIC_COLLECT;
                break;
            case 2:
                // Type 2 first starts a separate watch-history pipeline that shares this holder,
                // then goes on to a second query for short-video history below.
                queryRecordTask(2, "newHistoryRecord", holder,
                        UCENTER_DB_WATCH_HISTORY, key, feedback);
                // 只由观看历史的查询回调
                name = "shortVideoHistory";
                table = UCENTER_DB_WATCH_VIDEO_HISTORY;
                // With feedback set to null, the second pipeline runs with no callback.
                feedback = null;
                break;
            case 5:
                name = "shortVideoCollect_new";
                table = UCENTER_DB_SHORT_VIDEO_COLLECT;
                break;
            case 6:
                holder.data = "airclassroom";
                name = "shortVideoHistory";
                table = UCENTER_DB_SHORT_VIDEO_HISTORY;
                break;
            case 8:
                name = "starAttention_new";
                table = UCENTER_DB_STAR_ATTENTION;
                break;
            default:
                // Unknown types clear name, so the check below returns early.
                name = "";
                break;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        execute(
                feedback,
                -1,
                new PipelineStep[]{
                        new DBTasks("utv_data_release", name, holder, DBTasks.DBOperation.DB_QUERY),
                        new HistoryTask(tabType, table, key)
                }
        );
    }

    /**
     * The fourth argument becomes HistoryTask's table and the fifth its key.
     * queryCollectionRecords therefore passes UCENTER_DB_WATCH_HISTORY as the table and its own
     * key as the holder key.
     */
    public static void queryRecordTask(int subtype, String dbTableName, GlobalDBDefine.ResultHolder resultHolder, String key, String path, EventParams.IFeedback feedback) {
        execute(
                feedback,
                -1,
                new PipelineStep[]{
                        new DBTasks("utv_data_release", dbTableName, resultHolder, DBTasks.DBOperation.DB_QUERY),
                        new HistoryTask(subtype, key, path)
                }
        );
    }
    /**
     * Only collections (type 3) and watch history (type 2) can be updated; the detail object is
     * passed to the update step as given.
     */
    public static void updateRecord(int tabType, DBDefine.ProgramDetail detail, EventParams.IFeedback feedback) {
        String name = "";
        switch (tabType) {
            case 3:
                name = "collectRecord";
                break;
            case 2:
                name = "newHistoryRecord";
                break;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        execute(
                feedback,
                -1,
                new PipelineStep[]{new DBTasks("utv_data_release", name, detail, DBTasks.DBOperation.DB_UPDATE)}
        );
    }

    public static void deleteRecord(UCenterTabInfo info, Object data, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        // Single deletes leave cancelled false and carry the caller's data; clearAllRecords sets
        // cancelled to true instead.
        holder.cancelled = false;
        holder.data = data;
        String name = "";
        switch (info.type) {
            case 3:
            case 4:
                name = "collectRecord";
                break;
            case 8:
                name = "starAttention_new";
                break;
            case 5:
                name = "shortVideoCollect_new";
                break;
            case 6:
                name = "shortVideoHistory";
                break;
            case 2:
                // History deletes depend on the child category: 9 maps to short-video history, 2
                // to watch history, and any other value deletes nothing.
                if (info.childCategoryId == 9) {
                    name = "shortVideoHistory";
                }else if (info.childCategoryId == 2) {
                    name = "newHistoryRecord";
                }
                break;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        execute(
                feedback,
                -1,
                new PipelineStep[]{new DBTasks("utv_data_release", name, holder, DBTasks.DBOperation.DB_DELETE)}
        );
    }

    public static void clearAllRecords(UCenterTabInfo info, EventParams.IFeedback feedback) {
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = true;
        String name = "";
        switch (info.type) {
            case 3:
                // Types 3 and 4 clear the same "collectRecord" and differ only in holder.data.
                holder.data = 512;
                name = "collectRecord";
                break;
            case 4:
                holder.data = 772;
                name = "collectRecord";
                break;
            case 8:
                name = "starAttention_new";
                break;
            case 5:
                name = "shortVideoCollect_new";
                break;
            case 2:
                if (info.childCategoryId == 2) {
                    name = "newHistoryRecord";
                }else if (info.childCategoryId == 9) {
                    // Type 2 with child category 9 and type 6 both clear "shortVideoHistory" but
                    // pass different holder.data values.
                    holder.data = "pgc";
                    name = "shortVideoHistory";
                }
                break;
            case 6:
                holder.data = "airclassroom";
                name = "shortVideoHistory";
                break;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        execute(
                feedback,
                -1,
                new PipelineStep[]{new DBTasks("utv_data_release", name, holder, DBTasks.DBOperation.DB_DELETE)}
        );
    }
}
