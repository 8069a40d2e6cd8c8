package com.belravex.deviceDiscover;

import android.content.Context;

/** Finds the devices of the local network that answer a search, and reports them as they come and go. */
public interface IDeviceClient {
	void start(Context context);

	void stop();

	void search();

	void setTimeout(long searchTimeout, long liveTimeOut);

	void setStateChageCb(IStateChageCb cb);

	interface IStateChageCb {
		void deviceAdd(DeviceInfo info);

		void deviceRemove(DeviceInfo info);
	}
}
