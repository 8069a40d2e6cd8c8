/*
 * Discovers devices over SSDP and keeps a live list of them. start opens the socket and runs run()
 * on its own thread, which turns alive messages into DeviceInfo and posts them to a handler
 * thread. Only that handler adds and removes list entries and calls the callback. Each new device
 * is rechecked through DeviceItem on a thread pool every devLive_timeOut seconds, and a search
 * message is resent every search_timeOut seconds. The constructor must run before start.
 */
package com.belravex.deviceDiscover;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belravex.deviceDiscover.ssdp.SSDPAliveMsg;
import com.belravex.deviceDiscover.ssdp.SSDPSearchMsg;
import com.belravex.deviceDiscover.ssdp.SSDPSocket;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DeviceClientImp implements IDeviceClient, Runnable {

	private final String TAG = "DeviceClientImp";
	public static final long DEVLIVE_TIMEOUT = 10;
	public static final long SEARCH_TIMEOUT = 5;
	public static final int MSG_ADDDEV = 1;
	public static final int MSG_REMOVEDEV = 2;
	public static final int MSG_REFSHDEV = 3;
	public static final int MSG_SEARCHDEV = 4;

	/**
	 * These are static, so values set through any instance apply to all, and DeviceItem reads them
	 * when it reschedules a check; both are in seconds.
	 */
	static long devLive_timeOut = DEVLIVE_TIMEOUT;
	static long search_timeOut = SEARCH_TIMEOUT;

	private WifiManager.MulticastLock multicastLock;
	/**
	 * Keyed by device name followed by access URL. It is written only on the handler thread but
	 * locked because search iterates it from the caller's thread.
	 */
	HashMap<String, DeviceItem> devList = new HashMap<String, DeviceItem>();
	volatile boolean bRunning = false;
	Context myContext = null;
	SSDPSearchMsg mySearchMsg = null;
	SSDPSocket mySock = null;
	HandlerThread myThread = null;
	MyHandler myHandler = null;
	Thread thread;
	ExecutorService pool;
	IDeviceClient.IStateChageCb myCb = null;
	final static int UDP_TRYCOUNT = 1;

	public static long getDevLive_timeOut() {
		return devLive_timeOut;
	}

	public void setDevLive_timeOut(long devLive_timeOut) {
		DeviceClientImp.devLive_timeOut = devLive_timeOut;
	}

	public static long getSearch_timeOut() {
		return search_timeOut;
	}

	public void setSearch_timeOut(long search_timeOut) {
		DeviceClientImp.search_timeOut = search_timeOut;
	}

	public void setTimeout(long searchTimeout, long liveTimeOut) {
		setDevLive_timeOut(liveTimeOut);
		setSearch_timeOut(searchTimeout);
	}

	public void setStateChageCb(IDeviceClient.IStateChageCb cb) {
		this.myCb = cb;
	}

	public DeviceClientImp() {
		mySearchMsg = new SSDPSearchMsg();
		myThread = new HandlerThread("DeviceClientImp");
		myThread.start();
		myHandler = new MyHandler(myThread.getLooper());
	}

	public void start(Context context) {
		myContext = context;
		allowMulticast(myContext);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "DeviceClientImp_Pool_"+this.hashCode());
			}
		});
		try {
			bRunning = true;
			mySock = new SSDPSocket();
			thread = new Thread(this);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stop() {
		// Quitting the looper first drops pending add, refresh and search messages. Clearing
		// bRunning before closing the socket lets run() treat the resulting IOException as the
		// stop path and leave its loop, and join waits for that.
		myThread.getLooper().quit();
		bRunning = false;
		if (mySock != null) {
			mySock.close();
		}
		try {
			if (thread != null)
				thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		multicastLock.release();
	}

	/**
	 * Recreates the handler thread because stop quit the old looper, then reopens everything
	 * through start.
	 */
	private void restart() {
		stop();
		myThread = new HandlerThread("DeviceClientImp");
		myThread.start();
		myHandler = new MyHandler(myThread.getLooper());
		start(myContext);
	}

	public void search() {
		Log.i(TAG, "search start ========");
		// With no known devices the whole client is rebuilt; otherwise every known device is
		// reported again to the callback.
		if (devList.size() == 0) {
			restart();
		} else {
			synchronized (devList) {
				for (String key : devList.keySet()) {
					if (myCb != null) {
						myCb.deviceAdd(devList.get(key).getDeviceInfo());
					}
				}
			}
		}
		// Sends a search now, and handling it schedules the next one.
		myHandler.sendEmptyMessage(MSG_SEARCHDEV);
		Log.i(TAG, "search end ===========");
	}

	@Override
	public void run() {
		Log.i(TAG,
				"run----------------------------------------------------");
		while (bRunning) {
			String string_recv;
			if (mySock != null) {
				try {
					string_recv = mySock.receive1();
					if (SSDPAliveMsg.isAliveMsg(string_recv)) {
						DeviceInfo devInfo = DeviceInfo.fromJson(string_recv);
						if (devInfo != null) {
							Message msg = myHandler.obtainMessage();
							msg.what = MSG_ADDDEV;
							msg.obj = devInfo;
							myHandler.sendMessage(msg);
						}
					}
				} catch (IOException e) {
					if (!bRunning) {
						Log.i(TAG,
								"====> IOException by stop");
						continue;
					}
					e.printStackTrace();
				}
			}
		}
		Log.i(TAG,
						"end while----------------------------------------------------");

	}

	public class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			String key;
			switch (msg.what) {
			case MSG_ADDDEV:
				DeviceInfo info = (DeviceInfo) msg.obj;
				key = info.getDeviceName() + info.getDeviceAccessUrl();
				// A device already in the list is ignored, so repeated alive messages do not
				// restart its check cycle.
				if (info != null && !devList.containsKey(key)) {
					DeviceItem item = new DeviceItem(info);
					synchronized (devList) {
						devList.put(key, item);
					}
					if (myCb != null) {
						myCb.deviceAdd(info);
					}
					Message c = myHandler.obtainMessage();
					c.what = MSG_REFSHDEV;
					c.obj = key;
					// The first liveness check runs devLive_timeOut seconds after discovery, 10 s
					// by default.
					myHandler.sendMessageDelayed(c, devLive_timeOut * 1000);
				}
				break;
			case MSG_REMOVEDEV:
				key = (String) msg.obj;
				if (key != null) {
					DeviceItem objDeviceItem = devList.get(key);
					if (objDeviceItem != null) {
						synchronized (devList) {
							devList.remove(key);
						}
						if (myCb != null) {
							myCb.deviceRemove(objDeviceItem.getDeviceInfo());
						}
					}
				}
				break;
			case MSG_REFSHDEV:
				key = (String) msg.obj;
				if (key != null) {
					final DeviceItem devItem = devList.get(key);
					if (devItem != null) {
						// The HTTP check blocks, so it runs on the pool and reports back by
						// posting REFSHDEV or REMOVEDEV to this handler.
						pool.execute(new Runnable() {
							
							@Override
							public void run() {
								devItem.checkMyLive(myHandler);
							}
						});
					}
				}
				break;
			case MSG_SEARCHDEV:
				for (int i = 0; i < UDP_TRYCOUNT; i++) {
					try {
						if (mySock != null) {
							mySock.send(mySearchMsg.toString());
						}
						Thread.sleep(100);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Drops any pending search so only one periodic search stays scheduled, for
				// example after search() posts an extra one.
				if (myHandler.hasMessages(MSG_SEARCHDEV)) {
					myHandler.removeMessages(MSG_SEARCHDEV);
				}
				myHandler.sendEmptyMessageDelayed(MSG_SEARCHDEV, search_timeOut*1000);
				break;
			}
		}
	}

	private void allowMulticast(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Held until stop so that the Wi-Fi stack delivers multicast packets to this app.
		multicastLock = wifiManager.createMulticastLock("multicast.test");
		multicastLock.acquire();
	}

}
