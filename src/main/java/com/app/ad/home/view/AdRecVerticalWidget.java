/*
 * Renders one vertical poster card of a row from an ElementInfo. initPosition sizes and places the
 * widget and its focus area, then setData loads the image, title, tag and episode text from the
 * element's card data. Row callbacks reach the focus layout through setContentListener. Preview
 * lengths fall back to Integer.MAX_VALUE when the element does not supply them. Image recycling
 * and the scroll hook do nothing here, and subclasses extend onScrollState.
 */
package com.app.ad.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.imageloader.sizing.SizedImageViewAware;
import app.common2.HighLightUtil;
import poster.image.PosterImageLoader;
import ui.layout.util.DimensionUtil;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.lib.baseView.widget.BaseVerticalView;
import com.lib.data.table.ElementInfo;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.listener.IRowItemListener;

public class AdRecVerticalWidget extends BaseVerticalView implements IRowItemView<ElementInfo> {

    public int mWidth, mHeight;
    public ElementInfo mElementBean;

    @Override
    public int getPreviewBottomLength() {
        // Delegates only when the element implements IItemFocusPositionListener.
        if(getData() instanceof IItemFocusPositionListener){
            return getData().getPreviewBottomLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public ElementInfo getData() {
        return mElementBean;
    }

    @Override
    public void setData(ElementInfo data) {
        // The element is stored before the null check, so getData returns it even when nothing is
        // drawn.
        this.mElementBean = data;
        if(mElementBean.data == null){
            return;
        }

        // The 8 design-unit radius is converted once and used both for the image corners and for
        // the single placeholder passed in all three placeholder slots.
        int radius = DimensionUtil.designToScreen(8);
        Drawable placeHolder = PosterImageLoader.createPlaceholder(new int[]{radius, radius, radius, radius});
        mImgView.loadNetImg(mElementBean.data.imgUrl, new SizedImageViewAware(mImgView), radius, placeHolder, placeHolder, placeHolder);

        // An empty title leaves whatever text the view already had.
        if (!TextUtils.isEmpty(mElementBean.data.title)) {
            mTitleView.setText(mElementBean.data.title);
        }

        if(mBaseTagView != null){
            mBaseTagView.setData(mElementBean.data.markCode, mElementBean.data.tagIconCode);
        }

        // Without the update mark, the episode view's visibility is left as it was.
        if (mElementBean.needShowUpdateMark()) {
            if (!TextUtils.isEmpty(mElementBean.data.programInfo)) {
                mEpisodeView.setVisibility(VISIBLE);
                // Digits in programInfo are highlighted in white.
                SpannableString content = HighLightUtil.highlightDigits(mElementBean.data.programInfo, Color.WHITE);
                mEpisodeView.setText(content);
            } else {
                mEpisodeView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }

    @Override
    public String getImgRecyleTag() {
        return null;
    }

    @Override
    public void setImgRecyleTag(String s) {

    }

    @Override
    public void recycleImg() {

    }

    @Override
    public IRowData getRowData() {
        return null;
    }

    @Override
    public int getPreviewTopLength() {
        if(getData() instanceof IItemFocusPositionListener){
            return getData().getPreviewTopLength();
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Stores the design rectangle and converts its size and offsets to screen pixels. The widget
     * is 46 design units taller than its focus area: at a one-to-one scale, a 200 by 300 rect
     * gives a 200 by 346 widget whose focus layout is 200 by 300.
     */
    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth =  DimensionUtil.designToScreen( rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());
        // initView is called after the size is known and before mFocusLayoutView's params are
        // read.
        initView(getContext());
        int left = DimensionUtil.designToScreen(rect.left);
        int top = DimensionUtil.designToScreen(rect.top);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight + DimensionUtil.designToScreen(46));
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        RelativeLayout.LayoutParams focusLayoutParams = (RelativeLayout.LayoutParams)mFocusLayoutView.getLayoutParams();
        focusLayoutParams.width = mWidth;
        focusLayoutParams.height = mHeight;
        mFocusLayoutView.setLayoutParams(focusLayoutParams);
        this.setLayoutParams(layoutParams);
    }


    @Override
    public void setContentListener(IRowItemListener iRowItemListener, int i) {
        mFocusLayoutView.setOnClickListener(iRowItemListener);
        mFocusLayoutView.setOnFocusChangeListener(iRowItemListener);
        mFocusLayoutView.setOnKeyListener(iRowItemListener);
    }

    public Rect mRect;


    /**
     * The constructors only pass through; the views are built later in initPosition.
     */
    public AdRecVerticalWidget(Context context) {
        super(context);
    }

    public AdRecVerticalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecVerticalWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle
        );
    }

    @Override
    public void onScrollState(int state) {

    }
}
