/*
 * Builds the message-center list from stored records. Records are sorted newest first, and each
 * becomes a MessageItem with icons and a clickable flag chosen by type. Date headers for today,
 * within three days and earlier are inserted before the first message of each period. doTask
 * builds messageItems, stores it in PreferenceStore under KEY_MESSAGEDATA for the resolved host,
 * and outputs returns that same list. The header fields and includeRecent are shared with
 * addDateHeader, which adds each header at most once.
 */
package app.ucenter;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.messagecenter.MessageItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class MessageCenterTask extends RequestTask {

    public ArrayList<MessageItem> messageItems;
    public ArrayList<GlobalModel.InfoMessage> sourceRecords;
    public static final String KEY_MESSAGEDATA = "KEY_MESSAGEDATA";
    public static final String TAG = "MessageCenterTask";
    /**
     * Each header is created for the first record in its period and then kept, so later records in
     * that period do not add a second copy.
     */
    public MessageItem todayHeader;
    public MessageItem threeDaysHeader;
    public MessageItem earlierHeader;
    /**
     * Cleared once the earlier header is added. Records arrive newest first, so every later record
     * is older too and needs no date check.
     */
    public boolean includeRecent = true;
    public static final long SECONDS_PER_DAY = 86400;

    public Comparator<GlobalModel.InfoMessage> newestFirst = new Comparator<GlobalModel.InfoMessage>() {
                @Override
                public int compare(GlobalModel.InfoMessage infoMessage1, GlobalModel.InfoMessage infoMessage2) {
                    // createTime is compared as text; with the "yyyy-MM-dd HH:mm:ss" layout used
                    // for parsing, text order matches time order, and the comparison is reversed
                    // so newer comes first.
                    int cmp = infoMessage1.createTime.compareTo(infoMessage2.createTime);
                    if (cmp > 0) {
                        return -1;
                    } else if (cmp < 0) {
                        return 1;
                    }
                    return 0;
                }
            };

    @Override
    public boolean doTask() {
        // Returns false without building anything when resolveHost fails; hostInfo is what the
        // list is stored under below.
        if (!resolveHost()) {
            return false;
        }
        // A new list is made on each run, so empty or null input still stores and outputs an empty
        // list rather than null.
        messageItems = new ArrayList<>();
        if (sourceRecords != null && sourceRecords.size() > 0) {
            ServiceManager.getLogService().develop(TAG, "Message sql size = " + sourceRecords.size());
            // Sorting first is what puts the headers in the order today, within three days,
            // earlier, each directly above the first message of its period.
            Collections.sort(sourceRecords, newestFirst);
            long todayMidnight = todayMidnightMillis();
            // One formatter serves the whole loop; a createTime that does not match its pattern
            // gets no header check.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            for (GlobalModel.InfoMessage sourceRecord : sourceRecords) {
                if (includeRecent) {
                    addDateHeader(sourceRecord.createTime, todayMidnight, dateFormat);
                }
                MessageItem item = toMessageItem(sourceRecord);
                if (item != null) {
                    messageItems.add(item);
                }
            }
            ServiceManager.getLogService().develop(TAG, "Message sort size = " + messageItems.size());
        }
        PreferenceStore.putExtra(hostInfo, KEY_MESSAGEDATA, messageItems);
        return true;
    }

    // 转换Item成MessageItem
    private MessageItem toMessageItem(GlobalModel.InfoMessage sourceRecord) {
        if (sourceRecord == null) {
            return null;
        }
        MessageItem item = new MessageItem();
        item.msgId = sourceRecord.msgId;
        item.msgType = sourceRecord.msgType;
        item.title = sourceRecord.title;
        item.content = sourceRecord.content;
        item.sid = sourceRecord.sid;
        item.personSid = sourceRecord.personSid;
        item.liveType = sourceRecord.liveType;
        item.linkValue = sourceRecord.linkValue;
        item.flag = sourceRecord.flag;
        item.memberCode = sourceRecord.memberCode;
        String code = item.memberCode;
        item.link = sourceRecord.link;
        // Items are clickable by default; types 3 and 37, and type 36 with an empty memberCode,
        // turn this off.
        item.clickable = true;
        item.iconRes = R.drawable.common_icon_arrow_right_highlighted;
        // Types 5, 20 and 21 share the order icons; any unlisted type falls back to the notice
        // icons and stays clickable.
        switch (item.msgType) {
            case 1:
                item.normalIcon = R.drawable.message_icon_follow_normal;
                item.focusedIcon = R.drawable.message_icon_follow_focused;
                break;
            case 3:
                item.normalIcon = R.drawable.message_icon_notice_normal;
                item.focusedIcon = R.drawable.message_icon_notice_focused;
                item.clickable = false;
                break;
            case 5:
            case 20:
            case 21:
                item.normalIcon = R.drawable.message_icon_order_normal;
                item.focusedIcon = R.drawable.message_icon_order_focused;
                break;
            case 6:
                item.normalIcon = R.drawable.message_icon_amusement_normal;
                item.focusedIcon = R.drawable.message_icon_amusement_focused;
                break;
            case 8:
                item.normalIcon = R.drawable.message_icon_star_normal;
                item.focusedIcon = R.drawable.message_icon_star_focused;
                break;
            case 36:
                item.normalIcon = R.drawable.message_icon_member_normal;
                item.focusedIcon = R.drawable.message_icon_member_focused;
                if (TextUtils.isEmpty(code)) {
                    item.clickable = false;
                    break;
                }
                break;
            case 37:
                item.normalIcon = R.drawable.message_icon_notice_normal;
                item.focusedIcon = R.drawable.message_icon_notice_focused;
                item.clickable = false;
                break;
            default:
                item.normalIcon = R.drawable.message_icon_notice_normal;
                item.focusedIcon = R.drawable.message_icon_notice_focused;
                break;
        }
        return item;
    }

    // 获取当天结束时（次日零点）的时间
    private long todayMidnightMillis() {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so hour 24 rolls over to hour 0 of the next day; with
        // minutes, seconds and milliseconds zeroed, the result is the start of tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayMidnight = calendar.getTimeInMillis();
        return todayMidnight;
    }

    private void addDateHeader(String createTimeStr, long todayMidnight, SimpleDateFormat dateFormat) {
        try {
            Date createTime = dateFormat.parse(createTimeStr);
            // diff is the number of seconds from the record to the end of today. A record at 10:00
            // today gives 50400, under one day, so it goes under today. One at 10:00 yesterday
            // gives 136800, so days is 1 and it goes under within three days. One at 10:00 five
            // days back gives days 5 and goes under earlier.
            long diff = (todayMidnight - createTime.getTime()) / 1000;
            if (diff < SECONDS_PER_DAY) {
                // header of today
                if (todayHeader == null) {
                    todayHeader = new MessageItem();
                    todayHeader.isHeader = true;
                    todayHeader.title = ResManager.getInstance().getString(R.string.messagecenter_today);
                    messageItems.add(todayHeader);
                    ServiceManager.getLogService().develop(TAG, "add Item that Title is Today");
                }
            } else {
                int days = (int) (diff / SECONDS_PER_DAY);
                // days here is at least 1; values 1 to 3 mean within three days, and only 4 or
                // more reach the earlier header.
                if (days > 3) {
                    // header of earlier
                    if (earlierHeader == null) {
                        earlierHeader = new MessageItem();
                        earlierHeader.isHeader = true;
                        earlierHeader.title = ResManager.getInstance().getString(R.string.messagecenter_earlier);
                        messageItems.add(earlierHeader);
                        includeRecent = false;
                        ServiceManager.getLogService().develop(TAG, "add Item that Title is Earlier");
                    }
                } else {
                    // header of within three days
                    if (threeDaysHeader == null) {
                        threeDaysHeader = new MessageItem();
                        threeDaysHeader.isHeader = true;
                        threeDaysHeader.title = ResManager.getInstance().getString(R.string.messagecenter_within_three_days);
                        messageItems.add(threeDaysHeader);
                        ServiceManager.getLogService().develop(TAG, "add Item that Title is ThreeDays");
                    }
                }
            }
        } catch (ParseException e) {
            // An unparseable time adds no header, but doTask still adds the item itself.
            e.printStackTrace();
        }
    }

    @Override
    public <Params> void inputs(Params param) {
        sourceRecords = (ArrayList<GlobalModel.InfoMessage>) param;
    }

    @Override
    public <TResult> TResult outputs() {
        // The same list object that doTask stored under KEY_MESSAGEDATA.
        return (TResult) messageItems;
    }
}
