/*
 * A grid view that tells an OnMessageItemRightKey listener each time D-pad right is pressed, then
 * lets the grid handle the key as usual.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lib.baseView.widget.FocusExtGridView;

/**
 * Desc: 跟新中心列表
 */
public class MessgeCenterListView extends FocusExtGridView {

    public OnMessageItemRightKey onMessageItemRightKey;
    public MessgeCenterListView(Context context) {
        super(context);
    }

    public MessgeCenterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessgeCenterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are checked. While right is held, each repeated down event calls
        // the listener again.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (onMessageItemRightKey!=null){
                            onMessageItemRightKey.onRightKey();
                        }

                        break;
                    default:
                        break;
                }

                break;
        }

        // super always runs, so the listener only observes the key; focus movement is unchanged.
        return super.dispatchKeyEvent(event);
    }
    /**
     * Replaces any previous listener; passing null turns the callback off.
     */
    public void setOnRightKeyListener(OnMessageItemRightKey onMessageItemRightKey) {
        this.onMessageItemRightKey = onMessageItemRightKey;
    }
    public interface OnMessageItemRightKey{
        void onRightKey();
    }
}
