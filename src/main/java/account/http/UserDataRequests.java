/*
 * Builds and queues the HTTP calls that keep a user's remote data in step with the app:
 * reservations, collects, history, subject pages, star entries, and short-video collects and
 * history, plus a few helpers. Most methods follow the same path. A sync gate from CommonUtil is
 * checked first. The URL is made from a domain key and a path string resource. The form parameters
 * are filled. The request goes to the shared AccessTokenHttpRequest with a parser, and that
 * parser's result reaches the caller through IFeedback. The class is all static and holds no
 * mutable state, so the calls are independent of each other and need no set order.
 */
package account.http;

import android.text.TextUtils;

import app.context2.ResManager;
import account.AccountManager;
import account.http.response.MergeDataTask;
import app.parser.BaseUserDataParser;
import app.parser.DataUpdateTask;
import app.parser.HistoryParser;
import app.parser.ProgramCollectParser;
import app.parser.ProgramReserveParser;
import app.parser.ShortVideoCollectParser;
import app.parser.ShortVideoHistoryParser;
import app.parser.StarParser;
import app.parser.SubjectParser;
import app.base.Requests;
import app.common2.CacheTimer;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.event.http.PipelineStep;
import app.content.model.LiveContent;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Conventions that hold across this class: the parser's first constructor argument is 0 for an
 * add, 1 for deleting chosen ids, 2 for deleting all, 3 for fetching all, and 4 or 5 for the
 * program update list. The last enqueueRequest argument is 6 for the two reservation calls, 1 for
 * every fetch and 2 for every write. Delete requests send server field "type" as "0" for chosen
 * ids and "1" for everything.
 */
public class UserDataRequests extends Requests {
    /**
     * Tag put on every log line this class publishes.
     */
    public static final String TAG = "UserDataHttpRequests";
    /**
     * Sends one reservation change to the "account" domain. The same postType, servicesProgramCode
     * and ml_type_int go to ProgramReserveParser, so the parser sees the values that were sent.
     * Any null strings go into the map as they are.
     */
    public static void addOrCancelReserve(int postType,String tv_media_bi,int ml_type_int,String strName,String strOpenID,int reserved,String servicesProgramCode,IFeedback feedback){
        // When the gate is false, the method only logs and returns, so the feedback is never
        // called and a caller waiting on it gets no answer.
        if (!CommonUtil.shouldSyncLoginAccount()) {
            ServiceManager.getLogService().publish(TAG, "requestAddOrCancleReserve no need sync data.");
            return;
        }
        // The account id is read from AccountManager on every call rather than held by this class.
        String strAccountId = AccountManager.getInstance().getLoginAccountId();
        // The domain URL for "account" is joined with the path stored in the string resource; the
        // null third argument means no extra UrlBuilder is passed.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("account"),
                ResManager.getInstance().getString(R.string.reserve_or_cancle_program),null);
        ServiceManager.getLogService().publish(TAG, "requestAddOrCancleReserve URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("linkValue", tv_media_bi);
        mapParams.put("linkType", String.valueOf(ml_type_int));
        mapParams.put("title", strName);
        mapParams.put("openid", strOpenID);
        mapParams.put("accountId", strAccountId);
        // reserved is sent as decimal text, for example 1 becomes "1".
        mapParams.put("confirmFlag", String.valueOf(reserved));
        mapParams.put("contentType", servicesProgramCode);
        // The version is a fixed literal, not read from the running package.
        mapParams.put("appVersion", "3.0.0");
        // The parse result and any outcome reach the caller only through feedback, after the
        // queued request runs.
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams, new ProgramReserveParser(postType,servicesProgramCode,ml_type_int),
                feedback, 6);
    }

    /**
     * 获取全部预约
     *
     * @param feedbackHandler
     *            回调接口
     */
    public static void getAllReserve(IFeedback feedbackHandler) {
        // This fetch has no sync gate, unlike addOrCancelReserve, so it is sent even when that
        // gate would refuse.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("account"),
                ResManager.getInstance().getString(R.string.action_reserve_get),null);
        ServiceManager.getLogService().publish(TAG, "requestAllReserve url = " + strUrl);

        // Fetch-all mode 3, with an empty program code and -1 for the type, because no single
        // program is involved.
        ProgramReserveParser reserveParser = new ProgramReserveParser(3, "", -1);
        // A null map means no form parameters are sent with this request.
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, null, reserveParser,
                feedbackHandler, 6);
    }

    public static void syncReservationList(ArrayList<DBDefine.TitleFlagRecord> data,EventParams.IFeedback cb){

    }
    public static void syncReservation(DBDefine.LiveReservationType reserve,EventParams.IFeedback cb){

    }
    public static void clearRecord(LiveContent.LiveItem2 item){

    }
    public static void syncObject(Object obj,EventParams.IFeedback cb){

    }
    public static void syncPair(String key,String value,Boolean isRemove,EventParams.IFeedback cb){

    }

    /**
     * Prefers CommonUtil's account id. TextUtils.isEmpty treats null and "" alike, so either one
     * falls back to CommonUtil.getUserId. The fetch methods below stamp this value on their
     * parsers through setTag.
     */
    public static String getCurrentUserId(){
        String userId = CommonUtil.getAccountId();
        if (!TextUtils.isEmpty(userId)){
            return userId;
        }else{
            return CommonUtil.getUserId();
        }
    }

    public static void reset() {
    }

    public static void syncString(String key, IFeedback cb){
    }

    public static void syncAll(IFeedback cb){
    }

    /**
     * Returns "" for millis of zero or below, and also when formatting throws. Otherwise it
     * formats the instant with the given pattern, using SimpleDateFormat's default locale and time
     * zone. For example, formatTime(-5, "HH:mm") gives "".
     */
    public static String formatTime(long millis, String formatSkeleton){
        SimpleDateFormat formatter = new SimpleDateFormat(formatSkeleton);
        String timeString = "";
        try{
            // Zero is treated as "no time", so an epoch-zero value never becomes a formatted
            // string.
            if (millis > 0){
                Date date = new Date(millis);
                timeString = formatter.format(date);
            }
        } catch (Exception e){
            // A failure is logged and swallowed, and the caller receives the empty default.
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "FormatTime, exception: " + e.toString());
        }
        return timeString;
    }

    /**
     * 添加一条收藏记录
     */
    public static void addCollect(String sid, String episodeSid, String title, IFeedback feedbackHandler) {
        // With the gate false, the method returns before building anything, and the feedback is
        // never called.
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestCollectOperation no need sync data.");
            return;
        }

        // Every collect, history, subject, star and short-video call in this class uses the "uc"
        // domain.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_collect_add),null);
        ServiceManager.getLogService().publish(TAG, "requestAddCollect URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("sid", sid);
        mapParams.put("contentType", episodeSid);
        mapParams.put("browseEpisode", title);

        // Add mode 0 of ProgramCollectParser, with feedback passed through.
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new ProgramCollectParser(0),
                feedbackHandler, 2);
    }

    /**
     * 往历史记录收藏,只上传,不需要回调
     *
     * @param infoHistory
     *            InfoHistory结构体对象
     */
    public static void addHistory(DBDefine.INFO_HISTORY infoHistory) {
        // A null record is handled the same way as the gate being off: log and return.
        if (!CommonUtil.shouldSyncLoginAccount() || null == infoHistory) {
            ServiceManager.getLogService().publish(TAG, "requestAddHistory no need sync data.");
            return;
        }

        String strJSON = "";
        // Field values go into the JSON without URL encoding, unlike the short-video adders.
        // Android's JSONObject.put removes the key when the value is null, so null String fields
        // are left out of the JSON.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sid", infoHistory.sid);
            jsonObject.put("eid", infoHistory.episodeSid);
            jsonObject.put("vid", infoHistory.vid);
            jsonObject.put("contentType", infoHistory.type);
            jsonObject.put("episode", infoHistory.viewEpisode);
            jsonObject.put("browseEpisode", infoHistory.browseEpisode);
            jsonObject.put("second", infoHistory.viewDuration);
            jsonObject.put("totalSecond", infoHistory.duration);
            jsonObject.put("source", infoHistory.playSource);
            jsonObject.put("language", infoHistory.language);
            strJSON = jsonObject.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "requestAddHistory, exception: " + e.toString());
            strJSON = "";
        }
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_history_add),null);
        ServiceManager.getLogService().publish(TAG, "requestAddHistory URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("data", strJSON);

        // With no feedback, nothing reports success or failure to the caller; the parser in mode 0
        // is the only consumer of the response.
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new HistoryParser(0), null, 2);
    }

    /**
     * 添加专题网页收藏
     *
     * @param infoHistory
     *            InfoHistory结构体对象
     */
    public static void addSubject(DBDefine.INFO_HISTORY infoHistory, EventParams.IFeedback feedback) {
        // A null record or a false gate ends the call with a log line and no callback.
        if (!CommonUtil.shouldSyncLoginAccount() || null == infoHistory) {
            ServiceManager.getLogService().publish(TAG, "requestAddSubject no need sync data");
            return;
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"), ResManager.getInstance().getString(R.string.action_subject_add),null);
        ServiceManager.getLogService().publish(TAG, "requestAddSubject URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        // The record's sid is sent as "code", and flag goes as decimal text.
        mapParams.put("code", infoHistory.sid);
        mapParams.put("flag", String.valueOf(infoHistory.flag));
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new SubjectParser(0), feedback, 2);
    }

    /**
     * 添加影人收藏
     *
     * @param sid
     *            影人的id
     * @param feedbackHandler
     *            回调接口
     */
    public static void addStar(String sid, IFeedback feedbackHandler) {
        // An empty or null sid is refused along with the gate check, so the server never gets a
        // blank id.
        if (!CommonUtil.shouldSyncLoginAccount() || TextUtils.isEmpty(sid)) {
            ServiceManager.getLogService().publish(TAG, "requestAddStar no need sync data.");
            return;
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_star_add),null);
        ServiceManager.getLogService().publish(TAG, "requestAddStar URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("sid", sid);
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new StarParser(0), feedbackHandler, 2);
    }

    /**
     * 添加收藏页面的碎片
     *
     * @param infoHistory
     *            InfoHistory结构体对象
     */
    public static void addOneShortVideoCollect(DBDefine.INFO_HISTORY infoHistory, EventParams.IFeedback feedbackHandler) {
        // infoHistory is not checked for null here. A null would throw NullPointerException at the
        // first field read inside the try block, which is caught, so the request would go out with
        // data set to "".
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestAddOneShortVideoCollect no need sync data.");
            return;
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_collect_shortVideo_add),null);

        String strJSON ="";
        try{
            JSONObject jsonObject = new JSONObject();
            // Each text field is URL-encoded before it is placed in the JSON, so the JSON carries
            // encoded values. For example, a title of "a b" is stored as "a+b". Null fields stay
            // null and are dropped from the JSON.
            jsonObject.put("vid", encodeNullable(infoHistory.vid));
            jsonObject.put("eid", encodeNullable(infoHistory.episodeSid));
            jsonObject.put("sid", encodeNullable(infoHistory.sid));
            // linkType is joined with "" before encoding, so it is always present as text, for
            // example 3 becomes "3".
            jsonObject.put("linkType", URLEncoder.encode("" + infoHistory.linkType));
            jsonObject.put("contentType", encodeNullable(infoHistory.type));
            jsonObject.put("title", encodeNullable(infoHistory.title));
            jsonObject.put("source", encodeNullable(infoHistory.playSource));
            jsonObject.put("verticalIcon", encodeNullable(infoHistory.imgUrl));
            jsonObject.put("horizontalIcon", encodeNullable(infoHistory.imgHorizentalUrl));
            jsonObject.put("markCode", encodeNullable(infoHistory.markCode));
            strJSON = jsonObject.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "requestAddOneShortVideoCollect, exception: " + e.toString());
            strJSON = "";
        }
        // The only form parameter is the JSON string under "data".
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("data", strJSON);

        ServiceManager.getLogService().publish(TAG, "requestAddOneShortVideoCollect URL:" + strUrl);
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new ShortVideoCollectParser(0),
                feedbackHandler, 2);
    }

    /**
     * 添加历史页碎片
     *
     * @param infoHistory
     *            InfoHistory结构体对象
     */
    public static void addOneShortVideoHistory(DBDefine.INFO_HISTORY infoHistory, String postType, EventParams.IFeedback feedbackHandler) {
        // Same gate and same encoded fields as addOneShortVideoCollect, plus the playback
        // position, language, definition and type fields below.
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestAddOneShortVideoHistory no need sync data.");
            return;
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_history_shortVideo_add),null);

        String strJSON ="";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vid", encodeNullable(infoHistory.vid));
            jsonObject.put("eid", encodeNullable(infoHistory.episodeSid));
            jsonObject.put("sid", encodeNullable(infoHistory.sid));
            jsonObject.put("linkType", URLEncoder.encode("" + infoHistory.linkType));
            jsonObject.put("contentType", encodeNullable(infoHistory.type));
            jsonObject.put("title", encodeNullable(infoHistory.title));
            jsonObject.put("source", encodeNullable(infoHistory.playSource));
            jsonObject.put("verticalIcon", encodeNullable(infoHistory.imgUrl));
            jsonObject.put("horizontalIcon", encodeNullable(infoHistory.imgHorizentalUrl));
            jsonObject.put("markCode", encodeNullable(infoHistory.markCode));
            jsonObject.put("episode", encodeNullable(infoHistory.viewEpisode));
            jsonObject.put("browseEpisode", encodeNullable(infoHistory.browseEpisode));
            // The two durations are put in as raw values without encoding.
            jsonObject.put("second", infoHistory.viewDuration);
            jsonObject.put("totalSecond", infoHistory.duration);
            jsonObject.put("language", encodeNullable(infoHistory.language));
            jsonObject.put("definition", encodeNullable(infoHistory.definition));
            // postType is sent three times: inside the JSON, as its own form field, and to
            // ShortVideoHistoryParser.
            jsonObject.put("postType", postType);
            jsonObject.put("sourceVideoType", infoHistory.sourceVideoType);

            // A null infoHistory throws inside this try block too, and the request still goes out
            // with an empty "data".
            strJSON = jsonObject.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "requestAddOneShortVideoHistory, exception: " + e.toString());
            strJSON = "";
        }
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("postType", postType);
        mapParams.put("data", strJSON);
        ServiceManager.getLogService().publish(TAG, "requestAddOneShortVideoHistory URL:" + strUrl);
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new ShortVideoHistoryParser(0, postType),
                feedbackHandler, 2);
    }

    /**
     * 获取收藏
     *
     * @param feedbackHandler
     *            回调接口
     */
    public static void getAllCollect(IFeedback feedbackHandler) {
        // No sync gate on this fetch. It is sent whether or not shouldSyncLoginAccount would allow
        // it.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_collect_get),null);
        ServiceManager.getLogService().publish(TAG, "requestAllCollect URL:" + strUrl);

        // Fetch-all mode 3. The parser is tagged with the user id read at request time.
        BaseUserDataParser collectParser = new ProgramCollectParser(3);
        collectParser.setTag(getCurrentUserId());
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, null, collectParser,
                feedbackHandler, 1);
    }

    /**
     * 获取历史纪录
     *
     * @param feedbackHandler
     *            回调接口
     */
    public static void getAllHistory(IFeedback feedbackHandler) {
        // Same shape as getAllCollect: no gate, mode 3, tagged with the current user id, and no
        // params map.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_history_get),null);

        BaseUserDataParser historyParser =  new HistoryParser(3);
        historyParser.setTag(getCurrentUserId());
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, null, historyParser, feedbackHandler, 1);
    }

    /**
     * 获取收藏的所有专题
     *
     * @param feedbackHandler
     *            回调接口
     */
    public static void getAllSubject(IFeedback feedbackHandler) {
        // An empty UrlBuilder is passed where the sibling fetches pass null.
        UrlBuilder tempUrl = new UrlBuilder();
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"), ResManager.getInstance().getString(R.string.action_subject_get), tempUrl);
        ServiceManager.getLogService().publish(TAG, "requestAllSubject URL:" + strUrl);

        BaseUserDataParser subjectParser = new SubjectParser(3);
        subjectParser.setTag(getCurrentUserId());

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, null, subjectParser,
                feedbackHandler, 1);
    }

    /**
     * 获取影人收藏
     *
     * @param feedbackHandler
     *            回调接口
     */
    public static void getAllStar(IFeedback feedbackHandler) {

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_star_get), null);
        ServiceManager.getLogService().publish(TAG, "requestAllStar URL:" + strUrl);

        BaseUserDataParser starParser = new StarParser(3);
        starParser.setTag(getCurrentUserId());

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, null, starParser,
                feedbackHandler, 1);
    }

    /**
     * 获取收藏页碎片
     *
     * @param feedbackHandler
     *            回调接口
     */
    public static void queryAllShortVideo(IFeedback feedbackHandler) {
        // Unlike the getAll* fetches, the two short-video queries check the sync gate first.
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestQueryAllShortVideo no need sync data.");
            return;
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"), ResManager.getInstance().getString(R.string.action_collect_shortVideo_get), null);
        ServiceManager.getLogService().publish(TAG, "requestQueryAllShortVideo URL:" + strUrl);

        BaseUserDataParser shortVideoParser = new ShortVideoCollectParser(3);
        shortVideoParser.setTag(getCurrentUserId());

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, null, shortVideoParser,
                feedbackHandler, 1);
    }

    /**
     * 获取历史页碎片
     *
     * @param postType
     *            碎片类型
     * @param feedbackHandler
     *            回调接口
     */
    public static void queryAllShortVideoHistory(String postType, IFeedback feedbackHandler) {
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestQueryAllShortVideoHistory no need sync data.");
            return;
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_history_shortVideo_get),null);
        ServiceManager.getLogService().publish(TAG, "requestQueryAllShortVideoHistory URL:" + strUrl);
        // The parser gets the same postType that goes into the form field below.
        BaseUserDataParser shortVideoHistoryParser = new ShortVideoHistoryParser(3, postType);
        shortVideoHistoryParser.setTag(getCurrentUserId());

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("postType", postType);

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams, shortVideoHistoryParser,
                feedbackHandler, 1);
    }

    /**
     * 带条件删除收藏
     *
     * @param idsList
     *            删除Id的List
     */
    public static void deleteCollectIds(List<String> idsList, IFeedback feedbackHandler) {
        // A null or empty list returns before the gate, with no log and no feedback call.
        if (null == idsList || 0 == idsList.size()) {
            return;
        }
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteCollect no need sync data.");
            return;
        }
        // Joins the ids with commas and no trailing comma. For ["a","b","c"], idx 0 appends "a,",
        // idx 1 appends "b,", and idx 2 appends "c" alone, giving "a,b,c". A single id produces no
        // comma.
        int listLen = idsList.size();
        StringBuilder collectIdBuilder = new StringBuilder();
        for (int idx = 0; idx < listLen; idx++) {
            collectIdBuilder.append(idsList.get(idx));
            if (idx != listLen - 1){
                collectIdBuilder.append(",");
            }
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_collect_delete),null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteCollect URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        // The joined ids go under "sid", with "type" set to "0" for chosen ids.
        mapParams.put("sid", collectIdBuilder.toString());
        mapParams.put("type", "0");

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new ProgramCollectParser(1),
                feedbackHandler, 2);
    }

    /**
     * 删除单条收藏纪录
     *
     * @param collectId
     *            收藏记录的Id
     */
    public static void deleteCollect(String collectId, IFeedback feedbackHandler) {
        // An empty or null id returns at once. Otherwise the id is wrapped in a one-element list,
        // so the gate, logging and request all happen in deleteCollectIds.
        if (TextUtils.isEmpty(collectId)) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        ids.add(collectId);
        deleteCollectIds(ids, feedbackHandler);
    }

    /**
     * 删除全部收藏纪录
     */
    public static void deleteAllCollect(IFeedback feedbackHandler) {
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllCollect no need sync data.");
            return;
        }
        // Uses the same path resource as deleteCollectIds. What separates this call is type "1",
        // no "sid" field, and parser mode 2.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_collect_delete),null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteAllCollect URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("type", "1");

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new ProgramCollectParser(2),
                feedbackHandler, 2);
    }

    /**
     * 删除单条历史记录
     *
     * @param historyId
     *            历史记录的id
     */
    public static void deleteHistory(String historyId, IFeedback feedbackHandler) {
        // An empty id returns silently. A single id is passed on as a one-element list to
        // deleteHistoryIds, which holds the gate.
        if (TextUtils.isEmpty(historyId)) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        ids.add(historyId);
        deleteHistoryIds(ids, feedbackHandler);
    }

    /**
     * 带条件删除历史纪录
     *
     * @param idsList
     *            删除Id的List
     */
    public static void deleteHistoryIds(List<String> idsList, IFeedback feedbackHandler) {
        // Same join-and-send steps as deleteCollectIds, using the history delete path and
        // HistoryParser mode 1.
        if (null == idsList || 0 == idsList.size()) {
            return;
        }
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteHistory no need sync data.");
            return;
        }
        int listLen = idsList.size();
        StringBuilder historyIdBuilder = new StringBuilder();
        for (int idx = 0; idx < listLen; idx++) {
            historyIdBuilder.append(idsList.get(idx));
            if (idx != listLen - 1){
                historyIdBuilder.append(",");
            }
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_history_delete),null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteHistory URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("sid", historyIdBuilder.toString());
        mapParams.put("type", "0");
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new HistoryParser(1), feedbackHandler, 2);
    }

    /**
     * 删除全部历史记录
     */
    public static void deleteAllHistory(IFeedback feedbackHandler) {
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllHistory no need sync data.");
            return;
        }

        // Shares the history delete path with deleteHistoryIds and is told apart only by type "1"
        // and parser mode 2.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_history_delete),null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteAllHistory URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("type", "1");
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new HistoryParser(2), feedbackHandler, 2);
    }

    /**
     * 删除单条专题网页纪录
     *
     * @param subjectId
     *            专题的id
     */
    public static void deleteSubject(String subjectId, IFeedback feedbackHandler) {
        // An empty id returns silently. Otherwise the work is passed on to deleteSubjectIds
        // through a one-element list.
        if (TextUtils.isEmpty(subjectId)) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        ids.add(subjectId);
        deleteSubjectIds(ids, feedbackHandler);
    }

    /**
     * 带条件删除专题网页纪录
     *
     * @param idsList
     *            删除Id的List
     */
    public static void deleteSubjectIds(List<String> idsList, IFeedback feedbackHandler) {
        // Null or empty lists end the call before the gate, with no log or callback.
        if (null == idsList || 0 == idsList.size()) {
            return;
        }
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteSubject no need sync data");
            return;
        }
        int listLen = idsList.size();
        StringBuilder collectIdBuilder = new StringBuilder();
        for (int idx = 0; idx < listLen; idx++) {
            collectIdBuilder.append(idsList.get(idx));
            if (idx != listLen - 1){
                collectIdBuilder.append(",");
            }
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_subject_delete),null);
        ServiceManager.getLogService().publish(TAG, "requestDeleteSubject URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        // Subject ids go under "code" rather than "sid", matching the field addSubject uses.
        mapParams.put("code", collectIdBuilder.toString());
        mapParams.put("type", "0");

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new SubjectParser(1), feedbackHandler, 2);
    }

    /**
     * 删除影人收藏
     */
    public static void deleteStar(String idsList, IFeedback feedbackHandler) {
        // Takes an id string that is already joined and sends it unchanged under "sid", with no
        // empty check of its own.
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteStar no need sync data.");
            return;
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_star_delete),null);

        ServiceManager.getLogService().publish(TAG, "requestDeleteStar URL:" + strUrl);
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("sid", idsList);
        mapParams.put("type", "0");

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new StarParser(1), feedbackHandler, 2);
    }

    /**
     * 删除全部专题网页纪录
     *
     * @param feedbackHandler
     *            回调接口
     */
    public static void deleteAllSubjectCollect(IFeedback feedbackHandler) {
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllSubjectCollect no need sync data.");
            return;
        }

        // Same path as deleteSubjectIds, marked as delete-all by type "1" and SubjectParser mode
        // 2.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_subject_delete), null);

        ServiceManager.getLogService().publish(TAG, "requestDeleteAllSubjectCollect URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("type", "1");

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new SubjectParser(2),
                feedbackHandler, 2);
    }

    /**
     * 删除全部影人收藏
     */
    public static void deleteAllStar(IFeedback feedbackHandler) {
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllStar no need sync data.");
            return;
        }

        // Same path as deleteStar, with type "1" and StarParser mode 2, and no "sid" field.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"), ResManager.getInstance().getString(R.string.action_star_delete), null);

        ServiceManager.getLogService().publish(TAG, "requestDeleteAllStar URL:" + strUrl);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("type", "1");

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new StarParser(2),
                feedbackHandler, 2);
    }


    /**
     * 删除收藏页碎片
     *
     * @param vid
     *            碎片的id
     * @param feedbackHandler
     *            回调接口
     */
    public static void deleteOneShortVideo(String vid, IFeedback feedbackHandler) {
        // Sends one vid with no list handling, so a null vid goes into the map as null.
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteOneShortVideo no need sync data.");
            return;
        }
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_collect_shortVideo_delete),null);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("vid", vid);
        mapParams.put("type", "0");
        ServiceManager.getLogService().publish(TAG, "requestDeleteOneShortVideo URL:" + strUrl);

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new ShortVideoCollectParser(1),
                feedbackHandler, 2);
    }

    /**
     * 删除单条历史页碎片
     *
     * @param vid
     *            碎片的id
     * @param postType
     *            碎片类型
     * @param feedbackHandler
     *            回调接口
     */
    public static void deleteOneShortVideoHistory(String vid, String postType, IFeedback feedbackHandler) {
        // postType is sent with the vid and is also given to the parser, so both refer to the same
        // short-video history type.
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteOneShortVideoHistory no need sync data.");
            return;
        }
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_history_shortVideo_delete),null);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("postType", postType);
        mapParams.put("vid", vid);
        mapParams.put("type", "0");
        ServiceManager.getLogService().publish(TAG, "requestDeleteOneShortVideoHistory URL:" + strUrl);
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new ShortVideoHistoryParser(1, postType),
                feedbackHandler, 2);
    }

    /**
     * 删除全部历史页碎片
     *
     * @param postType
     *            碎片类型
     * @param feedbackHandler
     *            回调接口
     */
    public static void deleteAllShortVideoHistory(String postType, IFeedback feedbackHandler) {
        // Sends postType with type "1" and no vid, and passes the same postType to parser mode 2.
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllShortVideoHistory no need sync data.");
            return;
        }
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_history_shortVideo_delete),null);

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("postType", postType);
        mapParams.put("type", "1");
        ServiceManager.getLogService().publish(TAG, "requestDeleteAllShortVideoHistory URL:" + strUrl);
        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new ShortVideoHistoryParser(2, postType),
                feedbackHandler, 2);
    }

    /**
     * 删除全部收藏页碎片
     *
     * @param feedbackHandler
     *            回调接口
     */
    public static void deleteAllShortVideo(IFeedback feedbackHandler) {
        if (!CommonUtil.shouldSyncLoginAccount()){
            ServiceManager.getLogService().publish(TAG, "requestDeleteAllShortVideo no need sync data.");
            return;
        }

        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                ResManager.getInstance().getString(R.string.action_collect_shortVideo_delete),null);

        // Delete-all of short-video collects: type "1" on the short-video collect delete path,
        // with parser mode 2.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("type", "1");
        ServiceManager.getLogService().publish(TAG, "requestDeleteAllShortVideo URL:" + strUrl);

        AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams,
                new ShortVideoCollectParser(2),
                feedbackHandler, 2);
    }

    /**
     * Queued only when CommonUtil has a non-empty account id and data is non-empty. This is not
     * the shouldSyncLoginAccount gate. Otherwise it returns silently, without logging and without
     * calling feedback. mergeDataTask takes the place of a parser and handles the response.
     */
    public static void uploadLocalData(String postType, String data, MergeDataTask mergeDataTask, EventParams.IFeedback feedbackHandler) {
        if (!TextUtils.isEmpty(CommonUtil.getAccountId()) && !TextUtils.isEmpty(data)) {
            String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("uc"),
                    ResManager.getInstance().getString(R.string.merge_local_mac_data_to_remote),null);

            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("postType", postType);
            mapParams.put("data", data);

            AccessTokenHttpRequest.getInstance().enqueueRequest(strUrl, mapParams, mergeDataTask,
                    feedbackHandler, 2);
        }

    }

    /**
     * 将浏览记录插入历史记录列表
     *
     * @param item
     *            浏览记录
     */
    public static void addHistoryRecord(DBDefine.ProgramDetail item) {
        // A null item returns at once. The fields are copied into a new INFO_HISTORY exactly as
        // assigned below and passed to addHistory, which applies the sync gate and sends without a
        // callback.
        if (null == item) {
            return;
        }
        DBDefine.INFO_HISTORY historyItem = new DBDefine.INFO_HISTORY();
        historyItem.sid = item.sid;
        historyItem.episodeSid = item.channelName;
        historyItem.viewEpisode = item.markCode;
        historyItem.browseEpisode = item.episodeCount;
        historyItem.viewDuration = item.dataSource;
        historyItem.duration = item.flag;
        historyItem.type = item.episodeSid;
        historyItem.playSource = item.summary;
        historyItem.language = item.cover;
        UserDataRequests.addHistory(historyItem);
    }

    /**
     * 获取当前登陆用户的账号类型
     * @return account：已登录， user：未登录
     */
    public static String getAccountType() {
        // Returns "account" while AccountManager reports a login, and "user" otherwise.
        if (AccountManager.getInstance().isLoggedIn()){
            return "account";
        }
        else {
            return "user";
        }
    }

    /**
     * 数据缓存失效时重新刷新本地用户数据
     *
     * @param ignoredName
     *            sid
     * @param feedbackHandler
     *            回调接口
     */
    public static void refreshDataIfStale(String ignoredName, EventParams.IFeedback feedbackHandler) {
        // Asks CacheTimer whether the entry named by ignoredName is still valid, with 30 as the
        // limit argument. When it is not valid, a DataUpdateTask pipeline runs through
        // Requests.execute and reports to feedbackHandler.
        ServiceManager.getLogService().publish(TAG, "requestDataUpdate start");
        if (!CacheTimer.getInstance().isValid(ignoredName, 30)) {
            ServiceManager.getLogService().publish(TAG, "requestDataUpdate data is invalidate");
            Requests.execute(feedbackHandler, new PipelineStep[]{new DataUpdateTask(ignoredName)});
        } else {
            // On the still-valid path, the feedback is called at once on the caller's thread with
            // (0, "", true, null), and no request is made. A null handler is allowed here.
            if (feedbackHandler != null) {
                feedbackHandler.processFeedback(0, "", true, null);
            }
        }
    }

    /**
     * Same staleness check and refresh as refreshDataIfStale, with no callback.
     */
    public static void ignoredName(String ignoredName) {
        refreshDataIfStale(ignoredName, null);
    }



    /**
     * Kinds of update accepted by getProgramUpdateList. The values are not in numeric order, and
     * DATA_UPDATE_RESERVATION (3) matches no branch there.
     */
    public static class DataUpdateType {
        public final static int DATA_UPDATE_HISTORY = 1;
        public final static int DATA_UPDATE_COLLECT = 2;
        public final static int DATA_UPDATE_HISTORY_PIC = 4;
        public final static int DATA_UPDATE_COLLECT_PIC = 5;
        public final static int DATA_UPDATE_RESERVATION = 3;
    }

    /**
     * 按节目sid列表请求更新数据
     *
     * @param ignoredName
     *            sid
     * @param feedbackHandler
     *            回调接口
     * @param type
     *            整个更新的类型
     */
    public static void getProgramUpdateList(String ignoredName, IFeedback feedbackHandler, int type) {

        // An empty or null sid list is logged and refused before any URL is built.
        if (TextUtils.isEmpty(ignoredName)) {
            ServiceManager.getLogService().publish(TAG, "requestProgramUpdateList, sidList is empty.");
            return;
        }

        // The sid list is URL-encoded into "sids". "desc" carries the value from
        // AppShareManager.getRiskCityCode as given.
        UrlBuilder tempUrl = new UrlBuilder().appendParam("sids", URLEncoder.encode(ignoredName))
                .appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        // This call uses the "vod" domain, not "uc", and its query string comes from tempUrl.
        String strUrl = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"), ResManager.getInstance().getString(R.string.service_request_program_update_list), tempUrl);

        ServiceManager.getLogService().publish(TAG, "requestProgramUpdateList URL:" + strUrl);
        // Maps each type to a parser: 1 to HistoryParser(4), 2 to ProgramCollectParser(4), 4 to
        // HistoryParser(5), and 5 to ProgramCollectParser(5). For type 3 or any other value, the
        // URL is built and logged, but nothing is sent and feedback is never called.
        if (DataUpdateType.DATA_UPDATE_HISTORY == type) {
            // Sent with Requests.getRequest and a one-step pipeline, not through
            // AccessTokenHttpRequest like the rest of the class.
            Requests.getRequest(strUrl, feedbackHandler, new PipelineStep[]{new HistoryParser(4)});
        } else if (DataUpdateType.DATA_UPDATE_COLLECT == type) {
            Requests.getRequest(strUrl, feedbackHandler, new PipelineStep[]{new ProgramCollectParser(4)});
        } else if (DataUpdateType.DATA_UPDATE_HISTORY_PIC == type) {
            Requests.getRequest(strUrl, feedbackHandler, new PipelineStep[]{new HistoryParser(5)});
        } else if (DataUpdateType.DATA_UPDATE_COLLECT_PIC == type) {
            Requests.getRequest(strUrl, feedbackHandler, new PipelineStep[]{new ProgramCollectParser(5)});
        }
    }

    /**
     * Keeps null as null so JSONObject.put drops the key. Any other value goes through the
     * one-argument URLEncoder.encode, which uses the platform default charset. For example, "a&b"
     * becomes "a%26b" and "a b" becomes "a+b".
     */
    static String encodeNullable(String value) {
        return null == value ? null : URLEncoder.encode(value);
    }

    public static void saveRecord(LiveContent.LiveItem2 info){

    }
}
