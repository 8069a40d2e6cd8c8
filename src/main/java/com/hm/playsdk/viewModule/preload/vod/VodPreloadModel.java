/*
 * Reports the player's buffer time to one listener once per second through a Handler loop. start
 * sets running, sends a controller message and calls tick, which reschedules itself 1000 ms later
 * while running is true and the session is not released; stop and release end the loop by clearing
 * pending ticks. PreloadInfo is a plain holder for the title and definition data the view shows.
 */
package com.hm.playsdk.viewModule.preload.vod;

import android.os.Handler;
import android.os.Message;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.info.PlayInfoCenter;

import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;

public class VodPreloadModel implements IPlayBase {
    public Handler handler;
    public PreloadInfo info;
    public final static int MSG_TICK = 0;
    public boolean running;
    public OnUpdateListener updateListener;

    public VodPreloadModel() {
        // The no-argument Handler binds to the constructing thread's Looper, so tick always runs
        // on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    tick();
                }
                super.handleMessage(msg);
            }
        };
    }

    private long getPlayPosition() {
        long playPosition = 0;
        PlayController playerParam = PlayInfoCenter.getPlayParams();
        if (playerParam != null) {
            // Stays 0 when no play params exist.
            playPosition = playerParam.bufferTime;
        }
        return playPosition;
    }

    private void tick() {
        // Clearing first leaves at most one pending tick, so a second start does not double the
        // rate.
        handler.removeMessages(MSG_TICK);
        if (PlayInfoCenter.getInstance().isRelease) {
            return;
        }
        if (running) {
            if (updateListener != null) {
                updateListener.onUpdate(getPlayPosition());
            }
            handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
        }
    }

    public void stop() {
        running = false;
        handler.removeMessages(MSG_TICK);
    }

    @Override
    public void release() {
        info = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * update time
     */
    public void start() {
        running = true;
        MsgCenter.getInstance().send(new ControllerExtraMsg(16, "refreshTime"));
        tick();
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public interface OnUpdateListener {
        void onUpdate(long time);
    }

    /**
     * vod preload info
     */
    public static class PreloadInfo {
        public boolean enabled;
        public String title;
        public String subtitle;
        public long duration;
        public String definition;
    }
}
