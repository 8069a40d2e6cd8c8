/*
 * Shows an animated GIF poster inside a CornerRectFrameLayout, with a full-size shade view added
 * on top. The shade's rounded transparent background and the focus frame both take their corner
 * radius from the card height. addContentView builds these views once while the converter is
 * resumed; setData then loads the item's gifUrl or hides the frame when there is none, and hides
 * the inherited mImgView on every call. Becoming visible restarts GIF loading, and any other
 * visibility stops a loaded GIF.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.baseView.conner.CornerRectFrameLayout;
import com.lib.baseView.gif.GifImageView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

import androidx.annotation.NonNull;

import ui.layout.util.DimensionUtil;

public class RoundCornerGifPosterView extends PosterView {

    public static final String TAG = "RoundCornerGifPosterView";
    /**
     * Lives inside mRectFrameLayout; created GONE and made visible by setData only when a gifUrl
     * exists.
     */
    public GifImageView mGitImageView;
    public CornerRectFrameLayout mRectFrameLayout;
    public FocusImageView mShadeImageView;
    public RoundCornerGifPosterView(Context context) {
        super(context);
    }

    public RoundCornerGifPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerGifPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        super.initFocus();
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        setFocusParams(mFocusParams);
        setDrawFocusAboveContent(true);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void setData(ElementInfo itemBean) {
        super.setData(itemBean);

        ServiceManager.getLogService().publish(TAG, "setData()");
        if(getConverter().isOnResume()) {
            setFocusPadding(new Rect(0, 0, 0, 0));
            // Clears the inherited unfocused drawable, so only the focus frame and shade below are
            // set from the card height.
            mUnFocusDrawable = null;
            CardLayoutInfo cardLayoutInfo = itemBean.mCardLayoutInfo;
            if(cardLayoutInfo != null){
                // Both drawables are filled transparent, so they add only their rounded shape.
                mShadeImageView.setBackgroundDrawable(new ShadeCornerDrawable(cardLayoutInfo.h));
                mFocusParams.setDrawable(new FocusDrawable(new FocusCornerDrawable(cardLayoutInfo.h)));
            }
            if(!TextUtils.isEmpty(itemBean.getData().gifUrl)){
                ServiceManager.getLogService().publish(TAG, "setData() gifUrl = " + itemBean.getData().gifUrl);
                mGitImageView.loadGif(itemBean.getData().gifUrl, -1, DimensionUtil.designToScreen(24));
                this.setPadding(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0),
                        DimensionUtil.designToScreen(0));
                mGitImageView.setVisibility(VISIBLE);
                mRectFrameLayout.setVisibility(VISIBLE);
            }else{
                mRectFrameLayout.setVisibility(GONE);
            }
        }
        // Runs on every call, resumed or not, so the inherited poster image stays hidden.
        mImgView.setVisibility(GONE);
    }

    @Override
    public void dealPlayButton(boolean isShow) {
        super.dealPlayButton(isShow);
        if(mPlayButtonView != null && mPlayButtonView.getVisibility()==VISIBLE){
            mPlayButtonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addContentView(CardInfo cardData) {
        super.addContentView(cardData);
        if(getConverter().isOnResume()) {
            this.addContent();
        }
    }

    private void addContent() {
        if (mRectFrameLayout == null) {
            mRectFrameLayout = new CornerRectFrameLayout(getContext());
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Added after the frame, so the shade is drawn on top of the GIF.
            this.addView(mRectFrameLayout, contentParams);
            mRectFrameLayout.setVisibility(GONE);
            mGitImageView = new GifImageView(getContext());
            contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mGitImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mRectFrameLayout.addView(mGitImageView, contentParams);
            mGitImageView.getDrawer().setBackgroundColor(-1);
            mGitImageView.setVisibility(View.GONE);

            mShadeImageView = new FocusImageView(getContext());
            mShadeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams shadeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.addView(mShadeImageView,shadeLayoutParams);
        }
    }


    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        ServiceManager.getLogService().publish(TAG, "onVisibilityChanged visibility = " + visibility);


        // A null mGitImageView, meaning content was never built, is skipped in both branches.
        // Stopping also requires a loaded GIF and an existing drawer, and the loaded flag is
        // cleared along with it.
        if (visibility == View.VISIBLE && mGitImageView != null) {
            mGitImageView.loadgif();
        } else {
            if (mGitImageView != null && mGitImageView.getHasLoadGif()) {
                if (mGitImageView.getGifDrawer() != null) {
                    mGitImageView.setHasLoadGif(false);
                    mGitImageView.getGifDrawer().stop();
                }
            }
        }
    }


    public static class ShadeCornerDrawable extends GradientDrawable {

        public ShadeCornerDrawable(int cornerSize) {
            // Radius is half the card height, using integer division before scaling: a card height
            // of 75 gives 37 design units, which are then converted to pixels.
            int round = DimensionUtil.designToScreen(cornerSize / 2);
            setColor(ResManager.getInstance().getColor(R.color.transparent));
            setCornerRadius(round);
        }
    }

    public static class FocusCornerDrawable extends GradientDrawable{

        public FocusCornerDrawable(int cornerSize) {
            int round = DimensionUtil.designToScreen(cornerSize / 2);
            setColor(ResManager.getInstance().getColor(R.color.transparent));
            setCornerRadius(round);
        }
    }

}
