/*
 * Holds the data for one playback message: a type and an id fixed at construction, plus a mutable
 * object payload and two string arguments returned through the IPlayMsg getters. Subclasses choose
 * the type and pass along whichever payload fields a message needs; fields that are not passed
 * stay null.
 */
package play.message;

import com.hm.playsdk.define.msg.IPlayMsg;
import com.hm.playsdk.define.msg.MsgDefine;

public class BaseMsg implements IPlayMsg {

	public final MsgDefine.MsgType msgType;
	public final int msgId;

	public Object obj;
	public String arg1;
	public String arg2;

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}

	@Override
	public String getArg1() {
		return arg1;
	}

	@Override
	public String getArg2() {
		return arg2;
	}

	@Override
	public int getMsgId() {
		return msgId;
	}

	@Override
	public MsgDefine.MsgType getMsgType() {
		return msgType;
	}

	@Override
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public BaseMsg(MsgDefine.MsgType msgType, int msgId) {
		super();
		this.msgType = msgType;
		this.msgId = msgId;
	}

	public BaseMsg(MsgDefine.MsgType msgType, int msgId, Object obj) {
		super();
		this.msgType = msgType;
		this.msgId = msgId;
		this.obj = obj;
	}

	public BaseMsg(MsgDefine.MsgType msgType, int msgId, String arg1) {
		super();
		this.msgType = msgType;
		this.msgId = msgId;
		this.arg1 = arg1;
	}

	public BaseMsg(MsgDefine.MsgType msgType, int msgId, String arg1, String arg2) {
		super();
		this.msgType = msgType;
		this.msgId = msgId;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
}
