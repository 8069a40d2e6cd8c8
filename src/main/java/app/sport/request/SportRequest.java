/*
 * Builds and sends the sports HTTP requests and runs the live-reservation database tasks. Each
 * HTTP method reads its endpoint path from string resources and adds query parameters, always
 * including the risk city code as "desc". It joins them onto a domain URL, logs the URL and passes
 * it to the inherited getRequest together with a parser step for the response. The match-date
 * request first checks a cached list and answers from it when it can. The reservation methods wrap
 * their input in a DBTasks against one fixed table and run it through DbTaskExecutor, with or
 * without a feedback.
 */
package app.sport.request;

import android.content.Context;

import com.lib.data.model.GlobalDBDefine;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import app.base.Requests;
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.control.PageRegistry;
import app.event.http.PipelineStep;
import app.sport.match.parser.MatchDateParser;
import app.sport.match.parser.MatchProgramParser;
import app.sports.detail.parser.SportDetailParserTask;
import app.sports.live.parser.SportLiveInfoParserTask;
import app.task.sync.DbTaskExecutor;

import java.util.List;

/**
 * Sports-related HTTP requests: match detail, live, reservations
 */
public class SportRequest extends Requests {

    public static final String TAG = "SportHttpRequest";

    /**
     * Requests match detail for sid from the "sports" domain, with SportDetailParserTask as the
     * only pipeline step before callback.
     */
    public static void requestSportDetail(Context context, String sid, EventParams.IFeedback callback) {
        String endpoint = context.getString(R.string.sport_match_detail);
        UrlBuilder paramsBuilder = new UrlBuilder()
                .appendParam("sid", sid)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        String targetUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("sports"), endpoint, paramsBuilder);
        ServiceManager.getLogService().develop(TAG, "requestSportDetailInfo: url is =>" + targetUrl);
        getRequest(targetUrl, callback, new PipelineStep[]{new SportDetailParserTask()});
    }

    /**
     * Builds the same URL shape as requestSportDetail, but uses the live endpoint and
     * SportLiveInfoParserTask.
     */
    public static void requestSportLive(Context context, String sid, EventParams.IFeedback callback) {
        String endpoint = context.getString(R.string.sport_live);
        UrlBuilder paramsBuilder = new UrlBuilder()
                .appendParam("sid", sid)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        String targetUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("sports"), endpoint, paramsBuilder);
        ServiceManager.getLogService().develop(TAG, "requestSportLiveInfo: url is =>" + targetUrl);
        getRequest(targetUrl, callback, new PipelineStep[]{new SportLiveInfoParserTask()});
    }

    public static void requestSportMatchDate(Context context, int taskId, String sportId, String matchId, EventParams.IFeedback feedback) {
        // The cached list is stored as an extra on the page holder that PageRegistry returns for
        // matchId.
        List list = PreferenceStore.getExtra(PageRegistry.getInstance().getHolder(matchId), "sport_match_date", List.class);
        // The cache is used only when it is non-empty and a feedback exists to answer. With a null
        // feedback the network request is made even when a list is cached. The cached answer
        // reports success true with null data.
        if (list != null && list.size() > 0 && feedback != null) {
            feedback.processFeedback(taskId, "use memory data..", true, null);
            return;
        }
        String endpoint = context.getString(R.string.live_match_date_list);
        UrlBuilder paramsBuilder = new UrlBuilder()
                .appendParam("contentType", sportId)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        // sportId is sent as contentType to the "vod" domain, and taskId is passed to getRequest,
        // the same id the cached answer reports.
        String targetUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"), endpoint, paramsBuilder);
        ServiceManager.getLogService().develop(TAG, "requestSportMatchDate: url is =>" + targetUrl);
        getRequest(targetUrl, feedback, taskId, new PipelineStep[]{new MatchDateParser()});
    }

    public static void requestGamingLiveList(Context context, String sportId, int pageSize, int pageIndex, EventParams.IFeedback feedback) {
        String endpoint = context.getString(R.string.live_program_list);
        UrlBuilder paramsBuilder = new UrlBuilder()
                .appendParam("contentType", sportId)
                .appendIntParam("pageIndex", pageIndex)
                .appendIntParam("pageSize", pageSize)
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        // Unlike the other requests, this one builds its base with buildHttpsUrl, and its parser
        // receives sportId.
        String targetUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildHttpsUrl("vod"), endpoint, paramsBuilder);
        ServiceManager.getLogService().develop(TAG, "requestGamingLiveList: url is =>" + targetUrl);
        getRequest(targetUrl, feedback, new PipelineStep[]{new MatchProgramParser(sportId)});
    }

    public static void queryLiveReservation(DBDefine.LiveReservationType type, String matchId, EventParams.IFeedback feedback) {
        // A null type makes matchId the query data. Otherwise the type itself is the query data
        // and matchId is ignored.
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.success = true;
        if (type == null) {
            holder.data = matchId;
        } else {
            holder.data = type;
        }
        DBTasks task = new DBTasks("utv_data_release", "sportsLiveReservation_new",
                holder, DBTasks.DBOperation.DB_QUERY);
        // With a feedback the task runs through the overload that takes it; otherwise the overload
        // without a feedback is used.
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, task);
        } else {
            DbTaskExecutor.executeTasks(task);
        }
    }

    public static void addLiveReservation(Object reservation, EventParams.IFeedback callback) {
        // The reservation object goes into the task as given, with no ResultHolder wrapper, unlike
        // query and delete.
        DBTasks dbTask = new DBTasks("utv_data_release", "sportsLiveReservation_new", reservation, DBTasks.DBOperation.DB_ADD);
        if (callback != null) {
            DbTaskExecutor.executeTasks(callback, dbTask);
        } else {
            DbTaskExecutor.executeTasks(dbTask);
        }
    }

    public static void deleteLiveReservation(String reservationId, EventParams.IFeedback feedback) {
        // Delete is keyed only by reservationId, which is carried in the holder's data with
        // cancelled set to false.
        GlobalDBDefine.ResultHolder holder = new GlobalDBDefine.ResultHolder();
        holder.cancelled = false;
        holder.data = reservationId;
        DBTasks task = new DBTasks("utv_data_release", "sportsLiveReservation_new",
                holder, DBTasks.DBOperation.DB_DELETE);
        if (feedback != null) {
            DbTaskExecutor.executeTasks(feedback, task);
        } else {
            DbTaskExecutor.executeTasks(task);
        }
    }
}
