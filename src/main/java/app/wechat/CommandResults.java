/*
 * Holds the reply strings sent back to WeChat plus the numeric event types and parameter keys that
 * the WeChat devices switch on.
 */
package app.wechat;

import app.control.PageManager;
import device.info.DeviceInfo;

public class CommandResults {
	public static final String TAG = "wechat";

	/**
	 * Read once at class load from the top activity, so every reply string below carries that same
	 * version.
	 */
	public static final String mAppVer = DeviceInfo.getAppVersionName (PageManager.getInstance().getTopActivity());

	// 向微信返回的结果
	public static final String mCommandRsltInvalidCb = "({\"status\":-2,\"appversion\":\"" + mAppVer + "\"})";
	/**
	 * Status -2 marks a rejected command and 1 an accepted one; the Cb forms are wrapped in
	 * parentheses so that prefixing a callback name yields a call such as cb({...}).
	 */
	public static final String mCommandRsltInvalid = "{\"status\":-2,\"appversion\":\"" + mAppVer + "\"}";
	public static final String mCommandRsltValidCb = "({\"status\":1,\"appversion\":\"" + mAppVer + "\"})";
	public static final String mCommandRsltValid = "{\"status\":1,\"appversion\":\"" + mAppVer + "\"}";

	// 微信发过来的消息的类别，区分是弹幕还是遥控器指令
	public class ChannelType2 {
		/**
		 * WeChatDevice parses eventType as an integer and compares it with these codes: 100
		 * carries key presses, 103 danmu play or comment requests.
		 */
		public static final int TYPE_REMOTE = 100;
		public static final int TYPE_DANMU = 103;
		public static final int TYPE_CONNECT = 300;
	}

	// 微信 DanmuKeys 的 key
	public class DanmuKeys {
		public static final String KEY_KEYEVENT = "keyName";
		public static final String KEY_DANMU_PUSHPLAY = "danmuPushPLAY";
		public static final String KEY_DANMU_COMMENT = "danmuComment";
	}

	// 微信端的执行指令
	public class ActionNames {
		public static final String mActionPlayPush = "pushplay";
		public static final String mActionEvent = "event";
		public static final String mActionWxPlay ="wxPlay";
	}
}
