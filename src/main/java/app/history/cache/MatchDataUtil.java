/*
 * Converts match reservation and match collection records to and from JSON text, and also offers
 * two small helpers: one for a #-delimited tag list and one for formatting times. Each writer is
 * paired with a reader that must use the same key spellings, and these differ between the two
 * record types; for example, the away logo is awayPlayerlogo for reservations but awayplayerlogo
 * for collections. Writers return the empty string, and readers return null, on null input or on
 * any exception, which is logged. Writers also stamp updateTimeStamp with the current time, which
 * neither reader reads back.
 */
package app.history.cache;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lib.service.ServiceManager;

import app.content.model.MatchInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 赛事收藏与预约数据的 JSON 转换工具类
 */
public class MatchDataUtil {

    /**
     * Log tag used by every conversion failure in this class.
     */
    public static final String TAG = "UtilHelper";

    /**
     * Serialises each field of a reservation into one JSON object. JSONObject.put drops the key
     * when the value is null, so a null string field is absent from the output and comes back as
     * the empty string through jsonToReservation. A null item or any exception returns the empty
     * string, which jsonToReservation turns back into null.
     */
    public static String reservationToJson(MatchInfo.LeagueReservationItem matchReserve) {
        try {
            if (matchReserve != null) {
                JSONObject root = new JSONObject();
                root.put("awayPlayerlogo", matchReserve.awayPlayerLogo);
                root.put("userId", matchReserve.userId);
                root.put("turn", matchReserve.turn);
                root.put("title", matchReserve.title);
                root.put("templateCode", matchReserve.templateCode);
                root.put("tagUrl", matchReserve.tagUrl);
                root.put("tagIconCode", matchReserve.tagIconCode);
                root.put("startTime", matchReserve.startTime);
                root.put("sid", matchReserve.sid);
                root.put("raceType", matchReserve.raceType);
                root.put("minorTermName", matchReserve.minorTermName);
                root.put("minorTermIcon", matchReserve.minorTermIcon);
                root.put("minorTermCode", matchReserve.minorTermCode);
                root.put("matchStatus", matchReserve.matchStatus);
                root.put("majorEventsName", matchReserve.majorEventsName);
                root.put("majorEventsIcon", matchReserve.majorEventsIcon);
                root.put("majorEventsCode", matchReserve.majorEventsCode);
                root.put("level", matchReserve.level);
                root.put("leagueRule", matchReserve.leagueRule);
                root.put("leagueName", matchReserve.leagueName);
                root.put("integrateMatchName", matchReserve.integrateMatchName);
                root.put("integrateMatchLogo", matchReserve.integrateMatchLogo);
                root.put("homePlayername", matchReserve.homePlayerName);
                root.put("homePlayerlogo", matchReserve.homePlayerLogo);
                root.put("group", matchReserve.group);
                root.put("awayPlayername", matchReserve.awayPlayerName);
                root.put("matchTag", matchReserve.matchTag);
                root.put("contentType", matchReserve.contentType);
                root.put("isHaveFullCourt", matchReserve.isHaveFullCourt);
                root.put("isHaveCollection", matchReserve.isHaveCollection);
                root.put("isLookBack", matchReserve.isLookBack);
                root.put("endTime", matchReserve.endTime);
                root.put("subTitle", matchReserve.subTitle);
                root.put("source", matchReserve.source);
                root.put("pid", matchReserve.pid);
                root.put("cid", matchReserve.cid);
                root.put("playDate", matchReserve.playDate);
                root.put("leagueLogo", matchReserve.leagueLogo);
                root.put("linkType", matchReserve.linkType);
                root.put("linkValue", matchReserve.linkValue);
                // updateTimeStamp records when this text was produced, in epoch milliseconds; it
                // is not a field of the item.
                root.put("updateTimeStamp", System.currentTimeMillis());
                return root.toString();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "exchangeSportsLiveReservationData->Exception: " + e);
        }
        return "";
    }


    /**
     * Rebuilds a reservation from text produced by reservationToJson. Missing keys take the opt
     * defaults: the empty string for text fields and 0 for int and long fields. For example,
     * {"turn":3} yields turn 3, startTime 0 and an empty title. Null or empty input and unparsable
     * text all return null.
     */
    public static MatchInfo.LeagueReservationItem jsonToReservation(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject root = new JSONObject(content);
                MatchInfo.LeagueReservationItem item = new MatchInfo.LeagueReservationItem();
                item.awayPlayerLogo = root.optString("awayPlayerlogo");
                item.awayPlayerName = root.optString("awayPlayername");
                item.group = root.optString("group");
                item.homePlayerLogo = root.optString("homePlayerlogo");
                item.homePlayerName = root.optString("homePlayername");
                item.integrateMatchLogo = root.optString("integrateMatchLogo");
                item.integrateMatchName = root.optString("integrateMatchName");
                item.leagueName = root.optString("leagueName");
                item.leagueRule = root.optInt("leagueRule");
                item.level = root.optInt("level");
                item.majorEventsCode = root.optString("majorEventsCode");
                item.majorEventsIcon = root.optString("majorEventsIcon");
                item.majorEventsName = root.optString("majorEventsName");
                item.matchStatus = root.optInt("matchStatus");
                item.minorTermCode = root.optString("minorTermCode");
                item.minorTermIcon = root.optString("minorTermIcon");
                item.minorTermName = root.optString("minorTermName");
                item.raceType = root.optInt("raceType");
                item.sid = root.optString("sid");
                item.startTime = root.optLong("startTime");
                item.tagIconCode = root.optString("tagIconCode");
                item.tagUrl = root.optString("tagUrl");
                item.templateCode = root.optString("templateCode");
                item.title = root.optString("title");
                item.turn = root.optInt("turn");
                item.matchTag = root.optString("matchTag");
                item.userId = root.optString("userId");
                item.contentType = root.optString("contentType");
                item.isHaveFullCourt = root.optInt("isHaveFullCourt");
                item.isHaveCollection = root.optInt("isHaveCollection");
                item.isLookBack = root.optInt("isLookBack");
                item.endTime = root.optLong("endTime");
                item.subTitle = root.optString("subTitle");
                item.source = root.optString("source");
                item.pid = root.optString("pid");
                item.cid = root.optString("cid");
                item.playDate = root.optString("playDate");
                item.leagueLogo = root.optString("leagueLogo");
                item.linkType = root.optInt("linkType");
                item.linkValue = root.optString("linkValue");
                return item;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "reExchangeSportsLiveReservation->err:" + e);
            }
        }
        return null;
    }


    /**
     * Rebuilds a collection record from text produced by matchCollectToJson, using the same opt
     * defaults plus false for a missing boolean. The away logo is read from the lower-case key
     * awayplayerlogo, so reservation text read here would leave awayPlayerLogo empty.
     */
    public static MatchInfo.CollectInfo jsonToMatchCollect(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject root = new JSONObject(content);
                MatchInfo.CollectInfo item = new MatchInfo.CollectInfo();

                item.sid = root.optString("sid");
                item.playDate = root.optString("playDate");
                item.matchTitle = root.optString("matchTitle");

                item.homePlayerName = root.optString("homePlayername");
                item.homePlayerScore = root.optString("homePlayerscore");
                item.homePlayerLogo = root.optString("homePlayerlogo");

                item.awayPlayerName = root.optString("awayPlayername");
                item.awayPlayerScore = root.optString("awayPlayerscore");
                item.awayPlayerLogo = root.optString("awayplayerlogo");

                item.channelType = root.optString("channelType");
                item.competitionMode = root.optString("competitionMode");

                item.leagueLogo = root.optString("leagueLogo");
                item.leagueName = root.optString("leagueName");

                // wholeFieldBacktoSee is a JSON boolean here, whereas the reservation format keeps
                // its similar flags, such as isLookBack, as ints.
                item.wholeFieldBacktoSee = root.optBoolean("wholeFieldBacktoSee");

                item.turn = root.optInt("turn");
                item.level = root.optInt("level");
                item.majorEventsCode = root.optString("majorEventsCode");
                item.majorEventsName = root.optString("majorEventsName");
                item.majorEventsIcon = root.optString("majorEventsIcon");

                item.minorTermIcon = root.optString("minorTermIcon");
                item.minorTermCode = root.optString("minorTermCode");
                item.minorTermName = root.optString("minorTermName");

                item.raceType = root.optInt("raceType");
                item.leagueRule = root.optInt("leagueRule");

                item.group = root.optString("group");

                item.tagIconCode = root.optString("tagIconCode");
                item.matchTag = root.optString("matchTag");
                item.tagUrl = root.optString("tagUrl");
                item.userId = root.optString("userId");

                item.linkType = root.optInt("linkType");
                item.linkValue = root.optString("linkValue");
                return item;

            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "reExchangeMatchCollectData->Excepton: " + e);
            }
        }
        return null;
    }

    /**
     * Serialises a collection record under the keys that jsonToMatchCollect reads, plus
     * updateTimeStamp set to the current time. A null record returns the empty string at once, and
     * so does any exception while building the object.
     */
    public static String matchCollectToJson(MatchInfo.CollectInfo matchCollect) {
        if (null == matchCollect) {
            return "";
        }
        try {
            JSONObject root = new JSONObject();
            root.put("userId", matchCollect.userId);
            root.put("tagUrl", matchCollect.tagUrl);
            root.put("tagIconCode", matchCollect.tagIconCode);
            root.put("group", matchCollect.group);
            root.put("leagueRule", matchCollect.leagueRule);
            root.put("raceType", matchCollect.raceType);
            root.put("minorTermName", matchCollect.minorTermName);
            root.put("minorTermCode", matchCollect.minorTermCode);
            root.put("minorTermIcon", matchCollect.minorTermIcon);
            root.put("majorEventsIcon", matchCollect.majorEventsIcon);
            root.put("majorEventsName", matchCollect.majorEventsName);
            root.put("majorEventsCode", matchCollect.majorEventsCode);
            root.put("level", matchCollect.level);
            root.put("turn", matchCollect.turn);
            root.put("wholeFieldBacktoSee", matchCollect.wholeFieldBacktoSee);
            root.put("leagueLogo", matchCollect.leagueLogo);
            root.put("leagueName", matchCollect.leagueName);
            root.put("matchTag", matchCollect.matchTag);
            root.put("competitionMode", matchCollect.competitionMode);
            root.put("channelType", matchCollect.channelType);
            root.put("awayplayerlogo", matchCollect.awayPlayerLogo);
            root.put("awayPlayerscore", matchCollect.awayPlayerScore);
            root.put("awayPlayername", matchCollect.awayPlayerName);
            root.put("homePlayerlogo", matchCollect.homePlayerLogo);
            root.put("homePlayerscore", matchCollect.homePlayerScore);
            root.put("homePlayername", matchCollect.homePlayerName);
            root.put("matchTitle", matchCollect.matchTitle);
            root.put("playDate", matchCollect.playDate);
            root.put("sid", matchCollect.sid);
            root.put("linkType", matchCollect.linkType);
            root.put("linkValue", matchCollect.linkValue);
            root.put("updateTimeStamp", System.currentTimeMillis());
            return root.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "exchangeMatchCollectData->Exception: " + e);
        }
        return "";
    }


    /**
     * Maintains a tag list in the form #a#b#, where every tag is enclosed by # on both sides. A
     * null or empty origin becomes #add#. Otherwise the tag is appended as add# only when #add# is
     * not already present, so the result depends on origin already ending with #. Example: origin
     * #a# with add b gives #a#b#, and a second call with b returns #a#b# unchanged.
     */
    public static String appendTag(String origin, String add) {
        if (origin == null) {
            origin = "#" + add + "#";
        } else if (origin.length() == 0) {
            origin = "#" + add + "#";
        } else {
            String patternStr = "#" + add + "#";
            if (!origin.contains(patternStr)) {
                origin = origin + add + "#";
            }
        }
        return origin;
    }

    /**
     * Formats epoch milliseconds as a 24-hour hour and minute, such as 09:05, in the device's
     * default time zone, dropping the date. A new SimpleDateFormat is created on each call, so no
     * formatter instance is shared between callers.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Returns the current moment as text in the pattern yyyy-MM-dd kk:mm:ss, using
     * android.text.format.DateFormat and the device's default time zone.
     */
    public static String currentDateTime() {
        CharSequence inputTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis());
        return inputTime.toString();
    }


}
