/*
 * Routes play messages to a single receiver per message type, held in a map keyed by type, so
 * registering again for a type replaces the earlier receiver. Callers either dispatch
 * synchronously and get the receiver's return value, or send asynchronously, which wraps the
 * message in an Android Message delivered on the main looper. One lazily created static instance
 * is shared through getInstance.
 */
package app.player.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hm.playsdk.define.msg.IMsgReceiver;
import com.hm.playsdk.define.msg.IPlayMsg;
import com.hm.playsdk.define.msg.MsgDefine;

import java.util.HashMap;

public class MainMsgCenter {


    public static MainMsgCenter instance;

    public MainMsgCenter() {

    }

    public static MainMsgCenter getInstance() {
        if (instance == null) {
            instance = new MainMsgCenter();
        }
        return instance;
    }

    /**
     * Each message reaching this handler must carry an IPlayMsg in obj, as send arranges; the
     * receiver's return value is discarded here.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dispatchMsg((IPlayMsg) msg.obj);
        }
    };

    public HashMap<MsgDefine.MsgType, IMsgReceiver<IPlayMsg>> receivers = new HashMap<>();


    public void registerReceiver(IMsgReceiver receiver, MsgDefine.MsgType msgType) {
        receivers.put(msgType, receiver);
    }

    public void unregisterReceiver(MsgDefine.MsgType msgType) {
        receivers.remove(msgType);
    }

    private void dispatchMsg(IPlayMsg msg) {

        // A message whose type has no registered receiver is silently dropped.
        if (receivers.get(msg.getMsgType()) != null) {
            receivers.get(msg.getMsgType()).onMsg(msg);
        }
    }

    /**
     * Runs on the calling thread; returns null both when no receiver is registered and when the
     * receiver itself returns null.
     */
    public Object dispatch(IPlayMsg msg) {
        if (receivers.get(msg.getMsgType()) != null) {
            return receivers.get(msg.getMsgType()).onMsg(msg);
        } else {
            return null;
        }
    }

    public void send(IPlayMsg playMsg) {
        Message message = Message.obtain();
        message.obj = playMsg;
        mainHandler.sendMessage(message);
    }

    public void clearReceivers() {

        if (receivers != null) {
            receivers.clear();
        }
    }
}
