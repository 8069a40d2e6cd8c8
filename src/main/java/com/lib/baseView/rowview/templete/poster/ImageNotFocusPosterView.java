/*
 * A poster cell that cannot take focus and is never highlighted, showing one FIT_XY image whose
 * right margin can be pulled negative by the element's card and frame sizes. Both setData and
 * initPosition end in changeImagePosition, so the margin is recomputed whenever the element or the
 * cell size changes. loadImgUrl hands the URL to PosterImageLoader with the cell's converter,
 * recycle tag, corner array and load listener.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.view.widget.NetFocusImageView;

import ui.layout.util.DimensionUtil;
import poster.image.PosterImageLoader;

public class ImageNotFocusPosterView extends PosterView {

    public static final String TAG = "ImageNotFocusPosterView";

    public ImageNotFocusPosterView(Context context) {
        super(context);
    }

    public ImageNotFocusPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageNotFocusPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ElementInfo bean) {
        // Drops the old drawable before the new element is bound, so the previous image is not
        // left in place.
        if (mImgView != null){
            mImgView.setImageDrawable(null);
        }
        super.setData(bean);
        changeImagePosition();
    }

    @Override
    public void addPostImgView(){
        // The image view is built only once, sized to mWidth and mHeight as they are at that
        // moment.
        if (mImgView == null){
            mImgView = new NetFocusImageView(getContext());//mImgView只是用做图片的装载
            mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImgParams = new RelativeLayout.LayoutParams(mWidth,mHeight);
            addView(mImgView,mImgParams);
        }
    }
    @Override
    public boolean isHighLightAble() {
        return false;
    }
    @Override
    public void initFocus(){
        // Clipping is turned off so an image given a negative margin is still drawn past the
        // cell's bounds.
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);
    }
    
    @Override
    public void initPosition(Rect rect) {
        super.initPosition(rect);
        changeImagePosition();
    }

    /**
     * Each guard returns without touching the layout params, so nothing happens until data, a
     * non-zero size and the image view all exist.
     */
    private void changeImagePosition(){
        if (mItemBean == null) {
            return;
        }
        if (mWidth == 0 || mHeight == 0) {
            return;
        }
        if (mImgView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mImgView.getLayoutParams();
        // Start from no overhang so a recycled view drops the previous element's margin.
        layoutParams.rightMargin = 0;

        if (mItemBean.frameInfo != null 
                && mItemBean.frameInfo.w > 0 
                && mItemBean.frameInfo.h > 0 
                && mItemBean.mCardLayoutInfo != null 
                && mItemBean.mCardLayoutInfo.w > 0 
                && mItemBean.mCardLayoutInfo.h > 0){
            // Measures how far the card's right edge (x + w) passes the frame width, in design
            // units, then scales that to the screen: x 100, w 300, frame w 350 gives 50. Zero or a
            // negative value leaves the margin at 0.
            int diffValue = DimensionUtil.designToScreen(mItemBean.mCardLayoutInfo.x + mItemBean.mCardLayoutInfo.w - mItemBean.frameInfo.w);
            if (diffValue > 0){
                layoutParams.rightMargin = -diffValue;
            }
        }
        mImgView.setLayoutParams(layoutParams);
    }

    @Override
    public void loadImgUrl(String url) {
        if (mImgView == null) {
            return;
        }
        PosterImageLoader.loadPoster(getConverter(), mImgView, url, getImgRecyleTag(),
                getRoundArray(), mPostLoadListener);
    }
}
