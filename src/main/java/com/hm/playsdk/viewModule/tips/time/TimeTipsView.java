/*
 * Shows the current time as 24-hour HH:mm, aligned to the top right of its parent, with the time
 * read from the time service. onShow creates a Handler that uses this view as its callback and
 * starts setClock. setClock reposts MSG_UPDATE after every update, so the clock refreshes each
 * second until hide or release removes all pending messages and nulls the handler. updateClock
 * queues MSG_AUTOHIDE for one minute later, which asks PlayTips to hide the time.
 */
package com.hm.playsdk.viewModule.tips.time;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.lib.service.ServiceManager;

import ui.layout.util.DimensionUtil;
import play.ui.PlayViewHelper;
import app.play.view.PlayTips;

import java.text.SimpleDateFormat;

public class TimeTipsView extends FocusTextView implements IPlayView, Handler.Callback {

    public static final int MSG_UPDATE = 10;
    public static final int MSG_AUTOHIDE = 11;

    /**
     * Null means no refresh loop is running. It is created lazily on the thread that calls onShow
     * or updateClock.
     */
    public Handler mHandler;

    public SimpleDateFormat mDataFormat = new SimpleDateFormat("HH:mm");

    public TimeTipsView(Context context) {
        super(context);
        init();
    }

    private void init() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, DimensionUtil.designToScreen(24), DimensionUtil.designToScreen(72), 0);
        PlayViewHelper.styleTextView(this, PlayResColor.white_80, "", DimensionUtil.designToScreen(36));
        setLayoutParams(layoutParams);

    }

    /**
     * 更新时间
     */
    private void setClock() {
        // 获取当前系统传递过来的时间，更新
        this.setText(mDataFormat.format(ServiceManager.getTimeService().getMillis()));
        if (mHandler != null) {
            // The repost only happens while a handler exists; after hide nulls it, a final call
            // cannot restart the loop. With 1000 ms steps, a minute change shows up within about a
            // second.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE:
                setClock();
                break;
            case MSG_AUTOHIDE:
                PlayTips.showTime(false,8);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too; a plain Handler's version
        // does nothing.
        return false;
    }

    @Override
    public void onShow() {
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        setClock();
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        hide();
    }

    private void hide() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Clearing the text means a later onShow never briefly shows a stale time before setClock
        // runs.
        this.setText("");
        this.setVisibility(GONE);
    }

    @Override
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        this.clearAnimation();
    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }

    public void updateClock() {
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        // 60 × 1000 = 60000 ms. Each call queues another auto-hide message, and hide or release
        // cancels them all.
        mHandler.sendEmptyMessageDelayed(MSG_AUTOHIDE, 60 * 1000);
    }
}
