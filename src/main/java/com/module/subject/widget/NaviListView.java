package com.module.subject.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;

/**
 * The navigation column of a group subject: a vertical focus list of the group's tabs.
 */
public class NaviListView extends FocusRecyclerView {

    public NaviListView(Context context) {
        this(context, null);
    }

    public NaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
