/*
 * Controller-type messages for play parameters, with one extra constructor that fills both string
 * arguments and the object.
 */
package play.message;

public class PlayParamMsg extends ControllerMsg {

    public PlayParamMsg(int msgId) {
        super(msgId);
    }

    public PlayParamMsg(int msgId, String arg1) {
        super(msgId, arg1);
    }

    public PlayParamMsg(int msgId, String arg1, String arg2) {
        super(msgId, arg1, arg2);
    }

    public PlayParamMsg(int msgId, Object obj) {
        super(msgId, obj);
    }

    /**
     * Fills arg1 and arg2 first, then attaches the object.
     */
    public PlayParamMsg(int msgId, String arg1, String arg2, Object obj) {
        super(msgId, arg1, arg2);
        setObj(obj);
    }

}
