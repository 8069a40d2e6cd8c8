/*
 * RelativeLayout that forwards each size change to one optional listener, passing only the new
 * width and height.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdReleativeLayout extends RelativeLayout {
    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h);
    }

    /**
     * Holds at most one listener; setting another replaces it, and null stops forwarding.
     */
    public OnSizeChangeListener onSizeChangeListener;

    public AdReleativeLayout(Context context) {
        super(context);
    }

    /**
     * The listener is called before super.onSizeChanged, with sizes in pixels as the framework
     * passes them; the old sizes are not forwarded.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChanged(w, h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        this.onSizeChangeListener = onSizeChangeListener;
    }

    public AdReleativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdReleativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
