/*
 * Wraps another MediaEventCallback. When the abstract postFromThread() returns true, each event is
 * queued on a Handler whose handleMessage forwards it to the wrapped callback. Otherwise the event
 * is passed on directly on the caller's thread.
 */
package com.belravex.player.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belravex.player.core.MediaEventCallback;

public abstract class WapperedMediaEventHandler implements MediaEventCallback {
    public MediaEventCallback wapperedEventCallback = null;
    public Handler videoEventHandler = null;

    public WapperedMediaEventHandler(MediaEventCallback callback) {
        this.wapperedEventCallback = callback;
        videoEventHandler = new VideoPlayerEvnetHandler(this);
    }

    @Override
    public void onPlayEvent(int event, Bundle params) {
        if (postFromThread()) {
            if (videoEventHandler == null) {
                return;
            }
            if (params == null) {
                // When queued, params that were null reach the wrapped callback as an empty
                // Bundle, because Message.getData creates one. The direct path passes null through
                // unchanged.
                videoEventHandler.sendEmptyMessage(event);
            } else {
                Message msg = Message.obtain();
                msg.what = event;
                msg.setData(params);
                videoEventHandler.sendMessage(msg);
            }
        } else {
            wapperedEventCallback.onPlayEvent(event, params);
        }
    }

    public abstract boolean postFromThread();

    public static class VideoPlayerEvnetHandler extends WeakHandler<WapperedMediaEventHandler> {

        public VideoPlayerEvnetHandler(WapperedMediaEventHandler owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            WapperedMediaEventHandler player = getOwner();
            // If getOwner returns null, the queued event is dropped.
            if (player == null)
                return;
            player.wapperedEventCallback.onPlayEvent(msg.what, msg.getData());
        }
    }

}
