/*
 * Builds a titled four-column grid panel. Any of the three constructors inflates the layout and
 * then runs init. init finds the title text view and the grid, then fixes the grid's column count
 * and sizes. Callers reach both child views through the getters, and this class fills neither of
 * them.
 */
package com.app.basic.shop.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.basic.R;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import app.context2.ResManager;

public class GoodsBelowPartView extends FocusRelativeLayout {

    private FocusTextView mTitleView;
    private FocusGridView mGridView;

    public GoodsBelowPartView(Context context) {
        super(context);
        init();
    }

    public GoodsBelowPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsBelowPartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attach set to true makes the layout's views children of this view, which
        // is why the findViewById calls that follow can look them up on this.
        ResManager.getInstance().inflate(R.layout.goods_below_part_view, this, true);
        mTitleView = (FocusTextView) findViewById(R.id.shopping_similar_title_view);
        mGridView = (FocusGridView) findViewById(R.id.shopping_similar_grid_view);
        initGridView();
    }

    /**
     * Sizes go through DimensionUtil.scale, so 390 and 48 are design units, not raw pixels.
     */
    private void initGridView() {
        // The column count is fixed here at four, and nothing in this class changes it later.
        mGridView.setNumColumns(4);
        // Each width and gap is passed through DimensionUtil.designToScreen before it reaches the
        // grid, so the same design values scale with the screen.
        mGridView.setColumnWidth(DimensionUtil.designToScreen(390));
        mGridView.setVerticalSpacing(DimensionUtil.designToScreen(48));
        mGridView.setHorizontalSpacing(DimensionUtil.designToScreen(48));
    }

    /**
     * The grid and title are returned as they are, so callers set the title text and the grid
     * content on them directly.
     */
    public FocusGridView getGridView() {
        return mGridView;
    }

    public FocusTextView getTitleView() {
        return mTitleView;
    }
}
