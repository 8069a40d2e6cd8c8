/*
 * Displays one date string in a focusable row. Every constructor runs init, which inflates the
 * item layout into this view and keeps its text view, and setData then fills that text.
 */
package com.app.basic.sport.match.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * 描述 ：体育赛事日期项UI
 */
public class MatchDateItemView extends FocusRelativeLayout {
    public FocusTextView mDateTxtView;

    public MatchDateItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The inflated layout is attached directly as children of this view, so the findViewById
        // call below can locate the text view.
        ResManager.getInstance().inflate(R.layout.view_match_date_item, this, true);

        //初始化UI及组件参数信息
        mDateTxtView = (FocusTextView) findViewById(R.id.match_date_txt_view);
    }

    public void setData(String date) {
        // A null date is ignored and leaves whatever text was shown before, so a reused view keeps
        // its previous date.
        if (date != null) {
            mDateTxtView.setText(date);
        }
    }

    public MatchDateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchDateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
