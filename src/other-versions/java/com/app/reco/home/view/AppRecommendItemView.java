/*
 * One recommendation cell. It inflates its layout into itself, finds a background image, an icon
 * image and a scrolling title, and sets up its focus highlight. setData fills the cell in one of
 * two styles from a g.b item, and onFocusChanged keeps the title scrolling only while the cell has
 * focus. The index comes from the parent grid at construction and is only read back through
 * getIndex.
 */
package com.app.reco.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.sub.R;
import com.telvino.lib.uisdk.focus.b;
import com.telvino.lib.uisdk.focus.d;
import com.telvino.lib.uisdk.util.h;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.c;

import subject.g;

public class AppRecommendItemView extends FocusRelativeLayout {
    /**
     * Raw values, unlike the sizes in the parent grid, which all pass through h.a.
     */
    private static final int FOCUS_PADDING_LEFT = 46;
    private static final int FOCUS_PADDING_TOP = 16;
    private static final int FOCUS_PADDING_RIGHT = 46;
    private static final int FOCUS_PADDING_BOTTOM = 88;

    private NetFocusImageView mViewBg;
    private NetFocusImageView mIconView;
    private ScrollingTextView mTitleView;

    private int mIndex = -1;

    public AppRecommendItemView(Context context, int index) {
        super(context);
        init(context, index);
    }

    public AppRecommendItemView(Context context, AttributeSet attrs, int index) {
        super(context, attrs);
        init(context, index);
    }

    public AppRecommendItemView(Context context, AttributeSet attrs, int defStyle, int index) {
        super(context, attrs, defStyle);
        init(context, index);
    }

    /**
     * The lookups must come after inflate: with attachToRoot true the layout's children become
     * children of this view, and only then can findViewById reach them.
     */
    private void init(Context context, int index) {
        c.a().inflate(R.layout.app_recommend_item_view, this, true);
        mIndex = index;
        mViewBg = (NetFocusImageView) findViewById(R.id.app_rec_item_bg);
        mIconView = (NetFocusImageView) findViewById(R.id.app_rec_item_icon);
        mTitleView = (ScrollingTextView) findViewById(R.id.app_rec_item_title);

        initFocus();
    }

    private void initFocus() {
        setFocusable(true);
        this.setClipChildren(false);
        b drawable = new b(c.a().getDrawable(R.drawable.common_normal_focused));
        d focusParams = new d(1.1f, 1.1f, 0, 1.0f);
        focusParams.a(drawable);
        setFocusParams(focusParams);
        setFocusPadding(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM);
    }

    public void setData(Object data, boolean isPoster) {
        // Any other type, including null, is ignored, and the cell keeps whatever it showed
        // before.
        if (data instanceof g.b) {
            g.b item = (g.b) data;

            // Poster style loads item.b into the background view with a radius of h.a(6) on all
            // four corners. It passes the same rounded drawable for all three drawable arguments
            // and leaves the icon and title untouched.
            if (isPoster) {
                int roundSize = h.a(6);
                int[] r = { roundSize, roundSize, roundSize, roundSize };
                Drawable failedDrawable = com.lib.baseView.rowview.imageloader.c.a(r);// 圆角背景
                mViewBg.loadNetImg(item.b, roundSize, failedDrawable, failedDrawable, failedDrawable);
            } else {
                mIconView.loadNetImg(item.b, h.a(6));
                mTitleView.setText(item.a);
                mViewBg.setBackgroundDrawable(c.a()
                        .getDrawable(R.drawable.app_recommend_small_item_bg));
            }
        }
    }

    public boolean canInside() {
        return false;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // super runs first so the focus state and highlight update before the title starts or
        // stops scrolling.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mTitleView.start();
        } else {
            mTitleView.finish();
        }
    }

}
