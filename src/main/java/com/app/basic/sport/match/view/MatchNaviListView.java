/*
 * Wraps a focus-aware list and turns up or down key presses into a delayed selection callback.
 * dispatchKeyEvent lets the list move first, then on key release reads the selected position and,
 * if it changed, schedules mRequst on the handler created with this view. mRequst reports that
 * position to the listener set through setListKeyListener. Adapter and layout params are forwarded
 * to the inner list.
 */
package com.app.basic.sport.match.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.view.widget.CorrectFocusListView;

import ui.layout.util.KeyEventUtil;

/**
 * 描述 ：体育赛事
 */
public class MatchNaviListView extends FocusRelativeLayout {
    public CorrectFocusListView mListView;

    public MatchNaviListView(Context context) {
        super(context);
        init();
    }
    private void init(){
        // The inner list is created in code rather than inflated and is the only child; parent
        // focus search is disabled on it.
        mListView = new CorrectFocusListView(getContext());
        addView(mListView);
        mListView.getLayoutParams();
        mListView.setFocusable(true);
        /** 禁止父布局焦点向上查找特性*/
        mListView.setDisableParentFocusSearch(true);
    }

    public Handler mHandler = new Handler();
    /**
     * Last position reported, starting at -1, so any real selected position differs from it on the
     * first key release.
     */
    public int mSelectPosition = -1;
    /**
     * Minimum milliseconds since mLastTimeMillis before a key release is processed.
     */
    public int mSelectTimeInterval = 200;
    public long mLastTimeMillis = 0;
    /**
     * Milliseconds to wait after a qualifying key release before reporting; each new change
     * restarts the wait.
     */
    public int mDelayTime = 300;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The list handles the key first, so its selected position already reflects the move when
        // it is read below.
        boolean isHandle = super.dispatchKeyEvent(event);
        int keyCode = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            if (System.currentTimeMillis() - mLastTimeMillis > mSelectTimeInterval) {
                int tempPosition = mListView.getSelectedItemPosition();
                if (mSelectPosition != tempPosition) {
                    mSelectPosition = tempPosition;
                    // Removing the pending report before reposting means rapid presses give one
                    // callback for the final position, e.g. three downs within 300 ms report only
                    // the third row reached.
                    mHandler.removeCallbacks(mRequst);
                    mHandler.postDelayed(mRequst, mDelayTime);
                }
                // The release is marked consumed whenever the interval check passes, even if the
                // position did not change.
                isHandle = true;
            }
        }
        return isHandle;
    }

    /**
     * Reads mSelectPosition when it runs, not when it was posted, and does nothing if no listener
     * is set.
     */
    public Runnable mRequst = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onKey(mSelectPosition);
            }
        }
    };

    public CorrectFocusListView getFocusListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * This overloads rather than overrides View.setLayoutParams: RelativeLayout params passed here
     * go to the inner list, not to this view.
     */
    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        mListView.setLayoutParams(params);
    }

    public OnListKeyListener mListener;

    public void setListKeyListener(OnListKeyListener listener) {
        mListener = listener;
    }

    public interface OnListKeyListener {
        void onKey(int position);
    }

    public MatchNaviListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MatchNaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
