package com.app.sub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusImageView;

/**
 * Image view that, unless told there is a view below, consumes key-down for codes 21 and 20 so
 * focus stays here.
 */
public class PlayBgView extends FocusImageView {
    public PlayBgView(Context context) {
        super(context);
    }

    public boolean mHasViewBelow = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only ACTION_DOWN (0) is consumed; key-up events still pass to the superclass.
        if ((keyEvent.getAction() == 0) && ((keyEvent.getKeyCode() == 21) ||
                (keyEvent.getKeyCode() == 20)) && !this.mHasViewBelow) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public void setHasViewBelow(boolean paramBoolean) {
        this.mHasViewBelow = paramBoolean;
    }

    public PlayBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
