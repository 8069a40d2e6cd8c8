/*
 * Wraps one discovered device and decides, off the handler thread, whether it is still reachable.
 * It then posts either a delayed recheck or a removal, keyed by name plus access URL, back to
 * DeviceClientImp's handler.
 */
package com.belravex.deviceDiscover;

import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;

public class DeviceItem {
	private final String TAG = "DeviceItem";
	DeviceInfo deviceInfo;
	final static int CON_TIMEOUT = 3;// seconds
	final static int READ_TIMEOUT = 3;

	DeviceItem(DeviceInfo info) {
		deviceInfo = info;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void checkMyLive(DeviceClientImp.MyHandler myHandler) {
		boolean isLive = false;
		// Makes up to two attempts, each bounded by 3 s connect and 3 s read timeouts, so one
		// check blocks for at most about 12 s.
		for (int i = 0; i < 2; i++) {
			isLive = getMyLive();
			if (isLive) {
				break;
			}
		}
		Message msg = myHandler.obtainMessage();
		msg.obj = deviceInfo.getDeviceName() + deviceInfo.getDeviceAccessUrl();
		if (isLive) {
			msg.what = DeviceClientImp.MSG_REFSHDEV;
			myHandler.sendMessageDelayed(msg, (DeviceClientImp.getDevLive_timeOut()*1000));
		} else {
			msg.what = DeviceClientImp.MSG_REMOVEDEV;
			myHandler.sendMessage(msg);
		}
	}

	// the device counts as alive when its access url answers with any HTTP status
	private boolean getMyLive() {
		boolean ret = false;

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					deviceInfo.getDeviceAccessUrl()).openConnection();
			connection.setConnectTimeout(CON_TIMEOUT * 1000);
			connection.setReadTimeout(READ_TIMEOUT * 1000);
			connection.connect();
			// Any exception, including a malformed URL or a timeout, leaves ret false and counts
			// as not live.
			if (connection.getResponseCode() != -1) {
				ret = true;
			}

		} catch (Exception e1) {

		}
		return ret;
	}
}
