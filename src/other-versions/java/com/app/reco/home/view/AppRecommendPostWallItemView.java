/*
 * A grid cell for a poster wall. It inflates its layout into itself, gives the inner layout a
 * fixed background and keeps the title view. It also sets up the same focus highlight, scale
 * arguments and padding as AppRecommendItemView. Its title scrolls while the cell has focus and
 * stops when focus leaves. mPosition is a slot number owned by the caller, -1 until setPosition is
 * called, and the view itself never reads it.
 */
package com.app.reco.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.app.sub.R;
import com.telvino.lib.uisdk.focus.b;
import com.telvino.lib.uisdk.focus.d;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.plugin.res.c;

public class AppRecommendPostWallItemView extends FocusRelativeLayout {

    private static final int FOCUS_PADDING_LEFT = 46;
    private static final int FOCUS_PADDING_TOP = 16;
    private static final int FOCUS_PADDING_RIGHT = 46;
    private static final int FOCUS_PADDING_BOTTOM = 88;

    private ScrollingTextView mTitleView;

    /**
     * -1 means no position has been assigned yet.
     */
    private int mPosition = -1;

    private Context mContext;

    private FocusRelativeLayout mAppRecItemLayout;

    public AppRecommendPostWallItemView(Context context) {
        super(context);
        init(context);
    }

    public AppRecommendPostWallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppRecommendPostWallItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        this.setClipChildren(false);
        // Inflated with attachToRoot true, so the lookups below find the layout's children inside
        // this view.
        c.a().inflate(R.layout.app_recommend_postwall_item_view, this, true);
        mAppRecItemLayout = (FocusRelativeLayout) findViewById(R.id.app_rec_postwall_item_layout);
        mAppRecItemLayout.setBackgroundDrawable(c.a().getDrawable(
                R.drawable.app_recommend_grid_item_bg));
        mTitleView = (ScrollingTextView) findViewById(R.id.app_rec_common_item_title);
        initFocus();
    }

    /**
     * Same setup as AppRecommendItemView.initFocus, except that clipChildren was already turned
     * off in init.
     */
    private void initFocus() {
        setFocusable(true);
        b drawable = new b(c.a().getDrawable(R.drawable.common_normal_focused));
        d focusParams = new d(1.1f, 1.1f, 0, 1.0f);
        focusParams.a(drawable);
        setFocusParams(focusParams);
        setFocusPadding(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT,
                FOCUS_PADDING_BOTTOM);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // super runs first, so FocusRelativeLayout updates the focus state before the title starts
        // or stops scrolling.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mTitleView.start();
        } else {
            mTitleView.finish();
        }
    }

}
