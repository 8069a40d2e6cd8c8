/*
 * A row poster that cycles through its child cards' images in an ImageSwitcher, sliding a new one
 * in every 5000 ms. setData builds the switcher once, reads the image URLs, restores the saved
 * index and calls loadCurrent, which fills both switcher views and arms a LOAD_NEXT message on
 * mHandler. Each LOAD_NEXT runs loadNext, which shows the next view, saves the index into the
 * data, and re-arms only while the widget is on screen. The end of the in-animation then preloads
 * the following image into the hidden view.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.widget.BaseRowRecView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.context2.ResManager;
import app.interpolator.BezierInterpolator;
import app.vod.common.TemplateHelper;
import app.element.util.ElementHelper;
import app.ui.imageloader.sizing.SizedImageViewAware;
import app.analytics.ExposureUtil;
import app.analytics.RecExposureUtil;
import poster.image.PosterImageLoader;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class RecCarouselPosterWidget extends BaseRowRecView<ElementInfo> implements ViewSwitcher.ViewFactory{
    public ImageSwitcher mImgSwitcher;

    /**
     * Index into mImgList of the image last loaded; after a load it names the image in the hidden
     * next view, which showNext then brings forward.
     */
    public int index = 0;
    public List<String> mImgList;
    /**
     * True when the switcher views must be refilled. recycleImg and initImgList set it;
     * loadCurrent clears it once both views are loaded.
     */
    public boolean mHasReset = true;
    public static final int LOAD_NEXT = 0;
    public int mHeight;
    public int mWidth;
    public Rect mRect;
    public int mScrollState;//RecyclerView的滑动状态
    public FocusRecyclerView mRecycleView;//Rec所在的RecyclerView
    public FocusRelativeLayout mWrapLayoutView;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the widget; LOAD_NEXT is the only message it acts on.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_NEXT:
                    loadNext();
                    break;
            }
        }
    };

    public RecCarouselPosterWidget(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mWrapLayoutView = new FocusRelativeLayout(getContext());
        mFocusLayoutView.addView(mWrapLayoutView, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    @Override
    public void setContentListener(IRowItemListener listener,int position) {
        mFocusLayoutView.setOnClickListener(listener);
        mFocusLayoutView.setOnFocusChangeListener(listener);
        mFocusLayoutView.setOnKeyListener(listener);
    }

    /**
     * Advances index and wraps to 0 when it passes the end or is negative; for example, with three
     * images, index 2 becomes 3 and wraps to 0.
     */
    private int getNextLoadIndex() {
        index++;
        if (index < 0 || index >= mImgList.size()) {
            index = 0;
        }
        return index;
    }

    @Override
    public void recycleImg() {
        // Drops pending LOAD_NEXT messages and flags a reset, so the next loadCurrent fetches both
        // images again.
        mHandler.removeCallbacksAndMessages(null);
        mHasReset = true;
    }

    /**
     * 加载当前及下一张轮播图片
     */
    private void loadCurrent() {
        // Images load only when no switch is pending and a reset is flagged; otherwise only the
        // timer below restarts. For example, onAttachedToWindow right after setData reuses the
        // images already loaded.
        if (!mHandler.hasMessages(LOAD_NEXT) && mHasReset) {
            Drawable placeholder = TemplateHelper.createCornerDrawable();
            NetFocusImageView curImgView = (NetFocusImageView) mImgSwitcher.getCurrentView();
            NetFocusImageView nextImgView = (NetFocusImageView) mImgSwitcher.getNextView();
            int round = getConverter().getRound(getData());
            // The current view gets the image at index, then the next view gets the following
            // image, which leaves index naming the hidden view's image.
            curImgView.loadNetImg(mImgList.get(index), new SizedImageViewAware(curImgView), round,
                    placeholder, placeholder, placeholder);
            nextImgView.loadNetImg(mImgList.get(getNextLoadIndex()), new SizedImageViewAware(nextImgView), round,
                    placeholder, placeholder, placeholder);
            mHasReset = false;
        }
        // Always re-arms exactly one LOAD_NEXT 5000 ms out, replacing any pending one.
        mHandler.removeMessages(LOAD_NEXT);
        mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
    }

    /**
     * 切换下一张图片，轮播效果
     */
    private void loadNext() {
        mHandler.removeMessages(LOAD_NEXT);
        //如果当前在屏幕中再开始轮播，否则轮播结束
        if (visiableOnScreen(false)) {
            mImgSwitcher.showNext();//在 onAnimationEnd调用内部动画，然后加载下一张图片
            //记录轮播的角标
            getData().getData().carouselIndex = index;
            // Re-armed only in this branch; off screen, no message is queued and the carousel
            // stays stopped until onScrollState or loadCurrent restarts it.
            mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
            if (ExposureUtil.isOnScreen(this)) {
                RecExposureUtil.uploadView(this.getData());
            }
            return;
        }
        //没在屏幕里显示轮播
    }

    /**
     * setData registers this listener on the in-animation only, so it preloads once per switch,
     * after the new image has slid in, advancing index.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        Drawable placeholder = TemplateHelper.createCornerDrawable();
        //加载下一张图片
        NetFocusImageView nextImgView = (NetFocusImageView) mImgSwitcher.getNextView();
        int round = getConverter().getRound(getData());
        nextImgView.loadNetImg(mImgList.get(getNextLoadIndex()), round,
                placeholder, placeholder, placeholder);
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }


    @Override
    public void setData(ElementInfo data) {
        super.setData(data);
        mFocusLayoutView.setDrawFocusAboveContent(true);//聚焦框在内容之上
        ElementHelper.applyToElementTree(data);
        // The switcher and its animations are created once; later setData calls on a reused widget
        // only reset its two image views.
        if (mImgSwitcher == null) {
            //第一次创建，创建轮播的ImageSwitcher
            mImgSwitcher = new ImageSwitcher(getContext());
            mImgSwitcher.setFactory(this);
            //为ImageSwitcher添加动画效果
            Animation animationInRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                    1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                    0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            // The in-animation slides from one parent width to the right to 0, and the
            // out-animation from 0 to one width left, each over 300 ms.
            animationInRight.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
            animationInRight.setDuration(300);
            animationInRight.setAnimationListener(this);
            mImgSwitcher.setInAnimation(animationInRight);

            Animation animationOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                    0.0f, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT,
                    0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animationOutLeft.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
            animationOutLeft.setDuration(300);
            mImgSwitcher.setOutAnimation(animationOutLeft);
            mImgSwitcher.setFocusable(false);
            mWrapLayoutView.addView(mImgSwitcher, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            //回收已有的图片
            View currentImageView = mImgSwitcher.getNextView();
            // Both views cancel their loads and return to the rounded placeholder before the new
            // data's images are requested.
            if (currentImageView != null) {
                recycleView((ImageView) currentImageView);
            }
            currentImageView = mImgSwitcher.getCurrentView();
            if (currentImageView != null) {
                recycleView((ImageView) currentImageView);
            }
        }
        // initImgList resets index to 0 and flags a reset; the index is then replaced with the
        // saved carouselIndex.
        initImgList();
        // Clears any pending switch, so loadCurrent sees no message and loads the new images.
        if (mHandler.hasMessages(LOAD_NEXT)) {
            mHandler.removeMessages(LOAD_NEXT);
        }
        index = data.data.carouselIndex;//从缓存数据中恢复轮播的角标
        loadCurrent();
    }

    /**
     * 初始化imgList
     */
    private void initImgList() {
        index = 0;
        mHasReset = true;
        mImgList = new ArrayList<>();
        // One entry per child card, in order; a missing URL is stored as an empty string so
        // positions stay aligned with the cards.
        for (CardInfo cardInfo : getData().getData().childrenInfos) {
            mImgList.add(TextUtils.isEmpty(cardInfo.imgUrl) ? "" : cardInfo.imgUrl);
        }
    }

    @Override
    public void initPosition(android.graphics.Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());
        int marginLeft = DimensionUtil.designToScreen(rect.left);
        int marginTop = DimensionUtil.designToScreen(rect.top);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        setLayoutParams(params);
    }

    @Override
    public View makeView() {
        NetFocusImageView imgView = new NetFocusImageView(getContext());
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int round = getConverter().getRound(getData());
        imgView.setImageDrawable(PosterImageLoader.createPlaceholder(new int[]{round, round, round, round}));
        imgView.setLayoutParams(params);
        imgView.setFocusable(false);
        return imgView;
    }

/*** For lifetime of widget **/
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //初始化时，加载第一张显示的图片
        loadCurrent();
    }

    @Override
    public void onDetachedFromWindow() {
        // mHasReset is left unchanged, so a re-attach restarts the timer without reloading.
        super.onDetachedFromWindow();
        //取消掉轮播的消息
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScrollState(int state) {
        mScrollState = state;
        // A switch is queued again only when scrolling goes idle, none is pending and the widget
        // is visible.
        if (state == 0) {
            if (!mHandler.hasMessages(LOAD_NEXT)&& visiableOnScreen(false)
                    ) {
                //idle时重新加入
                mHandler.sendEmptyMessageDelayed(LOAD_NEXT, 5000);
            }
        }
    }

    /**
     * With withCheckScrollState true, any non-zero mScrollState counts as hidden; both calls here
     * pass false, so only the visible length decides.
     */
    public boolean visiableOnScreen(boolean withCheckScrollState) {
        if (withCheckScrollState && mScrollState != 0) {
            return false;
        }
        int visiableLength = visialbeLength();
        if (visiableLength <= 0) {
            return false;
        }
        return true;
    }


    /**
     * Returns the on-screen part of the height. For example, height 400 with top at -150 gives
     * 250, and top at -450 gives -50, which counts as hidden. Also caches the enclosing
     * RecyclerView.
     */
    private int visialbeLength() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);//在屏幕中的真实位置
        int top = location[1];
        //找到rec所在的recyclerView
        mRecycleView =peekRecycleView(this);
        if (top < 0) {
            return this.getHeight() + top;
        } else {
            return DimensionUtil.designToScreen(1080) - top;//1080为看到的高度坐标系的最大值
        }
    }




    /**
     * Returns mRecycleView when it is cached; otherwise it walks up the parents recursively to the
     * first FocusRecyclerView, returning null at the root.
     */
    public FocusRecyclerView peekRecycleView(View view) {
        //使用缓存提速
        if (null != mRecycleView) {
            return mRecycleView;
        }
        //沿父控件递归向上查找RecycleView
        if (null != view && view instanceof FocusRecyclerView) {
            return (FocusRecyclerView) view;
        } else {
            ViewParent parentView = view.getParent();
            if (parentView != null && parentView instanceof View) {
                return peekRecycleView((View) parentView);
            } else {
                return null;
            }
        }
    }

    /**
     * Cancels any pending image-loader display for the view, then shows the rounded placeholder if
     * isLoading is true or clears the drawable otherwise; a null view is ignored.
     */
    public void recycleView(ImageView view, boolean isLoading) {
        if (null != view) {
            ImageLoader.getInstance().cancelDisplayTask(view);
            if (isLoading) {
                int round = getConverter().getRound(getData());
                view.setImageDrawable(PosterImageLoader.createPlaceholder(new int[]{round, round, round, round}));
            } else {
                view.setImageDrawable(null);
            }
        }
    }

    public void recycleView(ImageView view) {
        recycleView(view, true);
    }


    @Override
    public FocusParams getRecFocusParams() {
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, 0, 12, 200);
        params.setDrawable(focusDrawable);
        return params;
    }

    @Override
    public int getPreviewTopLength() {
        // Falls back to Integer.MAX_VALUE when the data does not implement
        // IItemFocusPositionListener; getPreviewBottomLength follows the same rule.
        if(getData() instanceof IItemFocusPositionListener){
            return getData().getPreviewTopLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        if(getData() instanceof IItemFocusPositionListener){
            return getData().getPreviewBottomLength();
        }
        return Integer.MAX_VALUE;
    }

    public RecCarouselPosterWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RecCarouselPosterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

}
