/*
 * Wraps a FocusRowRecycleView so it always lays out through its own DetailLayoutManager and
 * answers visible-position and layout-manager queries from that single instance. Every constructor
 * calls initView, which builds the manager with its option flag turned on and installs it before
 * any query can run.
 */
package com.app.basic.detail.module.recycle;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;

import app.detail.layout.DetailLayoutManager;

public class DetailRecyclerView extends FocusRowRecycleView {
    /**
     * The one layout manager for this view; it is created in initView and read by both
     * visible-position overrides and getLayoutManager.
     */
    public DetailLayoutManager detailLayoutManager;

    public DetailRecyclerView(Context context) {
        super(context);
        initView();
    }

    public DetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor, so detailLayoutManager is set before any position query can reach
     * it.
     */
    private void initView() {
        detailLayoutManager = new DetailLayoutManager(getContext());
        detailLayoutManager.setOptionEnabled(true);
        setLayoutManager(detailLayoutManager);
    }

    @Override
    public int getFirstVisiblePosition() {
        // Positions come straight from the detail manager, so they follow its layout rather than
        // anything the superclass tracks.
        return detailLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return detailLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // Returns the instance installed in initView, typed as the library LinearLayoutManager
        // that DetailLayoutManager is assigned to.
        return detailLayoutManager;
    }


    /**
     * Holds the last value given to setFocusScrollEnable; nothing in this class reads it back.
     */
    public boolean mFocusScrollEnabled;

    /**
     * Whether the list scrolls to keep the focused row in sight.
     */
    public void setFocusScrollEnable(boolean enabled) {
        mFocusScrollEnabled = enabled;
        // The same flag is forwarded to the superclass preview setting, so both change together.
        setPreviewEnabled(enabled);
    }
}
