/*
 * Android service that hands the IBIService binder to clients and forwards every remote call to
 * the BiManager singleton. Logging calls go to recordEvent or recordEventWithBinder; the two
 * config calls first initialize the manager with this service and then configure it; the extend
 * calls read, save, remove or clear config values keyed by log URL. All bound clients share one
 * manager state, because every call reaches the same singleton.
 */
package com.bi.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import app.bi.BiManager;

public class BIService extends Service {
	public final static String TAG = "BIService";
	/**
	 * One Stub instance exists per service object and every onBind returns it, so all clients call
	 * into the same binder.
	 */
	public IBIService.Stub binder = new IBIService.Stub() {
		@Override
		public void postBI(String logUrl, int strategy, int isAddCommonsParam, int isBeat, String log) throws RemoteException {			
			String message = "postBI: " + logUrl + " strategy: " + strategy + " output: " + isAddCommonsParam;
			BiManager.getInstance().recordEvent(logUrl, strategy, isAddCommonsParam, isBeat, log);
		}

		@Override
		public void configAll(boolean domainOpen, boolean updateOpen, String domain, String appVersion, String domainSuffix,
				String url, String param, String updateStrategy, String updateCryptKey) throws RemoteException {
			// initialize is called before configure on every configAll, passing this service and
			// the same updateCryptKey that configure then also receives.
			BiManager.getInstance().initialize(BIService.this, updateCryptKey);
			BiManager.getInstance().configure(domainOpen, updateOpen, domain, appVersion, domainSuffix, url, param, updateStrategy, updateCryptKey);
		
		}

		@Override
		public void registerKey(String registerKey) throws RemoteException {
			// Writes the key straight into the manager's config field signSecret, replacing any
			// earlier value.
			BiManager.getInstance().getConfig().signSecret = registerKey;
		}

		@Override
		public void addHttpHeader(String key, String value) throws RemoteException {
			BiManager.getInstance().putConfigExtra(key, value);
		}

		@Override
		public void postBeatBI(IBinder binder, String logUrl, int strategy, int isAddCommonsParam, int isBeat, long timeStamp, String log)
				throws RemoteException {
			String message = "postBeatBI: " + logUrl + " strategy: " + strategy + " output: " + isAddCommonsParam;
			// The caller's binder and timestamp are handed on unchanged along with the log.
			BiManager.getInstance().recordEventWithBinder(binder, logUrl, strategy, isAddCommonsParam, isBeat, timeStamp, log);
		}
		
		@Override
		public String getExtend(String key) throws RemoteException {
			return BiManager.getInstance().getConfigJson(key);
		}

		@Override
		public void addExtendData(String logurl, String key, String value) throws RemoteException {
			BiManager.getInstance().saveConfigValue(logurl, key, value);			
		}

		@Override
		public void cleanExtendData(String logurl, String key) throws RemoteException {
			BiManager.getInstance().removeConfigValue(logurl, key);
		}

		@Override
		public void cleanExtend(String extend) throws RemoteException {
			BiManager.getInstance().deleteConfig(extend);
		}

		@Override
		public void removeExtend() throws RemoteException {
			BiManager.getInstance().clearConfigCache();
		}

		@Override
		public void config(boolean domainOpen, boolean updateOpen, String domain, String appVersion)
				throws RemoteException {
			// Unlike configAll, initialize gets null in place of a key, and configure receives
			// only the four basic settings.
			BiManager.getInstance().initialize(BIService.this, null);
			BiManager.getInstance().configure(domainOpen, updateOpen, domain, appVersion);
		}

	};

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

	@Override
    public void onCreate() {
        super.onCreate();
    }
}
