/*
 * Adds a corner tag and a bottom-left pill of update text to the base poster. When the converter
 * reports isOnResume, addContentView creates the tag and a 62-design-unit strip along the bottom
 * that holds the pill text. setData feeds markCode and tagIconCode to the tag. When
 * needShowUpdateMark is true, it shows programInfo with its digits colored; otherwise it hides the
 * pill.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.widget.BaseTagView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.quadarix.app.library.R;

import app.common2.HighLightUtil;
import app.common2.UiHelper;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class TagPosterView extends PosterView {
    public static final String TAG = "TagPosterView";

    public TagPosterView(Context context) {
        super(context);
    }

    public TagPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bottom strip and its layout params; the strip is created once and holds mViewText.
     */
    public FocusRelativeLayout mScoreLayout;
    public RelativeLayout.LayoutParams mScoreLayoutParams;
    public FocusTextView mViewText;
    public BaseTagView mBaseTagView;

    @Override
    public void addContentView(CardInfo card) {
        super.addContentView(card);
        if (getConverter().isOnResume()) {
            addTagViewList();
        }
    }

    /**
     * The null check makes this run once, so only one text view is ever added to the strip.
     */
    public void addDescLayout() {
        if (mScoreLayout == null) {
            mScoreLayout = new FocusRelativeLayout(getContext());
            mScoreLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(62));
            mScoreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            addView(mScoreLayout, mScoreLayoutParams);

            addViewText();
        }
    }

    public void addTagViewList() {
        if (mBaseTagView == null) {
            // Keeps the tag view that UiHelper.addCornerTag returns for this poster, creating it
            // only once.
            mBaseTagView = UiHelper.addCornerTag(this);
        }
        addDescLayout();
    }

    /**
     * Adds into mScoreLayout, so it must run after that layout exists, as addDescLayout ensures.
     */
    public void addViewText() {
        mViewText = new FocusTextView(getContext());
        RelativeLayout.LayoutParams TextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Sits 8 design units from the left and bottom edges of the strip.
        TextParams.setMargins(DimensionUtil.designToScreen(8), 0, 0, DimensionUtil.designToScreen(8));
        TextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mViewText.setGravity(Gravity.CENTER_VERTICAL);
        mViewText.setPadding(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(2), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(2));
        mViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(22));
        mViewText.setTextColor(ResManager.getInstance().getColor(R.color.update_view_message_color));
        mScoreLayout.addView(mViewText, TextParams);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResManager.getInstance().getColor(R.color.black_60));
        // A black_60 background with corner radius 20 turns the short text into a rounded pill.
        drawable.setCornerRadius(DimensionUtil.designToScreen(20));
        mViewText.setBackgroundDrawable(drawable);
        // Stays INVISIBLE until setData finds an update mark to show.
        mViewText.setVisibility(INVISIBLE);
    }

    @Override
    public void setData(ElementInfo elementInfo) {

        super.setData(elementInfo);
        // Guarded by the same isOnResume check as addContentView, since mViewText exists only when
        // that ran.
        if (getConverter().isOnResume()) {

            if (mBaseTagView != null) {
                // Reads elementInfo.data without a null check, so both the element and its data
                // must be present.
                mBaseTagView.setData(elementInfo.data.markCode, elementInfo.data.tagIconCode);
            }
            if (elementInfo.needShowUpdateMark()) {
                mViewText.setVisibility(VISIBLE);
                String updateViewText = elementInfo.getData().programInfo;
                // HighLightUtil.highlightDigits recolors the digits in programInfo with
                // update_view_text_color.
                mViewText.setText(HighLightUtil.highlightDigits(updateViewText, ResManager.getInstance().getColor(R.color.update_view_text_color)));
            } else {
                mViewText.setVisibility(INVISIBLE);
            }
        }
    }
}
