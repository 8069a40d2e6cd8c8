/*
 * Tracks the offset between network time and the device clock, and getMillis returns device time
 * corrected by it. The constructor registers a receiver for date, time, timezone and minute-tick
 * broadcasts: the first three start a new network sync, and the tick goes to weakly held
 * listeners. The service's own listener asks for network time on every tick until a sync succeeds.
 * A sync clears synced, calls TimeSync, and on success reads the "time_sync_date" memory entry,
 * parses it and recalibrates.
 */
package time.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import app.core.AppBootstrap;
import app.timesync.TimeSync;
import com.lib.service.ITimeService;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TimeServiceImpl implements ITimeService {
	//设置的时间和实际时间的偏移 毫秒
	private long timeOffset = 0;
	/**
	 * False from each requestNetTime until a parse and calibrate succeed; while false, every
	 * minute tick starts another sync.
	 */
	private boolean synced = false;

	private List<WeakReference<IMinuteTick>> listeners = new LinkedList<>();
	/**
	 * Must match the stored sync date; a parse failure is caught, leaving synced false so the next
	 * tick retries.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	BroadcastReceiver dateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_DATE_CHANGED.equals(action)) {//这是系统每天零点时候发射的广播
				requestNetTime();
			} else if (Intent.ACTION_TIME_CHANGED.equals(action)) {//这是通知系统时间发生改变的广播
				requestNetTime();
			} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {//时区发生变化
				requestNetTime();
			} else if (Intent.ACTION_TIME_TICK.equals(action)) {//每分钟发出的广播
				notifyMinuteTick();
			}
		}
	};

	EventParams.IFeedback syncFeedback = new EventParams.IFeedback() {
		@Override
		public <T> void processFeedback(int status, String message, boolean isSuccess, T data) {
			if (isSuccess) {
				try {
					String date = (String) AppBootstrap.getStorageManager().getMemoryData("time_sync_date");
					Date net = dateFormat.parse(date);
					calibrate(net.getTime());
					synced = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Held in a field so the weak reference registered for it stays reachable while the service
	 * exists.
	 */
	IMinuteTick minuteTickListener = new IMinuteTick() {
		@Override
		public void onMinuteTick() {
			if (!synced) requestNetTime();
		}
	};

	public TimeServiceImpl(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		context.registerReceiver(dateReceiver, filter);

		registerWeakListener(minuteTickListener);
	}

	@Override
	public long getMillis() {
		return timeOffset + System.currentTimeMillis();
	}

	@Override
	public void registerWeakListener(IMinuteTick listener) {
		listeners.add(new WeakReference<>(listener));
	}

	private void notifyMinuteTick() {
		// Cleared references are removed through the iterator while walking, which a for-each loop
		// could not do.
		Iterator<WeakReference<IMinuteTick>> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			IMinuteTick tick = iterator.next().get();
			if (tick == null) {
				iterator.remove();
			} else {
				tick.onMinuteTick();
			}
		}
	}

	private void calibrate(long timestamp) {
		long local = System.currentTimeMillis();
		// Example: network 1000500 ms and local 1000000 ms give an offset of 500, so getMillis
		// adds 500 to the device clock.
		timeOffset = timestamp - local;

		ServiceManager.getLogService().develop("TimeServiceImpl", "net time: " + DateFormat.format("yyyy-MM-dd kk:mm:ss", timestamp));
		ServiceManager.getLogService().develop("TimeServiceImpl", "local time: " + DateFormat.format("yyyy-MM-dd kk:mm:ss", local));
		ServiceManager.getLogService().develop("TimeServiceImpl", "delta millis: " + timeOffset);
	}

	private void requestNetTime() {
		synced = false;
		// The result arrives in syncFeedback.
		TimeSync.syncTime("", syncFeedback);
	}
}
