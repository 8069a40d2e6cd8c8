/*
 * Base for play-list overlays that hide themselves after a delay. onShow starts a one-shot Timer,
 * and its task posts MESSAGE_AUTOHIDE to mHandler, so the hide runs in handleMessage on the
 * handler's thread rather than on the timer thread. The hide closes the list, then shows the live
 * info for a WebCastPlayInfo or the cycle info otherwise. A back key-up drops a pending hide and
 * closes the list at once. Up/down keys are reported as consumed when PlayUtil treats them as
 * navigation keys.
 */
package com.hm.playsdk.viewModule.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;

import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import ui.layout.util.KeyEventUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractPlayListView extends AbstractPlayRelativeLayout implements IPlayView{

	/**
	 * 记录定时器相关配置
	 */
    public Timer mAutoHideTimer;           //定时器
    public TimerTask mAutoHideTask;        //定时器任务
    /**
     * Delay in milliseconds before the list hides; it is read on each startTimer, so a change
     * applies from the next start.
     */
    public int mHideTime = 5000;      //定时器时间，5秒
    /**
     * When false, startTimer only cancels any running timer and schedules nothing.
     */
    public boolean mEnableAutoHide = true;    //是否开启定时器
    //handler 消息
    public static final int MESSAGE_AUTOHIDE = 0x00;     //自动隐藏

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_AUTOHIDE:
                	PlayTips.showList(false);
                	PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            		if(playInfo != null && playInfo instanceof WebCastPlayInfo){
            			PlayTips.showLiveInfo(true);
            		}else{
            			PlayTips.showCycleInfo(true);
            		}
                    break;
            }
            super.handleMessage(msg);
        }
    };
	public AbstractPlayListView(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = KeyEventUtil.normalizeKey(event);
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Up/down count as handled if a child took them or the event is a navigation key, so
			// the caller sees them as consumed even when no child moved focus.
			return super.dispatchKeyEvent(event) || PlayUtil.isNavigationKey(event);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onGetKeyUp(int keyCode, KeyEvent event) {
		int keyUpCode = KeyEventUtil.normalizeKey(event);
		if (keyUpCode == KeyEvent.KEYCODE_BACK) {
			// Removes a hide message the timer may already have posted, then closes the list and
			// consumes the key.
			mHandler.removeMessages(MESSAGE_AUTOHIDE);
			PlayTips.showList(false);
			return true;
		}
		return super.onGetKeyUp(keyCode, event);
	}
	
	@Override
	public void onShow() {
		startTimer();
	}
	
	public void setAutoHideEnable(boolean enable){
        mEnableAutoHide = enable;
    }
    
    public void setAutoHideTime(int time){
        mHideTime = time;
    }

    public void startTimer() {
        // Cancelling first makes each call restart the full delay. stopTimer also nulls both
        // fields, so a fresh Timer and TimerTask are built below, which is needed because a
        // cancelled Timer or TimerTask cannot be scheduled again.
        stopTimer();

        if(!mEnableAutoHide){
            return ;
        }

        if (mAutoHideTimer == null)
            mAutoHideTimer = new Timer();

        if (mAutoHideTask == null) {
            mAutoHideTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MESSAGE_AUTOHIDE);
                }
            };
        }
        // One-shot: with the default 5000 ms, the hide message is posted once, 5 s after this
        // call.
        mAutoHideTimer.schedule(mAutoHideTask, mHideTime);
    }

    /**
     * Cancelling the Timer drops its pending task; a hide message already handed to mHandler stays
     * queued.
     */
    public void stopTimer() {
        if (mAutoHideTimer != null) {
            mAutoHideTimer.cancel();
            mAutoHideTimer = null;
        }
        if (mAutoHideTask != null) {
            mAutoHideTask.cancel();
            mAutoHideTask = null;
        }
    }
}
