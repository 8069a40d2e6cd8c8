/*
 * Interprets the server's reply to a program reservation request and mirrors it into two local
 * reservation tables through DBTasks. doTask dispatches on reserveType: an add checks the reply
 * codes and stores the returned program as one row, a cancel only checks the codes, and a fetch
 * clears both tables and refills them from the reply's data array. Each stored entry is routed by
 * linkType and contentType: sports-like entries become MatchInfo.LeagueReservationItem rows in
 * sportsLiveReservation_new, and the rest become LiveContent.LiveItem2 rows in
 * liveReservation_new. After a successful add, the order manager is told through orderChanged when
 * CommonUtil returns one.
 */
package app.parser;

import android.text.TextUtils;

import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.content.model.LiveContent;
import app.content.model.MatchInfo;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramReserveParser extends BaseUserDataParser {
    public static final String TAG10 = "ProgramReserveParser";

    /**
     * Selects the branch in doTask: 0 add, 1 cancel, 3 fetch all; any other value, including 2,
     * only logs and makes doTask return false.
     */
    public int reserveType = 0;    //预约类型
    /**
     * Together with linkType, this routes an added program to a table. parseReserveData overwrites
     * both fields with each array element's values, so after a fetch they hold the values of the
     * last element.
     */
    public String contentType = null;  //记录一下影片的类型，如果影片类型为体育，则进行特殊处理
    public int linkType;


    /**
     * @param reserveType 0：添加预约，1：取消预约，3：获取预约数据
     */
    public ProgramReserveParser(int reserveType, String contentType, int linkType) {
        this.reserveType = reserveType;
        this.contentType = contentType;
        this.linkType = linkType;
    }

    /**
     * Builds a LiveItem2 from one program object, but the JSON keys go into fields with different
     * names: sid into title, linkType into duration4, linkValue into format, title into host and
     * contentType into subtitle. Keep this pairing in step with any code that reads these fields
     * back. A null argument throws at the log line, which is outside this try, so the caller's
     * catch handles it.
     */
    private LiveContent.LiveItem2 parseLiveData(JSONObject jsonObject) {
        ServiceManager.getLogService().publish(TAG10, "parseLiveData, jsonObject = " + jsonObject.toString());
        LiveContent.LiveItem2 tmp = new LiveContent.LiveItem2();
        try {
            tmp.title = jsonObject.optString("sid");
            tmp.duration4 = jsonObject.optInt("linkType");
            tmp.format = jsonObject.optString("linkValue");
            tmp.host = jsonObject.optString("title");
            tmp.subtitle = jsonObject.optString("contentType");
            // startTime and endTime are each read twice, as text into category2 and region2 and as
            // numbers into startTime2 and endTime2; a missing key gives an empty string and 0
            // respectively.
            tmp.category2 = jsonObject.optString("startTime"); //text类型
            tmp.region2 = jsonObject.optString("endTime"); //text类型
            tmp.startTime2 = jsonObject.optLong("startTime");
            tmp.endTime2 = jsonObject.optLong("endTime");
            // language3 receives the start time formatted by DateUtil as a year-month-day string.
            tmp.language3 = DateUtil.formatDateTime(jsonObject.optLong("startTime"), "yyyy-MM-dd");
            tmp.viewers = 100;  //100表示被预约
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Builds a LeagueReservationItem for the sports table, copying keys into same-named fields. As
     * in parseLiveData, a null argument fails at the log line outside the try and is left to the
     * caller's catch.
     */
    private MatchInfo.LeagueReservationItem parseVodAndSportLiveData(JSONObject jsonObject) {
        ServiceManager.getLogService().publish(TAG10, "parseVodAndSportLiveData, jsonObject =  " + jsonObject.toString());
        MatchInfo.LeagueReservationItem tmp = new MatchInfo.LeagueReservationItem();
        try {
            tmp.sid = jsonObject.optString("sid");
            tmp.linkType = jsonObject.optInt("linkType");
            tmp.linkValue = jsonObject.optString("linkValue");
            tmp.raceType = jsonObject.optInt("raceType");
            tmp.playDate = jsonObject.optString("playDate");
            tmp.matchStatus = jsonObject.optInt("matchStatus");
            // optInt yields 0 both for an explicit 0 and for a missing key, and either case is
            // stored as 1, so a stored matchStatus is never 0.
            if (tmp.matchStatus == 0) {
                tmp.matchStatus = 1;
            }
            tmp.startTime = jsonObject.optLong("startTime");
            tmp.endTime = jsonObject.optLong("endTime");
            tmp.contentType = jsonObject.optString("contentType");
            tmp.title = jsonObject.optString("title");
            tmp.leagueName = jsonObject.optString("leagueName");
            // A missing or empty league name, or the literal text "null", falls back to the title;
            // for example, leagueName "null" with title "Final" stores "Final" as the league name.
            if (TextUtils.isEmpty(tmp.leagueName) || TextUtils.equals(tmp.leagueName,"null")) {
                tmp.leagueName = tmp.title;
            }

            tmp.leagueLogo = jsonObject.optString("leagueLogo");
            tmp.isHaveFullCourt = jsonObject.optInt("isHaveFullCourt");
            tmp.isHaveCollection = jsonObject.optInt("isHaveCollection");
            tmp.isLookBack = jsonObject.optInt("isLookBack");
            // Team data is optional; when a player object is absent, its name and logo fields keep
            // the values of a freshly created item.
            JSONObject awayPlayerObj = jsonObject.optJSONObject("awayPlayer");
            if (awayPlayerObj != null) {
                tmp.awayPlayerName = awayPlayerObj.optString("name");
                tmp.awayPlayerLogo = awayPlayerObj.optString("logo");
            }

            JSONObject homePlayerObj = jsonObject.optJSONObject("homePlayer");
            if (homePlayerObj != null) {
                tmp.homePlayerName = homePlayerObj.optString("name");
                tmp.homePlayerLogo = homePlayerObj.optString("logo");
            }
            tmp.source = jsonObject.optString("source");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Handles the reply to an add request. The top-level status and data.code must both be 200;
     * only then is data.program parsed and written as a single row, followed by the order manager
     * notification.
     */
    private boolean parseAddResult() {
        boolean result = false;
        try {
            int status, code;
            JSONObject jsonObject = getRootJsonObj();
            status = jsonObject.optInt("status");
            JSONObject dataJson = jsonObject.optJSONObject("data");
            // If the reply has no data object, dataJson is null and this call throws; the catch
            // logs it and the method returns false without touching the database.
            code = dataJson.optInt("code");

            ServiceManager.getLogService().publish(TAG10, "parseAddResult status = " + status + " code = " + code);

            if (200 == status && 200 == code) {
                // 服务器已添加成功，本地保存出错时仍返回true
                result = true;

                // linkType 1 always goes to the sports table whatever contentType says. It returns
                // early, so the contentType routing below is skipped, and it notifies the order
                // manager itself.
                if (linkType == 1) {
                    MatchInfo.LeagueReservationItem tmp = parseVodAndSportLiveData(dataJson.optJSONObject("program"));
                    new DBTasks("utv_data_release", "sportsLiveReservation_new", tmp, DBTasks.DBOperation.DB_ADD).doTask();
                    if (CommonUtil.getOrderManager() != null) {
                        CommonUtil.getOrderManager().orderChanged();
                    }
                    return true;
                }
                // For other link types, contentType "sports" or "game" selects the sports table
                // and anything else, including null, selects the live table; for example, linkType
                // 2 with contentType "movie" writes a LiveItem2 to liveReservation_new.
                if (TextUtils.equals(contentType, "sports")
                        || TextUtils.equals(contentType, "game")) {
                    MatchInfo.LeagueReservationItem tmp = parseVodAndSportLiveData(dataJson.optJSONObject("program"));
                    new DBTasks("utv_data_release", "sportsLiveReservation_new", tmp, DBTasks.DBOperation.DB_ADD).doTask();
                } else {
                    LiveContent.LiveItem2 tmp = parseLiveData(dataJson.optJSONObject("program"));
                    new DBTasks("utv_data_release", "liveReservation_new", tmp, DBTasks.DBOperation.DB_ADD).doTask();
                }
                // Runs only after the local write and is skipped when CommonUtil returns no order
                // manager.
                if (CommonUtil.getOrderManager() != null) {
                    CommonUtil.getOrderManager().orderChanged();
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG10, "parseAddResult, exception: " + e.toString());
        }
        return result;
    }

    /**
     * Handles the reply to a cancel request and returns true only when status and data.code are
     * both 200. Nothing local is deleted here, and a missing data object throws at the code
     * lookup, which the catch turns into false.
     */
    private boolean parseDeleteResult() {
        boolean result = false;
        try {
            int status, code;
            JSONObject jsonObject = getRootJsonObj();
            status = jsonObject.optInt("status");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            code = dataObject.optInt("code");
            ServiceManager.getLogService().publish(TAG10, "parseDeleteResult dataJsonObject = " + dataObject.toString());
            ServiceManager.getLogService().publish(TAG10, "parseDeleteResult status = " + status + " code = " + code);

            if (200 == status && 200 == code) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG10, "parseDeleteResult, exception: " + e.toString());

        }
        return result;
    }

    /**
     * 从服务器获取全部预约节目到本地。
     *
     * @return 获取失败返回false，否则返回true
     */
    private boolean parseReserveData() {
        boolean result = false;
        try {

            JSONObject rootObject = getRootJsonObj();
            int status = rootObject.optInt("status");
            ServiceManager.getLogService().publish(TAG10, "parserReserveData, status = " + status);

            // A negative status or a missing data array aborts before the local tables are
            // cleared, so local data is kept when the reply carries no reservations list.
            if (rootObject.optInt("status") < 0 || null == rootObject.optJSONArray("data")) {
                return false;
            }

            //先清除本地数据库，然后再进行数据的填充
            GlobalDBDefine.ResultHolder delPara = new GlobalDBDefine.ResultHolder();
            // Each delete gets its own ResultHolder with cancelled set; the sports delete also
            // carries LiveReservationType.ALL as its data.
            delPara.cancelled = true;
            DBTasks dataTask = new DBTasks("utv_data_release", "liveReservation_new", delPara, DBTasks.DBOperation.DB_DELETE);
            dataTask.doTask();
            GlobalDBDefine.ResultHolder vdoDelParam = new GlobalDBDefine.ResultHolder();
            vdoDelParam.cancelled = true;
            vdoDelParam.data = DBDefine.LiveReservationType.ALL;
            DBTasks vdoTask = new DBTasks("utv_data_release", "sportsLiveReservation_new", vdoDelParam, DBTasks.DBOperation.DB_DELETE);
            vdoTask.doTask();

            JSONArray dataArray = rootObject.optJSONArray("data");
            if (null == dataArray) {
                ServiceManager.getLogService().publish(TAG10, "no data.");
                return false;
            }
            int size = dataArray.length();
            ServiceManager.getLogService().publish(TAG10, "size = " + size);
            JSONObject datJsonObj = null;
            ArrayList<MatchInfo.LeagueReservationItem> reserveSportLiveList = new ArrayList<>();
            ArrayList<LiveContent.LiveItem2> reserveLiveList = new ArrayList<>();
            // Elements are routed by the same rules as parseAddResult, checking linkType 1 first
            // and then contentType. Rows are collected in array order into two lists, and each
            // list is written in one batch after the loop.
            for (int i = 0; i < size; i++) {
                // A non-object element gives null here and the next line throws; the catch then
                // returns false, with both tables already cleared and none of the collected rows
                // written.
                datJsonObj = dataArray.optJSONObject(i);
                linkType = datJsonObj.optInt("linkType");
                contentType = datJsonObj.optString("contentType");
                if (linkType == 1) {
                    MatchInfo.LeagueReservationItem tmp = parseVodAndSportLiveData(datJsonObj);
                    reserveSportLiveList.add(tmp);
                } else {
                    if (TextUtils.equals(contentType, "sports")
                            || TextUtils.equals(contentType, "game")) {
                        MatchInfo.LeagueReservationItem tmp = parseVodAndSportLiveData(datJsonObj);
                        reserveSportLiveList.add(tmp);
                    } else {
                        LiveContent.LiveItem2 tmp = parseLiveData(datJsonObj);
                        reserveLiveList.add(tmp);
                    }
                }
            }


            // An empty list skips its write, so a reply with an empty data array leaves both
            // tables empty and still returns true.
            if (!CollectionUtil.isEmpty(reserveSportLiveList)) {
                ServiceManager.getLogService().publish(TAG10, "parserReserveData, reserveSportLiveList =  " + reserveSportLiveList.toString());
                DBTasks reserveTask = new DBTasks("utv_data_release", "sportsLiveReservation_new", reserveSportLiveList, DBTasks.DBOperation.DB_ADD);
                reserveTask.doTask();
            }

            if (!CollectionUtil.isEmpty(reserveLiveList)) {
                ServiceManager.getLogService().publish(TAG10, "parserReserveData, reserveLiveList =  " + reserveLiveList.toString());
                DBTasks reserveTask = new DBTasks("utv_data_release", "liveReservation_new", reserveLiveList, DBTasks.DBOperation.DB_ADD);
                reserveTask.doTask();
            }

            result = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG10, "parserReserveData, Exception: " + e.toString());
        }
        return result;
    }

    @Override
    public boolean doTask() {
        boolean result = false;
        switch (reserveType) {
            case 0:    //添加预约数据
                result = parseAddResult();
                break;

            case 1:    //取消预约
                result = parseDeleteResult();
                break;

            case 3:    //获取预约数据
                result = parseReserveData();
                break;

            default:
                ServiceManager.getLogService().publish(TAG10, "reserve type = " + reserveType);
                break;
        }
        return result;
    }
}
