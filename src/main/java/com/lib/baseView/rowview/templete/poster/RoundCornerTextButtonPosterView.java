/*
 * A focusable pill-shaped button that shows one centered, scrolling title line. init creates the
 * FocusParams instance and the horizontal padding. addContentView builds the text child only while
 * the converter reports isOnResume. setData then attaches the focused fill to that FocusParams,
 * builds the unfocused translucent pill from the card layout height, and binds the title. setData
 * and onFocusChanged apply the same two text styles: bold, focus-colored and scrolling when
 * focused, or regular, white_60 and stopped when not. While unfocused, onDraw paints the
 * translucent pill behind the content, recomputing its bounds on every draw.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * 圆角文字按钮
 */
public class RoundCornerTextButtonPosterView extends PosterView {
    public static final String TAG = "RoundCornerTextButtonPosterView";
    /**
     * Hides the inherited field of the same name. setData clears the inherited one and fills this
     * one, so the unfocused pill comes only from this class's onDraw.
     */
    public Drawable mUnFocusDrawable;

    public ScrollingTextView mTextView;
    public FocusRelativeLayout mRecLayout;
    /**
     * Margins in design units by which getBottomFocusFrameRect grows the view bounds. With all
     * four at zero, only the bottom grows, and only by mFocusTitleHeight.
     */
    public final Rect mBottomShadowRect = new Rect(0, 0, 0, 0);

    /**
     * Builds the layout and text child once; the mRecLayout null check makes repeat calls do
     * nothing. The text starts GONE until setData supplies a non-empty title.
     */
    private void addContent() {
        if (mRecLayout == null) {
            mRecLayout = new FocusRelativeLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRecLayout.setGravity(Gravity.CENTER);
            addView(mRecLayout, layoutParams);

            mTextView = new ScrollingTextView(getContext());
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            // Default size of 24 design units; setData raises it to 26 when the card layout height
            // matches 54.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
            mTextView.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams textlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mRecLayout.addView(mTextView, textlayoutParams);

            mTextView.setVisibility(View.GONE);
        }
    }

    public RoundCornerTextButtonPosterView(Context context) {
        super(context);
    }

    public RoundCornerTextButtonPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerTextButtonPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void init() {
        super.initFocus();

        setClipChildren(false);

        setFocusable(true);

        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        setFocusParams(mFocusParams);
        // 18 design units of horizontal padding on each side, none vertically.
        setPadding(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(0));
        setDrawFocusAboveContent(false);
    }

    @Override
    public void addContentView(CardInfo card) {
        // When not resumed, mTextView stays null. setData guards its text steps with the same
        // isOnResume check.
        if (getConverter().isOnResume()) {
            addContent();
        }
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        super.setData(elementInfo);

        // Clears the inherited unfocused drawable on every bind; the one this view paints is
        // assigned below into its own field.
        super.mUnFocusDrawable = null;
        ServiceManager.getLogService().publish(TAG, "setData()");

        if (getConverter().isOnResume()) {

            // A zero focus padding keeps the focus frame on the view's own bounds.
            setFocusPadding(new Rect(0, 0, 0, 0));

            CardLayoutInfo cardLayoutInfo = elementInfo.mCardLayoutInfo;
            if (cardLayoutInfo != null) {
                // All three drawables take the layout height, and each uses half of it as the
                // corner radius, which gives pill ends. For example, h = 54 gives a radius of 27
                // design units before scaling; an odd h = 55 also gives 27 because of integer
                // division.
                mUnFocusDrawable = new TranslucentRoundDrawable(cardLayoutInfo.h);
                // Elements with linkType 58 get the GoldRoundDrawable fill when focused; all
                // others get LightRoundDrawable.
                if (elementInfo.getData().linkType == 58) {
                    mFocusParams.setDrawable(new FocusDrawable(new GoldRoundDrawable(cardLayoutInfo.h)));
                } else {
                    mFocusParams.setDrawable(new FocusDrawable(new LightRoundDrawable(cardLayoutInfo.h)));
                }
                // Compares scaled pixel values rather than raw heights, so any height that scales
                // to the same pixels as 54 gets the 26-unit text.
                if (DimensionUtil.designToScreen(54) == DimensionUtil.designToScreen(cardLayoutInfo.h)) {
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(26));
                }
            }

            // TextUtils.isEmpty treats both null and "" as empty, so a missing title hides the
            // text view.
            if (!TextUtils.isEmpty(elementInfo.getData().title)) {
                mTextView.setText(elementInfo.getData().title);
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }

            // Data can be bound while the view already holds focus, so this repeats the styling
            // from onFocusChanged for the current state. Hidden text is left untouched.
            if (hasFocus()) {
                if (mTextView.getVisibility() == View.VISIBLE) {
                    mTextView.setTextColor(ResManager.getInstance().getColor(R.color.top_bottom_bar_text_color));
                    mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    mTextView.start();
                }
            } else {
                if (mTextView.getVisibility() == View.VISIBLE) {
                    mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mTextView.setTypeface(Typeface.DEFAULT);
                    mTextView.finish();
                }
            }
        }

    }

    /**
     * Returns the view bounds grown outward by the scaled mBottomShadowRect margins.
     * mFocusTitleHeight is added to the bottom margin before scaling, so it is treated as design
     * units. With zero margins and a zero title height, a 200x54 view gives (0, 0, 200, 54).
     */
    private Rect getBottomFocusFrameRect() {
        ServiceManager.getLogService().publish(TAG, "getBottomFocusFrameRect()");
        Rect focusFrameRect = new Rect(0, 0, getWidth(), getHeight());

        Rect shadowRect = new Rect(DimensionUtil.designToScreen(mBottomShadowRect.left),
                DimensionUtil.designToScreen(mBottomShadowRect.top),
                DimensionUtil.designToScreen(mBottomShadowRect.right),
                DimensionUtil.designToScreen(mBottomShadowRect.bottom + mFocusTitleHeight));

        return new Rect(focusFrameRect.left - shadowRect.left,
                focusFrameRect.top - shadowRect.top,
                focusFrameRect.right + shadowRect.right,
                focusFrameRect.bottom + shadowRect.bottom);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        ServiceManager.getLogService().publish(TAG, "onFocusChanged()");
        // Styling changes only when the text is visible; GONE text keeps whatever style it last
        // had.
        if (gainFocus) {
            if (mTextView.getVisibility() == View.VISIBLE) {
                mTextView.setTextColor(ResManager.getInstance().getColor(R.color.top_bottom_bar_text_color));
                mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                mTextView.start();
            }
        } else {
            if (mTextView.getVisibility() == View.VISIBLE) {
                mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                mTextView.setTypeface(Typeface.DEFAULT);
                mTextView.finish();
            }

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The unfocused pill is drawn only without focus. The focused look comes from the
        // FocusDrawable set in setData.
        if (!mGainFocus && getConverter().isOnResume()) {
            ServiceManager.getLogService().publish(TAG, "onDraw()");

            if (mUnFocusDrawable != null) {
                // Recomputed on every unfocused draw, so the bounds follow the current width and
                // height.
                mShadowRect = getBottomFocusFrameRect();
                mUnFocusDrawable.setBounds(mShadowRect);
                mUnFocusDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void dealPlayButton(boolean show) {
        super.dealPlayButton(show);
        if (mPlayButtonView != null && mPlayButtonView.getVisibility() == VISIBLE) {
            mPlayButtonView.setVisibility(GONE);
        }
    }

    /**
     * Solid fill with a corner radius of half the given design height, converted to screen pixels.
     */
    public static class GoldRoundDrawable extends GradientDrawable {

        public GoldRoundDrawable(int height) {
            int halfCornerRadius = DimensionUtil.designToScreen(height / 2);
            setColor(Color.parseColor("#E4BE6C"));
            setCornerRadius(halfCornerRadius);
        }
    }

    public static class TranslucentRoundDrawable extends GradientDrawable {

        public TranslucentRoundDrawable(int height) {
            int halfCornerRadius = DimensionUtil.designToScreen(height / 2);
            // Fill color comes from the white_12 resource rather than a literal.
            setColor(ResManager.getInstance().getColor(R.color.white_12));
            setCornerRadius(halfCornerRadius);
        }
    }

    public static class LightRoundDrawable extends GradientDrawable {

        public LightRoundDrawable(int height) {
            int halfCornerRadius = DimensionUtil.designToScreen(height / 2);
            setColor(Color.parseColor("#F5F5F5"));
            setCornerRadius(halfCornerRadius);
        }

        /**
         * Same pill shape as above, but with a fill color supplied by the caller.
         */
        public LightRoundDrawable(int color, int height) {
            int halfCornerRadius = DimensionUtil.designToScreen(height / 2);
            setColor(color);
            setCornerRadius(halfCornerRadius);
        }
    }

}
