/*
 * Adds an optional play button to a row item built from an ElementInfo. setData stores the element
 * and, when both the player setting posterPlayButtonEnable is 1 and the element's playButtonFlag
 * is 1, creates the button once, hidden at the bottom-right. On focus changes dealPlayButton shows
 * the button and, through a main-thread Handler, starts its animation 500 ms later, or cancels the
 * animation and hides the button. Detaching from the window cancels the animation and clears all
 * pending messages.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

public class ButtonRecView extends BaseRowRecView<ElementInfo> {
    public static final String TAG = "ButtonRecView";
    public PlayButtonView mPlayButtonView;
    public RelativeLayout.LayoutParams mPlayButtonParams;
    public static final int SHOW_PLAY_BUTTON_FLAG = 1;
    public static final int MSG_PLAY_BUTTON_ANIM = 1;  //动画
    public ElementInfo mElementBean;

    /**
     * Runs on the main looper, so the delayed animation message touches the view on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_BUTTON_ANIM: {
                    if (mPlayButtonView != null) {
                        mPlayButtonView.playAnimation();
                    }
                    break;
                }
            }
        }
    };

    public ButtonRecView(Context context) {
        super(context);
    }

    public ButtonRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ElementInfo data) {
        super.setData(data);
        mElementBean = data;
        addPlayButton();
    }

    private void addPlayButton() {

        // The global setting is checked on every setData call. Any value other than 1 skips button
        // creation and leaves an existing button as it is.
        int posterPlayButtonEnable = AppShareManager.getInstance().getPlayerSettings().posterPlayButtonEnable;
        ServiceManager.getLogService().publish(TAG, "addPlayButton posterPlayButtonEnable = " + posterPlayButtonEnable);
        if (1 != posterPlayButtonEnable) {
            return;
        }

        if (mElementBean == null || mElementBean.getData() == null) return;
        // The mPlayButtonView == null check means the button is created at most once per view,
        // even if setData is called again with new data.
        if (mElementBean.getData().playButtonFlag == SHOW_PLAY_BUTTON_FLAG && mPlayButtonView == null) {
            mPlayButtonView = new PlayButtonView(getContext());
            mPlayButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // RelativeLayout.TRUE is -1, so these rules pin the button to the parent's
            // bottom-right corner.
            mPlayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            mPlayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            addView(mPlayButtonView, mPlayButtonParams);
            // Hidden until dealPlayButton shows it on focus.
            mPlayButtonView.setVisibility(View.GONE);
        }
    }

    public void onFocusChange(boolean isFocus) {
        dealPlayButton(isFocus);
    }

    /**
     * Removes any pending animation message first, so quick focus changes never leave a stale
     * delayed animation queued. On focus the element's flag is checked again, which hides a button
     * kept from earlier data when the current element has the flag off.
     */
    public void dealPlayButton(boolean hasFocus) {
        if (mHandler != null){
            mHandler.removeMessages(MSG_PLAY_BUTTON_ANIM);
        }

        if (hasFocus && mPlayButtonView != null) {
            if (mElementBean != null && mElementBean.getData() != null && mElementBean.getData().playButtonFlag == SHOW_PLAY_BUTTON_FLAG) {
                mPlayButtonView.setVisibility(View.VISIBLE);
                if (mHandler != null){
                    mHandler.sendEmptyMessageDelayed(MSG_PLAY_BUTTON_ANIM, 500);
                }
            } else {
                mPlayButtonView.setVisibility(View.GONE);
            }
        } else if (mPlayButtonView != null) {
            mPlayButtonView.cancelAnimation();
            mPlayButtonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayButtonView != null){
            mPlayButtonView.cancelAnimation();
        }
        if (mHandler != null){
            // Clears all queued messages so that the delayed playAnimation cannot fire after the
            // view has left the window.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
