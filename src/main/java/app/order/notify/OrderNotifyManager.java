/*
 * Keeps the user's live and sports bookings loaded and raises notifications shortly before each
 * booked start time. A booking change starts a pipeline that queries two database tables and hands
 * each result to a QueryTask, which stores it in liveList or sportList. A final step groups both
 * lists by start time into sorted notice lists. The state field ties these steps together: each
 * step checks it, a change arriving mid-query marks the run stale so the feedback requeries, and
 * only in the waiting state does the main-thread runnable walk the notices and reschedule itself.
 */
package app.order.notify;

import android.os.Handler;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.OrderManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import app.base.Requests;
import app.common2.CommonUtil;
import app.content.model.LiveContent;
import app.content.model.MatchInfo;
import app.event.http.PipelineStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  对用户预约的节目，在正确的时间调用系统通知
 */
public class OrderNotifyManager implements OrderManager {

    public static final String TAG = "OrderManagerImpl";

    /** 状态机 */
    public static final int STATE_INIT = 1; // 初始
    public static final int STATE_QUERYING = 2; // 请求
    /**
     * Set when the query pipeline reports failure. The lists are dropped and nothing is scheduled
     * until the next orderChanged call queries again.
     */
    public static final int STATE_LOADED = 3; // 请求失败
    public static final int STATE_WAITING = 4; // 等待
    /**
     * Marks a query overtaken by a booking change. Its steps stop early, and the feedback starts a
     * fresh query.
     */
    public static final int STATE_CHANGED = 5; // 请求中预约已改变

    /** 预约类型 */
    public static final int TYPE_LIVE = 1; // 直播
    public static final int TYPE_SPORT = 2; // 体育

    /** 通知时间间隔 */
    public static final long CHECK_INTERVAL = 300 * 1000;
    public static final long RETRY_INTERVAL = 300 * 1000;

    /** 当前状态 */
    public int state = STATE_INIT;

    /** 请求预约任务 */
    public QueryTask liveTask = new QueryTask(TYPE_LIVE);
    public QueryTask sportTask = new QueryTask(TYPE_SPORT);

    /** 预约数据暂存 */
    public List<LiveContent.LiveItem2> liveList;
    public List<MatchInfo.LeagueReservationItem> sportList;

    /** 待通知的分组 */
    public List<NotificationGroup> liveNotices = new ArrayList<>();
    public List<NotificationGroup> sportNotices = new ArrayList<>();

    /** 数据库查询任务 */
    public DBTasks liveDb;
    public DBTasks sportDb;

    /** 处理数据任务 */
    public PipelineStep handleTask;

    /** 请求完成回调 */
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int actionType, String source, boolean success, T object) {
            ServiceManager.getLogService().develop(TAG, "query feedback: " + success);
            // Feedback is acted on only in the querying or changed states; any other state ignores
            // it.
            switch (state) {
                case STATE_QUERYING:
                    if (success) {
                        state = STATE_WAITING;
                        // Runs the due check at once, so groups already within the margin are
                        // shown now and the first later one gets scheduled.
                        notifyRunnable.run();
                    } else {
                        liveList = null;
                        sportList = null;
                        state = STATE_LOADED;
                    }
                    break;
                case STATE_CHANGED:
                    // The overtaken query's results are discarded by querying again from scratch.
                    queryAll();
                    break;
            }
        }
    };

    /** 通知事件回调 */
    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (STATE_WAITING != state) {
                return;
            }
            notifyDueItems(liveNotices, CHECK_INTERVAL);
            notifyDueItems(sportNotices, CHECK_INTERVAL);
        }
    };

    /** 预约状态改变的回调 */
    @Override
    public void orderChanged() {
        ServiceManager.getLogService().develop(TAG, "orderChanged");
        // Only a change during a query is deferred; in every other handled state the bookings are
        // queried again at once. A further change while in STATE_CHANGED leaves the state alone,
        // since one requery covers both changes.
        switch (state) {
            case STATE_INIT:
                queryAll();
                break;
            case STATE_QUERYING:
                state = STATE_CHANGED;
                break;
            case STATE_LOADED:
                queryAll();
                break;
            case STATE_WAITING:
                queryAll();
                break;
        }
    }

    /**
     * Field initializers, handler among them, run before this body, so the queryAll call at its
     * end can already cancel callbacks on the main handler.
     */
    public OrderNotifyManager() {
        // db
        GlobalDBDefine.ResultHolder dbHolder = new GlobalDBDefine.ResultHolder();
        dbHolder.success = true;
        liveDb = new DBTasks("utv_data_release", "liveReservation_new", dbHolder, DBTasks.DBOperation.DB_QUERY);
        sportDb = new DBTasks("utv_data_release", "sportsLiveReservation_new", dbHolder, DBTasks.DBOperation.DB_QUERY);
        // handle task
        handleTask = new PipelineStep() {
            @Override
            public <Params> void inputs(Params inputs) {
            }

            @Override
            public <TResult> TResult outputs() {
                return null;
            }

            @Override
            public boolean doTask() {
                ServiceManager.getLogService().develop(TAG, "handle data");
                // Skips grouping when a booking change arrived during the query, so the stale
                // lists are never turned into notices.
                if (STATE_QUERYING != state) {
                    return false;
                }
                buildNotices();
                return true;
            }
        };
        // notifications
        queryAll();
    }

    /** 请求所有预约信息 */
    private void queryAll() {
        ServiceManager.getLogService().develop(TAG, "query");
        state = STATE_QUERYING;
        liveList = null;
        sportList = null;
        // Every query starts over: the pending check is cancelled and both notice lists are
        // emptied, so stale groups are never shown alongside new ones.
        handler.removeCallbacks(notifyRunnable);
        liveNotices.clear();
        sportNotices.clear();
        // Each query task follows its database task, and the grouping step comes last so that it
        // sees both lists.
        PipelineStep[] steps = new PipelineStep[] { liveDb, liveTask, sportDb, sportTask, handleTask };
        Requests.execute(feedback, -1, steps);
    }

    /** 请求预约 */
    public class QueryTask extends PipelineStep {

        /** 1-直播, 2-体育 */
        public int type;

        /** 执行结果暂存 */
        public Object result;

        public QueryTask(int type) {
            this.type = type;
        }

        /**
         * 输入（DBTask执行结果）
         */
        @Override
        public <Params> void inputs(Params inputs) {
            result = inputs;
        }

        /**
         * 输出（执行结果）
         */
        @Override
        public <TResult> TResult outputs() {
            return (TResult) result;
        }

        @Override
        public boolean doTask() {
            if (STATE_QUERYING != state) {
                return false;
            }
            // 直播预约
            if (TYPE_LIVE == type) {
                liveList = (List<LiveContent.LiveItem2>) result;
                if (liveList == null) {
                    ServiceManager.getLogService().develop(TAG, "live count: null");
                } else {
                    ServiceManager.getLogService().develop(TAG, "live count: " + liveList.size());
                }
            }
            // 体育预约
            else if (TYPE_SPORT == type) {
                // Sports results arrive wrapped in a holder. With no holder, sportList keeps the
                // null set by queryAll.
                DBDefine.ItemListHolder holder = (DBDefine.ItemListHolder) result;
                if (holder != null) {
                    sportList = holder.items;
                }
                if (sportList == null) {
                    ServiceManager.getLogService().develop(TAG, "sport count: null");
                } else {
                    ServiceManager.getLogService().develop(TAG, "sport count: " + sportList.size());
                }
            }
            return true;
        }

    }

    /** 整理通知数据 */
    private void buildNotices() {
        // 直播 ---------------------------------------------------------------------------------
        if (liveList != null) {
            // Bookings are grouped by start time. For example, live items at 20:00, 20:00 and
            // 21:00 give two LiveNotice groups, the first holding two items.
            Map<Long, LiveNotice> keyMap = new HashMap<>();
            LiveContent.LiveItem2 one = null;
            LiveNotice notice = null;
            for (Iterator<LiveContent.LiveItem2> it = liveList.iterator(); it.hasNext(); ) {
                one = it.next();
                notice = keyMap.get(one.startTime2);
                if (notice == null) {
                    notice = new LiveNotice(one.startTime2, one);
                    keyMap.put(one.startTime2, notice);
                } else {
                    notice.addItem(one);
                }
            }
            liveNotices.addAll(keyMap.values());
            liveList = null;
        }
        // 体育 ---------------------------------------------------------------------------------
        if (sportList != null) {
            Map<Long, SportsNotice> keyMap = new HashMap<>();
            MatchInfo.LeagueReservationItem one = null;
            SportsNotice notice = null;
            for (Iterator<MatchInfo.LeagueReservationItem> it = sportList.iterator(); it.hasNext(); ) {
                one = it.next();
                notice = keyMap.get(one.startTime);
                if (notice == null) {
                    notice = new SportsNotice(one.startTime, one);
                    keyMap.put(one.startTime, notice);
                } else {
                    notice.addItem(one);
                }
            }
            sportNotices.addAll(keyMap.values());
            sportList = null;
        }
        // HashMap values come out in no set order, so both lists are sorted by ascending time.
        // notifyDueItems relies on this order when it stops at the first future group.
        Collections.sort(liveNotices);
        Collections.sort(sportNotices);
    }

    public Handler handler = CommonUtil.getMainHandler();

    /** 选择需要通知的项 */
    private void notifyDueItems(List<NotificationGroup> notices, long margin) {
        Iterator<NotificationGroup> iterator = notices.iterator();
        // Groups are checked in time order against the time service clock. Past groups are dropped
        // unshown, groups starting within the margin are saved and shown, and the first later
        // group schedules the next run.
        long now = ServiceManager.getTimeService().getMillis();
        long threshold = now + margin;
        NotificationGroup next = null;
        while (iterator.hasNext()) {
            next = iterator.next();
            if (next.time < now) {
                iterator.remove();
                ServiceManager.getLogService().develop(TAG, "missing notification");
            } else if (next.time < threshold) {
                iterator.remove();
                ServiceManager.getLogService().develop(TAG, "coming notification");
                next.saveRecords();
                next.showNotification();
            } else {
                // The delay reaches the point one margin before the group's time: a group 12
                // minutes ahead with a 5 minute margin waits 7 minutes. A group exactly at the
                // threshold is not shown here, because the test is strict; it is rescheduled with
                // zero delay.
                long delay = next.time - threshold;
                ServiceManager.getLogService().develop(TAG, "next notification: " + delay);
                handler.postDelayed(notifyRunnable, delay);
                break;
            }
        }
    }

}
