/*
 * Rotates the poster through the images of its child cards with an ImageSwitcher, sliding a new
 * one in from the right every 5000 ms. loadImg builds the URL list from childrenInfos and fills
 * both switcher views, the shown one and the next one. A main-looper Handler's LOAD_NEXT message
 * calls loadNext, which reveals the preloaded view and schedules itself again. When the slide-in
 * animation ends, the next URL is loaded into the hidden view. The shown position is saved in the
 * data's carouselIndex so a rebind resumes where it left off, and the timer is cleared on recycle
 * or detach and restarted when scrolling settles.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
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

import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;

import app.analytics.ExposureUtil;
import app.analytics.RecExposureUtil;
import poster.image.PosterImageLoader;
import app.interpolator.BezierInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 轮播海报
 */


public class CarouselPosterView extends PosterView implements ViewSwitcher.ViewFactory, Animation.AnimationListener {

    /**
     * This is the only message the handler handles.
     */
    public static final int LOAD_NEXT = 0;//加载下一个

    public ImageSwitcher mImgSwitcher;
    public List<String> mImgList = new ArrayList<>();

    //最近加载的图片位置
    public int index = 0;

    public CarouselPosterView(Context context) {
        super(context);
    }

    public CarouselPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void init() {
        super.init();
        // Clipping keeps the sliding images from drawing outside the poster's bounds.
        setClipChildren(true);
    }

    @Override
    public void loadImg(ElementInfo data) {
        // 不走父类加载，刷新轮播的全部图片
        initImgList();
        loadCurrent();
    }

    private void initImgList() {
        // The list is cleared first so a rebind replaces the URLs instead of appending; their
        // order follows childrenInfos.
        mImgList.clear();
        List<CardInfo> children = getData().getData().childrenInfos;
        // childrenInfos must not be null here. An empty list leaves mImgList empty, and
        // loadCurrent then loads nothing.
        for (CardInfo item : children) {
            mImgList.add(item.imgUrl);
        }
    }

    private void loadNext() {
        // Any pending tick is dropped so only one rotation chain runs.
        mHandler.removeMessages(LOAD_NEXT);

        // When the poster is off screen, nothing is rescheduled and rotation stops until
        // onScrollState restarts it.
        if (visiableOnScreen(false)) {
            mImgSwitcher.showNext();
            // After showNext the index of the visible image is stored, so a rebind resumes on it.
            getData().getData().carouselIndex = index;
            mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);

            if (mOnDrawListener != null) {
                mOnDrawListener.onPosterCardLoad(getCurrentCardInfo());
            }

            // The exposure is reported only when the poster is really on screen.
            if (ExposureUtil.isOnScreen(CarouselPosterView.this)) {
                RecExposureUtil.uploadView(getData());
            }
        }

    }

    /**
     * 加载当前的展示的页
     */
    private void loadCurrent() {
        // With no data, no switcher or an empty list, nothing is loaded and no timer starts.
        if (getData() == null
                || getData().data == null
                || mImgSwitcher == null
                || mImgList == null
                || mImgList.isEmpty()) {

            return;
        }
        if (getData().data != null) {
            index = getData().data.carouselIndex;
        }

        // Example: a saved index of 4 with only 3 images resets to 0 and is written back to the
        // data.
        if (index < 0 || index >= mImgList.size()) {
            index = 0;
            getData().data.carouselIndex = index;
        }
        PosterImageLoader.displayPoster(getConverter(),
                (NetFocusImageView) mImgSwitcher.getCurrentView(),
                mImgList.get(index),
                getImgRecyleTag(),
                getRoundArray());

        // getNextLoadIndex advances index, so after this call index names the preloaded image
        // rather than the shown one.
        PosterImageLoader.displayPoster(getConverter(), (NetFocusImageView) mImgSwitcher.getNextView(),
                mImgList.get(getNextLoadIndex()),
                getImgRecyleTag(),
                getRoundArray());

        if (mOnDrawListener != null) {
            mOnDrawListener.onPosterCardLoad(getCurrentCardInfo());
        }
        mHandler.removeMessages(LOAD_NEXT);
        mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);

    }

    /**
     * Advances with wraparound: with 3 images, index 2 becomes 3 and wraps to 0.
     */
    private int getNextLoadIndex() {
        index++;
        if (index < 0 || index >= mImgList.size()) {
            index = 0;
        }
        return index;
    }

    @Override
    public void addPostImgView() {

        if (mImgSwitcher == null) {
            mImgSwitcher = new ImageSwitcher(getContext());
            mImgSwitcher.setFactory(this);

            Animation outAnim;

            // The new image moves from one parent width to the right onto the poster, while the
            // old one moves one width to the left, both over 300 ms. Only the incoming animation
            // reports its end, which triggers the next preload.
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            in.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
            in.setDuration(300);
            in.setAnimationListener(this);
            mImgSwitcher.setInAnimation(in);

            outAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            outAnim.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
            outAnim.setDuration(300);
            mImgSwitcher.setOutAnimation(outAnim);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mImgSwitcher, layoutParams);
        }
    }

    @Override
    public void onScrollState(int state) {
        super.onScrollState(state);
        // 0 为滚动静止状态
        if (state == 0) {
            // The timer restarts only when none is pending and the poster is visible, so a settled
            // scroll does not start a second chain.
            if (!mHandler.hasMessages(LOAD_NEXT) && visiableOnScreen(false)) {
                mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
            }

        }
    }


    @Override
    public View makeView() {
        // The ImageSwitcher calls this for each of its two children; each starts with a rounded
        // placeholder and is not focusable, so focus stays on the poster.
        NetFocusImageView netImg = new NetFocusImageView(getContext());
        netImg.setScaleType(ImageView.ScaleType.FIT_XY);
        netImg.setImageDrawable(PosterImageLoader.createPlaceholder(getRoundArray()));
        FrameLayout.LayoutParams parmas = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        netImg.setLayoutParams(parmas);
        netImg.setFocusable(false);
        return netImg;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the slide ends, the hidden view is the old image, and it is reloaded with the
        // following URL. Example with 3 images: showing 0 preloads 1.
        if (mImgList != null && mImgList.size() > 0) {
            PosterImageLoader.displayPoster(getConverter(),
                    (NetFocusImageView) mImgSwitcher.getNextView(),
                    mImgList.get(getNextLoadIndex()),
                    getImgRecyleTag(),
                    getRoundArray());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The main looper keeps loadNext and the view changes it makes on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_NEXT:
                    loadNext();
                    break;

            }
        }
    };


    @Override
    public void recycleImg() {
        super.recycleImg();
        // Messages are removed before the views are recycled so no rotation tick runs on them;
        // this assumes addPostImgView has already created the switcher.
        mHandler.removeCallbacksAndMessages(null);
        recycleView((ImageView) mImgSwitcher.getNextView());
        recycleView((ImageView) mImgSwitcher.getCurrentView());
        // The cleared list is rebuilt by the next loadImg.
        mImgList.clear();
        mImgSwitcher.clearAnimation();
    }

    @Override
    public void setData(ElementInfo data) {
        super.setData(data);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach no tick stays queued; rotation resumes through loadImg or onScrollState.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void loadImgUrl(String imgUrl) {
        // 海报由轮播加载，这里不刷新
    }
}
