/*
 * Runs player commands one at a time on a dedicated background daemon thread. The public methods
 * wrap each request in a Message and post it to EventHandler. EventHandler runs on that thread and
 * calls the matching do* method of the current WappedPlayerCommand. Seek and set-data-source
 * requests carry their url and offset in a Bundle. Before posting, most methods drop pending
 * messages that the new request makes obsolete, so bursts of calls collapse to the latest request.
 * A destroy request quits the thread's looper after doDestroy, after which nothing more is
 * dispatched.
 */
package com.belravex.player.utils;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belravex.log.MidPlayerLog;

public class PlayerCommandHelper {
    public static final String TAG = "PlayerCommandHelper";
    public static final String KEY_URL = "key-url";
    public static final String KEY_OFFSET = "key-offset";

    public static final int EVENT_SETDATASOURCE = 0;
    public static final int EVENT_RESUME = 1;
    public static final int EVENT_PAUSE = 2;
    public static final int EVENT_SEEK = 3;
    public static final int EVENT_STOP = 4;
    public static final int EVENT_DESTROY = 5;
    public static final int EVENT_GETTIME = 6;

    /**
     * Target of every dispatched command, read on the handler thread; it can be swapped at any
     * time with setRealCommand, and while it is null each message is logged and dropped.
     */
    public WappedPlayerCommand realCommand;
    public HandlerThread mHandlerThread;
    public EventHandler mEventHandler;

    /**
     * Holds the helper only weakly, so a queued message cannot keep it alive; once the helper is
     * collected, messages are logged and ignored.
     */
    public static class EventHandler extends WeakHandler<PlayerCommandHelper> {

        public EventHandler(PlayerCommandHelper owner, Looper looper) {
            super(owner, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerCommandHelper parent = getOwner();
            if (null == parent) {
                MidPlayerLog.e(TAG, "owner is null");
                return;
            }
            if (null == parent.realCommand) {
                MidPlayerLog.e(TAG, "owner.realCommand is null");
                return;
            }
            // The data-source command is handled before and outside the try block, so an
            // IllegalStateException it throws is not caught by the handler below.
            if (msg.what == EVENT_SETDATASOURCE) {
                String url = msg.getData().getString(KEY_URL);
                long offset = msg.getData().getLong(KEY_OFFSET);
                parent.realCommand.doSetDataSourceAndPlay(url, offset);
            }
            try {
                switch (msg.what) {
                case EVENT_RESUME:
                    parent.realCommand.doResume();
                    break;
                case EVENT_PAUSE:
                    parent.realCommand.doPause();
                    break;
                case EVENT_STOP:
                    parent.realCommand.doStop();
                    break;
                case EVENT_SEEK:
                    // Bundle.getLong returns 0 when the key is absent, so a seek message without
                    // an offset seeks to 0.
                    long offset = msg.getData().getLong(KEY_OFFSET);
                    parent.realCommand.doSetTime(offset);
                    break;
                case EVENT_DESTROY:
                    parent.realCommand.doDestroy();
                    // Quitting the looper discards any messages still queued and lets the handler
                    // thread finish; later sendMessage calls are not delivered.
                    parent.mHandlerThread.getLooper().quit();
                    break;
                default:
                    break;

                }
            } catch (IllegalStateException e) {
                MidPlayerLog.e(TAG, "owner.realCommand EventHandler handleMessage exception = " + e);
            }
        }
    }

    /**
     * The thread starts at once and getLooper blocks until its looper exists, so the handler can
     * be built safely on the next line; the daemon flag keeps this thread from holding the process
     * open.
     */
    public PlayerCommandHelper(String name, WappedPlayerCommand cmd) {
        realCommand = cmd;
        mHandlerThread = new HandlerThread(name);
        mHandlerThread.setDaemon(true);
        mHandlerThread.start();
        mEventHandler = new EventHandler(this, mHandlerThread.getLooper());
    }

    public void setRealCommand(WappedPlayerCommand cmd) {
        realCommand = cmd;
    }

    /**
     * Removing a pending resume and posting a new one collapses repeated calls into one and moves
     * it behind any commands queued in between.
     */
    public void resume() {
        if (mEventHandler.hasMessages(EVENT_RESUME)) {
            mEventHandler.removeMessages(EVENT_RESUME);
        }
        mEventHandler.sendEmptyMessage(EVENT_RESUME);
    }

    public void pause() {

        if (mEventHandler.hasMessages(EVENT_PAUSE)) {
            mEventHandler.removeMessages(EVENT_PAUSE);
        }

        mEventHandler.sendEmptyMessage(EVENT_PAUSE);
    }

    public void getTime() {
        mEventHandler.sendEmptyMessage(EVENT_GETTIME);
    }

    /**
     * An offset of exactly 0 is sent as 1000, for example setTime(0) seeks to 1000 while
     * setTime(500) seeks to 500; seeks are not deduplicated, so each call queues its own message.
     */
    public void setTime(long offset) {
        long newTime = offset;
        if (0 == offset) {
            newTime = 1000;
        }

        Bundle data = new Bundle();
        data.putLong(KEY_OFFSET, newTime);
        Message msg = Message.obtain();
        msg.what = EVENT_SEEK;
        msg.setData(data);
        mEventHandler.sendMessage(msg);
    }

    /**
     * Pending data-source, resume, pause and seek messages are dropped, but queued stop messages
     * stay and run before the destroy.
     */
    public void destroy() {

        if (mEventHandler.hasMessages(EVENT_SETDATASOURCE)) {
            mEventHandler.removeMessages(EVENT_SETDATASOURCE);
        }

        if (mEventHandler.hasMessages(EVENT_RESUME)) {
            mEventHandler.removeMessages(EVENT_RESUME);
        }

        if (mEventHandler.hasMessages(EVENT_PAUSE)) {
            mEventHandler.removeMessages(EVENT_PAUSE);
        }

        if (mEventHandler.hasMessages(EVENT_SEEK)) {
            mEventHandler.removeMessages(EVENT_SEEK);
        }
        mEventHandler.sendEmptyMessage(EVENT_DESTROY);
    }

    /**
     * Stop also removes earlier stop messages, so only one stop is left, at the end of the queue.
     */
    public void stop() {
        if (mEventHandler.hasMessages(EVENT_SETDATASOURCE)) {
            mEventHandler.removeMessages(EVENT_SETDATASOURCE);
        }

        if (mEventHandler.hasMessages(EVENT_RESUME)) {
            mEventHandler.removeMessages(EVENT_RESUME);
        }

        if (mEventHandler.hasMessages(EVENT_PAUSE)) {
            mEventHandler.removeMessages(EVENT_PAUSE);
        }

        if (mEventHandler.hasMessages(EVENT_SEEK)) {
            mEventHandler.removeMessages(EVENT_SEEK);
        }

        if (mEventHandler.hasMessages(EVENT_STOP)) {
            mEventHandler.removeMessages(EVENT_STOP);
        }

        mEventHandler.sendEmptyMessage(EVENT_STOP);
    }

    /**
     * A new source cancels pending source, resume, pause and seek messages; queued stop or destroy
     * messages are kept and run first.
     */
    public void setDataSourceAndPlay(String url, long startTimeInMs) {

        if (mEventHandler.hasMessages(EVENT_SETDATASOURCE)) {
            mEventHandler.removeMessages(EVENT_SETDATASOURCE);
        }

        if (mEventHandler.hasMessages(EVENT_RESUME)) {
            mEventHandler.removeMessages(EVENT_RESUME);
        }

        if (mEventHandler.hasMessages(EVENT_PAUSE)) {
            mEventHandler.removeMessages(EVENT_PAUSE);
        }

        if (mEventHandler.hasMessages(EVENT_SEEK)) {
            mEventHandler.removeMessages(EVENT_SEEK);
        }

        Bundle data = new Bundle();
        data.putString(KEY_URL, url);
        data.putLong(KEY_OFFSET, startTimeInMs);
        Message msg = Message.obtain();
        msg.what = EVENT_SETDATASOURCE;
        msg.setData(data);
        mEventHandler.sendMessage(msg);
    }

    /**
     * Every method here is called on the helper's handler thread, never on the caller's thread.
     */
    public interface WappedPlayerCommand {
        void doResume();

        void doPause();

        void doStop();

        void doSetTime(long offset);

        void doDestroy();

        void doSetDataSourceAndPlay(String url, long startTimeInMs);
    }
}
