/*
 * Renders a layered "nest" poster card. Up to three PosterImg entries are loaded into the main
 * image and two nested image views, each with a scale pivot chosen from its animationPosition.
 * initPosition grows the card 50 design units above its slot, while the focus view, main image and
 * second nested image keep the slot size and are pushed down by those 50 units. The widget keeps
 * its own ElementInfo and passes focus changes by hand to the row listener saved in
 * setContentListener, so that call has to happen before the card can gain focus. The scroll,
 * image-recycle and release hooks do nothing, and getRowData and getImgRecyleTag return null.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.widget.BaseNestView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.PosterImg;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.element.util.ElementHelper;
import app.focus.FocusParams;
import app.ui.imageloader.sizing.SizedImageViewAware;
import ui.layout.util.DimensionUtil;
import app.util5.NumberUtils;
import poster.image.PosterImageLoader;

import java.util.ArrayList;

public class RecNestWidget extends BaseNestView implements IRowItemView<ElementInfo>, IShakeView {

    public int mWidth, mHeight;
    public Rect mRect;
    public IRowItemListener mRowItemListener;
    public RecNestWidget(Context context) {
        super(context);
    }

    public RecNestWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecNestWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据海报的动画位置得到缩放中心
     */
    private int getPivot(PosterImg posterImg){
        int pivot = 1;
        switch (posterImg.animationPosition){
            case 1:
                pivot = 2;
                break;
            case 2:
                pivot = 4;
                break;
            case 3:
                pivot = 3;
                break;
        }
        return pivot;
    }

    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(mRect.width());
        mHeight = DimensionUtil.designToScreen(mRect.height());

        initView(getContext());

        int left = DimensionUtil.designToScreen(rect.left);
        int top = DimensionUtil.designToScreen(rect.top);

        // The card is 50 design units taller and starts 50 units higher, so its bottom edge stays
        // at the slot bottom. For example, a slot with top 200 and height 300 in design units
        // yields a card spanning 150 to 500.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight + DimensionUtil.designToScreen(50));
        params.leftMargin = left;
        params.topMargin = top - DimensionUtil.designToScreen(50);

        setLayoutParams(params);

        // The focus view gets the slot size and is pushed 50 units down, so it covers only the
        // original slot and not the extra strip above.
        FrameLayout.LayoutParams focusViewSizeParams = (FrameLayout.LayoutParams) mFocusView.getLayoutParams();
        focusViewSizeParams.width = mWidth;
        focusViewSizeParams.height = mHeight;
        focusViewSizeParams.topMargin = DimensionUtil.designToScreen(50);
        mFocusView.setLayoutParams(focusViewSizeParams);

        FrameLayout.LayoutParams imgSizeParams = (FrameLayout.LayoutParams) mImgView.getLayoutParams();
        imgSizeParams.width = mWidth;
        imgSizeParams.height = mHeight;
        imgSizeParams.topMargin = DimensionUtil.designToScreen(50);
        mImgView.setLayoutParams(imgSizeParams);

        // The nest container covers the full extended height, including the strip above the slot.
        setNestLayoutParams(mWidth, mHeight + DimensionUtil.designToScreen(50));

        FrameLayout.LayoutParams nestImgSizeParams = (FrameLayout.LayoutParams) mNestViewSec.getLayoutParams();
        nestImgSizeParams.width = mWidth;
        nestImgSizeParams.height = mHeight;
        nestImgSizeParams.topMargin = DimensionUtil.designToScreen(50);
        mNestViewSec.setLayoutParams(nestImgSizeParams);

    }

    @Override
    public void setContentListener(IRowItemListener listener, int letterIndex) {
        // The listener is kept for onFocusChanged, because here it is not registered as the view's
        // focus listener.
        mRowItemListener = listener;
        setOnClickListener(listener);
        setOnKeyListener(listener);
    }

    @Override
    public void onScrollState(int scrollState) {

    }

    @Override
    public IRowData getRowData() {
        return null;
    }

    @Override
    public String getImgRecyleTag() {
        return null;
    }

    @Override
    public void setImgRecyleTag(String recyleTag) {

    }

    @Override
    public void recycleImg() {

    }

    public ElementInfo mElementBean;

    @Override
    public ElementInfo getData() {
        return mElementBean;
    }

    @Override
    public void setData(ElementInfo item) {
        // The item is stored before the null check, so getData returns it even when it has no
        // data.
        mElementBean = item;
        if (item.data == null) {
            return;
        }

        ElementHelper.applyToElementCardAndData(item);

        ArrayList<PosterImg> posterImgs = item.data.posterImgs;

        // A null or empty poster list leaves all three image views as they were.
        if(posterImgs != null && posterImgs.size() > 0){

            int round = getConverter().getRound(item);
            int[] pos = new int[]{round, round, round, round};
            // Only the main image gets the rounded placeholder; the nested layers load with just
            // the radius.
            Drawable drawable = PosterImageLoader.createPlaceholder(pos);

            // Entry 0 sets the card's focus params with its pivot and a 1.1 scale. Entry 1 always
            // uses nest pivot 2, whatever its animationPosition. Entry 2 takes its pivot from
            // animationPosition. Entries past the third are ignored.
            for (int i = 0; i < mElementBean.data.posterImgs.size(); i++) {
                PosterImg posterImg = mElementBean.data.posterImgs.get(i);
                if (i == 0) {
                    setFocusParams(getPivot(posterImg), 0, 0, 1.1f);
                    mImgView.loadNetImg(posterImg.childrenViewUrl, new SizedImageViewAware(mImgView), round, drawable, drawable, drawable);
                } else if (i == 1) {
                    getPivot(posterImg);
                    setNestPivot(2);
                    mNestView.loadNetImg(posterImg.childrenViewUrl, new SizedImageViewAware(mNestView), round);
                } else if (i == 2) {
                    setNestSecPivot(getPivot(posterImg));
                    mNestViewSec.loadNetImg(posterImg.childrenViewUrl, new SizedImageViewAware(mNestViewSec), round);
                }
            }
        }
    }

    @Override
    public int getPreviewTopLength() {
        // This returns Integer.MAX_VALUE unless the stored ElementInfo implements
        // IItemFocusPositionListener, and a null item also gets MAX_VALUE.
        if (getData() instanceof IItemFocusPositionListener) {
            return getData().getPreviewTopLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        if (getData() instanceof IItemFocusPositionListener) {
            return getData().getPreviewBottomLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void doRelease() {

    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public boolean isShakeAble(int drection) {
        return true;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        // Shaking reuses the current focus params, which come from the first poster when setData
        // has set them.
        return getFocusParams();
    }

    @Override
    public void onShakeCancle() {
        // Cancelling a shake puts the card back to zero translation and unit scale.
        View shakeview = getShakeView();
        shakeview.setTranslationX(0);
        shakeview.setTranslationY(0);
        shakeview.setScaleX(1);
        shakeview.setScaleY(1);
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // This needs setContentListener to have run first, because the saved listener is called on
        // every focus change.
        mRowItemListener.onFocusChange(this,hasFocus);
    }

    @Override
    public Rect getPaddingRect() {
        // A new padding Rect is built from the four focus padding fields on every call and saved
        // in mFocusPadding before it is returned.
        mFocusPadding =  new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom);
        return mFocusPadding;
    }
}
