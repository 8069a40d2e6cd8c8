/*
 * Turns connectivity broadcasts into one of three states (offline, mobile or Wi-Fi) and forwards
 * only changes. The callbacks are held in a static list shared by every receiver instance.
 */
package com.belravex.arpdiscover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {

	private ConnectivityManager mConnectivityManager;
	private NetworkInfo mActiveNetInfo;
	private static final int NET_STATE_OFF_LINE = -1;
	private static final int NET_STATE_ON_PHONE = 0;
	private static final int NET_STATE_ON_LINE_WIFI = 1;
	/**
	 * Starts at -2, outside every state, so the first broadcast always reaches listeners. Because
	 * it is static, it also dedupes across receiver instances.
	 */
	private static int nowStatic = -2;
	private static List<NetStateChangeCallback> mListerers;

	public static void regiestNetworkStateListener(NetStateChangeCallback callBack) {
		if (mListerers == null) {
			mListerers = new ArrayList<NetStateChangeCallback>();
		}
		mListerers.add(callBack);
	}

	public static void unRegiestNetworkStateListener(NetStateChangeCallback callBack) {
		if (mListerers == null || mListerers.size() == 0)
			return;
		// Passing null removes every listener.
		if (callBack == null) {
			mListerers.clear();
		} else if (mListerers.contains(callBack)) {
			mListerers.remove(callBack);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mActiveNetInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mActiveNetInfo != null && mActiveNetInfo.isAvailable()) {
			int netType = mActiveNetInfo.getType();
			// An available network of any other type reports nothing and leaves the last state in
			// place.
			if (netType == ConnectivityManager.TYPE_MOBILE) {// phone
				reportNetMsg(NET_STATE_ON_PHONE);
			} else if (netType == ConnectivityManager.TYPE_WIFI) {
				reportNetMsg(NET_STATE_ON_LINE_WIFI);
			}
		} else {
			reportNetMsg(NET_STATE_OFF_LINE);
		}

	}

	private void reportNetMsg(int newState) {
		// Updates the remembered state even when no listener is registered, so a listener added
		// later hears only the next change.
		if (nowStatic == newState)
			return;
		nowStatic = newState;
		if (mListerers == null || mListerers.size() == 0)
			return;
		for (NetStateChangeCallback callBack : mListerers)
			callBack.onNetStateChange(newState);
	}

}
