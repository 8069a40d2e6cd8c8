/*
 * Turns one group of booked live programmes that share a start time into stored message records
 * and system notifications. The manager builds each group from items with equal startTime2, and on
 * its due check calls saveRecords before showNotification. Both methods read the inherited items
 * list.
 */
package app.order.notify;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.service.NotificationService;
import com.quadarix.app.library.R;

import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.content.model.LiveContent;
import app.files.HashUtils;
import app.context2.ResManager;
import app.history.cache.StorageHelper;
import app.message.MessageMonitor;
import app.notification.NotificationConfig;

/** 预约通知一个时间点 */
public class LiveNotice extends NotificationGroup<LiveContent.LiveItem2> {

    public LiveNotice(long key, LiveContent.LiveItem2 item) {
        super(key, item);
    }

    @Override
    public void saveRecords() {
        // The unread count grows by the number of items in the group, matching the one record
        // written per item below.
        MessageMonitor.getInstance().updateUnreadCount(items.size());
        for (LiveContent.LiveItem2 item: items) {
            GlobalModel.InfoMessage msg = new GlobalModel.InfoMessage();
            msg.msgType = 21;
            msg.title = formatTitle(item.host);
            msg.sid = item.title;
            msg.flag = item.duration4;
            msg.linkValue = item.format;
            msg.avatar = item.category2;
            msg.nickname = item.region2;
            msg.link = item.badge;
            msg.liveType = item.viewers;
            msg.iconUrl = item.language3;
            msg.createTime = formatNow();
            // The id is a hash of four concatenated fields, so two items with equal values in all
            // four get the same id.
            msg.msgId = HashUtils.hashString(item.language3 + item.category2 + item.cover2 + item.title);
            StorageHelper.getInstance().addData("messageRecord_new", msg, null);
        }
    }

    @Override
    public void showNotification() {
        NotificationService service = CommonUtil.getNotificationService();
        int count = items.size();
        // One or two items each get their own notification. From three up, a single summary is
        // shown instead: for example, five items give one notification with 5 formatted into the
        // tip and the first item's time, which every item in the group shares.
        if (count < 3) {
            for (LiveContent.LiveItem2 item: items) {
                String clock = DateUtil.formatDateTime(item.startTime2, "HH:mm");
                service.show(new NotificationConfig.NotificationItem(21, clock, formatTitle(item.host)));
            }
        } else {
            LiveContent.LiveItem2 item = items.get(0);
            String clock = DateUtil.formatDateTime(item.startTime2, "HH:mm");
            String content = ResManager.getInstance().getString(R.string.notification_order_programs_tip);
            service.show(new NotificationConfig.NotificationItem(21, clock, String.format(content, count)));
        }
    }

    private String formatTitle(String title) {
        // A null or empty host gives an empty title. A title containing either book-title bracket
        // uses the special template; any other title uses the plain one.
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
