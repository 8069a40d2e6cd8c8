package play.message;

/**
 * Adds constructors that put an object payload next to a string argument.
 */
public class ControllerExtraMsg extends ControllerMsg {
	public ControllerExtraMsg(int msgId) {
		super(msgId);
	}
	public ControllerExtraMsg(int msgId, String arg1) {
		super(msgId, arg1);
	}
	/**
	 * The extra string is stored twice, as arg2 and as the object payload.
	 */
	public ControllerExtraMsg(int msgId, String arg1, String extra) {
		super(msgId, arg1, extra);
		setObj(extra);
	}
	public ControllerExtraMsg(int msgId, Object obj) {
		super(msgId, obj);
	}

	/**
	 * The key becomes arg1 and the object becomes the payload.
	 */
	public ControllerExtraMsg(int msgId, String key, Object obj) {
		super(msgId, key);
		setObj(obj);
	}
}
