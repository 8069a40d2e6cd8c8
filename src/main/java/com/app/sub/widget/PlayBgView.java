package com.app.sub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusImageView;

/**
 * Image view that, unless told there is a view below, consumes key-down for DPAD_LEFT and
 * DPAD_DOWN so focus stays here.
 */
public class PlayBgView extends FocusImageView {
    public PlayBgView(Context context) {
        super(context);
    }

    public boolean mHasViewBelow = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only ACTION_DOWN is consumed; key-up events still pass to the superclass.
        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) ||
                (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) && !this.mHasViewBelow) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public void setHasViewBelow(boolean hasViewBelow) {
        this.mHasViewBelow = hasViewBelow;
    }

    public PlayBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
