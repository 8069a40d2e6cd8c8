/*
 * Creates messages of the msgController type and defines their ids. The ids are declared out of
 * order, and 2 and 9 are not used here. Each constructor fixes the type and fills the payload
 * fields it is given.
 */
package play.message;

import com.hm.playsdk.define.msg.MsgDefine;

public class ControllerMsg extends BaseMsg {

	public static final int onInfoReady = 0;
	public static final int onError = 1;
	public static final int exit = 5;
	public static final int refreshTime = 3;
	public static final int refreshSpeed = 4;
	public static final int onTipClick = 12;

	public static final int preparePlayInfo = 11;
	public static final int requestPlayInfoSuccess = 10;
	public static final int onStartPlay = 7;
	public static final int requestPlayData = 6;
	public static final int hideView = 8;

	public ControllerMsg(int msgId) {
		super(MsgDefine.MsgType.msgController, msgId);

	}

	public ControllerMsg(int msgId, String arg1) {
		super(MsgDefine.MsgType.msgController, msgId, arg1);

	}

	public ControllerMsg(int msgId, String arg1, String arg2) {
		super(MsgDefine.MsgType.msgController, msgId, arg1, arg2);

	}

	/**
	 * Sets arg1 through the super constructor and the object afterward, leaving arg2 null.
	 */
	public ControllerMsg(int msgId, String arg1, Object obj) {
		super(MsgDefine.MsgType.msgController, msgId, arg1);
		setObj(obj);
	}
	public ControllerMsg(int msgId, Object obj) {
		super(MsgDefine.MsgType.msgController, msgId, obj);
	}
}
