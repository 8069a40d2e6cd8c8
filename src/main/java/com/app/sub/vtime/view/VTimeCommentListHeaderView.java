/*
 * Focusable header row for the timeline comment list. Each constructor runs init, which inflates
 * the header layout into this view, caches the inner layout and the text view, and then sets up
 * the focus frame. The focused frame drawable and its padding sit on this outer view, while
 * onFocusChanged only recolours the cached text. init must therefore have run before any focus
 * event arrives.
 */
package com.app.sub.vtime.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class VTimeCommentListHeaderView extends FocusRelativeLayout {

    public FocusRelativeLayout mCommentListHeaderLayout;
    public FocusDrawable mFocusDrawable;
    public FocusTextView mTextView;

    public VTimeCommentListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public VTimeCommentListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VTimeCommentListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this with attach set to true makes the inflated views children of this one, so
        // the findViewById calls below can resolve their ids.
        ResManager.getInstance().inflate(R.layout.vertical_time_header_view, this, true);
        this.mCommentListHeaderLayout = ((FocusRelativeLayout) findViewById(R.id.vertical_timeline_header_layout));
        this.mCommentListHeaderLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.item_btn_normal));
        this.mTextView = ((FocusTextView) findViewById(R.id.vertical_weibo_addcommont_txt));
        initFocusParam();
    }

    private void initFocusParam() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        // The Rect order is left, top, right, bottom, and each value is a design size converted by
        // DimensionUtil.designToScreen, so the padding is 8, 4, 8 and 12 before scaling.
        setFocusPadding(new Rect(DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(12)));
        // mFocusParams is an inherited field, and the drawable attached two lines below is the
        // focused image for this header.
        this.mFocusParams = new FocusParams(1.0F, 1.0F, 0.0F, 1.0F);
        this.mFocusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.subject_list_item_view_focused));
        this.mFocusParams.setDrawable(this.mFocusDrawable);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The superclass handles the focus change first; the text is then full white while focused
        // and the white_40 colour otherwise.
        if (gainFocus) {
            this.mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            this.mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
        }
    }
}
