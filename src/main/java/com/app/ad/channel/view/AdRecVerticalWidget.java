/*
 * Poster card with a title, used in rows. initPosition sizes and places it from a rectangle in
 * design units. setData fills the image, title, tag and episode text from an ElementInfo.
 * setContentListener routes the focus area's click, focus and key events to the row listener.
 * Focus-preview distances come from the data when it supports them.
 */
package com.app.ad.channel.view;

import android.content.Context;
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
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.ui.imageloader.sizing.SizedImageViewAware;
import poster.image.PosterImageLoader;
import app.common2.CommonUtil;
import app.common2.HighLightUtil;
import ui.layout.util.DimensionUtil;

public class AdRecVerticalWidget extends BaseVerticalView implements IRowItemView<ElementInfo> {
    /**
     * Set by initPosition; the card's position and size in design units.
     */
    public Rect mRect;
    /**
     * Screen-pixel width of the focus area, derived from mRect; mHeight below is its height.
     */
    public int mWidth = 0;
    public int mHeight = 0;

    public AdRecVerticalWidget(Context context) {
        super(context);
    }

    public AdRecVerticalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecVerticalWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }

    @Override
    public int getPreviewBottomLength() {
        // Integer.MAX_VALUE is returned when the data does not implement
        // IItemFocusPositionListener, including when no data is set yet.
        if (getData() instanceof IItemFocusPositionListener) {
            return getData().getPreviewBottomLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewTopLength() {
        if (getData() instanceof IItemFocusPositionListener) {
            return getData().getPreviewTopLength();
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Example: a rect 200 wide in design units gives mWidth = designToScreen(200). The widget is
     * 46 design units taller than its focus view, which leaves a strip below the focus area.
     */
    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(mRect.width());
        mHeight = DimensionUtil.designToScreen(mRect.height());
        // initView has to run before mFocusLayoutView's layout params are read below.
        initView(getContext());
        int x = DimensionUtil.designToScreen(mRect.left);
        int y = DimensionUtil.designToScreen(mRect.top);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight
        		+ DimensionUtil.designToScreen(46));
        params.leftMargin = x;
        params.topMargin = y;
        RelativeLayout.LayoutParams focusParam = (RelativeLayout.LayoutParams) mFocusLayoutView
                .getLayoutParams();
        focusParam.width = mWidth;
        focusParam.height = mHeight;
        mFocusLayoutView.setLayoutParams(focusParam);
        this.setLayoutParams(params);

    }

    @Override
    public String getImgRecyleTag() {
        return null;
    }

    @Override
    public void setImgRecyleTag(String tag) {

    }

    @Override
    public void recycleImg() {

    }

    /**
     * One listener handles click, focus and key events; the int argument is not used.
     */
    @Override
    public void setContentListener(IRowItemListener rowItemListener, int a) {
        mFocusLayoutView.setOnClickListener(rowItemListener);
        mFocusLayoutView.setOnFocusChangeListener(rowItemListener);
        mFocusLayoutView.setOnKeyListener(rowItemListener);
    }

    @Override
    public IRowData getRowData() {
        return null;
    }

    public ElementInfo mElementBean;

    @Override
    public ElementInfo getData() {
        return mElementBean;
    }

    @Override
    public void setData(ElementInfo elementBean) {
        // The bean is kept even when its data is null, so getData still returns it.
        mElementBean = elementBean;
        if(elementBean.data == null)
        {
            return;
        }

        // The same default image fills all four placeholder slots, and the one drawable is used
        // for loading and failure too.
        int defaultImg = CommonUtil.getConfigIntValue();
        Drawable drawable = PosterImageLoader.createPlaceholder(new int[]{defaultImg, defaultImg, defaultImg, defaultImg});
        mImgView.loadNetImg(elementBean.data.imgUrl, new SizedImageViewAware(mImgView), defaultImg, drawable, drawable, drawable);

        // An empty title leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(elementBean.data.title)) {
            mTitleView.setText(elementBean.data.title);
        }

        if (mBaseTagView != null) {
            mBaseTagView.setData(elementBean.data.markCode, elementBean.data.tagIconCode);
        }

        // Episode text is touched only when an update mark is wanted; otherwise its visibility
        // stays as it was. Digits in programInfo are highlighted in white.
        if (elementBean.needShowUpdateMark()) {//需要显示更新状态
            if (!TextUtils.isEmpty(elementBean.data.programInfo)) {
                mEpisodeView.setVisibility(VISIBLE);
                SpannableString episodeStr = HighLightUtil.highlightDigits(elementBean.data.programInfo, Color.WHITE);
                mEpisodeView.setText(episodeStr);
            } else {
                mEpisodeView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onScrollState(int state) {

    }
}
