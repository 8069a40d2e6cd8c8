/*
 * Builds one row of a live-channel category list: a fixed-size ScrollingTextView, padded on the
 * left and centred vertically, whose colour brightens from white_60 to white_80 while the row has
 * focus.
 */
package com.app.basic.play.liveChannel.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 直播频道分类列表条目
 *
 */
public class LiveChannelCategoryItemView extends NaviTabLayout{

    public ScrollingTextView mTextView;

    public LiveChannelCategoryItemView(Context context) {
        super(context);
        mTextView = new ScrollingTextView(context);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setPadding(DimensionUtil.designToScreen(48), 0, 0, 0);
        mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled value is applied as raw pixels
        // rather than sp.
        mTextView.setTextSize(0, DimensionUtil.designToScreen(36));
        addView(mTextView, new FrameLayout.LayoutParams(DimensionUtil.designToScreen(324), DimensionUtil.designToScreen(138)));
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus also starts the ScrollingTextView and blur finishes it, so the text animates only
        // while this row is focused.
        if (gainFocus) {
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mTextView.start();
        } else {
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mTextView.finish();
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * The colour set here lasts only until the next focus change, which resets it to white_60 or
     * white_80.
     */
    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }
}
