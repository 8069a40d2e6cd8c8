/*
 * Shows one element as a poster card in a vertical layout built on BaseVerticalView. initPosition
 * sizes the card from a design-unit rect, calling initView first and adding 46 design units below
 * the focus area. setData then loads the rounded poster with matching placeholders, sets the
 * highlighted title and tag, and shows or hides the episode mark. Click, focus and key events
 * reach the row listener through mFocusLayoutView, and the play button's margins are chosen again
 * whenever the card holds or gains focus.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.lib.baseView.widget.BaseVerticalView;
import com.lib.data.table.ElementInfo;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.element.util.ElementHelper;
import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;
import poster.image.PosterImageLoader;
import app.ui.imageloader.sizing.SizedImageViewAware;
import app.common2.BitmapCorners;
import app.common2.HighLightUtil;

public class RecVerticalWidget extends BaseVerticalView {
    public Rect mRect;
    public int mWidth;
    public int mHeight;


    public RecVerticalWidget(Context context) {
        super(context);
    }


    public RecVerticalWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public RecVerticalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(ElementInfo data) {
        // super.setData always runs; without nested data, only that base binding happens.
        super.setData(data);
        if (data.data == null) {
            return;
        }

        ElementHelper.applyToElementCardAndData(data);
        // This round value sets the image corners, all four placeholder corners and the episode
        // mark's right and bottom values.
        int round = getConverter().getRound(data);

        Drawable drawable = PosterImageLoader.createPlaceholder(new int[]{round, round, round, round});
        mImgView.loadNetImg(data.data.imgUrl,
                new SizedImageViewAware(mImgView),
                round, drawable, drawable, drawable);
        mTitleData = data.data.title;
        mHighlightData = data.data.highLight;
        if (!TextUtils.isEmpty(mTitleData)) {
            mTitleView.setText(data.data.title);
            HighLightUtil.highlightText(mTitleView, mTitleData, mHighlightData, Color.parseColor("#66ffffff"));
        }
        if (mBaseTagView != null) {
            mBaseTagView.setData(data.data.markCode, data.data.tagIconCode);
        }

        // The episode mark needs both the update flag and non-empty programInfo; its digits are
        // highlighted in white.
        if (data.needShowUpdateMark()) {
            if (!TextUtils.isEmpty(data.data.programInfo)) {
                Bitmap tempBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.long_video_mark_bg);
                int marginRight = round;
                int marginBottom = round;
                int[] padding = new int[]{0, 0, marginRight, marginBottom};
                BitmapCorners.CornerBitmapDrawable cornerDrawable = new BitmapCorners.CornerBitmapDrawable(tempBitmap, padding, 0);
                mEpisodeView.setBackgroundDrawable(cornerDrawable);
                mEpisodeView.setVisibility(VISIBLE);
                SpannableString spaStr = HighLightUtil.highlightDigits(data.data.programInfo, Color.WHITE);
                mEpisodeView.setText(spaStr);
            } else {
                mEpisodeView.setVisibility(INVISIBLE); //保留空间。
            }

        } else {
            mEpisodeView.setVisibility(INVISIBLE);
        }

        // Rebinding while focused reapplies the play button layout, since onFocusChange does not
        // fire again.
        if (hasFocus()) {
            dealPlayButton();
        }
    }

    @Override
    public int getPreviewTopLength() {
        // Returns Integer.MAX_VALUE when the data does not implement IItemFocusPositionListener,
        // the same no-value marker RecVSListWidget checks.
        if (getData() instanceof IItemFocusPositionListener) {
            return (getData()).getPreviewTopLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        if (getData() instanceof IItemFocusPositionListener) {
            return (getData()).getPreviewBottomLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());

        // initView runs before mFocusLayoutView's layout params are read below.
        initView(getContext());

        int left = DimensionUtil.designToScreen(rect.left);
        int top = DimensionUtil.designToScreen(rect.top);


        // The outer card is 46 design units taller than the focus area, which gets exactly the
        // rect's size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight + DimensionUtil.designToScreen(46));
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        RelativeLayout.LayoutParams focusViewParams = (RelativeLayout.LayoutParams) mFocusLayoutView.getLayoutParams();
        focusViewParams.width = mWidth;
        focusViewParams.height = mHeight;

        mFocusLayoutView.setLayoutParams(focusViewParams);
        setLayoutParams(layoutParams);
    }

    @Override
    public void setContentListener(IRowItemListener rowItemListener, int position) {
        mFocusLayoutView.setOnClickListener(rowItemListener);
        mFocusLayoutView.setOnFocusChangeListener(rowItemListener);
        mFocusLayoutView.setOnKeyListener(rowItemListener);
    }


    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }


    private void dealPlayButton() {
        // Margins change only for a visible play button; which pair is used depends on whether it
        // can animate.
        if (mPlayButtonParams != null && mPlayButtonView != null && mPlayButtonView.getVisibility() == VISIBLE) {
            if (mPlayButtonView.canPlayAnimation()) {
                mPlayButtonParams.rightMargin = DimensionUtil.designToScreen(-45);
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(18);
            } else {
                mPlayButtonParams.rightMargin = DimensionUtil.designToScreen(-18);
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(45);
            }
            mPlayButtonView.setLayoutParams(mPlayButtonParams);
        }
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        super.onFocusChange(hasFocus);
        if (hasFocus) {
            dealPlayButton();
        }
    }

    @Override
    public void recycleImg() {
        mImgView.setImageDrawable(null);
    }
}
