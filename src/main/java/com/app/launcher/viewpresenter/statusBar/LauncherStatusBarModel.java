/*
 * Keeps a clock string current for the status bar: onStart formats the time service's millis as
 * HH:mm, passes it to the registered listener, then queues the next refresh 30 seconds later on a
 * main-looper handler. onCancel and onRelease clear the handler queue, which ends the cycle. The
 * listener may be set before or after onStart, because a null listener only skips the callback
 * while the refresh keeps being queued.
 */
package com.app.launcher.viewpresenter.statusBar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.service.ServiceManager;

import core.frame.mvp.model.base.BaseModel;

import java.text.SimpleDateFormat;

public class LauncherStatusBarModel extends BaseModel {
    public static final int MSG_UPDATE_TIME = 0;

    public OnStatusChangeListener listener;
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_TIME) {
                updateTime();
            }
        }
    };

    @Override
    public void onCancel() {
        super.onCancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateTime();
    }

    private void updateTime() {
        // Dropping any queued tick first leaves exactly one refresh pending, even when onStart
        // runs again while a refresh is already scheduled.
        handler.removeMessages(MSG_UPDATE_TIME);
        if (listener != null) {
            listener.onTimeChange(timeFormat
                    .format(ServiceManager.getTimeService().getMillis()));
        }
        // 每30秒刷新一次时间
        handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 30000);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStatusChangeListener {
        void onTimeChange(String time);
    }
}
