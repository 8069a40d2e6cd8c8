/*
 * Shows a rounded poster card that cycles through its children's images in an ImageSwitcher,
 * sliding each new image up from below while the old one slides out the top. setData fills
 * mImgList from the children's imgUrl values. loadCurrent then shows the stored carouselIndex,
 * preloads the following image into the switcher's hidden view and schedules LOAD_NEXT on a
 * main-looper Handler. Every 5 seconds loadNext flips the switcher if the card is visible, writes
 * index back to carouselIndex and reschedules itself, and the end of the slide-in animation
 * preloads the next image. Detaching, becoming invisible or recycling cancels pending messages,
 * and the cycle restarts when visibility returns or the scroll state becomes 0.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.baseView.conner.CornerRectFrameLayout;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;

import androidx.annotation.NonNull;

import app.analytics.ExposureUtil;
import app.analytics.RecExposureUtil;
import poster.image.PosterImageLoader;
import app.interpolator.BezierInterpolator;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆角显示多个图片的海报View
 */

public class RoundCornerMultiContentPosterView extends PosterView implements ViewSwitcher.ViewFactory, Animation.AnimationListener {
    public static final String TAG = "RoundCornerMultiContentPosterView";
    public CornerRectFrameLayout mRectFrameLayout;
    public ImageSwitcher mImgSwitcher;
    /**
     * Image URLs in the same order as childrenInfos.
     */
    public List<String> mImgList = new ArrayList<>();
    /**
     * Position of the image most recently loaded into the switcher, which after a preload is the
     * hidden view's image. loadNext stores it as carouselIndex right after showNext brings that
     * view to the front.
     */
    public int index = 0;
    /**
     * Overlay added above the switcher; setData gives it the rounded shade background.
     */
    public FocusImageView mShadeImageView;
    //开始第一次加载，以后都是在动画完成后加载下一张ImageView
    public static final int LOAD_NEXT = 0;

    /**
     * Bound to the main looper, so loadNext always runs on the UI thread. Only LOAD_NEXT is
     * handled.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_NEXT:
                    loadNext();
                    break;
            }
        }
    };

    public RoundCornerMultiContentPosterView(Context context) {
        super(context);
    }

    public RoundCornerMultiContentPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerMultiContentPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void init() {
        super.initFocus();
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1);
        setFocusParams(mFocusParams);
        // The focus drawable is painted over the images and the shade.
        setDrawFocusAboveContent(true);
    }

    @Override
    public void dealPlayButton(boolean requestFocus) {
        super.dealPlayButton(requestFocus);
        if (mPlayButtonView != null && mPlayButtonView.getVisibility() == View.VISIBLE) {
            mPlayButtonView.setVisibility(View.GONE);
        }
    }

    private void addContent() {
        // The null check builds the views once. The frame is added before the shade view, so the
        // shade draws above the images.
        if (mRectFrameLayout == null) {

            mRectFrameLayout = new CornerRectFrameLayout(getContext());
            RelativeLayout.LayoutParams lpImageSwitcher = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mRectFrameLayout, lpImageSwitcher);
            // Stays hidden until setData finds at least one child.
            mRectFrameLayout.setVisibility(View.GONE);

            mImgSwitcher = new ImageSwitcher(getContext());
            ServiceManager.getLogService().publish(TAG, "addContent() mImgSwitcher =" + mImgSwitcher);
            // A ViewSwitcher factory is asked for two views, so getCurrentView and getNextView are
            // always NetFocusImageViews produced by makeView.
            mImgSwitcher.setFactory(this);
            // The incoming image moves from one parent height below (1.0) to 0, and the outgoing
            // one from 0 to -1.0. Both take 300 ms with the same curve, so they move together.
            Animation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            inAnimation.setInterpolator(new BezierInterpolator(0.1f, 0.25f, 1, 0.25f));
            inAnimation.setDuration(300);
            // Only the in-animation has the listener, so onAnimationEnd fires once per switch.
            inAnimation.setAnimationListener(this);
            mImgSwitcher.setInAnimation(inAnimation);
            Animation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
            outAnimation.setInterpolator(new BezierInterpolator(0.1f, 0.25f, 1, 0.25f));
            outAnimation.setDuration(300);
            mImgSwitcher.setOutAnimation(outAnimation);
            mRectFrameLayout.addView(mImgSwitcher, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mImgSwitcher.setVisibility(View.GONE);

            mShadeImageView = new FocusImageView(getContext());
            mShadeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mShadeImageView, lp);
        }
    }

    @Override
    public void addContentView(CardInfo data) {
        super.addContentView(data);
        if (getConverter().isOnResume()) {
            addContent();
        }
    }

    @Override
    public void setData(ElementInfo data) {
        super.setData(data);
        ServiceManager.getLogService().publish(TAG, "setData()");
        if (getConverter().isOnResume()) {
            // The list must be filled before loadCurrent reads it further down.
            initImgList();
            setFocusPadding(new Rect(0, 0, 0, 0));
            // No unfocused background on this card; the shade view takes its place.
            mUnFocusDrawable = null;
            if (data.mCardLayoutInfo != null) {
                // The shade and focus drawables are both sized from the layout height h.
                mShadeImageView.setBackgroundDrawable(new RoundCornerGifPosterView.ShadeCornerDrawable(data.mCardLayoutInfo.h));
                mFocusParams.setDrawable(new FocusDrawable(new RoundCornerGifPosterView.FocusCornerDrawable(data.mCardLayoutInfo.h)));
            }
            if (data.getData().childrenInfos != null && data.getData().childrenInfos.size() > 0) {
                ServiceManager.getLogService().publish(TAG, "setData() childrenInfos = " + data.getData().childrenInfos.size());
                mRectFrameLayout.setVisibility(View.VISIBLE);
                mImgSwitcher.setVisibility(View.VISIBLE);
                // Loads the stored position and starts the 5-second timer.
                loadCurrent();
            }
        }
        // The base image view is hidden on every bind, including when not resumed, so only the
        // switcher shows images.
        mImgView.setVisibility(View.GONE);
    }

    /**
     * 初始化图片列表
     */
    private void initImgList() {
        ServiceManager.getLogService().publish(TAG, "initImgList()");
        if (getData().getData().childrenInfos != null && getData().getData().childrenInfos.size() > 0) {
            mImgList.clear();
            for (CardInfo cardInfo : getData().getData().childrenInfos) {
                mImgList.add(cardInfo.imgUrl);
            }
        }
    }

    /**
     * With the list empty or the switcher not yet built, nothing loads and no timer starts.
     */
    private void loadCurrent() {
        ServiceManager.getLogService().publish(TAG, "loadCurrent()");
        if (getData() != null && getData().data != null && mImgSwitcher != null && mImgList != null && mImgList.size() > 0) {
            if (getData().data != null) {
                index = getData().data.carouselIndex;
            }
            // A stored index outside the list is reset to 0 and written back. Example:
            // carouselIndex 5 with 3 images becomes 0.
            if (index < 0 || index >= mImgList.size()) {
                index = 0;
                getData().data.carouselIndex = 0;
            }
            PosterImageLoader.displayPoster(getConverter(), (NetFocusImageView) mImgSwitcher
                            .getCurrentView(),
                    mImgList.get(index), getImgRecyleTag(), getRoundArray());
            // getNextLoadIndex advances index as a side effect. Example: with 3 images at index 2,
            // the hidden view gets image 0 and index becomes 0.
            PosterImageLoader.displayPoster(getConverter(), (NetFocusImageView) mImgSwitcher
                            .getNextView(),
                    mImgList.get(getNextLoadIndex()), getImgRecyleTag(), getRoundArray());
            if (mOnDrawListener != null) {
                mOnDrawListener.onPosterCardLoad(getCurrentCardInfo());
            }
            // Removing before sending keeps at most one LOAD_NEXT pending.
            mHandler.removeMessages(LOAD_NEXT);
            mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
        }
    }

    private void loadNext() {
        ServiceManager.getLogService().publish(TAG, "loadNext");
        mHandler.removeMessages(LOAD_NEXT);
        // When the card is off screen nothing is rescheduled and the cycle stops until
        // onScrollState or onVisibilityChanged starts it again.
        if (visiableOnScreen(false)) {
            mImgSwitcher.showNext();
            // index already points at the image just shown, since it was advanced when that image
            // was preloaded.
            getData().getData().carouselIndex = index;
            //成功展示后才偏移计数和循环发送
            mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
            if (mOnDrawListener != null) {
                mOnDrawListener.onPosterCardLoad(getCurrentCardInfo());
            }
            // Exposure is reported only when ExposureUtil considers the view on screen.
            if (ExposureUtil.isOnScreen(this)) {
                RecExposureUtil.uploadView(getData());
            }
        }
    }

    private int getNextLoadIndex() {
        // Each call moves ahead by one and wraps to 0 past the end. With a single image it always
        // returns 0.
        index += 1;
        if (index < 0 || index >= mImgList.size()) {
            index = 0;
        }
        return index;
    }

    @Override
    public View makeView() {
        ServiceManager.getLogService().publish(TAG, "makeView()");
        // Each view starts with a rounded placeholder and is not focusable, so focus stays on the
        // card itself.
        NetFocusImageView netFocusImageView = new NetFocusImageView(getContext());
        netFocusImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        netFocusImageView.setImageDrawable(PosterImageLoader.createPlaceholder(getRoundArray()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        netFocusImageView.setLayoutParams(params);
        netFocusImageView.setFocusable(false);
        return netFocusImageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Preloads the following image into the view that has just slid out, so the next showNext
        // reveals an image that is already loaded.
        if (mImgList != null && mImgList.size() > 0) {
            PosterImageLoader.displayPoster(getConverter(), (NetFocusImageView) mImgSwitcher
                            .getNextView(),
                    mImgList.get(getNextLoadIndex()), getImgRecyleTag(), getRoundArray());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    //region 卸载流程
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceManager.getLogService().publish(TAG, "onDetachedFromWindow");
        // Drops every pending LOAD_NEXT so no switch happens after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScrollState(int state) {
        super.onScrollState(state);
        //恢复的时候，如果没有在发loadNext()，再发送一次
        if (state == 0 && !mHandler.hasMessages(LOAD_NEXT) && visiableOnScreen(false)) {
            mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        ServiceManager.getLogService().publish(TAG, "onVisibilityChanged visibility = " + visibility);
        // Hidden means the timer stops. Visible means loadCurrent reloads from carouselIndex,
        // which loadNext keeps current, so the carousel resumes where it left off.
        if (visibility != View.VISIBLE) {
            mHandler.removeCallbacksAndMessages(null);
        } else {
            loadCurrent();
        }
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // The timer stops before both views are recycled. Clearing the list makes later
        // loadCurrent calls do nothing until setData fills it again.
        mHandler.removeCallbacksAndMessages(null);
        recycleView((ImageView) mImgSwitcher.getNextView());
        recycleView((ImageView) mImgSwitcher.getCurrentView());
        //清空
        mImgList.clear();
        mImgSwitcher.clearAnimation();
    }
    //endregion

}
