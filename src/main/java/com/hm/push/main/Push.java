/*
 * Static entry point the app uses to start, stop and talk to the push service that runs code
 * loaded from a dex file. The caller sets ids with initId, and optionally calls init and
 * setMsgHandler, before start sends those ids to the service. Fifteen seconds after start, a flag
 * file in the cache directory decides between reporting the dex as loaded and falling back with a
 * disconnect broadcast. Messages to the dex go through a reflected method when PushService has
 * supplied one, otherwise by broadcast.
 */
package com.hm.push.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hm.push.defineout.PushDefine;
import com.hm.push.msginout.IMsgHandler;
import com.hm.push.util.MLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Push for push action.
 */
public class Push {
	public static final String LOGTAG = "push";
	public static String SERVICE_ACTION="com.quadarix.push.dex.service";
	/**
	 * When set, notifyNorbeNex calls this handler directly and PushMsgHandler forwards dex
	 * messages to it.
	 */
	public static IMsgHandler mMsgHandler;

	public static String mUid;
	public static String mGuid;
	public static String mDeviceId;
	public static String mSn;
	public static String mServiceId;
	public static String mGroupId;
	public static String mDexPath;
	public static final String miniDexVersion="1.2.5";
	public static Method dexMethod;

	/**
	 * 注册消息通道接口
	 */
	public static void setMsgHandler(IMsgHandler msgHandler) {
		mMsgHandler = msgHandler;
	}

	/**
	 * 初始化
	 */
	public static void init(Context context) {
		String packageName = context.getPackageName();
		PushDefine.MSG_BOARDCAST_OUT=packageName+ ".push.outmsg";
		PushDefine.MSG_BOARDCAST_IN=packageName + ".push.inmsg";
	}

	/**
	 * 是否启用dex push
	 */
	public static boolean isDexEnable() {
		if (PushDefine.ENABLE) {
			return true;
		}
		return false;
	}
	public static IMsgHandler getMsgHandler(){
		return mMsgHandler;
	}

	/**
	 * Ids are positional: uid, guid, deviceId, sn, serviceId, groupId, dexPath, then an optional
	 * service action. A shorter list leaves the later fields as they were; for example, three
	 * entries set only uid, guid and deviceId.
	 */
	public static void initId(List<String> ids) {
		if (ids == null)
			return;
		if (ids.size() > 0) {
			mUid = ids.get(0);
		}
		if (ids.size() > 1) {
			mGuid = ids.get(1);
		}
		if (ids.size() > 2) {
			mDeviceId = ids.get(2);
		}
		if (ids.size() > 3) {
			mSn = ids.get(3);
		}
		if (ids.size() > 4) {
			mServiceId = ids.get(4);
		}
		if (ids.size() > 5) {
			mGroupId = ids.get(5);
		}
		if (ids.size() > 6) {
			mDexPath = ids.get(6);
		}
		if (ids.size()>7) {
			SERVICE_ACTION= ids.get(7);
		}
	}

	public static void start(Context context,String bindServiceName) {
		try {
			if (Push.isDexEnable()) {
				// remove dex enable flag
				File dex = new File(context.getCacheDir(), PushDefine.DEX_ENABLE_FLAG);
				// The flag file is deleted before each start, so the later check only sees a file
				// created after this call; this code itself never creates it.
				if (dex.exists())
					dex.delete();
				// PushService.onStartCommand only connects while this flag is true; onDisconnect
				// and stop clear it.
				PushDefine.isCallStartFlag=true;
				MLog.d(LOGTAG,"call start()..."+mUid+","+mGuid+","+mDeviceId);
				Intent service = new Intent(SERVICE_ACTION);
				service.putExtra("uid", mUid);
				service.putExtra("guid", mGuid);
				service.putExtra("deviceId", mDeviceId);
				service.putExtra("sn", mSn);
				service.putExtra("serviceId", mServiceId);
				service.putExtra("groupId", mGroupId);
				service.putExtra("bindServiceName", bindServiceName);
				service.putExtra("dexPath", mDexPath);
				service.putExtra("serviceAction", SERVICE_ACTION);
				service.setPackage(context.getPackageName());
				context.startService(service);
				MLog.d(LOGTAG,"end start()...");
				// post delay to check
				final Context tmp= context;
				// After 15000 ms on the main thread, a missing flag file means the dex never
				// reported itself working, so a disconnect is broadcast and the service stopped;
				// otherwise the caller is told the dex loaded, with a null result.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						File dex= new File(tmp.getCacheDir(), PushDefine.DEX_ENABLE_FLAG);
						if (!dex.exists()) {
							MLog.e(LOGTAG, "dex has not enable,back to mars and stop service");
							Push.onDisconnect(tmp);
							Push.stop(tmp);
						}else{
							MLog.e(LOGTAG, "dex has start work");
							Push.notifyNorbeNex(tmp,null);
						}
					}
				}, 15000);

			}else{
				Push.onDisconnect(context);
			}
		} catch (Exception e) {
			MLog.e(LOGTAG, "start...", e);
			// Any exception while starting also falls back to a disconnect broadcast, so the
			// caller still hears back.
			Push.onDisconnect(context);
		}
	}

	public static void onDisconnect(Context context) {
		try {
			PushDefine.isCallStartFlag=false;
			MLog.d(LOGTAG, "dex disable , return to mars");
			Intent disconnect = new Intent(PushDefine.MSG_BOARDCAST_OUT);
			disconnect.putExtra(PushDefine.MSGTYPE, PushDefine.disConnect);
			disconnect.putExtra(PushDefine.ErrorCode, "");
			disconnect.putExtra(PushDefine.MSG, "");
			disconnect.putExtra(PushDefine.DEVICELOGINRESPONSE,"");
			context.sendBroadcast(disconnect);
		} catch (Exception e) {
			MLog.e(LOGTAG, "onDisconnect...", e);
		}
	}

	public static void stop(Context context) {
		try {
			MLog.d(LOGTAG, "call stop()...");
			Intent service = new Intent(SERVICE_ACTION);
			service.setPackage(context.getPackageName());
			context.stopService(service);
			PushDefine.isCallStartFlag=false;
			MLog.d(LOGTAG, "end stop()...");
		} catch (Exception e) {
			MLog.e(LOGTAG, "stop...", e);
		}

	}

	public static void login(Context context, String uid) {
		sendMsgToDex(context, PushDefine.userLogin, uid);
	}

	public static void logout(Context context) {
		sendMsgToDex(context, PushDefine.userLogout, null);
	}

	public static void notifyNorbeNex(Context context,String loadResult) {
		// A registered handler takes precedence over the broadcast. loadResult is null after a
		// successful check and holds PushService's error text on a failed load.
		if (mMsgHandler != null) {
			mMsgHandler.onMsg(PushDefine.onNorbeNex, 0, loadResult, "");
		}else {// send broadcast
			Intent send = new Intent(PushDefine.MSG_BOARDCAST_IN);
			send.putExtra(PushDefine.MSGTYPE, PushDefine.onNorbeNex);
			send.putExtra(PushDefine.MSG, loadResult);
			context.sendBroadcast(send);
		}
	}

	public static void sendMsgToDex(Context context, int msgType, String msg) {
		// The reflected method takes (Integer, String), so msgType is boxed. Only a Boolean true
		// return counts as delivered; false, another type or an exception falls through to the
		// broadcast below.
		if (dexMethod!=null) {
			try {
				Object ret = dexMethod.invoke(null, msgType,msg);
				MLog.i(LOGTAG, "send msg by method");
				if (ret instanceof Boolean) {
					if ((boolean) ret) 
						return;
				}
				MLog.i(LOGTAG, "send msg by method,failed..");
			} catch (Exception e) {
				MLog.e(LOGTAG, "msg invoke error", e);
			}
		}

		Intent send = new Intent(PushDefine.MSG_BOARDCAST_IN);
		send.putExtra(PushDefine.MSGTYPE, msgType);
		send.putExtra(PushDefine.MSG, msg);
		context.sendBroadcast(send);
	}

	public static void setDexMsgMethod(Method dexsendMsgHandler) {
		dexMethod= dexsendMsgHandler;
	}
}
