/*
 * Shared constants and mutable flags for talking to the dex push service: broadcast actions,
 * message type codes and intent extra keys.
 */
package com.hm.push.defineout;

/**
 * provide some flags and constants for dex and caller
 * 
 */
public class PushDefine {
	// flag for enable use dex push or not
	public static final boolean ENABLE = true;
	/**
	 * These are not final, because Push.init replaces both actions with ones prefixed by the app
	 * package name.
	 */
	public static String MSG_BOARDCAST_IN= "com.quadarix.push.senddexmsg.receive";
	public static String MSG_BOARDCAST_OUT= "com.quadarix.push.dexmsg.receive";

	public static final String DEX_ENABLE_FLAG = "dexhasenable";

	// operator for control dex
	public static int userLogout=1;// click log out
	public static int userLogin=0;// log in success

	public static int stop=2;// stop dex service
	public static int disConnect=5;// mars return, notify dex disable, dex will
									// stop itself

		public static int unAvailable=3;// 无效消息
	public static int onMsgReceive= 4;// 有效push消息
	/**
	 * These dex-to-caller codes reuse numbers from the operator set above (1 and 0 appear in
	 * both), so a code's meaning depends on which direction it travels.
	 */
	public static int onDeviceLogin =1;// mars 登陆设备成功消息,caller自己处理
	public static int onUserLogin =2;// 用户登陆成功消息,caller自己处理
	public static int onNorbeNex =6;// dex loaded,caller do(e.g. send login info)
	public static int onBi= 0;// caller receive bi msg from dex
	// constants for message data in intent
	public static final String MSGTYPE = "msgType";
	public static final String MSG = "msg";
	public static final String ErrorCode = "ErrorCode";
	public static final String DEVICELOGINRESPONSE = "deviceLoginResponse";

	public static final String SHARED_PREF_INFO = "sharePreferenceInfo";

	public static boolean isCallStartFlag=false;
}
