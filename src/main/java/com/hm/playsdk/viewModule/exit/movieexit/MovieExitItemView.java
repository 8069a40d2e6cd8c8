/*
 * Builds one recommendation cell of the exit row: a 369-unit-high poster with a centred
 * single-line title below it. The poster receives mExitListener together with the item index, and
 * calls it back for focus changes, fade animation frames and clicks. Focus starts or stops the
 * title scroll, fade frames recolour the title, and a click forwards mPlayInfo to
 * mItemClickListener. MovieExitAdapter creates these cells once and calls setData again on each
 * recycle, so all per-item state is replaced there.
 */
package com.hm.playsdk.viewModule.exit.movieexit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.baseview.ExitPosterView;
import com.hm.playsdk.viewModule.exit.ExitProperty;

import app.play.info.model.PlayInfo2;
import ui.layout.util.DimensionUtil;

/**
 * One recommendation: a poster with a single-line scrolling title below it. The poster drives
 * focus, click and fade through mExitListener.
 */
public class MovieExitItemView extends FocusRelativeLayout {
    /**
     * Read only at click time; while it is null, clicks on the poster do nothing.
     */
    public ExitProperty.ItemClickListener mItemClickListener;

    /**
     * Holds the item from the last non-null setData and stays null before that, so a click then
     * passes null to itemClick.
     */
    public PlayInfo2 mPlayInfo;
    public ExitPosterView mPosterImageView;
    public ScrollingTextView mTitleTextView;

    /**
     * One listener instance per cell, handed to the poster again on every bind, so its callbacks
     * always read the current title view and item.
     */
    public ExitProperty.IExitListener mExitListener = new ExitProperty.IExitListener() {
        @Override
        public void onDrawFadeInAnimation(int currentDuration, int duration) {
            // Alpha runs from 0.6 to 1.0 of 255 as the animation progresses, e.g. halfway gives
            // (0.6+0.2)*255 = 204. The fade-out uses the same formula.
            int alpha = (int) ((0.6f + 0.4f * currentDuration / duration) * 255);
            int color = Color.argb(alpha, 255, 255, 255);
            mTitleTextView.setTextColor(color);
            mTitleTextView.invalidate();
        }

        @Override
        public void onDrawFadeOutAnimation(int currentDuration, int duration) {
            int alpha = (int) ((0.6f + 0.4f * currentDuration / duration) * 255);
            int color = Color.argb(alpha, 255, 255, 255);
            mTitleTextView.setTextColor(color);
            mTitleTextView.invalidate();
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Scrolling runs only while the poster holds focus; losing focus finishes it.
            if (hasFocus) {
                mTitleTextView.start();
            } else {
                mTitleTextView.finish();
            }
        }

        // Both draw hooks are empty, so nothing extra is painted around the focus.
        @Override
        public void drawAfterFocus(Canvas canvas) {

        }

        @Override
        public void drawBeforeFocus(Canvas canvas){

        }

        // mPlayInfo is read when the click happens, so a recycled cell reports its newest item.
        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.itemClick(mPlayInfo);
            }
        }

        @Override
        public boolean hasChildOverlappingRendering() {
            return false;
        }
    };

    public MovieExitItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The item is not focusable itself; focus sits on the poster, which reports it through
        // mExitListener.
        setFocusable(false);
        setClipChildren(false);

        mPosterImageView = new ExitPosterView(context);
        // The width follows the parent, which the adapter sets to 246 design units.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(369));
        addView(mPosterImageView, param);

        mTitleTextView = new ScrollingTextView(context);
        mTitleTextView.setTextColor(PlayResColor.white_60);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mTitleTextView.setIncludeFontPadding(false);
        // A single line makes long titles scroll on focus instead of wrapping under the poster.
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Offset 392 puts the title just below the 369 high poster.
        textLayoutParam.topMargin = DimensionUtil.designToScreen(392);
        textLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mTitleTextView, textLayoutParam);
    }

    public void setData(PlayInfo2 info, int index) {
        // A null info leaves the previous data and listener in place.
        if (info != null) {
            mPlayInfo = info;
            // The listener is registered again on each bind so the poster reports with the new
            // index after recycling.
            mPosterImageView.setContentListener(mExitListener, index);
            mTitleTextView.setText(info.getTitle());
            mPosterImageView.setData(info);
        }
    }

    public void setItemClickListener(ExitProperty.ItemClickListener listener) {
        mItemClickListener = listener;
    }
}
