/*
 * Shows a red-point image on the poster while an OTA update is available. On attach the view
 * checks the current state once and registers one listener with OtaUpdateStatusMonitor; on detach
 * it removes that listener. Each status callback posts a message to a main-thread handler, which
 * asks OtaUpdateManager again and shows or hides the image. The image is created on first need and
 * only while getConverter().isOnResume() is true. doRelease clears and nulls the handler, after
 * which callbacks are dropped.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.monitor.MonitorDefine;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.monitor.OtaUpdateStatusMonitor;
import ui.layout.util.DimensionUtil;

/**
 * 升级标志提醒图占位图
 */
public class UpgradePosterView extends PosterView {

    public static final String TAG = "UpgradePosterView";
    public ImageView mRedPointUpdateImg;//红点显示

    public static final int DEFAULT_UPDATE_LISTENER_ID = -1;
    public static final int DEAL_RED_POINT_UPDATE = 0;
    /**
     * A value of -1 means no listener is registered; attach and detach use it so that at most one
     * listener is registered at a time.
     */
    public int mUpdateListenerId = DEFAULT_UPDATE_LISTENER_ID;

    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEAL_RED_POINT_UPDATE:
                    dealRedPointUpdateImg();
                    break;
            }
        }
    };

    /**
     * 处理红点提示
     */
    private void dealRedPointUpdateImg() {
        // The state is read again from OtaUpdateManager, not from the callback's hasNewVersion
        // argument, so a queued message always acts on the current value.
        boolean hasUpdate = OtaUpdateManager.getInstance().isUpdateAvailable();
        if (hasUpdate) {
            if (getConverter().isOnResume()) {
                // The image is built here if needed, but only while on resume; otherwise an
                // available update leaves nothing shown.
                if(mRedPointUpdateImg==null){
                    addRedPointUpdate();
                }
                mRedPointUpdateImg.setVisibility(VISIBLE);
            }
        } else {
            // When there is no update and no image yet, nothing is created.
            if(mRedPointUpdateImg!=null){
                mRedPointUpdateImg.setVisibility(INVISIBLE);
            }
        }
    }

    public UpgradePosterView(Context context) {
        super(context);
    }

    public UpgradePosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpgradePosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addContentView(CardInfo card) {
        super.addContentView(card);
        if (getConverter().isOnResume())
            addRedPointUpdate();
    }

    /**
     * 添加红点升级提醒
     */
    public void addRedPointUpdate() {
        // The guard makes repeated calls, from addContentView and dealRedPointUpdateImg, add the
        // image only once.
        if (mRedPointUpdateImg == null) {
            mRedPointUpdateImg = new NetFocusImageView(getContext());
            mRedPointUpdateImg.setScaleType(ImageView.ScaleType.FIT_XY);

            // The image is 67 by 52 design units, pinned to the top right with a 4-unit top margin
            // and a 12-unit right margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(67), DimensionUtil.designToScreen(52));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.topMargin = DimensionUtil.designToScreen(4);
            lp.rightMargin = DimensionUtil.designToScreen(12);
            mRedPointUpdateImg.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.redpoint_update));
            this.addView(mRedPointUpdateImg, lp);
            // It stays hidden until dealRedPointUpdateImg finds an update.
            mRedPointUpdateImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //处理升级相关逻辑
        dealRedPointUpdateImg();

        if (mUpdateListenerId == DEFAULT_UPDATE_LISTENER_ID) {
            mUpdateListenerId = OtaUpdateStatusMonitor.getInstance().addListener(new MonitorDefine.OtaUpdateStatusChanged() {
                @Override
                public void onUpdateStatusChanged(boolean hasNewVersion) {
                    ServiceManager.getLogService().publish(TAG, "onAttachedToWindow onUpdateStatusChanged hasNewVersion = " + hasNewVersion);
                    // Status callbacks are handed to the main-thread handler because the red point
                    // is a view. mHandler is nulled in doRelease, so a callback after release
                    // is dropped here.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(DEAL_RED_POINT_UPDATE);
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting the id to -1 lets a later re-attach register again.
        if (mUpdateListenerId != DEFAULT_UPDATE_LISTENER_ID) {
            OtaUpdateStatusMonitor.getInstance().removeListener(mUpdateListenerId);
            mUpdateListenerId = DEFAULT_UPDATE_LISTENER_ID;
        }
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        super.setData(elementInfo);
        // Passing the element's data to addContentView also runs the red-point creation under the
        // resume check.
        addContentView(elementInfo.getData());
    }

    @Override
    public void doRelease() {
        super.doRelease();
        if (mHandler != null) {
            // Queued red-point messages are discarded before the handler is cleared.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
