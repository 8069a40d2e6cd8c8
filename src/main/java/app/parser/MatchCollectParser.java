/*
 * Interprets server JSON about a user's match reservations; the type passed to the constructor
 * decides in doTask which response shape is read. Types 0–2 only check for status 200 after an
 * add, delete or delete-all request. Type 3 first turns the "data" array into
 * LeagueReservationItem objects and stores them as one list under "sportsLiveReservation_new"
 * through StorageHelper. It then falls through to type 4, which reads the "matches" array of the
 * same response and stores each item on its own under the same key. Each parse method catches its
 * own exceptions and reports failure only through its boolean.
 */
package app.parser;

import android.text.TextUtils;

import app.common2.CommonUtil;
import app.content.model.MatchInfo;
import app.history.cache.StorageHelper;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchCollectParser extends BaseUserDataParser {

    public static final String TAG = "MatchCollectParser";

    /**
     * Read only by doTask; any value outside 0–4 logs and returns false.
     */
    public int type;

    public MatchCollectParser(int type) {
        this.type = type;
    }

    @Override
    public boolean doTask() {
        boolean ret = false;
        switch (type) {
            case 0:
                ret = parseAddResult();
                break;
            case 1:
                ret = parseDelResult();
                break;
            case 2:
                ret = parseDelAllResult();
                break;
            case 3:
                // The data pass's result is discarded, so type 3 returns whatever the update pass
                // returns. A response without a "matches" array ends that pass in its catch, and
                // type 3 returns false even if the data pass stored items.
                parseMatchReservationData();
                // 继续解析预约更新
            case 4:
                ret = parseMatchReservationUpdate();
                break;
            default:
                ServiceManager.getLogService().publish(TAG, "type is wrong, type = " + type);
                break;
        }
        return ret;
    }

    /**
     * (预约添加)解析从服务器返回的数据
     */
    private boolean parseAddResult() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            // optInt returns 0 for a missing or non-numeric status, which counts as failure like
            // every code other than 200.
            int statusCode = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseAddResult, status = " + statusCode);
            // 200 成功
            if (200 == statusCode) {
                ret = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseAddResult, exception: " + e.toString());
        }
        return ret;
    }

    /**
     * (预约删除)文本数据回来后的解析
     */
    private boolean parseDelResult() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            // Same rule as parseAddResult: true only for an exact 200.
            int statusCode = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseDelResult, status = " + statusCode);
            // 200 成功
            if (200 == statusCode) {
                ret = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseDelResult, exception: " + e.toString());
        }
        return ret;
    }

    /**
     * (预约删除所有)文本数据回来后的解析
     */
    private boolean parseDelAllResult() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            // Same status rule as the add and delete parsers.
            int statusCode = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parseDelAllResult, status = " + statusCode);
            // 200 成功
            if (200 == statusCode) {
                ret = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseDelAllResult, exception: " + e.toString());
        }
        return ret;
    }

    /**
     * 解析预约数据
     */
    private boolean parseMatchReservationData() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();
            int status = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parserMatchReservationData, status = " + status);

            // Only a negative status stops here; 0 and 200 both go on.
            if (status < 0) {
                return false;
            }
            // optJSONArray returns null when "data" is absent; the data.length() call below then
            // throws, and the catch returns false with nothing stored.
            JSONArray data = root.optJSONArray("data");

            ArrayList<MatchInfo.LeagueReservationItem> fInfoList = new ArrayList<MatchInfo.LeagueReservationItem>();
            // Walking from the last index down leaves fInfoList in reverse response order: entries
            // [a, b, c] are stored as [c, b, a].
            for (int i = data.length() - 1; i >= 0; i--) {
                MatchInfo.LeagueReservationItem mul = new MatchInfo.LeagueReservationItem();
                // A non-object element gives null here; the next optString throws, and the catch
                // drops the whole list.
                JSONObject json = data.optJSONObject(i);
                // sid
                mul.sid = json.optString("sid");
                // 跳转内容类型
                mul.linkType = json.optInt("linkType");
                // 跳转值
                mul.linkValue = json.optString("linkValue");
                //主标题
                mul.title = json.optString("matchTitle");
                // 赛事模版code
                mul.templateCode = json.optString("templateCode");
                // 开赛时间
                String time = json.optString("startTime");
                // A start time that contains "-" is parsed as a date string. Any other text is
                // read as a long, for example "1700000000000". A failure only logs, and startTime keeps
                // its default value.
                try {
                    if (!TextUtils.isEmpty(time)) {
                        if (time.contains("-")) {
                            mul.startTime = parseTimestamp(time);
                        } else {
                            mul.startTime = Long.parseLong(time);
                        }
                    }
                } catch (Exception e) {
                    String log = e.toString();
                    ServiceManager.getLogService().publish(TAG, "parserMatchReservationData->Exception: " + log);
                }
                // 主队名称
                mul.homePlayerName = json.optString("homePlayername");
                // 主队log
                mul.homePlayerLogo = json.optString("homePlayerlogo");
                // 客队名称
                mul.awayPlayerName = json.optString("awayPlayername");
                // 客队logo
                mul.awayPlayerLogo = json.optString("awayplayerlogo");
                mul.integrateMatchLogo = json.optString("integrateMatchLogo");
                // 主辅标题
                mul.integrateMatchName = json.optString("integrateMatchName");
                // 赛事名
                mul.leagueName = json.optString("leagueName");
                // userId
                mul.userId = getTag();
                // 赛事规则
                mul.leagueRule = json.optInt("leagueRule");
                // 赛程
                mul.level = json.optInt("level");
                // 赛事code
                mul.majorEventsCode = json.optString("majorEventsCode");
                // 赛事icon
                mul.majorEventsIcon = json.optString("majorEventsIcon");
                // 赛事名 赛事名称
                mul.majorEventsName = json.optString("majorEventsName");
                // 比赛状态
                mul.matchStatus = json.optInt("matchStatus");
                // 赛季code
                mul.minorTermCode = json.optString("minorTermCode");
                // 赛季icon
                mul.minorTermIcon = json.optString("minorTermIcon");
                // 赛季名 赛季名字
                mul.minorTermName = json.optString("minorTermName");
                // isLookBack 1：可回看,0：不可回看
                mul.isLookBack = json.optInt("isLookBack");
                // 体彩玩法类型
                int raceType = json.optInt("raceType");
                // Only a positive raceType is copied, so 0 or a missing value keeps the item's
                // default raceType.
                if (raceType > 0) {
                    mul.raceType = raceType;
                }
                mul.sid = json.optString("sid");
                // 角标图标code
                mul.tagIconCode = json.optString("tagIconCode");
                // 角标skip节点
                mul.tagUrl = json.optString("tagUrl");
                mul.templateCode = json.optString("templateCode");
                mul.matchTag = json.optString("matchTag");
                // 轮次
                mul.turn = json.optInt("turn");
                // 赛事类型：sports 运动类，game 游戏类 (默认对应：sports)
                mul.contentType = json.optString("contentType");
                // An absent or empty contentType is stored as "sports". Only an explicit "game"
                // reads the extra game fields below; for any other value they keep the item's
                // defaults.
                if (TextUtils.isEmpty(mul.contentType)) {
                    mul.contentType = "sports";
                }

                if ("game".equals(mul.contentType)) {
                    // 是否有视频全程,1：有,0：无
                    mul.isHaveFullCourt = json.optInt("isHaveFullCourt");
                    // 是否有视频集锦,1：有,0：无
                    mul.isHaveCollection = json.optInt("isHaveCollection");
                    // 结束时间
                    mul.endTime = json.optLong("endTime");
                    //  副标题
                    mul.subTitle = json.optString("subTitle");
                    //  游戏直播来源
                    mul.source = json.optString("source");
                    //  游戏分类 ID
                    mul.pid = json.optString("pid");
                    //  游戏 ID
                    mul.cid = json.optString("cid");
                    // 比赛日期
                    mul.playDate = json.optString("playDate");
                    // 赛事/联赛 logo
                    mul.leagueLogo = json.optString("leagueLogo");
                }
                fInfoList.add(mul);
            }

            // The list is stored only when non-empty, and only that store carries the feedback. An
            // empty "data" array stores nothing, yet the method still returns true.
            if (fInfoList.size() > 0) {
                StorageHelper.getInstance().addData("sportsLiveReservation_new", fInfoList, feedback);
            }
            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,
                    "parserMatchReservationData" + e.toString());
        }
        return ret;
    }

    /**
     * Given to StorageHelper with the list store. It ignores all its arguments and calls
     * orderChanged on the order manager only when CommonUtil.getOrderManager() returns one.
     */
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int id, String message, boolean switchOn, T obj) {
            if (CommonUtil.getOrderManager() != null) {
                CommonUtil.getOrderManager().orderChanged();
            }
        }
    };

    /**
     * Reads "matches" instead of "data" and takes each item's fields from its nested "metadata"
     * object. Unlike the data pass, some keys are required here and are read with getJSONObject or
     * getString.
     */
    private boolean parseMatchReservationUpdate() {
        boolean ret = false;
        try {
            JSONObject root = getRootJsonObj();

            int status = root.optInt("status");
            ServiceManager.getLogService().publish(TAG, "parserMatchReservationUpdate, status = "
                    + status);

            if (status < 0) {
                return false;
            }

            // Without a "matches" array, data is null, data.length() throws, and the catch returns
            // false.
            JSONArray data = root.optJSONArray("matches");
            // Items are parsed from the last index down and each one is stored as soon as it is
            // built. For example, with three matches where index 1 lacks "metadata", index 2 is
            // already stored when index 1 throws, index 0 is never read, and the method returns
            // false.
            for (int i = data.length() - 1; i >= 0; i--) {
                MatchInfo.LeagueReservationItem mul = new MatchInfo.LeagueReservationItem();
                // getJSONObject throws if "metadata" is absent or not an object. A non-object
                // match element makes optJSONObject return null, so the chained call throws a
                // NullPointerException instead.
                JSONObject metadata = data.optJSONObject(i).getJSONObject("metadata");

                //sid
                mul.sid = metadata.optString("sid");
                // 跳转内容类型
                mul.linkType = metadata.optInt("linkType");
                // 跳转值
                mul.linkValue = metadata.optString("linkValue");
                // 主标题
                mul.title = metadata.optString("title");
                // 开赛时间
                mul.startTime = metadata.optLong("startTime");
                // Both team objects and their "name" and "logo" keys are required: getJSONObject
                // and getString throw on a missing key. Every other field falls back to an empty
                // string or 0 through the opt methods.
                JSONObject homePlayer = metadata.getJSONObject("homePlayer");
                // 主队名称
                mul.homePlayerName = homePlayer.getString("name");
                // 主队logo
                mul.homePlayerLogo = homePlayer.getString("logo");
                JSONObject awayPlayer = metadata.getJSONObject("awayPlayer");
                // 客队名称
                mul.awayPlayerName = awayPlayer.getString("name");
                // 客队logo
                mul.awayPlayerLogo = awayPlayer.getString("logo");
                // 赛事/联赛名称
                mul.leagueName = metadata.optString("leagueName");
                // userId
                mul.userId = getTag();
                // 赛事规则
                mul.leagueRule = metadata.optInt("leagueRule");
                // 轮次
                mul.turn = metadata.optInt("turn");
                // 赛程
                mul.level = metadata.optInt("level");
                // 赛事code
                mul.majorEventsCode = metadata.optString("majorEventsCode");
                // 赛事logo
                mul.majorEventsIcon = metadata.optString("majorEventsIcon");
                // 赛事名称
                mul.majorEventsName = metadata.optString("majorEventsName");
                // 比赛状态
                mul.matchStatus = metadata.optInt("matchStatus");
                // 赛季名code
                mul.minorTermCode = metadata.optString("minorTermCode");
                // 赛季名logo
                mul.minorTermIcon = metadata.optString("minorTermIcon");
                // 赛季名称
                mul.minorTermName = metadata.optString("minorTermName");
                // isLookBack 1：可回看,0：不可回看
                mul.isLookBack = metadata.optInt("isLookBack");
                // 体彩玩法类型
                int raceType = metadata.optInt("raceType");
                if (raceType > 0) {
                    mul.raceType = raceType;
                }
                // 角标icon code
                mul.tagIconCode = metadata.optString("tagIconCode");
                // 角标icon链接
                mul.tagUrl = metadata.optString("tagUrl");
                // 赛事类型：sports 运动类，game 游戏类 (默认对应：sports)
                mul.contentType = metadata.optString("contentType");
                // Same default as the data pass: an empty contentType becomes "sports", and only
                // "game" reads the game-only fields.
                if (TextUtils.isEmpty(mul.contentType)) {
                    mul.contentType = "sports";
                }

                if ("game".equals(mul.contentType)) {
                    // 是否有视频全程,1：有,0：无
                    mul.isHaveFullCourt = metadata.optInt("isHaveFullCourt");
                    // 是否有视频集锦,1：有,0：无
                    mul.isHaveCollection = metadata.optInt("isHaveCollection");
                    // 结束时间
                    mul.endTime = metadata.optLong("endTime");
                    //  副标题
                    mul.subTitle = metadata.optString("subTitle");
                    //  游戏直播来源
                    mul.source = metadata.optString("source");
                    //  游戏分类 ID
                    mul.pid = metadata.optString("pid");
                    //  游戏 ID
                    mul.cid = metadata.optString("cid");
                    // 比赛日期
                    mul.playDate = metadata.optString("playDate");
                    // 赛事/联赛 logo
                    mul.leagueLogo = metadata.optString("leagueLogo");
                }

                // Stored one item at a time under the same key as the list store, but with null
                // feedback, so no order-changed call follows from this pass.
                StorageHelper.getInstance().addData("sportsLiveReservation_new", mul, null);
            }
            // Reached only if every match was parsed; an empty "matches" array also gives true
            // with nothing stored.
            ret = true;

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,
                    "parserMatchReservationUpdate, Exception: " + e.toString());
        }
        return ret;
    }

}
