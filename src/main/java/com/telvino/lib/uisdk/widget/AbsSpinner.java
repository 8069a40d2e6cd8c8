package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * An AdapterView that shows one selected item of a SpinnerAdapter at a time.
 */
public abstract class AbsSpinner extends AdapterView<SpinnerAdapter> {

    public AbsSpinner(Context context) {
        super(context);
    }

    public AbsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class AbsSpinnerLayoutParams extends ViewGroup.LayoutParams implements Cloneable {
        public AbsSpinnerLayoutParams(int width, int height) {
            super(width, height);
        }

        public AbsSpinnerLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        @Override
        public AbsSpinnerLayoutParams clone() {
            return new AbsSpinnerLayoutParams(this);
        }
    }
}
