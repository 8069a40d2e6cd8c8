/*
 * Holds the app-wide reservation map keyed by matchId, converts between MatchProgram and
 * LeagueReservationItem, and classifies programs to pick a focus row. The reservations map is
 * static, so every caller shares it; SportMatchHelper.restoreReservations clears and refills it.
 * getReservationState maps status plus begin and end times to upcoming, live or ended, and the
 * index finders build on that.
 */
package app.sports.match.util;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.common2.DateUtil;
import app.content.model.MatchInfo;
import app.sport.match.model.MatchModels.MatchDateInfo;
import app.sport.match.model.MatchModels.MatchProgram;
import app.sport.match.model.MatchModels.TeamScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SportMatchUtils {
    public static final String TAG = "SportMatchUtils";
    /**
     * A later put with the same matchId replaces the earlier program.
     */
    public static Map<String, MatchProgram> reservations = new HashMap<String, MatchProgram>();

    public static boolean isReserved(String matchId) {
        return reservations.containsKey(matchId);
    }

    /**
     * Removes by matchId; a null argument is ignored.
     */
    public static void cancelReservation(MatchProgram reapeatAibo) {
        if (null != reapeatAibo) {
            reservations.remove(reapeatAibo.matchId);
        }
    }

    /**
     * Copies the fields one for one; both slaveTeam and masterTeam must be non-null or the team
     * lines throw NullPointerException.
     */
    public static MatchInfo.LeagueReservationItem toLiveEvent(MatchProgram program) {
        MatchInfo.LeagueReservationItem event = new MatchInfo.LeagueReservationItem();
        event.matchId = program.matchId;
        event.title = program.title;
        event.linkType = program.linkType;
        event.linkValue = program.linkValue;
        event.competeType = program.competeType;
        event.scheduleDate = program.scheduleDate;
        event.status = program.status;
        event.beginTime = program.beginTime;
        event.endTime = program.endTime;
        event.date = program.date;
        event.leagueName = program.leagueName;
        event.leagueIcon = program.leagueIcon;
        event.matchTag = program.matchTag;
        event.haveFullCourt = program.haveFullCourt;
        event.haveCollection = program.haveCollection;
        event.lookBack = program.lookBack;

        event.slaveTeamLogo = program.slaveTeam.teamLogo;
        event.slaveTeamName = program.slaveTeam.teamName;
        event.masterTeamLogo = program.masterTeam.teamLogo;
        event.masterTeamName = program.masterTeam.teamName;
        return event;
    }

    // 1: 待开始，2: 正在直播，3: 已结束
    public static int getReservationState(MatchProgram matchProgram) {
        // The default 3 covers a null program, any status other than 1 or 2, and every time case
        // not matched below.
        int state = 3;
        if (null == matchProgram) {
            return state;
        }
        // Example for status 1 with begin 10:00 and end 12:00: now 9:00 gives 1, now 11:00 gives
        // 2, now 13:00 gives 3. For status 1 with endTime 0 after the begin time, the result is 3.
        switch (matchProgram.status) {
            case 1:
                if (matchProgram.beginTime < System.currentTimeMillis()) {
                    if (matchProgram.endTime > System.currentTimeMillis()) {
                        state = 2;
                    }
                } else {
                    state = 1;
                }
                break;
            case 2:
                if (matchProgram.endTime > System.currentTimeMillis()) {
                    state = 2;
                }
                break;
        }
        return state;
    }

    public static void storeReservation(MatchProgram matchProgram) {
        if (null != matchProgram) {
            reservations.put(matchProgram.matchId, matchProgram);
        }
    }

    /**
     * Same as storeReservation except that it logs the matchId.
     */
    public static void addReservation(MatchProgram matchProgram) {
        if (null != matchProgram) {
            ServiceManager.getLogService().publish(TAG, "addReservation, sid=" + matchProgram.matchId);
            reservations.put(matchProgram.matchId, matchProgram);
        }
    }

    /**
     * Returns a new list in HashMap iteration order, not sorted; the programs in it are the same
     * objects the map holds.
     */
    public static List<MatchProgram> getReservations() {
        List<MatchProgram> list = new ArrayList<MatchProgram>();
        Iterator iterator = reservations.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            list.add((MatchProgram) entry.getValue());
        }
        return list;
    }

    public static void clearReservations() {
        reservations.clear();
    }

    /**
     * Picks the first live program, or else the first upcoming one, or else the last ended one, or
     * else 0. Examples: states 3,3,1,2 give 3; states 3,1,1 give 1; states 3,3 give 1. Null
     * entries are skipped.
     */
    public static int findCurrentIndex(List<MatchProgram> list) {
        int currentIndex = 0;
        int comeLivingIndex = -1;
        int reverseAiboIndex = -1;
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MatchProgram matchProgram = list.get(i);
                if (null == matchProgram) {
                    continue;
                }
                int state = getReservationState(matchProgram);
                switch (state) {
                    case 1:// 待开始
                        if (-1 == reverseAiboIndex) {
                            reverseAiboIndex = i;
                        }
                        break;
                    case 2:// 正在直播
                        if (-1 == comeLivingIndex) {
                            comeLivingIndex = i;
                        }
                        break;
                    case 3:// 已结束
                        currentIndex = i;
                        break;
                }
            }
            if (-1 != comeLivingIndex) {
                currentIndex = comeLivingIndex;
            } else if (-1 != reverseAiboIndex) {
                currentIndex = reverseAiboIndex;
            }
        }
        return currentIndex;
    }

    /**
     * Returns the index of the first live program, or 0 when the list is empty or has none.
     */
    public static int findFirstUpcomingIndex(List<MatchProgram> list) {
        int currentIndex = 0;
        if (CollectionUtil.isEmpty(list)) {
            return currentIndex;
        }
        for (int i = 0; i < list.size(); i++) {
            MatchProgram matchProgram = list.get(i);
            if (null == matchProgram) {
                continue;
            }
            if (2 == getReservationState(matchProgram)) {
                // 找到第一个正在直播的
                currentIndex = i;
                break;
            }
        }
        return currentIndex;
    }

    /**
     * Each non-null day updates the index, so if no date reaches today the result is the last
     * non-null day. Example: yesterday, today, tomorrow gives 1; an empty list gives 0.
     */
    public static int findFirstFutureDayIndex(List<MatchDateInfo> dayList) {
        int currentIndex = 0;
        if (CollectionUtil.isEmpty(dayList)) {
            return currentIndex;
        }
        // 找到今天及之后的第一个日期，找不到则取最后一个
        long todayStart = DateUtil.startOfToday();
        for (int i = 0; i < dayList.size(); i++) {
            MatchDateInfo dayInfo = dayList.get(i);
            if (null == dayInfo) {
                continue;
            }
            currentIndex = i;
            if (dayInfo.date >= todayStart) {
                break;
            }
        }
        return currentIndex;
    }

    /**
     * The event must be non-null. It makes fresh TeamScore objects holding only logo and name, so
     * their scores keep the default value.
     */
    public static MatchProgram fromLiveEvent(MatchInfo.LeagueReservationItem event) {
        MatchProgram matchProgram = new MatchProgram();
        matchProgram.matchId = event.matchId;
        matchProgram.linkType = event.linkType;
        matchProgram.linkValue = event.linkValue;
        matchProgram.competeType = event.competeType;
        matchProgram.scheduleDate = event.scheduleDate;
        matchProgram.status = event.status;
        matchProgram.beginTime = event.beginTime;
        matchProgram.endTime = event.endTime;
        matchProgram.date = event.date;
        matchProgram.leagueIcon = event.leagueIcon;
        matchProgram.leagueName = event.leagueName;
        matchProgram.matchTag = event.matchTag;
        matchProgram.haveCollection = event.haveCollection;
        matchProgram.haveFullCourt = event.haveFullCourt;
        matchProgram.lookBack = event.lookBack;
        matchProgram.title = event.title;
        matchProgram.slaveTeam = new TeamScore();
        matchProgram.slaveTeam.teamLogo = event.slaveTeamLogo;
        matchProgram.slaveTeam.teamName = event.slaveTeamName;
        matchProgram.masterTeam = new TeamScore();
        matchProgram.masterTeam.teamLogo = event.masterTeamLogo;
        matchProgram.masterTeam.teamName = event.masterTeamName;
        return matchProgram;
    }
}
