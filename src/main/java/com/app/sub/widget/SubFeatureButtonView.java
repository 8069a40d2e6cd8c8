/*
 * Image button whose only added behaviour is a key filter in dispatchKeyEvent; all three
 * constructors pass straight through to FocusImageButton.
 */
package com.app.sub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lib.baseView.widget.FocusImageButton;

/**
 * Button that always consumes key-down for DPAD_LEFT and DPAD_DOWN, so those presses never move
 * focus away.
 */
public class SubFeatureButtonView extends FocusImageButton {
    public SubFeatureButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubFeatureButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubFeatureButtonView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Key-up events and all other keys, such as DPAD_RIGHT and DPAD_UP, fall through to the
        // superclass.
        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) ||
                (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN))) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}
