/*
 * Bottom menu panel that inflates its layout and background in every constructor and routes keys
 * on key down. MENU and BACK both go to the listener's onKeyMenuBack and are consumed, the four
 * arrow keys are consumed without moving focus, and every other key gets default dispatch.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import app.context2.ResManager;

public class DeleteMenuView extends FocusManagerLayout {

    private MessageCenterMenuKeyListener mListener;

    public void setOnKeyMenuListener(MessageCenterMenuKeyListener onKeyMenuListener) {
        this.mListener = onKeyMenuListener;
    }

    public DeleteMenuView(Context context) {
        super(context);
        init(context);
    }

    public DeleteMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeleteMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ResManager.getInstance().inflate(R.layout.view_message_center_delete_menu, this, true);
        setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.bg_vod_list_edit));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Both keys are consumed even when no listener is set, so they do not propagate
                // further while the panel has focus.
                case KeyEvent.KEYCODE_MENU:
                    if (mListener != null) {
                        mListener.onKeyMenuBack();
                    }
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    if (mListener != null) {
                        mListener.onKeyMenuBack();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;


            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * One callback serves both MENU and BACK; the receiver decides whether that closes or reopens
     * the menu.
     */
    public interface MessageCenterMenuKeyListener {
        void onKeyMenuBack();
    }
}
