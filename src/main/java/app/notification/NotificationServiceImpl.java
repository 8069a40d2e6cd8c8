/*
 * Queues notification items and shows them one at a time in a NotificationView, driven by a
 * four-state cycle on the main handler. A scheduled show waits 2 s, takes the head of the queue
 * and keeps it up for 4.5 s. It then plays the exit, waits 0.5 s, returns to idle and schedules
 * the next item, so each item takes about 7 s. Nothing is scheduled until uiReady() has been
 * called, and show and showList check a stored on/off preference first. Each runnable checks the
 * state it expects, so a post in any other state does nothing.
 */
package app.notification;

import android.content.Context;
import android.os.Handler;

import com.lib.baseView.notification.NotificationView;
import com.lib.service.NotificationService;
import com.lib.service.ServiceManager;
import com.lib.util.LinkMessageManager;

import app.common2.CommonUtil;
import com.lib.tc.storage.StorageManager;

import java.util.List;
import java.util.Vector;

public class NotificationServiceImpl implements NotificationService {
    public static final String TAG = "NotificationServiceImpl";
    public static final int STATE_IDLE = 0;
    public static final int STATE_ENTERING = 1;
    public static final int STATE_SHOWN = 2;
    public static final int STATE_LEAVING = 3;
    public static final int DELAY_BEFORE_SHOW = 2000;
    public static final int HIDE_DELAY = 500;
    public static final int DISPLAY_DURATION = 4500;
    /**
     * The state moves IDLE, ENTERING, SHOWN, LEAVING and back to IDLE, and only scheduleShow moves
     * it out of IDLE, so at most one cycle runs at a time.
     */
    public int state = STATE_IDLE;
    public boolean uiReady = false;
    public Handler handler;
    public NotificationView notificationView;
    /**
     * A Vector, so each add from callers and each remove in showNext is synchronized on the list.
     */
    public List<NotificationConfig.NotificationItem> queue = new Vector<>();
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (STATE_ENTERING == state) {
                showNext();
                // This is posted even when showNext found the queue empty; the state is then IDLE,
                // so hideRunnable returns without acting.
                handler.postDelayed(hideRunnable, DISPLAY_DURATION);
            }
        }
    };
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (STATE_SHOWN == state) {
                hideView();
                handler.postDelayed(resetRunnable, HIDE_DELAY);
            }
        }
    };
    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (STATE_LEAVING == state) {
                state = STATE_IDLE;
                scheduleShow();
            }
        }
    };
    public LinkMessageManager.LongMessageListener longMessageListener;

    public NotificationServiceImpl() {
        Context context = CommonUtil.getAppContext();
        // Without an application context no handler or view is created, and the state keeps its
        // default.
        if (context != null) {
            handler = CommonUtil.getMainHandler();
            notificationView = new NotificationView(context);
            reset();
        }
    }

    @Override
    public void show(NotificationConfig.NotificationItem notification) {
        if (isEnabled()) {
            ServiceManager.getLogService().develop(TAG, "show");
            // Items added before uiReady() stay queued and are scheduled once it is called.
            queue.add(notification);
            if (uiReady) {
                scheduleShow();
            }
        } else {
            ServiceManager.getLogService().develop(TAG, "show, but is turn off");
            // While notifications are off, pending items are discarded along with the new one.
            queue.clear();
        }
    }

    @Override
    public void showList(List<NotificationConfig.NotificationItem> items) {
        if (isEnabled()) {
            ServiceManager.getLogService().develop(TAG, "showList");
            queue.addAll(items);
            if (uiReady) {
                scheduleShow();
            }
        } else {
            ServiceManager.getLogService().develop(TAG, "showList, but is turn off");
            queue.clear();
        }
    }

    @Override
    public void uiReady() {
        ServiceManager.getLogService().develop(TAG, "uiReady");
        uiReady = true;
        if (isEnabled()) {
            scheduleShow();
        }

    }

    private void scheduleShow() {
        if (queue.isEmpty()) {
            return;
        }
        if (state == STATE_IDLE) {
            // Only an IDLE state posts; a call during any other state just leaves the item queued
            // for resetRunnable to schedule.
            handler.postDelayed(showRunnable, DELAY_BEFORE_SHOW);
            state = STATE_ENTERING;
        }
    }

    // on handler
    private void hideView() {
        notificationView.eventOut();
        state = STATE_LEAVING;
    }

    private void reset() {
        state = STATE_IDLE;
    }

    private void showNext() {
        if (queue.isEmpty()) {
            state = STATE_IDLE;
            return;
        }
        NotificationConfig.NotificationItem item = queue.remove(0);
        notificationView.setData(item);
        notificationView.eventIn();
        state = STATE_SHOWN;
    }

    private boolean isEnabled() {
        String offState = (String) StorageManager.getInstance().getSharedPreferenceData("key_notification", "", 2);
        // Only a stored value of "0" turns notifications off; any other value, including the
        // default, leaves them on.
        return !offState.equals("0");
    }
}
