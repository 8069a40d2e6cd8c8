/*
 * Static helpers that turn epoch milliseconds into display text, mostly in Chinese forms, and
 * parse date text back into milliseconds. Each formatter builds a new SimpleDateFormat or calls
 * Android's DateFormat, so the result depends on the default locale and time zone. Most parsers
 * return 0 on failure. parseMinuteStrict instead throws ParseException to its caller. Relative
 * helpers differ in their clock: formatTimeAgo reads System.currentTimeMillis, while isTimeAhead,
 * startOfToday and formatRelativeDay read the time service from ServiceManager.
 */
package app.common2;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lib.service.ServiceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Selectors for formatDuration. Only TYPE_MS is compared there, so TYPE_HMS or any other value
     * gives the three-field form.
     */
    public static final int TYPE_HMS = 1;

    public static final int TYPE_MS = 2;

    /**
     * Maps Calendar.DAY_OF_WEEK values (1 for Sunday through 7) to Chinese names. It stays null
     * until getWeekdayName fills it.
     */
    public static Map<Integer, String> weekdayNames;

    /** 一分钟的毫秒数 */
    public static long MINUTE_MILLIS = 1000 * 60;

    /** 一小时的毫秒数 */
    public static long HOUR_MILLIS;

    /** 一天的毫秒数 */
    public static long DAY_MILLIS = (HOUR_MILLIS = 60000L * 60L) * 24L;

    /**
     * Negative input is clamped to 0. For example, 3725 gives "01:02:05". TYPE_MS with 125 gives
     * "02:05", but still shows hours once there is at least one hour.
     */
    public static String formatDuration(int type, int seconds) {

        if (seconds < 0) {
            seconds = 0;
        }

        int secs = seconds % 60;
        int minus = (seconds / 60) % 60;
        // Hours are not wrapped at 24, so 90000 seconds gives "25:00:00".
        int hours = seconds / 3600;
        Object[] args;
        String format;
        // TYPE_MS drops the hours field only when hours is zero. For example, 3725 still gives
        // "01:02:05".
        if (hours == 0 && TYPE_MS == type) {
            args = new Object[] { minus, secs };
            format = "%02d:%02d";
        } else {
            args = new Object[] { hours, minus, secs };
            format = "%02d:%02d:%02d";
        }
        return String.format(format, args);
    }

    public static String currentDateTime() {
        // Android's DateFormat uses the device's default time zone for the current instant.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
    }

    public static String currentDateTimeCompact() {
        return DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
    }

    public static String currentDate() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }

    public static long parseMinute(String time) {
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. Text after the matched pattern is ignored.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A parse failure returns 0 instead of throwing.
        return date == null ? 0 : date.getTime();
    }

    /**
     * @param time
     *            毫秒
     * @return 格式 "M月d日 HH:mm"
     */
    public static String formatMonthDayTime(long time) {
        SimpleDateFormat sd = null;
        String s = "";
        try {
            // A new SimpleDateFormat is created per call because the class keeps mutable state and
            // is not thread-safe.
            sd = new SimpleDateFormat("M月d日 HH:mm");
            s = sd.format(new Date(time));
        } catch (Exception e) {
            return s;
        }
        return s;

    }

    /**
     * @param time
     *            毫秒
     * @return 格式 "MM月dd日"
     */
    public static String formatMonthDay(long time) {
        SimpleDateFormat sd = null;
        String s = "";
        sd = new SimpleDateFormat("MM月dd日");
        s = sd.format(new Date(time));
        return s;
    }

    public static Calendar toCalendar(long time) {
        Calendar cal = Calendar.getInstance();
        // Calendar.getInstance uses the default zone and locale, so the returned fields are local.
        cal.setTimeInMillis(time);
        return cal;
    }

    public static Date toDate(long time) {
        return new Date(time);
    }

    /**
     * 获取前多少时间
     */
    public static String formatTimeAgo(long time) {

        // Uses the device clock, not the time service that startOfToday and isTimeAhead use.
        long past = System.currentTimeMillis() - time;

        String desc = "";
        // A future time, or exactly now, gives "1分钟前更新".
        if (past <= 0) {
            desc = "1分钟";
        } else if (past < HOUR_MILLIS) {
            // Integer division floors, so 59 seconds ago gives "0分钟前更新" and 90 seconds gives
            // "1分钟前更新".
            desc = +(int) (past / MINUTE_MILLIS) + "分钟";
        } else if (past < DAY_MILLIS) {
            desc = Integer.toString((int) (past / HOUR_MILLIS)) + "小时";
        } else if ((int) (past / DAY_MILLIS) < 31) {
            desc = Integer.toString((int) (past / DAY_MILLIS)) + "天";
        } else {
            return "";
        }

        return desc + "前更新";

    }

    public static String formatWeekdayDate(long time) {
        SimpleDateFormat sd = null;
        String s = "";
        // "E" gives the default locale's short weekday name, so the text is not always Chinese.
        sd = new SimpleDateFormat("yyyy-MM-dd E");
        s = sd.format(new Date(time));
        return s;
    }

    public static String getChineseWeekday(long time) {
        String[] ws = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives the array index.
        int idx = cal.get(Calendar.DAY_OF_WEEK) - 1;

        // The idx < 0 guard falls back to 周日.
        return ws[idx < 0 ? 0 : idx];
    }

    /**
     * True only when time is more than 15 whole minutes past the time service's clock. Because of
     * integer division, 15m59s ahead gives false. Any exception gives false.
     */
    public static boolean isTimeAhead(long time) {
        boolean bool = false;
        try {
            // left is the gap between time and the time service's clock. Zero or negative means
            // time is not ahead.
            long left = time - ServiceManager.getTimeService().getMillis();
            if (left > 0) {
                if (left / (1000 * 60) > 15) {
                    bool = true;
                }
            }
        } catch (Exception e) {
        }
        return bool;
    }

    public static String formatNow(String pattern) {
        return DateFormat.format(pattern, System.currentTimeMillis()).toString();
    }

    /**
     * 格式化时间
     */
    public static String formatDateTimeString(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            // Input must include seconds. The output drops the year and the seconds.
            SimpleDateFormat sd = new SimpleDateFormat(pattern);

            Date date = sd.parse(time);
            pattern = "M月d日 HH:mm";
            sd = new SimpleDateFormat(pattern);
            return sd.format(date);

        } catch (Exception e) {
        }

        return "";
    }

    public static long parseDateOnly(String time) {
        Date date = null;
        try {
            // The result is local midnight of the parsed day, in the default time zone.
            date = new SimpleDateFormat("yyyy-MM-dd").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date == null ? 0 : date.getTime();
    }

    /**
     * idx is a day offset from today, for example 1 for tomorrow. The name map is built on the
     * first call.
     */
    public static String getWeekdayName(int idx) {
        Calendar at = DateUtil.toCalendar(System.currentTimeMillis());
        // Adding to DAY_OF_YEAR rolls over month and year ends. A negative idx moves back.
        at.add(Calendar.DAY_OF_YEAR, idx);
        if (weekdayNames == null) {
            weekdayNames = new HashMap<Integer, String>();
            weekdayNames.put(2, "周一");
            weekdayNames.put(3, "周二");
            weekdayNames.put(4, "周三");
            weekdayNames.put(5, "周四");
            weekdayNames.put(6, "周五");
            weekdayNames.put(7, "周六");
            weekdayNames.put(1, "周日");
        }
        // All seven DAY_OF_WEEK values have entries, so every call finds a name.
        return weekdayNames.get(at.get(Calendar.DAY_OF_WEEK));
    }

    public static String formatHourMinute(long millis) {
        String pattern = "HH:mm";
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        return sd.format(new Date(millis));
    }

    public static String formatDate(long millis) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        return sd.format(new Date(millis));
    }

    /**
     * 格式化时间
     */
    public static String formatSeconds(int seconds) {
        // Values under 60 are returned as plain seconds, and this includes negatives, so -5 gives
        // "-5秒".
        if (seconds < 60) {
            return seconds + "秒";
        }

        int secs = seconds % 60;
        int minus = (seconds / 60) % 60;
        int hours = seconds / 3600;
        // With hours but zero minutes, the minutes are skipped and seconds are always shown. 3600
        // gives "1小时0秒", and 3725 gives "1小时2分5秒".
        if (hours > 0) {
            if (minus > 0) {
                return String.format("%d小时%d分%d秒", hours, minus, secs);

            } else {
                return String.format("%d小时%d秒", hours, secs);

            }

        } else {

            // 120 gives "2分钟", and 125 gives "2分5秒".
            if (secs == 0) {
                return minus + "分钟";
            }
            return String.format("%d分%d秒", minus, secs);

        }

    }

    public static long startOfToday() {
        // 86,400,000 still fits in an int, so this product does not overflow.
        final long DAY_MILLIS = 1000 * 60 * 60 * 24;

        // Uses the time service's clock, so the day boundary follows that clock and not
        // System.currentTimeMillis.
        long now = ServiceManager.getTimeService().getMillis();

        // Shifts by the zone's raw offset, floors to a day boundary, then shifts back. Daylight
        // saving is not included in the raw offset.
        now += TimeZone.getDefault().getRawOffset();
        // With a raw offset of +8h, an instant at 15:00 local becomes 15:00 after the shift. The
        // divide and multiply floor it to 00:00, and shifting back gives local midnight as epoch
        // millis.
        now /= DAY_MILLIS;
        now *= DAY_MILLIS;
        now -= TimeZone.getDefault().getRawOffset();
        return now;
    }

    /**
     * Ranges are measured from startOfToday: the next 24 hours give "今天", the 24 hours after that
     * give "明天", and the previous 24 hours give "昨天".
     */
    public static String formatRelativeDay(long time) {
        // at is the offset from local midnight on the time service's clock.
        long at = time - startOfToday();

        // 24 * 3600 * 1000 is 86,400,000 and 48 * 3600 * 1000 is 172,800,000. Both fit in an int,
        // so these comparisons do not overflow.
        if (at >= 0 && at < 24 * 3600 * 1000) {
            return "今天";
        }

        if (at < 48 * 3600 * 1000 && at >= 24 * 3600 * 1000) {
            return "明天";
        }

        if (at < 0 && at >= -24 * 3600 * 1000) {
            return "昨天";
        }

        // Times outside the three named days show month and day without a year.
        String pattern = "MM月dd日";
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        return sd.format(new Date(time));
    }

    /**
     * date and time are joined with a space and parsed as "yyyy-MM-dd HH:mm". Any failure is
     * logged and returns 0.
     */
    public static long parseDateTime(String date, String time) {
        SimpleDateFormat formatter = null;
        try {
            String pattern = "yyyy-MM-dd HH:mm";
            String mills = date + ' ' + time;
            Date d = new Date();
            formatter = new SimpleDateFormat(pattern);
            // The Date set just above is replaced by the parse result, and a failed parse falls
            // through to the catch.
            d = formatter.parse(mills);

            return d.getTime();

        } catch (Exception e) {
            // The failure goes to the log service's develop channel with an empty tag.
            ServiceManager.getLogService().develop("", "" + e.toString());
        }

        return 0;
    }

    public static String formatHourMinuteChinese(long time) {
        String pattern = "HH点mm分";
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        return sd.format(new Date(time));

    }

    public static String formatTimeShort(long time) {
        String pattern = "HH:mm";
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        return sd.format(new Date(time));

    }

    /**
     * 得到"20:30:30"的字符串格式
     */
    public static String currentTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Same output as formatTimeShort but with seconds. The Calendar only wraps the current
        // instant.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(c.getTime());
    }

    public static long parseWithPattern(String text, String pattern) {
        Date date = null;
        // The format is built outside the try, so an invalid pattern throws
        // IllegalArgumentException to the caller instead of returning 0.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            date = format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    public static String formatLongWithPattern(Long time, String pattern) {
        // An empty or null pattern returns "" without formatting.
        if (!TextUtils.isEmpty(pattern)) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(new Date(time));
        }
        return "";
    }

    public static String formatDateTimeOrEmpty(long time, String format) {
        // A null or empty format falls back to "yyyy-MM-dd HH:mm:ss".
        String pattern = TextUtils.isEmpty(format) ? "yyyy-MM-dd HH:mm:ss" : format;
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        try {
            return sd.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 字符串时间转为 long
     * 
     * @param time
     *            yyyy-MM-dd HH:mm 格式
     * @throws ParseException
     */
    public static long parseMinuteStrict(String time) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Unlike parseMinute, a parse failure is not caught and reaches the caller as
        // ParseException.
        return formatter.parse(time).getTime();
    }

    public static String formatDateTime(long time, String format) {
        // Same behavior as formatDateTimeOrEmpty: the default pattern applies and any formatting
        // exception gives "".
        String pattern = TextUtils.isEmpty(format) ? "yyyy-MM-dd HH:mm:ss" : format;
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        try {
            return sd.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断前面时间小于后面时间，时间格式 HH:mm
     */
    public static boolean isTimeBefore(String formerTime, String latterTime) {
        boolean result = false;
        try {

            if (TextUtils.isEmpty(formerTime) || TextUtils.isEmpty(latterTime)) {
                return result = false;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            // Both times are parsed onto the same epoch day, so only clock times are compared. The
            // test is strict: equal times give false, and a parse failure leaves false.
            result = simpleDateFormat.parse(formerTime).before(simpleDateFormat.parse(latterTime));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 for a null format, empty text, or a failed parse.
     */
    public static long parseWithFormat(SimpleDateFormat format, String dateStr) {
        try {
            if (format != null && !TextUtils.isEmpty(dateStr)) {
                // Parsing uses the caller's format instance as is, including its time zone and
                // leniency.
                return format.parse(dateStr).getTime();
            }
        } catch (ParseException e) {
        }

        return 0;
    }

    /** 判断 小于等于，精度到毫秒 */
    public static boolean isNotAfter(long endAt, long time) {
        // Equal values return true, so the check is endAt <= time.
        if (endAt > time) {
            return false;
        }
        return true;
    }

    /**
     * Re-renders a date text ("yyyy-MM-dd HH:mm:ss", or epoch millis) with pattern; "" when it
     * can't be read.
     */
    public static String reformatDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // Digits-only text is read as epoch millis. A number too large for a long throws
            // NumberFormatException, which is caught and gives "".
            Date date = TextUtils.isDigitsOnly(time) ? new Date(Long.parseLong(time))
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            // A null or invalid pattern throws here and is caught, so the result is "".
            return new SimpleDateFormat(pattern).format(date);
        } catch (Exception e) {
            return "";
        }
    }

}
