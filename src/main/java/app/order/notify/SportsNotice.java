/*
 * Turns one group of booked sports matches that share a start time into stored message records and
 * system notifications. It works like the live groups, but uses message type 20 and a title that
 * depends on match status.
 */
package app.order.notify;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.service.NotificationService;
import com.quadarix.app.library.R;

import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.content.model.MatchInfo;
import app.files.HashUtils;
import app.context2.ResManager;
import app.history.cache.StorageHelper;
import app.message.MessageMonitor;
import app.notification.NotificationConfig;

/** 预约通知一个时间点 */
public class SportsNotice extends NotificationGroup<MatchInfo.LeagueReservationItem> {

    public SportsNotice(long key, MatchInfo.LeagueReservationItem item) {
        super(key, item);
    }

    @Override
    public void saveRecords() {
        // Adds one unread message per match in the group.
        MessageMonitor.getInstance().updateUnreadCount(items.size());
        for (MatchInfo.LeagueReservationItem item: items) {
            GlobalModel.InfoMessage msg = new GlobalModel.InfoMessage();
            msg.msgType = 20;
            msg.title = formatSportTitle(item);
            msg.sid = item.sid;
            msg.flag = item.flag;
            msg.linkValue = item.linkValue;
            msg.createTime = formatNow();
            // The long startTime is concatenated as text with sid before hashing, so two items
            // with equal startTime and sid share an id.
            msg.msgId = HashUtils.hashString(item.startTime + item.sid);
            StorageHelper.getInstance().addData("messageRecord_new", msg, null);
        }
    }

    @Override
    public void showNotification() {
        NotificationService service = CommonUtil.getNotificationService();
        int count = items.size();
        // One or two matches give one notification each. Three or more give a single summary
        // carrying the count and the first match's time, which every item in the group shares.
        if (count < 3) {
            for (MatchInfo.LeagueReservationItem item: items) {
                String clock = DateUtil.formatDateTime(item.startTime, "HH:mm");
                service.show(new NotificationConfig.NotificationItem(20, clock, formatSportTitle(item)));
            }
        } else {
            MatchInfo.LeagueReservationItem item = items.get(0);
            String clock = DateUtil.formatDateTime(item.startTime, "HH:mm");
            String content = ResManager.getInstance().getString(R.string.notification_order_programs_tip);
            service.show(new NotificationConfig.NotificationItem(20, clock, String.format(content, count)));
        }
    }

    private String formatSportTitle(MatchInfo.LeagueReservationItem item) {
        // Only statuses -1 to 2 produce a title. Any other status yields an empty string in both
        // the record and the notification.
        if (item.status == -1 || item.status == 0 || item.status == 1 || item.status == 2) {
            return formatTitle(item.title);
        }
        return "";
    }

    private String formatTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (title.contains("《") || title.contains("》")) {
                return String.format(ResManager.getInstance().getString(R.string.notification_order_program_special_tip), title);
            } else {
                return String.format(ResManager.getInstance().getString(R.string.notification_order_program_tip), title);
            }
        }
        return "";
    }

}
