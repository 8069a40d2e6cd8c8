/*
 * Shows a list of goods images in a ViewFlipper using three reused image views, loading each
 * image's URL into a view before it comes into sight. In small mode a BaseTimer calls showNext
 * after a delay, and the in-animation listener then advances the shared indices, moves the
 * highlighted indicator dot and preloads the next image. In full-screen mode the timer is dropped
 * and the dots give way to a page counter. There the up and down keys move the indices first and
 * then flip with direction-matched slide animations, throttled by elapsed time and by the
 * running-animation flag. setImageInfoList must run before setScaleModel and key handling, since
 * it creates the three views and sets the image count used as a divisor.
 */
package com.app.basic.shop.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.util.BaseTimer;
import com.lib.view.widget.NetFocusImageView;
import app.context2.ResManager;

import java.util.ArrayList;

/**
 * 该控件用于播放图片，能实现轮播，切换图片等功能，内部封装了一个ViewFlipper，需要把一个图片对象传给它显示。
 */
public class ImageFlipper extends FocusRelativeLayout {
    /**
     * Design sizes are converted to screen pixels once, when the class is initialized; the
     * full-screen pair 1920x1080 and the small pair 1056x594 are both 16:9, so switching modes
     * rescales the image area without changing its shape.
     */
    private static final int SCREEN_WIDTH = DimensionUtil.designToScreen(1920); // 屏幕宽度
    private static final int SCREEN_HEIGHT = DimensionUtil.designToScreen(1080); // 屏幕高度
    private static final int SMALL_SC_WIDTH = DimensionUtil.designToScreen(1056); //设置小屏幕模式下，控件的宽度
    private static final int SMALL_SC_HEIGHT = DimensionUtil.designToScreen(594); //设置小屏幕模式下，控件的高度

    private static final int DURATION_5000 = 5000; //自动切换图片的计时器间隔
    private static final int DURATION_500 = 500;  //图片切换动画时长，也是大图模式下上下切换图片的最小间隔

    private ArrayList<GoodsListModel.ImageInfo> mImgInfoList; //存放图片信息的集合
    private ViewFlipper mImageFlipper;  //内部的ViewFlipper控件
    private FocusRelativeLayout mPointsLayout; //图片指示点父布局
    private FocusImageView mUpArrow; //向上箭头
    private FocusImageView mDownArrow; //向下箭头
    /**
     * Used as an image position only through % mImgSize, so it may grow past the list size; e.g.
     * with 5 images a value of 7 means image 2.
     */
    private int mImgIndex; //用于标志当前图片显示在播放序列中的位置
    private int mMaxImgIndex = 0; //用于表示播放过的最大的图片的索引值
    private int mPicScrollNum; //代表图片切换的次数
    private int mImgSize; //该控件的图片集合的大小

    /**
     * The three views reused in rotation: the flipper cycles through its children in order and
     * wraps, so the view after the current one can hold the next image and the view before it the
     * previous one.
     */
    private NetFocusImageView mOneImg, mTwoImg, mThreeImg;
    private ArrayList<FocusImageView> mPoints = new ArrayList<FocusImageView>(); //存放图片指示点的集合
    /**
     * Set to null while in full-screen mode; every use checks for null, and setScaleModel(false)
     * and keyBack create a new timer when needed.
     */
    private BaseTimer mStartAnimTimer = new BaseTimer(); //启动自动播放的自动切换图片的计时器

    private boolean mIsFullScreenModel = false; //标志位：是否大图模式
    /*图片切换动画是否在播的标志位*/
    private boolean mIsPosterAniming = false;
    /*上次上下切换图片的时间*/
    private long mStartTime = 0;
    private Drawable mDefSrc = ResManager.getInstance().getDrawable(R.color.black); //默认图片
    private Animation mAnimIn; //控件引入动画
    private Animation mAnimOut; //控件引出动画
    private Animation mUpToDownInAnim; //向上切换图片时的进入动画
    private Animation mUpToDownOutAnim; //向上切换图片时的退出动画
    private Animation mArrowOutAnim; //上下箭头渐显动画
    /**
     * Follows the same position as mImgIndex but is the value shown by the dots and the page
     * counter; keyUp wraps it to mImgSize - 1 below zero.
     */
    private int mFocusedPointIndex; //图片指示点中获得焦点的位置索引值

    private FocusTextView mNumTextView;//大图时代表图片的页数

    public ImageFlipper(Context context) {
        super(context);
        init();
    }

    public ImageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageFlipper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 控件的初始化方法
     */
    private void init() {
        // Attaches the inflated children to this layout, which must happen before the findViewById
        // lookups below can find them.
        ResManager.getInstance().inflate(R.layout.view_image_flipper_layout, this, true);
        mImageFlipper = (ViewFlipper) this.findViewById(R.id.img_flipper);
        mPointsLayout = (FocusRelativeLayout) this.findViewById(R.id.goods_img_dots_layout);
        mNumTextView = (FocusTextView) this.findViewById(R.id.img_poster_num);
        mUpArrow = (FocusImageView) this.findViewById(R.id.img_arrow_up);
        mDownArrow = (FocusImageView) this.findViewById(R.id.img_arrow_down);
        initAnim();
    }


    /**
     * 创建箭头动画及图片上下切换的进入、退出动画，
     * 并设置ViewFlipper默认的进入动画
     */
    private void initAnim() {
        // Fade-in for both arrows over 400 ms; the listener hides them when it ends.
        mArrowOutAnim = new AlphaAnimation(0.0f, 1.0f);
        mArrowOutAnim.setDuration(400);
        mArrowOutAnim.setAnimationListener(mArrowShowAnimListener);
        // The new image slides up from one parent height below into place, while mAnimOut moves
        // the old one up by a full height, giving the down-key and auto-play motion.
        mAnimIn = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f
                , Animation.RELATIVE_TO_PARENT, 0.0f);
        mAnimIn.setDuration(DURATION_500);
        mAnimOut = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
                , Animation.RELATIVE_TO_PARENT, -1.0f);
        mAnimOut.setDuration(DURATION_500);
        // Reverse pair for the up key: the new image drops in from above and the old one leaves
        // downward.
        mUpToDownInAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f
                , Animation.RELATIVE_TO_PARENT, 0.0f);
        mUpToDownInAnim.setDuration(DURATION_500);
        mUpToDownOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
                , Animation.RELATIVE_TO_PARENT, 1.0f);
        mUpToDownOutAnim.setDuration(DURATION_500);
        // The image listener is attached to the in-animation because its start and end callbacks
        // drive the page counter, the index updates and the preloading.
        mImageFlipper.setInAnimation(mAnimIn);
        mImageFlipper.getInAnimation().setAnimationListener(mImgAnimationListener);
        // Makes the first view shown play the in-animation as well, so its start and end callbacks
        // also run for the initial image.
        mImageFlipper.setAnimateFirstView(true);
    }

    /**
     * 设置该控件的图片数据
     *
     * @param imageUrlList 网络图片URL集合
     * @param isFullScreen 是否是大图播放模式
     */
    public void setImageInfoList(ArrayList<GoodsListModel.ImageInfo> imageUrlList, boolean isFullScreen) {
        // A null or empty list is ignored and leaves the widget unchanged.
        if (null != imageUrlList && imageUrlList.size() > 0) {
            mImgInfoList = imageUrlList;
            mImgSize = imageUrlList.size();
            // Dots are built first so that setPointFocus can highlight position mFocusedPointIndex
            // % mImgSize.
            initPointLayout();
            addNetImageToFlipper();
            /*第一张图片显示出来，其余两张默认填充*/
            ((NetFocusImageView) mImageFlipper.getCurrentView()).loadNetImg(mImgInfoList.get(mImgIndex % mImgSize).imgUrl, mDefSrc, mDefSrc, mDefSrc, null);
            /*确保默认状态下显示第一张图片时，预加载第二张图片*/
            initPreLoad(isFullScreen);
            // A single image never auto-flips, and the null check is needed because full-screen
            // mode discards the timer.
            if (mImgSize > 1 && mStartAnimTimer != null) {
                mStartAnimTimer.startDelayed(DURATION_5000, mStartFlipperCb);
            }
        }
    }


    /**
     * 为控件设置是否大图播放模式，并进行相关设置
     */
    public void setScaleModel(boolean isfullScale) {
        // The three views get their sizes here, so this must follow setImageInfoList, which
        // creates them; before that the size calls do nothing.
        mIsFullScreenModel = isfullScale;
        setImageScaleModel(mOneImg, isfullScale);
        setImageScaleModel(mTwoImg, isfullScale);
        setImageScaleModel(mThreeImg, isfullScale);
        if (isfullScale) {
            // stopFlipping halts the flipper's own interval flipping, and the BaseTimer is reset
            // and dropped so that no delayed showNext arrives during manual browsing.
            mImageFlipper.stopFlipping();
            mPointsLayout.setVisibility(View.INVISIBLE);
            // updateImageNum divides by mImgSize, so an image list must already have been set.
            updateImageNum();
            mNumTextView.setVisibility(View.VISIBLE);
            // Fills both neighbour views so that the first up or down press already has its image.
            initPreLoad(true);
            if (mStartAnimTimer != null) {
                mStartAnimTimer.reset();
                mStartAnimTimer = null;
            }
        } else {
            mNumTextView.setVisibility(View.INVISIBLE);
            mPointsLayout.setVisibility(View.VISIBLE);
            // Creates a timer only when full-screen mode dropped it, so a small-mode timer that is
            // already running is not duplicated.
            if (mStartAnimTimer == null && mImgSize > 1) {
                mStartAnimTimer = new BaseTimer();
                mStartAnimTimer.startDelayed(DURATION_5000, mStartFlipperCb);
            }
        }
    }


    /**
     * 添加三个网络图片视图到ViewFlipper控件中
     */
    private void addNetImageToFlipper() {
        mOneImg = new NetFocusImageView(getContext());
        mOneImg.setId(R.id.flipper_img_one);
        mImageFlipper.addView(mOneImg);
        mTwoImg = new NetFocusImageView(getContext());
        mTwoImg.setId(R.id.flipper_img_two);
        mImageFlipper.addView(mTwoImg);
        mThreeImg = new NetFocusImageView(getContext());
        mThreeImg.setId(R.id.flipper_img_three);
        mImageFlipper.addView(mThreeImg);
    }

    /**
     * 预加载当前图片相邻的图片
     *
     * @param isfullScale 当前控件状态：大图/小图
     */
    private void initPreLoad(boolean isfullScale) {
        NetFocusImageView mNextImg = null;
        View currentView = mImageFlipper.getCurrentView();
        // In full screen both neighbours are filled, because the user can move up or down.
        if (isfullScale) {
            NetFocusImageView mOtherImg = null;
            // E.g. 4 images, mImgIndex 0 and mOneImg shown: mTwoImg gets image 1 and mThreeImg
            // gets image 3, so both showNext and showPrevious reach a loaded view.
            if (currentView == mOneImg) {
                mNextImg = mTwoImg;
                mOtherImg = mThreeImg;
            } else if (currentView == mTwoImg) {
                mNextImg = mThreeImg;
                mOtherImg = mOneImg;
            }
            if (currentView == mThreeImg) {
                mNextImg = mOneImg;
                mOtherImg = mTwoImg;
            }
            // With one image nothing is preloaded; with two images the previous and the next image
            // are the same, and both slots are loaded with it.
            if (mImgSize > 1) {
                mNextImg.loadNetImg(mImgInfoList.get((mImgIndex + 1) % mImgSize).imgUrl, mDefSrc, mDefSrc, mDefSrc, null);
            }
            if (mImgSize > 1) {
                // Wraps by hand because Java's % keeps the sign: mImgIndex 0 with 3 images gives
                // -1, which becomes 2.
                int n = mImgIndex - 1;
                if (n < 0) {
                    n = mImgSize - 1;
                }
                mOtherImg.loadNetImg(mImgInfoList.get((n) % mImgSize).imgUrl, mDefSrc, mDefSrc, mDefSrc, null);
            }
        } else {
            // Small mode only flips forward, so only the next view is filled; the else branch
            // covers mThreeImg.
            if (currentView == mOneImg) {
                mNextImg = mTwoImg;
            } else if (currentView == mTwoImg) {
                mNextImg = mThreeImg;
            } else {
                mNextImg = mOneImg;
            }
            if (mImgSize > 1) {
                mNextImg.loadNetImg(mImgInfoList.get((mImgIndex + 1) % mImgSize).imgUrl, mDefSrc, mDefSrc, mDefSrc, null);
            }
        }
    }

    /**
     * 初始化图片指示点布局，每个点都设置id，后面的点通过addRule排在上一个点的下面
     */
    private void initPointLayout() {
        // The mImgSize > 1 condition skips the loop entirely for a single image, leaving no dots
        // and mPoints empty.
        for (int i = 0; i < mImgSize && mImgSize > 1; i++) {
            FocusImageView point = new FocusImageView(getContext());
            // Ids are consecutive offsets from play_img_point, so each dot has its own id that the
            // BELOW rule can point at.
            point.setId(R.id.play_img_point + i);
            point.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.shop_detail_pagebreak_normal));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            point.setLayoutParams(params);//设置点显示的规则
            if (0 == i) { //如果是第一个点，显示在整个布局的最顶部
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {//其他的都显示在上一个点的下面，并留出间距
                // Relies on the dots being added in order as the layout's children, so that child
                // i - 1 is the dot just above.
                params.addRule(RelativeLayout.BELOW, mPointsLayout.getChildAt(i - 1).getId());
                params.topMargin = DimensionUtil.designToScreen(12);
            }
            mPointsLayout.addView(point, params);
            mPoints.add(point);
        }
        setPointFocus(mImgSize, mFocusedPointIndex % mImgSize);
        // Small mode is shown first, so the page counter starts hidden until setScaleModel(true)
        // shows it.
        mNumTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置图片指示点的焦点
     *
     * @param imgNum 点的总数
     * @param index  获得焦点的点的索引值
     */
    private void setPointFocus(int imgNum, int index) {
        // Does nothing when there are no dots, as with a single image.
        if (mPoints.size() > 0) {
            // Indexes mPoints directly, so imgNum must not exceed mPoints.size().
            for (int i = 0; i < imgNum; i++) {
                mPoints.get(i).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mPoints.size(); i++) {
                // The current dot is drawn at 10 design pixels with the current drawable and the
                // others at 6 with the normal one. CENTER_HORIZONTAL keeps dots of both sizes in
                // one centred column, and setting the params again makes the view lay out at its
                // new size.
                if (i == index) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPoints.get(i).getLayoutParams();
                    layoutParams.width = DimensionUtil.designToScreen(10);
                    layoutParams.height = DimensionUtil.designToScreen(10);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mPoints.get(i).setLayoutParams(layoutParams);
                    mPoints.get(i).setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.shop_detail_pagebreak_current));
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPoints.get(i).getLayoutParams();
                    layoutParams.width = DimensionUtil.designToScreen(6);
                    layoutParams.height = DimensionUtil.designToScreen(6);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mPoints.get(i).setLayoutParams(layoutParams);
                    mPoints.get(i).setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.shop_detail_pagebreak_normal));
                }
            }
        }
    }


    /**
     * 让里面的ImageView本身的宽高布局设置，随控件做相应切换
     *
     * @param targetView   需要设置的图片控件
     * @param isfullScale  是否大图模式
     */
    private void setImageScaleModel(NetFocusImageView targetView, boolean isfullScale) {
        if (null != targetView) {
            FrameLayout.LayoutParams params;
            // FIT_CENTER keeps each image's aspect ratio inside the box; FrameLayout params are
            // used because ViewFlipper is a FrameLayout subclass.
            targetView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (isfullScale) {
                params = new FrameLayout.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT);
            } else {
                params = new FrameLayout.LayoutParams(SMALL_SC_WIDTH, SMALL_SC_HEIGHT);
            }
            targetView.setLayoutParams(params);
        }
    }

    /**
     * 表示当前图片的页数
     */
    private void updateImageNum() {
        // E.g. mFocusedPointIndex 7 with 5 images shows 3/5; the + 1 turns the zero-based position
        // into a page number.
        mNumTextView.setText((mFocusedPointIndex % mImgSize + 1) + "/" + mImgSize);
    }

    /**
     * 每次图片切换动画执行完毕，更改指示点并预加载图片
     */
    private Animation.AnimationListener mImgAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // dispatchKeyEvent drops up and down presses while this flag is true.
            mIsPosterAniming = true;
            if (mIsFullScreenModel) { //大图模式下更新页数
                updateImageNum();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mIsPosterAniming = false;
            // In full screen, keyDown and keyUp have already moved the indices before flipping, so
            // only small-mode auto flips advance them here; e.g. mFocusedPointIndex 4 with 5
            // images becomes 5 and highlights dot 0.
            if (!mIsFullScreenModel) { //动画结束后，若不是大图模式，更新焦点指示点
                mImgIndex++;
                mPicScrollNum++;
                mFocusedPointIndex++;
                setPointFocus(mImgSize, (mFocusedPointIndex) % mImgSize);
            }
            /*动画结束后，预加载下一张图片*/
            initPreLoad(mIsFullScreenModel);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 箭头的动画监听器
     */
    private Animation.AnimationListener mArrowShowAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding the arrows when the fade-in ends means they show only for those 400 ms, once
            // per up or down press.
            mUpArrow.setVisibility(View.INVISIBLE);
            mDownArrow.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * 自动图片切换的计时器回调
     */
    private BaseTimer.TimerCallBack mStartFlipperCb = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            // Flips with whatever in-animation is set; its listener's end callback then advances
            // the indices and preloads.
            mImageFlipper.showNext();
        }
    };

    private void startArrowAnim() {
        // The arrows are made visible before the fade starts so the animation has something to
        // draw.
        mDownArrow.setVisibility(View.VISIBLE);
        mUpArrow.setVisibility(View.VISIBLE);
        mUpArrow.startAnimation(mArrowOutAnim);
        mDownArrow.startAnimation(mArrowOutAnim);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean eventRes = false;
        // Children receive the event first, but their result is not used; only this widget's own
        // handling decides the return value.
        super.dispatchKeyEvent(event);
        int keyCode = KeyEventUtil.normalizeKey(event);
        // The checks below only apply in full-screen mode; in small mode up/down are not handled.
        if((KeyEvent.KEYCODE_DPAD_DOWN == keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode) && mIsFullScreenModel){
            /*大图模式下，距离上次切换图片的时间差满足一定阈值时，才响应上下切换图片的事件*/
            if(System.currentTimeMillis() - mStartTime < DURATION_500){//这个时间是大图模式切换图片的动画时间
                // E.g. last switch at 1000 ms and a press at 1300 ms gives 300 < 500, so the press
                // is dropped and false is returned.
                return eventRes;
            }
            if(mImgSize < 2 ){//若当前图片总数小于2张，屏蔽上下按键
                return eventRes;
            }
            if(mIsPosterAniming){//动画播放时，屏蔽上下按键
                return eventRes;
            }
        }
        // Back is handled in either mode and returns true; up and down return true only in full
        // screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                eventRes = keyBack();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                eventRes = mIsFullScreenModel && keyDown();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                eventRes = mIsFullScreenModel && keyUp();
                break;
        }
        return eventRes;
    }

    private boolean keyDown() {
        startArrowAnim();
        // The animations and listener are set again because keyUp may have swapped in the reverse
        // pair; without the listener, the end callback would not preload the new neighbours.
        mImageFlipper.setInAnimation(mAnimIn);
        mImageFlipper.setOutAnimation(mAnimOut);
        mImageFlipper.getInAnimation().setAnimationListener(mImgAnimationListener);
        // Indices move before showNext so that the start callback shows the new page number and
        // the end callback preloads around the new image.
        mFocusedPointIndex++;
        mImgIndex++;
        // Keeps the larger of the stored value and the new position; e.g. with 5 images, mImgIndex
        // 6 gives 1, which replaces a stored 0.
        mMaxImgIndex = mMaxImgIndex >= mImgIndex % mImgSize ? mMaxImgIndex : mImgIndex % mImgSize;
        mImageFlipper.showNext();
        // Timestamp for the 500 ms throttle in dispatchKeyEvent.
        mStartTime = System.currentTimeMillis();
        return true;
    }

    private boolean keyUp() {
        startArrowAnim();
        mImageFlipper.setInAnimation(mUpToDownInAnim);
        mImageFlipper.setOutAnimation(mUpToDownOutAnim);
        mImageFlipper.getInAnimation().setAnimationListener(mImgAnimationListener);
        mFocusedPointIndex--;
        mImgIndex--;
        // Wraps below zero to the last image, e.g. 0 becomes 4 with 5 images, so the later modulo
        // reads stay non-negative.
        if (mFocusedPointIndex < 0) {
            mFocusedPointIndex = mImgSize - 1;
        }
        if (mImgIndex < 0) {
            mImgIndex = mImgSize - 1;
        }
        mMaxImgIndex = mMaxImgIndex >= mImgIndex % mImgSize ? mMaxImgIndex : mImgIndex % mImgSize;
        mImageFlipper.showPrevious();
        mStartTime = System.currentTimeMillis();
        return true;
    }

    private boolean keyBack() {
        // Restarts auto play after leaving full screen, reusing the timer if one exists.
        if (mImgSize > 1) {
            if (mStartAnimTimer == null) {
                mStartAnimTimer = new BaseTimer();
            }
            mStartAnimTimer.startDelayed(DURATION_5000, mStartFlipperCb);
        }
        // Restores the upward slide in case the last manual switch used the reverse pair, and
        // reattaches the listener that auto play depends on.
        mImageFlipper.setInAnimation(mAnimIn);
        mImageFlipper.setOutAnimation(mAnimOut);
        mImageFlipper.getInAnimation().setAnimationListener(mImgAnimationListener);
        // Full-screen browsing does not move the dots, so they are synced here to the position
        // reached.
        setPointFocus(mImgSize, (mFocusedPointIndex) % mImgSize);
        return true;
    }
}
