/*
 * Hosts two KidsMenuButtonView children linked left and right for focus, and keeps D-pad focus
 * inside the pair. Menu and Back key presses are consumed and reported through
 * KidsMenuKeyListener. The listener is optional and can be set at any time.
 */
package com.app.kids.collect.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class KidsMenuView extends FocusRelativeLayout {

    public KidsMenuButtonView mOneView;
    public KidsMenuButtonView mAllView;
    public KidsMenuKeyListener mListener;

    public void setOnKeyMenuListener(KidsMenuKeyListener listener) {
        mListener = listener;
    }

    public KidsMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KidsMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KidsMenuView(Context context) {
        super(context);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.view_kids_menu, this, true);
        mOneView = (KidsMenuButtonView) findViewById(R.id.kids_menu_delete);
        mAllView = (KidsMenuButtonView) findViewById(R.id.kids_menu_delete_all);
        mOneView.setNextFocusRightId(R.id.kids_menu_delete_all);
        mAllView.setNextFocusLeftId(R.id.kids_menu_delete);
        setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_edit_bg));
    }

    /**
     * Only key-down events are filtered; key-up events always reach the superclass. Menu and Back
     * are consumed even when no listener is set, and Up and Down are always consumed. Left on
     * mOneView and Right on mAllView are also swallowed, so focus cannot leave the pair from its
     * outer edges. Other keys go through normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                    if (mListener != null) {
                        mListener.onKeyMenuBack();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mOneView.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mAllView.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called once for each key-down of Menu or Back that reaches this view's dispatchKeyEvent.
     */
    public interface KidsMenuKeyListener {
        public void onKeyMenuBack();
    }
}
