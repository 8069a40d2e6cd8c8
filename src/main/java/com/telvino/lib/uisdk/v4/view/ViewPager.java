package com.telvino.lib.uisdk.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A layout whose children are pages, shown one at a time.
 */
public abstract class ViewPager extends ViewGroup {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class PagerLayoutParams extends ViewGroup.LayoutParams implements Cloneable {
        public boolean isDecor;
        public int gravity;

        public PagerLayoutParams(int width, int height) {
            super(width, height);
        }

        public PagerLayoutParams(PagerLayoutParams source) {
            super(source);
            isDecor = source.isDecor;
            gravity = source.gravity;
        }

        @Override
        public PagerLayoutParams clone() {
            return new PagerLayoutParams(this);
        }
    }
}
