/*
 * Full-screen still-photo browser that slides in from the left and shows one image at a time.
 * D-pad down and up move between images with a vertical slide. Two layouts, each holding an image
 * view, take turns: mFirstImage says which one is on screen, and setSoure loads the next URL into
 * the other. FlingRunnable then scrolls both layouts together and flips mFirstImage when done.
 * setData must run before the view is shown. Right or back calls the dismiss-click listener, which
 * setStagePhotoViewInAnimaror sets to start the exit slide; that slide hides the view and calls
 * OnDismissListener. stillMap counts the distinct positions seen since the last show.
 */
package com.app.basic.star.home.view.stagePhotoView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.app.basic.star.home.view.stagePhotoImageView.StagePhotoImageView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import app.interpolator.BezierInterpolator;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StagePhotoView extends FocusRelativeLayout {

    public final String TAG = "StagePhotoView";

    /**
     * Keys and values are both the 1-based position of a shown still. Re-visiting a position
     * overwrites its entry, so the key count equals the number of distinct stills shown.
     */
    public Map<Integer, Integer> stillMap = new HashMap<Integer, Integer>();

    public ArrayList<FocusLinearLayout> layouts;

    /**
     * True while the first layout is on screen. Incoming images then go into the second layout,
     * and FlingRunnable flips this flag only after a slide ends.
     */
    public boolean mFirstImage = true;

    /**
     * Grows on down and shrinks on up without bounds. The displayed index is always this value
     * modulo the list size.
     */
    public int mPosterUrlIndex;

    //剧照展示
    public FocusRelativeLayout mPhotoShowLayout;
    /**
     * 第一个linearLayout
     */
    public FocusLinearLayout mFirstLinearLayout;
    /**
     * 第二个linearlayout
     */
    public FocusLinearLayout mSecondLinearLayout;

    public StagePhotoImageView mFirstImageView;

    public StagePhotoImageView mSecondImageView;

    /**
     * Drives every vertical slide. Key handling checks isRunning to ignore new up and down presses
     * mid-slide.
     */
    public FlingRunnable mFlingRunnable;

    public List<String> mStillInfo; //剧照信息

    public PosterviewSwichListener mViewShowListener;


    /**
     * 上箭头显示
     */
    public FocusImageView mArrowUpImageView;

    /**
     * 下箭头显示
     */
    public FocusImageView mArrowDownImageView;
    // 当前的坐标显示
    public FocusTextView mStagePhotoCurrentCount;
    //总的坐标个数显示
    public FocusTextView mStagePhotoSumCount;
    //剧照透明层
    public FocusImageView mImageViewMask;

    /**
     * 向上的箭头的淡入动画
     */
    public ObjectAnimator mUpArrowInAnimator;
    /**
     * 向下的箭头的淡入动画
     */
    public ObjectAnimator mDownArrowInAnimator;
    /**
     * 向上的箭头的淡出动画
     */
    public ObjectAnimator mUpArrowOutAnimator;
    /**
     * 向下的箭头的淡出动画
     */
    public ObjectAnimator mDownArrowOutAnimator;

    /**
     * Slides the whole photo panel horizontally between off-screen left and its resting position.
     * mStagePhotoViewOutAnimator does the reverse.
     */
    public ObjectAnimator mStagePhotoViewInAnimator;

    public ObjectAnimator mStagePhotoViewOutAnimator;

    public OnDismissListener mDismissListener;

    public OnDismissStagePhotoClickListener mOnDismissStagePhotoClickListener;

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void setOnDismissStagePhotoClickListener(OnDismissStagePhotoClickListener onDismissStagePhotoClickListener) {
        this.mOnDismissStagePhotoClickListener = onDismissStagePhotoClickListener;
    }

    public void setPosterviewSwichListener(PosterviewSwichListener posterviewSwichListener) {
        this.mViewShowListener = posterviewSwichListener;
    }

    public StagePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StagePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StagePhotoView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view, and the findViewById calls below depend on it
        // being attached first.
        ResManager.getInstance().inflate(R.layout.star_photo_image_view, this, true);
        mPhotoShowLayout = (FocusRelativeLayout) findViewById(R.id.stage_manager_layout);
        mFirstImageView = (StagePhotoImageView) findViewById(R.id.photo_1);
        mSecondImageView = (StagePhotoImageView) findViewById(R.id.photo_2);
        mFirstLinearLayout = (FocusLinearLayout) findViewById(R.id.stage_image_lay_1);
        mSecondLinearLayout = (FocusLinearLayout) findViewById(R.id.stage_image_lay_2);
        // Moves the second layout's content one 1080-pixel screen away, so only the first image
        // shows before any slide. FlingRunnable.run sets both offsets on every frame after that.
        mSecondLinearLayout.scrollTo(0, 1080);
        mStagePhotoCurrentCount = (FocusTextView) findViewById(R.id.star_stage_photo_current_count);
        mStagePhotoSumCount = (FocusTextView) findViewById(R.id.star_stage_photo_sum_count);
        mImageViewMask = (FocusImageView) findViewById(R.id.stage_mask_img);
        mImageViewMask.setBackgroundColor(Color.argb(153, 0, 0, 0));
        // The mask keeps its 153-alpha (60%) black background, but the view alpha starts at 0.
        mImageViewMask.setAlpha(0);
        //图片滑动动画
        mFlingRunnable = new FlingRunnable(context, new BezierInterpolator(0.4d, 0.0d, 0.2d, 1.0d));
        mArrowUpImageView = (FocusImageView) findViewById(R.id.up);
        mArrowDownImageView = (FocusImageView) findViewById(R.id.down);
        mArrowUpImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.gallery_up));
        mArrowDownImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.gallery_down));
        //箭头动画入
        mUpArrowInAnimator = ObjectAnimator.ofFloat(mArrowUpImageView, "alpha", 0f, 1f).setDuration(200);
        mDownArrowInAnimator = ObjectAnimator.ofFloat(mArrowDownImageView, "alpha", 0f, 1f).setDuration(200);

        //箭头动画出
        mUpArrowOutAnimator = ObjectAnimator.ofFloat(mArrowUpImageView, "alpha", 1f, 0f).setDuration(150);
        mDownArrowOutAnimator = ObjectAnimator.ofFloat(mArrowDownImageView, "alpha", 1f, 0f).setDuration(150);

        //进入剧照背景动画
        mStagePhotoViewInAnimator = ObjectAnimator.ofFloat(mPhotoShowLayout, "translationX", -1920, 0).setDuration(700);
        //进入剧照背景插值器
        mStagePhotoViewInAnimator.setInterpolator(mInInterpolator);
        //退出剧照背景动画
        mStagePhotoViewOutAnimator = ObjectAnimator.ofFloat(mPhotoShowLayout, "translationX", 0, -1920).setDuration(400);
        //退出剧照背景插值器
        mStagePhotoViewOutAnimator.setInterpolator(mOutInterpolator);

        setAnimationListener();
    }

    public Interpolator mInInterpolator = new BezierInterpolator(0, 0, 0.2f, 1);

    public Interpolator mOutInterpolator = new BezierInterpolator(0.4d, 0, 1, 1);


    /**
     * 箭头进出是动画监听
     */
    private void setAnimationListener() {
        // The down and up out-animators run together, so this one listener hides both arrows. It
        // covers cancel as well as end, so the arrows also end up hidden when the fade is
        // interrupted.
        mDownArrowOutAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                mArrowDownImageView.setVisibility(INVISIBLE);
                mArrowUpImageView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mArrowDownImageView.setVisibility(INVISIBLE);
                mArrowUpImageView.setVisibility(INVISIBLE);
            }
        });
        // Both arrows are made visible at the start of the fade-in, because the fade-out leaves
        // them INVISIBLE.
        mDownArrowInAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (mArrowDownImageView.getVisibility() != VISIBLE) {
                    mArrowDownImageView.setVisibility(VISIBLE);
                }
                if (mArrowUpImageView.getVisibility() != VISIBLE) {
                    mArrowUpImageView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * 设置换图的图源，并且实现轮播
     */
    private void setSoure(int keyCode) {
        // With no data this does nothing, and the slide that follows only moves layouts that show
        // earlier images.
        if (mStillInfo != null && mStillInfo.size() > 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mPosterUrlIndex++;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                mPosterUrlIndex--;
            }
            // setData seeds the index at size times one million. With 5 stills it starts at
            // 5,000,000, so one up press gives 4,999,999 % 5 = 4 and the counter shows 5. One down
            // press instead gives 5,000,001 % 5 = 1, shown as 2.
            final int mTempIndex = (mPosterUrlIndex) % mStillInfo.size();
            mStagePhotoCurrentCount.setText(mTempIndex + 1 + "");
            stillMap.put(mTempIndex + 1, (mTempIndex + 1));
            // mFirstImage has not flipped yet, so the URL goes into whichever layout is off
            // screen. The listener is handed that same incoming layout.
            if (mFirstImage) {
                if (mViewShowListener != null) {
                    mViewShowListener.onPosterViewSwitch(mTempIndex, mStillInfo.get(mTempIndex), mSecondLinearLayout);
                }
                ServiceManager.getLogService().develop("SVM", "Second    mTempIndex = " + mTempIndex + "    url = " + mStillInfo.get(mTempIndex));
                mSecondImageView.loadNetImg(mStillInfo.get(mTempIndex), R.color.black, R.color.black, R.color.black, new FadeInBitmapDisplayer(200));
            } else {
                if (mViewShowListener != null) {
                    mViewShowListener.onPosterViewSwitch(mTempIndex, mStillInfo.get(mTempIndex), mFirstLinearLayout);
                }
                ServiceManager.getLogService().develop("SVM", "First    mTempIndex = " + mTempIndex + "    url = " + mStillInfo.get(mTempIndex));
                mFirstImageView.loadNetImg(mStillInfo.get(mTempIndex), R.color.black, R.color.black, R.color.black, new FadeInBitmapDisplayer(200));
            }

        }
    }


    /**
     * Null or empty input is ignored and any earlier list is kept. Otherwise the list is stored by
     * reference, the index is reset to a multiple of the size so position 0 shows, and the counter
     * becomes 1 of N.
     */
    public void setData(List<String> mStillInfo) {
        if (mStillInfo != null && mStillInfo.size() > 0) {
            this.mStillInfo = mStillInfo;
            mPosterUrlIndex = mStillInfo.size() * 1000000;
            if (mViewShowListener != null) {
                // The listener always receives the first layout here, while the image goes into
                // the view chosen by mFirstImage.
                mViewShowListener.onPosterViewSwitch(0, mStillInfo.get(0), mFirstLinearLayout);
            }
            if (mFirstImage) {
                mFirstImageView.loadNetImg(mStillInfo.get(0), R.color.black, R.color.black, R.color.black);
            } else {
                mSecondImageView.loadNetImg(mStillInfo.get(0), R.color.black, R.color.black, R.color.black);
            }
            mStagePhotoCurrentCount.setText("1");
            mStagePhotoSumCount.setText("/" + this.mStillInfo.size());
        }
    }


    /**
     * Scrolls the two layouts in lockstep by reposting itself on mPhotoShowLayout until the
     * Scroller ends. The Scroller's Y value runs from 0 to the distance.
     */
    public class FlingRunnable implements Runnable {

        public Scroller scroller;

        public boolean forward;

        public Context context;

        public FlingRunnable(Context context, Interpolator bezierInterpolator) {
            this.context = context;
            scroller = new Scroller(context, bezierInterpolator);
        }

        public void start(boolean forward, int duration, int distance) {
            this.forward = forward;
            // The scroll moves only Y, from 0 to distance over duration milliseconds. The first
            // run is posted rather than called directly, so every frame runs on the UI thread.
            scroller.startScroll(0, 0, 0, distance, duration);
            mPhotoShowLayout.post(FlingRunnable.this);
        }

        @Override
        public void run() {
            // The frame that reaches the end still returns true and lands both layouts on their
            // final offsets. The next run returns false, and only that run flips mFirstImage.
            if (scroller.computeScrollOffset()) {
                // On a forward slide the current layout moves from 0 to distance, so its content
                // slides up. The other moves from -distance to 0 and rises from below. With
                // distance 1080, at Y = 540 they sit at 540 and -540.
                if (forward) {
                    if (mFirstImage) {
                        mFirstLinearLayout.scrollTo(0, scroller.getCurrY());
                        mSecondLinearLayout.scrollTo(0, scroller.getCurrY() - scroller.getFinalY());
                    } else {
                        mSecondLinearLayout.scrollTo(0, scroller.getCurrY());
                        mFirstLinearLayout.scrollTo(0, scroller.getCurrY() - scroller.getFinalY());
                    }
                } else {
                    if (mFirstImage) {
                        mFirstLinearLayout.scrollTo(0, -scroller.getCurrY());
                        mSecondLinearLayout.scrollTo(0, scroller.getFinalY() - scroller.getCurrY());
                    } else {
                        mSecondLinearLayout.scrollTo(0, -scroller.getCurrY());
                        mFirstLinearLayout.scrollTo(0, scroller.getFinalY() - scroller.getCurrY());
                    }
                }
                mSecondLinearLayout.invalidate();
                mFirstLinearLayout.invalidate();
                mPhotoShowLayout.post(FlingRunnable.this);
            } else {
                // Swaps roles so the layout just scrolled into view becomes the current one for
                // the next setSoure and slide.
                mFirstImage = !mFirstImage;
            }
        }

        public boolean isRunning() {
            return !scroller.isFinished();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN presses are handled here. Key-up events and all other keys fall through
        // to super.
        int keyCode = KeyEventUtil.normalizeKey(event);
        ServiceManager.getLogService().develop("StagePhotoView", "dispatchKeyEvent   keyCode = " + keyCode);
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                // Right and back both fade the mask out and request dismissal. They are consumed
                // even when no dismiss listener is set.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_BACK:
                    changeMaskAlpha(false);
                    if (mOnDismissStagePhotoClickListener != null) {
                        mOnDismissStagePhotoClickListener.dismiss();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // setSoure must run before start, because it picks the target view from
                    // mFirstImage, which the slide later flips. Presses during a slide are still
                    // consumed, so focus does not move.
                    if (!mFlingRunnable.isRunning()) { //判断是否在执行动画
                        setSoure(keyCode);
                        mFlingRunnable.start(true, 600, 1080);
                    }

                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (!mFlingRunnable.isRunning()) {
                        setSoure(keyCode);
                        mFlingRunnable.start(false, 600, 1080);
                    }

                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 透明层透明度改变
     */
    public void changeMaskAlpha(boolean isBecomeBigger) {
        // Both fades keep their end state through setFillAfter. Fade-in takes 200 ms and fade-out
        // takes 300 ms.
        if (isBecomeBigger) {
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0f, 1.0f);
            alphaAnimationIn.setFillAfter(true);
            alphaAnimationIn.setDuration(200);
            mImageViewMask.startAnimation(alphaAnimationIn);
        } else {
            AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0f);
            alphaAnimationOut.setFillAfter(true);
            alphaAnimationOut.setDuration(300);
            mImageViewMask.startAnimation(alphaAnimationOut);
        }
    }


    /**
     * 设置剧照切换的监听器
     */
    public interface PosterviewSwichListener {
        /**
         * 切换相关的数据资源
         */
        void onPosterViewSwitch(int sourceID, String url, FocusLinearLayout focusLinearLayout);
    }

    /**
     * 显示剧照
     */
    public void showStagePhotoView() {
        // The mask fade-in only runs on the hidden-to-visible change, so repeated calls do not
        // restart it.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            changeMaskAlpha(true);
        }
        // Seen-position tracking restarts from the still now on screen. setData must already have
        // stored a non-empty list, because the size is used as the divisor.
        if (stillMap != null) {
            stillMap.clear();
            int tempSourceID = mPosterUrlIndex % mStillInfo.size();
            stillMap.put(tempSourceID + 1, tempSourceID + 1);
        }
    }

    /**
     * 隐藏海报
     */
    public void hidePosterView(FocusLinearLayout focusLinearLayout) {
        // Acts only when the layout's first child is a StagePhotoImageView. The view is set to
        // GONE and loadNetImg is called with null.
        if (focusLinearLayout.getChildCount() > 0 && focusLinearLayout.getChildAt(0) instanceof StagePhotoImageView) {
            ServiceManager.getLogService().develop("poster", "hidePosterView  ok---");
            StagePhotoImageView netFocusImageView = (StagePhotoImageView) focusLinearLayout.getChildAt(0);
            netFocusImageView.setVisibility(GONE);
            netFocusImageView.loadNetImg(null);//清空图片
        }
    }

    /**
     * 显示海报
     */
    public void showPosterView(FocusLinearLayout focusLinearLayout) {
        // This only restores visibility and does not reload an image. After hidePosterView, the
        // view needs a new load to show content.
        if (focusLinearLayout.getChildCount() > 0 && focusLinearLayout.getChildAt(0) instanceof StagePhotoImageView) {
            ServiceManager.getLogService().develop("poster", "showPosterView  ok...");
            StagePhotoImageView focusImageView = (StagePhotoImageView) focusLinearLayout.getChildAt(0);
            focusImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * 已显示过的剧照数量
     */
    public int getHasShowedStillNum() {
        // The count covers distinct positions since the last showStagePhotoView, including the one
        // showing at that call.
        if (stillMap != null) {
            return stillMap.keySet().size();
        }
        return 0;
    }


    /**
     * 设置剧照背景左右移动进入动画
     */
    public void setStagePhotoViewInAnimaror() {
        // The arrows fade in after a 600 ms delay while the 700 ms panel slide is already running.
        // The dismiss-click listener installed here replaces any earlier one, so right or back now
        // starts the exit slide.
        showStagePhotoView();
        showArrow(true, 600);
        mStagePhotoViewInAnimator.start();
        setOnDismissStagePhotoClickListener(new OnDismissStagePhotoClickListener() {
            @Override
            public void dismiss() {
                setStagePhotoViewOutAnimaror();
            }
        });
    }

    /**
     * 剧照背景消失动画
     */
    private void setStagePhotoViewOutAnimaror() {
        // Arrows start fading out at once, in parallel with the 400 ms panel exit.
        showArrow(false, 0);
        // A new listener is added on every exit and removes itself when the animation ends.
        mStagePhotoViewOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                // The view is hidden before OnDismissListener runs, so the callback sees it as
                // INVISIBLE.
                StagePhotoView.this.setVisibility(INVISIBLE);
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
        mStagePhotoViewOutAnimator.start();
    }

    /**
     * 显示或者隐藏箭头 带有动画
     *
     * @param show  是否显示箭头
     * @param delay 动画延时
     */
    public void showArrow(boolean show, int delay) {
        // Each call builds a fresh AnimatorSet around the shared arrow animators. When showing,
        // the delay is always applied; when hiding, it is applied only if positive.
        AnimatorSet animatorSet = new AnimatorSet();
        ServiceManager.getLogService().develop("DetailPageFocusManagerLayout", "showArrow     show = " + show);
        if (show) {
            animatorSet.setStartDelay(delay);
            animatorSet.playTogether(mDownArrowInAnimator, mUpArrowInAnimator);
            animatorSet.start();
        } else {
            if (delay > 0) {
                animatorSet.setStartDelay(delay);
            }
            animatorSet.playTogether(mDownArrowOutAnimator, mUpArrowOutAnimator);
            animatorSet.start();
        }
    }

    /**
     * dismiss
     */
    public interface OnDismissStagePhotoClickListener {
        /**
         * Called on a right or back press, after the mask fade-out has started.
         */
        void dismiss();
    }

    /**
     * 剧照背景退出动画消失之后的回调
     */
    public interface OnDismissListener {
        /**
         * Called once the exit slide has finished and the view has been set INVISIBLE.
         */
        void onDismiss();
    }

}
