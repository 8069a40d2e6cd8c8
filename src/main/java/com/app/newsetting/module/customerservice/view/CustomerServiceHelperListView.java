/*
 * FocusListView variant in which smoothScrollBy does nothing.
 */
package com.app.newsetting.module.customerservice.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusListView;

public class CustomerServiceHelperListView extends FocusListView {

    public CustomerServiceHelperListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomerServiceHelperListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerServiceHelperListView(Context context) {
        super(context);
    }

    /**
     * Empty override: calls with any distance and duration are dropped without moving the list.
     */
    @Override
    public void smoothScrollBy(int distance, int duration) {

    }
}
