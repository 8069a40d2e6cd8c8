/*
 * Started service that builds the domain server in the background. Each start reads an
 * AbsServerParams subclass from the "serverparams" extra, registers a broadcast receiver once,
 * and, when a class is known, instantiates it on the executor with the service as Context, calls
 * DomainServer.init and starts auto-detection without forcing. Broadcasts carrying a "domainKey"
 * extra request a manual probe of that group.
 */
package com.dradavex.domainservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;

public class DomainService extends Service {

	public static final String PARAMS_KEY = "serverparams";
	public static final String TAG = "DomainService";
	public DetectReceiver mReceiver;
	public Class spClass;
	public Runnable mInitRunnable = new Runnable() {
		public void run() {
			DomainLog.d(TAG, "init domain params on thread");
			if (spClass == null) {
				DomainLog.d(TAG, "has no serverparams,can not init");
				return;
			}
			try {
				// The class needs a public constructor taking a Context; any reflection or
				// provider failure is logged and ends setup here.
				DomainServer.init((AbsServerParams) spClass.getConstructor(Context.class).newInstance(DomainService.this));
			} catch (Exception initExp) {
				DomainLog.e(TAG, "domain params init error", initExp);
				return;
			}

			DomainServer server = DomainServer.getInstance();
			if (server != null) {
				server.startAutoDetect(false);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void initParams(Class spClass) {
		// A start without the extra keeps the class from an earlier start, and with a known class
		// every start re-runs init, replacing the server.
		if (spClass != null) {
			this.spClass = spClass;
		}
		if (this.spClass == null) {
			DomainLog.d(TAG, "has no serverparams,can only use default domain");
		} else {
			DomainExecutor.getExecutor().submit(mInitRunnable);
		}
	}

	private void initReceiver() {
		if (mReceiver == null) {
			mReceiver = new DetectReceiver();
			// Registered once per service instance and unregistered in onDestroy.
			IntentFilter filter = new IntentFilter("com.domain.medusa.DomainService");
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DomainLog.d(TAG, "service onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Class sp = (Class) intent.getSerializableExtra(PARAMS_KEY);
			initReceiver();
			initParams(sp);
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it unless
		// start intents are pending.
		return Service.START_NOT_STICKY;
	}

	// 探测广播接收者,收到广播后对指定域名组进行手动探测
	public class DetectReceiver extends BroadcastReceiver {
		private DetectReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String domainKey = intent.getStringExtra("domainKey");
			DomainServer server = DomainServer.getInstance();
			if (server != null) {
				server.detectDomainByUser(domainKey);
			}
		}
	}
}
