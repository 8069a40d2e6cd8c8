/*
 * Builds a rounded, pill-shaped button card that lays out an optional small icon and a scrolling
 * title side by side. addContent creates the child views once, and only while
 * getConverter().isOnResume() is true. setData then sizes the unfocused and focused backgrounds
 * from the card layout height, decides whether the icon and title are shown, and applies the
 * focused or unfocused look. onFocusChanged repeats that look switch: focus loads the second
 * poster image and makes the title bold and scrolling, while losing focus loads the first image
 * and restores a dim, regular title. onDraw paints the translucent background only while the card
 * is unfocused, using a rectangle computed on the first draw and reused afterwards.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.PosterImg;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;

public class RoundCornerImageTextButtonPosterView extends PosterView {

    public static final String TAG = "RoundCornerTextButtonPosterView";
    public FocusLinearLayout mRecLayout;
    public NetFocusImageView mIconView;
    public ScrollingTextView mTextView;
    public ElementInfo mItemBean;
    public ArrayList<PosterImg> mPosterImgs;
    //阴影
    public final Rect mBottomShadowRect = new Rect(0, 0, 0, 0);
    /**
     * Translucent rounded background that onDraw paints while the card is unfocused. This field
     * hides the superclass field of the same name, which setData sets to null so that only this
     * one is used.
     */
    public Drawable mUnFocusDrawable;

    public RoundCornerImageTextButtonPosterView(Context context) {
        super(context);
    }

    public RoundCornerImageTextButtonPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageTextButtonPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void init() {
        // Children may draw outside their own bounds.
        setClipChildren(false);
        setFocusable(true);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1);
        setFocusParams(mFocusParams);
        // 18 design units of horizontal padding on each side and none vertically keep the icon and
        // title away from the rounded ends.
        setPadding(DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(18), DimensionUtil.designToScreen(0));
        // The focus drawable is painted beneath the icon and title rather than over them.
        setDrawFocusAboveContent(false);
    }

    @Override
    public void dealPlayButton(boolean requestFocus) {
        // The superclass sets up the play button first, and it is hidden afterwards if it ended up
        // visible, so this card never shows one.
        super.dealPlayButton(requestFocus);
        if (mPlayButtonView != null && mPlayButtonView.getVisibility() == View.VISIBLE) {
            mPlayButtonView.setVisibility(View.GONE);
        }
    }

    private void addContent() {
        // The null check makes repeated calls build the view tree only once. It is a horizontally
        // centered row holding a 28x28 icon and then a wrapper around the title; both start GONE
        // until setData decides what to show.
        if (mRecLayout == null) {
            mRecLayout = new FocusLinearLayout(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRecLayout.setOrientation(LinearLayout.HORIZONTAL);
            mRecLayout.setGravity(Gravity.CENTER);
            addView(mRecLayout, lp);
            //图片
            mIconView = new NetFocusImageView(getContext());
            RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(28), DimensionUtil.designToScreen(28));
            mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
            mRecLayout.addView(mIconView, lpIcon);
            mIconView.setVisibility(View.GONE);
            //文字
            FocusRelativeLayout layout = new FocusRelativeLayout(getContext());
            // The 2-unit top padding on the wrapper nudges the title down inside the row.
            layout.setPadding(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(2), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
            RelativeLayout.LayoutParams lpLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRecLayout.addView(layout, lpLayout);
            mTextView = new ScrollingTextView(getContext());
            mTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mTextView.setIncludeFontPadding(false);
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
            // The default 14-unit left padding separates the title from the icon; setData drops it
            // to 0 when there is no icon.
            mTextView.setPadding(DimensionUtil.designToScreen(14), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
            RelativeLayout.LayoutParams lpTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addView(mTextView, lpTextView);
            mTextView.setVisibility(View.GONE);
        }
    }


    @Override
    public void addContentView(CardInfo data) {
        // Views are built only when resumed. setData applies the same check before touching
        // mIconView and mTextView, which stay null until addContent runs.
        if (getConverter().isOnResume()) {
            addContent();
        }
    }

    @Override
    public void setData(ElementInfo data) {
        // Kept for the image loads in setData and onFocusChanged, which fall back to its imgUrl
        // when there are fewer than two poster images.
        mItemBean = data;
        super.setData(data);
        //复写super中setUnFocus
        super.mUnFocusDrawable = null;

        ServiceManager.getLogService().publish(TAG, "setData()");
        if (getConverter().isOnResume()) {
            setFocusPadding(new Rect(0, 0, 0, 0));
            //处理UI尺寸
            if (data.mCardLayoutInfo != null) {
                // Both backgrounds are sized from the layout height h. A linkType of 58 takes the
                // gold focus drawable and every other value takes the light one.
                mUnFocusDrawable = new RoundCornerTextButtonPosterView.TranslucentRoundDrawable(data.mCardLayoutInfo.h);
                FocusDrawable focusDrawable;
                if (data.getData().linkType == 58) {
                    focusDrawable = new FocusDrawable(new RoundCornerTextButtonPosterView.GoldRoundDrawable(data.mCardLayoutInfo.h));
                } else {
                    focusDrawable = new FocusDrawable(new RoundCornerTextButtonPosterView.LightRoundDrawable(data.mCardLayoutInfo.h));
                }
                mFocusParams.setDrawable(focusDrawable);
                // Both sides are converted with designToScreen, so any h that maps to the same
                // pixel count as 54 also raises the title from 24 to 26.
                if (DimensionUtil.designToScreen(54) == DimensionUtil.designToScreen(data.mCardLayoutInfo.h)) {
                    //高度为54时放大字号
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(26));
                }
            }
            mPosterImgs = data.getData().posterImgs;
            // The icon is shown when there are at least two posterImgs (index 0 unfocused, index 1
            // focused) or a non-empty imgUrl. A single posterImg without an imgUrl leaves it
            // hidden.
            if (mPosterImgs != null && mPosterImgs.size() > 1) {
                mIconView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(data.getData().imgUrl)) {
                mIconView.setVisibility(View.VISIBLE);
            } else {
                mIconView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getData().title)) {
                mTextView.setText(data.getData().title);
                mTextView.setVisibility(View.VISIBLE);
                // 14 units of left padding when the icon is beside the title, 0 when the title
                // stands alone, so a lone title sits at the row's left edge.
                if (mIconView.getVisibility() == VISIBLE) {
                    mTextView.setPadding(DimensionUtil.designToScreen(14), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
                } else if (mIconView.getVisibility() == GONE) {
                    mTextView.setPadding(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
                }
            } else {
                mTextView.setVisibility(View.GONE);
            }
            // Applies the same look as onFocusChanged, so a card rebound while already focused
            // shows the focused state without waiting for a focus change.
            boolean hasFocus = hasFocus();
            if (hasFocus) {
                if (mIconView.getVisibility() == View.VISIBLE) {
                    // Focused image: posterImgs[1] when there are two or more posters, otherwise
                    // imgUrl.
                    mIconView.loadNetImg(mPosterImgs != null && mPosterImgs.size() > 1 ? mPosterImgs
                            .get(1).childrenViewUrl : mItemBean.getData().imgUrl);
                }

                if (mTextView.getVisibility() == VISIBLE) {
                    mTextView.setTextColor(ResManager.getInstance().getColor(R.color.top_bottom_bar_text_color));
                    mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    mTextView.start();
                }
            } else {
                if (mIconView.getVisibility() == View.VISIBLE) {
                    // Unfocused image: posterImgs[0] under the same two-poster rule.
                    mIconView.loadNetImg(mPosterImgs != null && mPosterImgs.size() > 1 ? mPosterImgs
                            .get(0).childrenViewUrl : mItemBean.getData().imgUrl);
                }

                if (mTextView.getVisibility() == VISIBLE) {
                    mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mTextView.setTypeface(Typeface.DEFAULT);
                    mTextView.finish();
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //未获焦时绘制底部阴影
        if (!mGainFocus) {
            if (getConverter().isOnResume()) {
                ServiceManager.getLogService().publish(TAG, "onDraw()");
                if (mUnFocusDrawable != null) {
                    // The rectangle is computed on the first draw and then reused, so later draws
                    // keep the size the view had at that moment.
                    if (mShadowRect == null) {
                        mShadowRect = getBottomFocusFrameRect();
                    }
                    mUnFocusDrawable.setBounds(mShadowRect);
                    mUnFocusDrawable.draw(canvas);
                }
            }
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Mirrors the focus branch at the end of setData so both paths give the same icon, color,
        // typeface and scrolling state.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        ServiceManager.getLogService().publish(TAG, "onFocusChanged gainFocus = " + gainFocus);
        if (gainFocus) {
            if (mIconView.getVisibility() == View.VISIBLE) {
                mIconView.loadNetImg(mPosterImgs != null && mPosterImgs.size() > 1 ? mPosterImgs
                        .get(1).childrenViewUrl : mItemBean.getData().imgUrl);
            }

            if (mTextView.getVisibility() == VISIBLE) {
                mTextView.setTextColor(ResManager.getInstance().getColor(R.color.top_bottom_bar_text_color));
                mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                mTextView.start();
            }
        } else {
            if (mIconView.getVisibility() == View.VISIBLE) {
                mIconView.loadNetImg(mPosterImgs != null && mPosterImgs.size() > 1 ? mPosterImgs
                        .get(0).childrenViewUrl : mItemBean.getData().imgUrl);
            }

            if (mTextView.getVisibility() == VISIBLE) {
                mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                mTextView.setTypeface(Typeface.DEFAULT);
                mTextView.finish();
            }

        }
    }

    //按阴影边距和标题高度扩展后的绘制区域
    private Rect getBottomFocusFrameRect() {
        ServiceManager.getLogService().publish(TAG, "getBottomFocusFrameRect()");
        // The view bounds are pushed outward by the converted margins. Example: a 200x54 view with
        // zero margins and mFocusTitleHeight 10 gives (0, 0, 200, 54 + designToScreen(10)); left
        // and top are subtracted, right and bottom added.
        Rect frameRect = new Rect(0, 0, getWidth(), getHeight());
        Rect expandRect = new Rect(DimensionUtil.designToScreen(mBottomShadowRect.left), DimensionUtil.designToScreen(mBottomShadowRect.top), DimensionUtil.designToScreen(mBottomShadowRect.right),
                DimensionUtil.designToScreen(mBottomShadowRect.bottom + mFocusTitleHeight));
        Rect shadowRect = new Rect(frameRect.left - expandRect.left, frameRect.top - expandRect.top,
                frameRect.right + expandRect.right, frameRect.bottom + expandRect.bottom);
        return shadowRect;
    }
}
