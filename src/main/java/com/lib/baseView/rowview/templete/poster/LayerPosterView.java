/*
 * A layered poster cell with a main image, two overlay layers and an extra focus image, whose
 * scale and alpha follow the focus animation. The standard focus drawable is replaced with a
 * transparent one on initFocus, setConverter and setData, so no frame is drawn. loadImg puts
 * posterImgs[0] in the main image. Only while the converter reports it is resumed does it create
 * the layers on demand and load posterImgs[1] and [2]. changePosition sizes every layer from the
 * main image's params. postDrawerAndItem turns each focus step into ratios that fade the focus
 * image and scale each layer by its own factor.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.PosterImg;
import com.lib.view.widget.NetFocusImageView;

import app.focus.FocusDrawable;
import app.focus.FocusItem;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;
import poster.image.PosterImageLoader;

import java.util.ArrayList;

public class LayerPosterView extends PosterView {
    public LayoutParams mFocusImgParams;
    public NetShadowFocusImageView mFocusImgView;

    public LayerPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LayerPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerPosterView(Context context) {
        super(context);
    }

    @Override
    public void initFocus(){
        super.initFocus();
        clearFocusDrawable();
    }
    
    private void clearFocusDrawable(){
        // A transparent drawable stands in for the focus highlight.
        mFocusParams.setDrawable(new FocusDrawable(new ColorDrawable(Color.TRANSPARENT)));
    }
    
    @Override
    public void setConverter(IConverter converter) {
        super.setConverter(converter);
        clearFocusDrawable();
    }

    @Override
    public void setData(ElementInfo bean) {
        super.setData(bean);
        clearFocusDrawable();
        // If the cell already has focus when rebound, the play button is moved at once, because
        // onFocusChange will not fire again.
        if (this.hasFocus()){
            dealPlayButton();
        }
    }

    @Override
    public void initPosition(Rect rect) {
        super.initPosition(rect);
        // initNestView creates all three layer views together, so a non-null mNestView means the
        // others exist too.
        if (mNestView != null){
            changePosition(mFocusImgView,mFocusImgParams,0);
            // The 50 offset is scaled to the screen, as in addNestView.
            changePosition(mNestView,mNestViewParams,DimensionUtil.designToScreen(50));
            changePosition(mNestSecView,mNestSecViewParams,0);
        }
    }

    @Override
    public void addContentView(CardInfo cardInfo) {
        super.addContentView(cardInfo);
        if (getConverter().isOnResume()) {
            addNestView();
        }
    }

    @Override
    public void loadImg(ElementInfo bean) {
        ArrayList<PosterImg>  posterImgs = bean.getData().posterImgs;
        // Assumes posterImgs is non-null; an empty list simply skips the main image.
        if (posterImgs.size() > 0){
            PosterImg posterImg = posterImgs.get(0);
            loadNestImgview(true,mImgView,posterImg,mImgParams);
        }
        if (getConverter().isOnResume()){
            if (mNestView == null){
               addNestView();
            }
            if (posterImgs.size() > 1) {
                PosterImg posterImg = posterImgs.get(1);
                loadNestImgview(false,mNestView,posterImg,mNestViewParams);
            }
            if (posterImgs.size() > 2) {
                PosterImg posterImg = posterImgs.get(2);
                loadNestImgview(false, mNestSecView, posterImg,mNestSecViewParams);
            }
            // The focus image stays invisible unless the cell is focused; postDrawerAndItem raises
            // its alpha as focus grows.
            if (!isFocused() && mFocusImgView != null) {
                mFocusImgView.setAlpha(0);
            }
        }
    }

    public NetFocusImageView mNestView,mNestSecView;

    public LayoutParams mNestViewParams,mNestSecViewParams;
    private void addNestView(){
        if (mNestView == null){
            initNestView();
        }
        changePosition(mFocusImgView,mFocusImgParams,0);
        changePosition(mNestView,mNestViewParams,DimensionUtil.designToScreen(50));
        changePosition(mNestSecView,mNestSecViewParams,0);
    }

    private void initNestView() {
        mFocusImgView = new NetShadowFocusImageView(getContext());
        mFocusImgView.setShadowDrawable(null);
        mFocusImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFocusImgView.setAlpha(0);
        mFocusImgParams = new LayoutParams(mWidth,mHeight);
        addView(mFocusImgView,mFocusImgParams);
        
        mNestView = new NetFocusImageView(getContext());
        mNestView.setScaleType(ImageView.ScaleType.FIT_XY);
        mNestViewParams = new LayoutParams(mWidth,mHeight);
        addView(mNestView,mNestViewParams);
        
        mNestSecView = new NetFocusImageView(getContext());
        mNestSecView.setScaleType(ImageView.ScaleType.FIT_XY);
        mNestSecViewParams = new LayoutParams(mWidth,mHeight);
        addView(mNestSecView,mNestSecViewParams); 
    }
    
    /**
     * Copies the main image's width and grows the height upward by diffValue: a 300x400 main image
     * at top margin 0 with diffValue 50 gives 300x450 at top margin -50. The bottom edge stays
     * aligned.
     */
    private void changePosition(NetFocusImageView view,LayoutParams params,int diffValue){
        params.width = this.mImgParams.width;
        params.height = this.mImgParams.height + diffValue;
        params.topMargin = this.mImgParams.topMargin - diffValue;
        view.setLayoutParams(params);
    }

    /**
     * An empty childrenViewUrl returns before the pivot and focus translation are touched, so the
     * earlier values stay in place.
     */
    private void loadNestImgview(boolean isMainImgView,NetFocusImageView view, PosterImg posterImg,LayoutParams layoutParams){
        if (!TextUtils.isEmpty(posterImg.childrenViewUrl)){
            PosterImageLoader.displayPoster(getConverter(), view, posterImg.childrenViewUrl,getImgRecyleTag(), getRoundArray());
        }else {
            return;
        }
        float w = layoutParams.width;
        float h = layoutParams.height;
        float focusTransX = 0,focusTransY = 0;
        
        // Positions 0 to 3 set the pivot to the centre, bottom-left, bottom-centre and
        // bottom-right; any other value leaves the pivot as it was.
        switch (posterImg.animationPosition){
            case 0:
                view.setPivotX(w / 2);
                view.setPivotY(h / 2);
                break;
            case 1:
                view.setPivotX(0);
                view.setPivotY(h);
                if (isMainImgView) {
                    // Shifts the focus scale so the pivot's edges stay still: at scale 1.1 and
                    // width 300, scaling about the centre grows each side by 15, so moving 15
                    // right keeps the left edge fixed.
                    focusTransX = (this.mFocusParams.getScaleX() - 1) * this.mWidth / 2;
                    focusTransY = -(this.mFocusParams.getScaleY() - 1) * this.mHeight / 2;
                }
                break;
            case 2:
                view.setPivotX(w / 2);
                view.setPivotY(h);
                if (isMainImgView) {
                    focusTransY = -(this.mFocusParams.getScaleY() - 1) * this.mHeight / 2;
                }
                break;
            case 3:
                view.setPivotX(w);
                view.setPivotY(h);
                if (isMainImgView) {
                    focusTransX = -(this.mFocusParams.getScaleX() - 1) * this.mWidth / 2;
                    focusTransY = -(this.mFocusParams.getScaleY() - 1) * this.mHeight / 2;
                }
                break;
        }
        
        // Only the main image writes the focus translation, and a position without a shift case
        // sets it back to 0.
        if (isMainImgView) {
            this.mFocusParams.setFocusTransX(focusTransX);
            this.mFocusParams.setFocusTransY(focusTransY);
        }
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // Both overlay layers are recycled with the main image, and the focus image's shadow is
        // cleared.
        recycleView(mNestView,false);
        recycleView(mNestSecView,false);
        if (mFocusImgView != null) {
            mFocusImgView.setShadowDrawable(null);
        }
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        super.onFocusChange(hasFocus);
        if (hasFocus) {
           dealPlayButton();
        }
    }
    
    private void dealPlayButton(){
        // Acts only when the play button exists, is visible and can animate. It lowers the button
        // 30 design units below the bottom and brings it in front of the layers after 300 ms.
        if (mPlayButtonParams != null && mPlayButtonView != null 
                && mPlayButtonView.getVisibility() == View.VISIBLE
        		&& mPlayButtonView.canPlayAnimation()) {
            mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(-30);
            mPlayButtonView.setLayoutParams(mPlayButtonParams);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayButtonView.bringToFront();
                }
            }, 300);
        }
    }

    /**
     * Scale is 1 + ratio × (base − 1): base 1.0608696 gives 1.0608696 at ratio 1 and about 1.0304
     * at ratio 0.5. A base of 1.0 always gives 1.
     */
    private void offset(View view, FocusItem item, float offsetX,
                        float offsetY, float base) {
        float diff = base - 1;
        view.setScaleX(offsetX * diff + 1);
        view.setScaleY(diff * offsetY + 1);
    }

    @Override
    public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
        super.postDrawerAndItem(drawer, item);
        if (mNestView != null && item != null) {
            // Divides the item's progress by the full focus scale to get a 0-to-1 ratio: positionY
            // 1.05 with scaleX 1.1 gives 0.5. A focus scale of exactly 1 gives infinity or NaN,
            // since float division does not throw.
            float diffX = (item.positionY - 1) / (this.mFocusParams.getScaleX() - 1);
            float diffY = (item.scaleValue - 1) / (this.mFocusParams.getScaleY() - 1);
            
            mFocusImgView.setAlpha(diffX);
            // The focus image and main image use base 1.0, so they are not scaled. The two
            // overlays grow by different factors, which gives the layered effect.
            offset(mFocusImgView, item, diffX, diffY, 1.0f);
            offset(mImgView, item, diffX, diffY, 1.0f);
            offset(mNestView, item, diffX, diffY, 1.0608696f);
            offset(mNestSecView, item, diffX, diffY, 1.0434784f);
        }
    }
}
