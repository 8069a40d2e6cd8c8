/*
 * Prepares match programs for a day-sectioned list and rebuilds the shared reservation map in
 * SportMatchUtils. adjustReservedData is the entry point: it prunes past programs, sorts by
 * beginTime, groups them into per-scheduleDate buckets, and then calls buildSections.
 * buildSections flattens the buckets into showList with one header row per day and works out each
 * day's row range and focus row. The dayList and showList passed in are filled in place; if a
 * caller passes null, the method uses a local list and the caller never sees it.
 */
package app.sports.match.util;

import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;

import app.common2.DateUtil;
import app.content.model.MatchInfo;
import app.sport.match.model.MatchModels.MatchDateInfo;
import app.sport.match.model.MatchModels.MatchProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SportMatchHelper {
    public static final String TAG = "SportMatchHelper";

    /**
     * 按开始时间升序排列
     */
    public Comparator<MatchProgram> startTimeComparator = new Comparator<MatchProgram>() {
        @Override
        public int compare(MatchProgram lhs, MatchProgram rhs) {
            if (lhs.beginTime > rhs.beginTime) {
                return 1;
            } else if (lhs.beginTime < rhs.beginTime) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Keeps non-null programs that begin at or after the start of today and whose endTime is 0 or
     * not yet past. The list is rewritten through clear and addAll so the caller's own reference
     * sees the result.
     */
    private void removeExpired(List<MatchProgram> matchProgramList) {
        List<MatchProgram> tempMatchList;
        if (matchProgramList != null && matchProgramList.size() > 0) {
            tempMatchList = new ArrayList<MatchProgram>();
            MatchProgram matchProgram;
            for (int i = 0; i < matchProgramList.size(); i++) {
                matchProgram = matchProgramList.get(i);
                if (matchProgram == null) {
                    continue;
                }

                // A program that began before today is dropped even if it is still running, e.g.
                // one that started yesterday at 23:00.
                if (matchProgram.beginTime < DateUtil.startOfToday()) {
                    continue;
                }

                // An endTime of 0 counts as no known end; the current time comes from the time
                // service, not System.
                if (matchProgram.endTime != 0 && matchProgram.endTime < ServiceManager.getTimeService().getMillis()) {
                    continue;
                } else {
                    tempMatchList.add(matchProgram);
                }
            }
            matchProgramList.clear();
            matchProgramList.addAll(tempMatchList);
        }
    }

    /**
     * A null holder or empty item list returns early and leaves existing reservations untouched.
     * Otherwise the map is cleared and refilled with status 1 items that begin today or later and
     * have not ended.
     */
    public void restoreReservations(DBDefine.ItemListHolder temp) {
        if (temp == null) {
            return;
        }
        ArrayList<MatchInfo.LeagueReservationItem> favoritesList = temp.items;
        if (favoritesList == null || favoritesList.size() <= 0) {
            return;
        }
        MatchProgram matchProgram;
        SportMatchUtils.clearReservations();
        for (int i = 0; i < favoritesList.size(); i++) {
            matchProgram = SportMatchUtils.fromLiveEvent(favoritesList.get(i));
            if (matchProgram != null && matchProgram.beginTime < DateUtil.startOfToday()) {
                continue;
            }
            // Only status 1 items are kept; an endTime of 0 counts as not ended.
            if (matchProgram.status == 1) {
                if (matchProgram.endTime == 0 || matchProgram.endTime >= System.currentTimeMillis()) {
                    SportMatchUtils.storeReservation(matchProgram);
                }
            }
        }
    }

    /**
     * removeExpired and the sort both change matchProgramList in place, and every scheduleDate
     * must parse as a long.
     */
    public void adjustReservedData(List<MatchProgram> matchProgramList, List<MatchDateInfo> dayList, List<MatchProgram> showList) {
        if (null == dayList) {
            dayList = new ArrayList<MatchDateInfo>();
        } else {
            dayList.clear();
        }
        if (null == showList) {
            showList = new ArrayList<MatchProgram>();
        } else {
            showList.clear();
        }
        Map<Long, List<MatchProgram>> groupMap;
        List<MatchProgram> tempList = null;
        String flag;
        // Pruning runs before len is read, so len counts only the programs that remain.
        removeExpired(matchProgramList);
        int len = 0;
        if (matchProgramList != null) {
            len = matchProgramList.size();
        }
        if (len <= 0) {
            return;
        }

        // 根据比赛的开始时间排序
        Collections.sort(matchProgramList, startTimeComparator);

        groupMap = new HashMap<Long, List<MatchProgram>>();
        flag = "";
        try {
            // 按比赛日期分组
            for (int i = 0; i < len; i++) {
                MatchProgram matchProgram = matchProgramList.get(i);
                // A new day bucket starts each time scheduleDate differs from the previous
                // program's, so the buckets follow the beginTime order.
                if (!flag.equals(matchProgram.scheduleDate)) {
                    flag = matchProgram.scheduleDate;
                    MatchDateInfo dayInfo = new MatchDateInfo();
                    // A non-numeric scheduleDate throws NumberFormatException and goes to the
                    // catch below, leaving dayList partly filled and showList empty.
                    dayInfo.date = Long.parseLong(matchProgram.scheduleDate);
                    dayList.add(dayInfo);
                    tempList = new ArrayList<MatchProgram>();
                    groupMap.put(dayInfo.date, tempList);
                }
                tempList.add(matchProgram);
            }

            len = dayList.size();
            for (int i = 0; i < len; i++) {
                MatchDateInfo dayInfo = dayList.get(i);
                // 当天的赛事数量
                dayInfo.matchNum = groupMap.get(dayInfo.date).size();
            }
            buildSections(dayList, showList, groupMap);
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "adjustReservedData, error!!");
        }
    }

    /**
     * Appends a header row and then that day's sorted programs for each day, recording row
     * positions. Example with two days of 3 and 2 programs: day 0 has matchNum 4, startPosition 0
     * and endPosition 3; day 1 has matchNum 3, startPosition 4 and endPosition 6; showList ends
     * with 7 rows.
     */
    public void buildSections(List<MatchDateInfo> dayList, List<MatchProgram> showList, Map<Long, List<MatchProgram>> groupMap) {
        if (groupMap == null || groupMap.size() <= 0) {
            return;
        }
        if (dayList == null || dayList.size() <= 0) {
            return;
        }
        String weekDay;
        List<MatchProgram> tempList;
        List<MatchProgram> groupList;
        Iterator<MatchDateInfo> iterator;
        MatchDateInfo dayInfo;

        int startPosition = 0;
        int preSize;

        // Index of the first day on or after today, or the last day if all are past; it decides
        // which focus rule each day uses.
        int position = SportMatchUtils.findFirstFutureDayIndex(dayList);
        tempList = new ArrayList<MatchProgram>();

        int i = 0;
        iterator = dayList.iterator();
        while (iterator.hasNext()) {
            dayInfo = iterator.next();
            tempList.clear();
            groupList = groupMap.get(dayInfo.date);
            // Days with no bucket are removed from dayList and do not advance i.
            if (groupList == null || groupList.size() <= 0) {
                iterator.remove();
                continue;
            }
            tempList.addAll(groupList);
            weekDay = DateUtil.formatRelativeDay(dayInfo.date);
            // A relative-day label equal to one of these three words is kept bare; any other label
            // gets a space and the weekday appended.
            if (!weekDay.equals("今天") && !weekDay.equals("明天") && !weekDay.equals("昨天")) {
                weekDay = weekDay + " " + DateUtil.getChineseWeekday(dayInfo.date);
            }
            dayInfo.label = weekDay;
            // 日期标题本身也占一个位置
            dayInfo.matchNum = tempList.size() + 1;

            // The header row has isHeader set and carries the day label in scheduleDate instead of
            // a date.
            MatchProgram header = new MatchProgram();
            header.isHeader = true;
            header.scheduleDate = dayInfo.label;
            showList.add(header);
            dayInfo.startPosition = startPosition;
            // Default focus is the day's first program row; the branches below replace it.
            dayInfo.sortIndex = startPosition + 1;

            //startPosition表示一个listview中的位置 数据结构类似于一维数组
            startPosition += dayInfo.matchNum;
            dayInfo.endPosition = startPosition - 1;

            // 当前赛事列表数据
            Collections.sort(tempList, startTimeComparator);
            // preSize is the showList index of the day's first program, so it turns the in-day
            // indices found below into list positions.
            preSize = showList.size();
            showList.addAll(tempList);
            // Past focus day: first live program. Focus day on or after today and later days:
            // findCurrentIndex. Earlier days: first live program.
            if (i == position) {
                long todayStart = DateUtil.startOfToday();
                if (dayInfo.date < todayStart) {
                    dayInfo.sortIndex = preSize + SportMatchUtils.findFirstUpcomingIndex(tempList);
                } else {
                    // 定位到应该显示的焦点位置
                    dayInfo.sortIndex = preSize + SportMatchUtils.findCurrentIndex(tempList);
                }
            } else if (i > position) {
                dayInfo.sortIndex = preSize + SportMatchUtils.findCurrentIndex(tempList);
            } else {
                dayInfo.sortIndex = preSize + SportMatchUtils.findFirstUpcomingIndex(tempList);
            }
            ServiceManager.getLogService().publish(TAG, "showPos = " + dayInfo.sortIndex + ", title = " + dayInfo.label);

            i++;
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input. Null entries are skipped, and only
     * date and matchNum are copied; labels and positions are not.
     */
    public ArrayList<MatchDateInfo> copyDayList(List<MatchDateInfo> dayList) {
        if (dayList == null || dayList.size() <= 0) {
            return null;
        }
        ArrayList<MatchDateInfo> cloneList = new ArrayList<MatchDateInfo>();
        MatchDateInfo clone;
        for (int i = 0; i < dayList.size(); i++) {
            if (dayList.get(i) == null) {
                continue;
            }
            clone = new MatchDateInfo();
            clone.date = dayList.get(i).date;
            clone.matchNum = dayList.get(i).matchNum;
            cloneList.add(clone);
        }
        return cloneList;
    }
}
