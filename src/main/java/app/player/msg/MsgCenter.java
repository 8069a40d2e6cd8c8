/*
 * Owns the player's message routing plus a background worker thread. Sent messages are delivered
 * on the main looper, except ControllerExtraMsg, which is dispatched at once on the caller's
 * thread; either way delivery is skipped while PlayInfoCenter reports the player released.
 * Runnables posted here run on a dedicated HandlerThread, and an uncaught error there is turned
 * into a ControllerMsg sent back through this center. The instance lives on PlayInfoCenter, and
 * release clears receivers, pending work, handlers and the thread.
 */
package app.player.msg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hm.playsdk.define.msg.IMsgReceiver;
import com.hm.playsdk.define.msg.IPlayMsg;
import com.hm.playsdk.define.msg.MsgDefine;
import com.hm.playsdk.info.PlayInfoCenter;

import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import app.play.util.LogUtil;
import app.play.util.PlayUtil;

import java.util.HashMap;

public class MsgCenter {
    public HandlerThread msgThread;
    public Handler threadHandler;
    public Handler mainHandler;
    public HashMap<MsgDefine.MsgType, IMsgReceiver<IPlayMsg>> receivers = new HashMap<>();

    /**
     * The instance is cached on PlayInfoCenter rather than in a static field; the first call
     * constructs it, which also starts the worker thread.
     */
    public static MsgCenter getInstance() {
        PlayInfoCenter playInfoCenter = PlayInfoCenter.getInstance();
        MsgCenter msgCenter = playInfoCenter.msgCenter;
        if (msgCenter == null) {
            msgCenter = new MsgCenter();
            playInfoCenter.msgCenter = msgCenter;
        }
        return msgCenter;
    }

    public MsgCenter() {

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatchMsg((IPlayMsg) msg.obj);
            }
        };

        // run is overridden so the exception handler is installed on the worker thread itself
        // before super.run starts its looper, covering every runnable posted through post or
        // postDelayed.
        msgThread = new HandlerThread("player_thread_msg") {

            @Override
            public void run() {
                // errors thrown by posted tasks are reported to the controller unless the player is released
                Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        boolean isRelease = PlayInfoCenter.getInstance().isRelease;
                        if (isRelease) {
                            PlayUtil.logError("player is release,ignore error");
                            return;
                        }
                        PlayUtil.logErrorMessage("playthread", "taskerror", e);
                        MsgCenter.getInstance().send((new ControllerMsg(1, 10)));
                    }
                });
                super.run();
            }

        };
        // Starting here ensures postDelayed can later obtain this thread's looper for
        // threadHandler.
        msgThread.start();
    }

    public void send(IPlayMsg playMsg) {

        // extra controller messages are handled directly on the calling thread
        if (playMsg instanceof ControllerExtraMsg) {
            dispatchMsg(playMsg);
        } else if (mainHandler != null) {
            Message message = Message.obtain();
            message.obj = playMsg;
            mainHandler.sendMessage(message);
        }
    }

    public void registerReceiver(IMsgReceiver receiver, MsgDefine.MsgType msgType) {
        receivers.put(msgType, receiver);
    }

    /**
     * Unlike dispatchMsg, this synchronous path does not check the released flag.
     */
    public Object dispatch(IPlayMsg msg) {
        if (receivers.get(msg.getMsgType()) != null) {
            return receivers.get(msg.getMsgType()).onMsg(msg);
        } else {
            return null;
        }
    }

    private void dispatchMsg(IPlayMsg msg) {
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logDebugMessage("PlayMsgCenter.onHandPlayMsg", "has release ,ignore msg");
            return;
        }

        if (receivers.get(msg.getMsgType()) != null) {
            receivers.get(msg.getMsgType()).onMsg(msg);
        }
    }

    public void post(Runnable r) {
        postDelayed(r, 0);
    }

    public void postDelayed(Runnable runnable, long time) {
        // The worker handler is created lazily on the first post and bound to the worker thread's
        // looper.
        if (threadHandler == null) {
            threadHandler = new Handler(msgThread.getLooper());
        }
        LogUtil.verbose("runnable : " + runnable);
        // A delay of zero or less posts immediately; post relies on this by passing 0.
        if (time <= 0) {
            threadHandler.post(runnable);
        } else {
            threadHandler.postDelayed(runnable, time);
        }
    }

    /**
     * Does nothing if no runnable was ever posted, since threadHandler is only created by
     * postDelayed.
     */
    public void removeCallbacks(Runnable runnable) {
        if (threadHandler != null) {
            threadHandler.removeCallbacks(runnable);
        }

    }


    /**
     * 释放资源
     */
    public void release() {

        // Receivers are cleared first, then queued worker tasks are removed before the thread
        // quits, and mainHandler is nulled last so later send calls drop their messages.
        if (receivers != null) {
            receivers.clear();
        }

        if (threadHandler != null) {
            threadHandler.removeCallbacksAndMessages(null);
            threadHandler = null;
        }

        if (msgThread != null) {
            msgThread.quit();
            msgThread = null;
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }


    /**
     * Discards pending main-looper deliveries but keeps the handler and receivers, so send keeps
     * working afterwards.
     */
    public void removeAllMessages() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

}
