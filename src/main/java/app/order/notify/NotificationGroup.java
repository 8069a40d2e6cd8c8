package app.order.notify;

import android.text.format.DateFormat;

import com.lib.service.ServiceManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** 等待在某个时间点通知的多个事件 */
public abstract class NotificationGroup<Item> implements Comparable<NotificationGroup> {

    /** 数据 */
    public List<Item> items;

    /** 需要通知的时间点 */
    public long time;

    /**
     * The key is the shared start time of every item in the group and becomes the moment the group
     * is due.
     */
    public NotificationGroup(long key, Item first) {
        this.time = key;
        this.items = new ArrayList<Item>();
        this.items.add(first);
    }

    /** 加入一条记录 */
    public void addItem(Item item) {
        items.add(item);
    }

    /** 存储数据库 */
    public abstract void saveRecords();

    /** 显示系统通知 */
    public abstract void showNotification();

    /** 当前时间，格式为 "yyyy-MM-dd HH:mm:ss" */
    public String formatNow() {
        // The HH pattern gives the hour as 0 to 23. Time comes from the time service, not the
        // device clock.
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", ServiceManager.getTimeService().getMillis()).toString();
    }

    @Override
    public int compareTo(@NonNull NotificationGroup arg) {
        // Subtracting first can overflow for times far apart; the values here are start times in
        // milliseconds, which stay well inside the long range.
        long value = time - arg.time;
        if (value < 0) {
            return -1;
        } else if (0 < value) {
            return 1;
        } else {
            return 0;
        }
    }

}
