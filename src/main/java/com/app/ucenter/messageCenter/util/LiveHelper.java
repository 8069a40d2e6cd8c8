/*
 * Classifies a live program as on now, over, or upcoming by comparing its date and its "HH:mm"
 * start and finish strings with the time service's clock. getLiveStatus fills a missing finish
 * with start plus 12 hours and normalizes both times. It then compares times of day when
 * isCurrentDate says the date is today, and otherwise compares whole dates through
 * isDateBeforeNow. Time comparisons go through getAdjustedTimeDifference, which uses
 * normalizeEndTime to push a finish past midnight above hour 24.
 */
package com.app.ucenter.messageCenter.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.lib.service.ServiceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LiveHelper {

    public enum LIVE_STATUS {
        LIVE_LIVING,
        LIVE_REVIEWING,
        LIVE_PREVIEWLIVING;
    }

    /**
     * 判断是否是当前日期
     *
     * @param date 比较日期
     */
    public static boolean isCurrentDate(String date) {
        // Does an exact string match against now, formatted with the pattern chosen by
        // getDatePattern. Unpadded or differently laid out dates therefore never match, and null
        // gives false.
        boolean result = false;
        if (null != date) {
            String patten = getDatePattern(date);
            SimpleDateFormat sdf = new SimpleDateFormat(patten);
            String timeStamp = sdf.format(new Date(ServiceManager.getTimeService().getMillis()));
            if (timeStamp.equals(date)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 比较两个时间的差
     *
     * @param beforeTime  之前的时间（例如开始时间）
     * @param afterTime   之后的时间（例如结束时间）
     * @return 返回结果 ，例如：00:20<0 说明开始时间小于结束时间,相差20分钟
     */

    public static int getTimeDifference(String beforeTime, String afterTime) {
        return getAdjustedTimeDifference(beforeTime, afterTime, null);
    }

    /**
     * 比较两个时间的差
     *
     * @param beforeTime  之前的时间（例如开始时间）
     * @param afterTime   之后的时间（例如结束时间）
     * @param nowDateStr  用于跨天调整结束时间的参考时间
     * @return 返回结果 ，例如：00:20<0 说明开始时间小于结束时间,相差20分钟
     */
    public static int getAdjustedTimeDifference(String beforeTime, String afterTime, String nowDateStr) {
        // Only the sign of the result matters: it is the hour gap when the hours differ and the
        // minute gap otherwise, taken as before minus after. "14-30" against "14:00" gives 30, so
        // before is later; "15-10" against "14:50" gives 1. Null or empty input gives 0.
        if (null != nowDateStr) {
            afterTime = normalizeEndTime(afterTime, nowDateStr);
        }
        int result = 0;
        if (isNonEmpty(beforeTime)) {
            // beforeTime is split on "-", which matches the "kk-mm" clock from getLiveStatus,
            // while afterTime is split on ":".
            String[] beforeParts = beforeTime.split("-");
            String beforeHour = beforeParts[0];
            String beforeMinute = beforeParts[1];
            if (isNonEmpty(afterTime)) {
                String[] afterParts = afterTime.split(":");
                String afterHour = afterParts[0];
                String afterMinute = afterParts[1];
                if (afterHour.equals(beforeHour)) {
                    result = Integer.valueOf(beforeMinute) - Integer.valueOf(afterMinute);
                } else {
                    result = Integer.valueOf(beforeHour) - Integer.valueOf(afterHour);
                }
            }
        }
        return result;

    }


    /**
     * 调整结束时间
     *
     * @param afterTime   之后的时间（例如结束时间）
     * @param nowDateStr  参考时间
     * @return 返回调整后的结束时间 00:20>00-25 说明出现误差，应该改为25:20，同时解决23:20 00-20 的跨天问题
     */
    public static String normalizeEndTime(String afterTime, String nowDateStr) {
        if (isNonEmpty(afterTime)) {
            String[] td = afterTime.split(":");
            String tdhour = td[0];
            String tdmin = td[1];
            if (isNonEmpty(nowDateStr)) {
                String[] nd = nowDateStr.split(":");
                String nowhour = nd[0];
                String nowmin = nd[1];
                // A finish hour below the reference hour counts as the next day. For start "23:20"
                // and finish "00:20", the finish becomes "24:20", so a now of "23-50" compares 23
                // with 24 and is still before the finish.
                if (Integer.valueOf(tdhour) < Integer.valueOf(nowhour)) {
                    afterTime = Integer.valueOf(tdhour) + 24 + ":" + tdmin;
                }
            }
        }
        return afterTime;
    }

    /**
     * 通过时间判断直播状态
     *
     * @param liveDate      比较日期
     * @param liveStartTime 开始时间
     * @param liveFinshTime 结束时间
     * @return LIVE_LIVING:正在直播
     * LIVE_REVIEWING:回看
     * LIVE_PREVIEWLIVING:预约直播
     */
    public static LIVE_STATUS getLiveStatus(String liveDate, String liveStartTime, String liveFinshTime) {
        //结束时间为空时，取开始时间后12小时
        if (TextUtils.isEmpty(liveFinshTime) && !TextUtils.isEmpty(liveStartTime)) {
            // With only hours and minutes, the parse lands on the epoch day, and formatting keeps
            // just the wrapped time. Start "20:00" gives finish "08:00", which normalizeEndTime
            // later lifts to "32:00".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            try {
                long currentTime = simpleDateFormat.parse(liveStartTime).getTime();
                long targetTime = currentTime + 12 * 60 * 60 * 1000;
                liveFinshTime = simpleDateFormat.format(new Date(targetTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //获取当前时间kk-mm
        String nowTime = DateFormat.format("kk-mm", ServiceManager.getTimeService().getMillis()).toString();
        //获取时间格式
        String datePattern = getDatePattern(liveDate);
        Log.i("info", "time:" + nowTime + "---" + liveDate + "  patten=" + datePattern);
        // Both times are reprinted as zero-padded "HH:mm". Empty or unparsable values become null,
        // and a null finish makes every difference against it 0.
        liveStartTime = formatTimeOfDay(liveStartTime);
        liveFinshTime = formatTimeOfDay(liveFinshTime);
        //判断是否为今天直播
        if (isCurrentDate(liveDate)) {
            // Live needs now to be strictly after the start and strictly before the adjusted
            // finish. A zero difference, as in the start minute itself, satisfies neither test and
            // ends up upcoming.
            if (getTimeDifference(nowTime, liveStartTime) > 0 && getAdjustedTimeDifference(nowTime, liveFinshTime, liveStartTime) < 0) {
                return LIVE_STATUS.LIVE_LIVING;
            } else {
                //判断直播时间是否已过
                if (getAdjustedTimeDifference(nowTime, liveFinshTime, liveStartTime) > 0 && getTimeDifference(nowTime, liveStartTime) > 0) {
                    return LIVE_STATUS.LIVE_REVIEWING;
                } else {
                    return LIVE_STATUS.LIVE_PREVIEWLIVING;
                }
            }
        } else {
            //判断过往直播时间
            if (isDateBeforeNow(liveDate, datePattern)) {
                return LIVE_STATUS.LIVE_REVIEWING;
            } else {
                return LIVE_STATUS.LIVE_PREVIEWLIVING;
            }
        }
    }

    private static String formatTimeOfDay(String timeOfDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        if (null != timeOfDay && !"".equals(timeOfDay)) {
            try {
                Date parse = sdf.parse(timeOfDay);
                return sdf.format(parse);
            } catch (ParseException e) {
            }
        }
        return null;
    }

    public static boolean isNonEmpty(String date) {
        return null != date && !"".equals(date);
    }

    /**
     * 判断直播时间与当前时间的时间大小
     *
     * @param liveDate    get直播时间
     * @param datePattern 直播时间日期格式
     * @return liveDate时间比当前时间早返回true
     */
    public static boolean isDateBeforeNow(String liveDate, String datePattern) {
        boolean result = false;
        if (!TextUtils.isEmpty(liveDate)) {
            // Now is formatted and reparsed with the same pattern, which drops its time of day.
            // With "MM-dd", both sides fall in the same default year, so only month and day count.
            // A null or empty liveDate gives false.
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
            Calendar liveCalendar = Calendar.getInstance();
            Calendar nowCalendar = Calendar.getInstance();
            try {
                Date liveTime = sdf.parse(liveDate);
                liveCalendar.setTime(liveTime);
                String current = sdf.format(new Date(ServiceManager.getTimeService().getMillis()));
                Date nowTime = sdf.parse(current);
                nowCalendar.setTime(nowTime);
            } catch (ParseException e) {
            }
            if (liveCalendar.before(nowCalendar)) {
                return true;
            }
        }
        return result;
    }

    /**
     * 根据传递日期调整日期显示模式
     */
    private static String getDatePattern(String liveDate) {
        String datePattern;
        // A 10-character date is read as "yyyy-MM-dd"; anything else, null included, is read as
        // "MM-dd".
        if (liveDate != null && liveDate.length() == 10) {
            datePattern = "yyyy-MM-dd";
        } else {
            datePattern = "MM-dd";
        }
        return datePattern;
    }
}
