/*
 * Draws a horizontal guide line centered in this layout and, while visible, loops a highlight
 * image along it. setViewSize must come first: it scales the line size, highlight size, travel
 * distance and durations from the 1920x1080 design to the parent size. It then calls init, which
 * adds the line view and reads the high-level setting. Making the view visible creates two
 * highlight views and starts showAnim on the first one. Each pass fades in, slides and fades out,
 * then hideAnim snaps the view back and starts the other one. Any other visibility cancels both
 * animator sets and removes the highlights, which ends the loop through the null checks.
 */
package com.hm.playsdk.viewModule.baseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.external.AppShareManager;
import com.quadarix.app.library.R;

import app.remoteconfig.HighLevelConfig;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 片头视频流动光线动画实现
 */

public class StartPlayFlashView extends FocusRelativeLayout {
    /**
     * Flipped at the end of each show pass, then read by hideAnim to choose the next view. It
     * starts true, so the passes run first, second, first, and so on.
     */
    public boolean mIsFirst = true;// 是否是第一组动画
    /**
     * When true, both highlights get a color-filtered bitmap from getBitmap; otherwise they get
     * the plain drawable. init overwrites it only when the config object is not null.
     */
    public boolean mIsHighLevel = true;
    /**
     * Defaults that setViewSize keeps when it is given a width or height that is not positive.
     */
    public int mParentViewWidth = DimensionUtil.designToScreen(1920); // SPlayer父控件宽
    public int mParentViewHeight = DimensionUtil.designToScreen(1080);// SPlayer父控件高

    public static final int FLASH_LINE_VIEW_WIDTH = DimensionUtil.designToScreen(1200);// 引导线View宽度
    public static final int FLASH_LINE_VIEW_HEIGHT = DimensionUtil.designToScreen(8);// 引导线View高度
    public static final int FLASH_HIGHLIGHT_VIEW_WIDTH = DimensionUtil.designToScreen(426);// 流动高亮View宽度
    public static final int FLASH_HIGHLIGHT_VIEW_HEIGHT = DimensionUtil.designToScreen(194);// 流动高亮View高度
    /**
     * These equal the design constants until setViewSize rescales them.
     */
    public int mLineViewWidth = FLASH_LINE_VIEW_WIDTH;// 根据parentView大小转换得实际引导线View宽度
    public int mLineViewHeight = FLASH_LINE_VIEW_HEIGHT;// 根据parentView大小转换得实际引导线View高度
    public int mHighLightViewWidth = FLASH_HIGHLIGHT_VIEW_WIDTH;// 根据parentView大小转换得实际流动高亮View宽度
    public int mHighLightViewHeight = FLASH_HIGHLIGHT_VIEW_HEIGHT;// 根据parentView大小转换得实际流动高亮View高度
    public int mFlashTransXDistance = FLASH_LINE_VIEW_WIDTH;// 流动水平位移

    public static final long FLASH_ALPHA_ANIMATOR_DURATION = 800L;
    public static final long FLASH_TRANS_ANIMATOR_DURATION = 2000L;
    public long mFlashAlphaAnimDuration = FLASH_ALPHA_ANIMATOR_DURATION;// alpha动画时长
    public long mFlashTransAnimDuration = FLASH_TRANS_ANIMATOR_DURATION;// 水平位移动画时长
    public FocusImageView mFirstHighLightView;
    public FocusImageView mSecondHighLightView;
    /**
     * At most one of each set is kept. The cancel helpers drop the listeners before cancelling, so
     * cancelling does not chain into the next pass.
     */
    public AnimatorSet mShowAnimatorSet;
    public AnimatorSet mHideAnimatorSet;

    public StartPlayFlashView(Context context) {
        super(context);
    }

    public StartPlayFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartPlayFlashView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置StartPlayFlashView父控件宽高
     */
    public void setViewSize(int width, int height) {
        // A non-positive size keeps the previous parent size, but every derived value below is
        // still recomputed.
        if (width > 0 && height > 0) {
            mParentViewWidth = width;
            mParentViewHeight = height;
        }
        // Sizes scale by parent size over design size. Example: a parent half as wide as
        // designToScreen(1920) halves the line width and the highlight width.
        mLineViewWidth = FLASH_LINE_VIEW_WIDTH * mParentViewWidth / DimensionUtil.designToScreen(1920);
        mLineViewHeight = FLASH_LINE_VIEW_HEIGHT * mParentViewHeight / DimensionUtil.designToScreen(1080);
        mHighLightViewWidth = FLASH_HIGHLIGHT_VIEW_WIDTH * mParentViewWidth / DimensionUtil.designToScreen(1920);
        mHighLightViewHeight = FLASH_HIGHLIGHT_VIEW_HEIGHT * mParentViewHeight / DimensionUtil.designToScreen(1080);

        mFlashTransXDistance = FLASH_LINE_VIEW_WIDTH * mParentViewWidth / DimensionUtil.designToScreen(1920);
        // At full design width the travel equals FLASH_LINE_VIEW_WIDTH, giving 400+400 = 800 ms
        // and 1000+1000 = 2000 ms, the defaults. At half width they become 600 ms and 1500 ms. The
        // long literal keeps the product in long arithmetic.
        mFlashAlphaAnimDuration = mFlashTransXDistance * 400L / FLASH_LINE_VIEW_WIDTH + 400L;//动画时长按照1920*1080的(1200,800)比例调整
        mFlashTransAnimDuration = mFlashTransXDistance * 1000L / FLASH_LINE_VIEW_WIDTH + 1000L;//动画时长按照1920*1080的(1200,2000)比例调整
        // init must run after the sizes above are set, because the line view's layout params read
        // mLineViewWidth and mLineViewHeight.
        init();
    }

    private void init() {
        setClipChildren(false);
        ImageView lineView = new FocusImageView(getContext());
        lineView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lineViewParams = new RelativeLayout.LayoutParams(mLineViewWidth, mLineViewHeight);
        lineViewParams.addRule(CENTER_IN_PARENT);
        this.addView(lineView, lineViewParams);
        lineView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.start_play_flash_line));
        HighLevelConfig highLevelConfig = AppShareManager.getInstance().getAgreementSettings();
        if (highLevelConfig != null) {
            mIsHighLevel = highLevelConfig.highLevelEnable;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // When showing, the view becomes visible before the animation starts. When hiding, the
        // animation stops and the views are removed before visibility changes.
        if (visibility == View.VISIBLE) {//显示时开始动画
            super.setVisibility(visibility);
            startFlashAnim();
        } else {//隐藏时停止动画
            stopFlashAnim();
            super.setVisibility(visibility);
        }
    }

    private void startFlashAnim() {
        addHighLightView();
        // Resets the alternation so the first highlight view always leads a fresh run.
        mIsFirst = true;
        showAnim(mFirstHighLightView);
    }

    private void stopFlashAnim() {
        cancelShowAnimatorSet();
        cancelHideAnimatorSet();
        if (mFirstHighLightView != null) {
            this.removeView(mFirstHighLightView);
            mFirstHighLightView = null;
        }
        if (mSecondHighLightView != null) {
            this.removeView(mSecondHighLightView);
            mSecondHighLightView = null;
        }
    }

    private void addHighLightView() {
        // Places the highlight's center on the line's left end: half of the leftover width, minus
        // half the highlight. Because mFlashTransXDistance equals mLineViewWidth, the slide ends
        // with the center on the right end. This holds when the layout is mParentViewWidth wide,
        // since the line itself is centered in this layout.
        int lMargin = (mParentViewWidth - mLineViewWidth) / 2 - mHighLightViewWidth / 2;//设置水平起始点的偏移
        mFirstHighLightView = new FocusImageView(getContext());
        mFirstHighLightView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams firstHighLightViewParams = new RelativeLayout.LayoutParams(mHighLightViewWidth, mHighLightViewHeight);
        firstHighLightViewParams.addRule(CENTER_VERTICAL);
        firstHighLightViewParams.leftMargin = lMargin;
        this.addView(mFirstHighLightView, firstHighLightViewParams);
        if (mIsHighLevel) {
            mFirstHighLightView.setImageBitmap(getBitmap());
        } else {
            mFirstHighLightView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.start_play_flash_highlight));
        }
        // Both views start fully transparent, so only the view that showAnim fades in is visible.
        mFirstHighLightView.setAlpha(0.0f);

        mSecondHighLightView = new FocusImageView(getContext());
        mSecondHighLightView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams secondHighLightViewParams = new RelativeLayout.LayoutParams(mHighLightViewWidth, mHighLightViewHeight);
        secondHighLightViewParams.addRule(CENTER_VERTICAL);
        secondHighLightViewParams.leftMargin = lMargin;
        this.addView(mSecondHighLightView, secondHighLightViewParams);
        if (mIsHighLevel) {
            mSecondHighLightView.setImageBitmap(getBitmap());
        } else {
            mSecondHighLightView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.start_play_flash_highlight));
        }
        mSecondHighLightView.setAlpha(0.0f);
    }

    private Bitmap getBitmap() {
        // Renders the drawable into a new ARGB bitmap, then redraws that bitmap onto itself
        // through a color-matrix paint. It returns null when the drawable has no positive
        // intrinsic size. Each call builds a separate bitmap, so the two views do not share one.
        Bitmap bitmap = drawableToBitmap(ResManager.getInstance().getDrawable(R.drawable.start_play_flash_highlight));
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap) ;
        Paint paint = new Paint() ;
        paint.setAntiAlias(true) ;

        //美化bitmap
        ColorMatrix matrix = new ColorMatrix(new float[]{
                2.0f, -0.122f, -0.016f, 0, -0.03f,
                -0.062f, 2.0f, -0.016f, 0, 0.05f,
                -0.062f, -0.122f, 2.0f, 0, -0.02f,
                0, 0, 0, 1, 0});

        paint.setColorFilter(new ColorMatrixColorFilter(matrix)) ;
        canvas.drawBitmap(bitmap, 0, 0, paint) ;
        return bitmap;
    }

    // Drawable 转换为 Bitmap
    private Bitmap drawableToBitmap(Drawable drawable) {

        // 1.获取图片的宽和高
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // 2.创建bitmap对象
        if (drawableWidth > 0 && drawableHeight > 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);//注意：之后canvas的操作就是对bitmap操作了，创建时没有指定，就是一块透明背景
            // 3. 把 Drawable“画”在 Canvas上
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    private void showAnim(final View targetView) {
        cancelShowAnimatorSet();
        // After stopFlashAnim has nulled the views, this returns without starting a pass.
        if (mFirstHighLightView == null || mSecondHighLightView == null || targetView == null) {
            return;
        }
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
        transAnimator.setDuration(mFlashAlphaAnimDuration);

        ObjectAnimator posAnimator = ObjectAnimator.ofFloat(targetView, "translationX", 0,
                mFlashTransXDistance);
        posAnimator.setDuration(mFlashTransAnimDuration);

        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
        outAnimator.setDuration(mFlashAlphaAnimDuration);
        // The delay makes the fade-out end together with the slide. With the defaults, the fade-in
        // covers 0 to 800 ms, the slide 0 to 2000 ms, and the fade-out 1200 to 2000 ms.
        outAnimator.setStartDelay(mFlashTransAnimDuration - mFlashAlphaAnimDuration);

        mShowAnimatorSet = new AnimatorSet();
        mShowAnimatorSet.playTogether(transAnimator, posAnimator, outAnimator);

        mShowAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check stops the loop once the views are removed. The flag is flipped
                // before hiding, so hideAnim picks the other view.
                if (mFirstHighLightView != null && mSecondHighLightView != null) {
                    mIsFirst = !mIsFirst;
                    hideAnim(targetView);
                }
            }
        });
        mShowAnimatorSet.start();
    }

    /**
     * 隐藏当前显示的一组动画
     */
    private void hideAnim(final View targetView) {
        cancelHideAnimatorSet();
        if (mFirstHighLightView == null || mSecondHighLightView == null || targetView == null) {
            return;
        }
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f);
        // Zero durations snap the view straight back to transparent at its start position, ready
        // for its next turn.
        transAnimator.setDuration(0);
        ObjectAnimator posAnimator = ObjectAnimator.ofFloat(targetView, "translationX",
                mFlashTransXDistance, 0);
        posAnimator.setDuration(0);

        mHideAnimatorSet = new AnimatorSet();
        mHideAnimatorSet.playTogether(transAnimator, posAnimator);

        mHideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mFirstHighLightView != null && mSecondHighLightView != null) {
                    // Trace: the first view runs while mIsFirst is true. Its end sets the flag to
                    // false, so the second view runs next, and its end sets the flag back to true.
                    if (mIsFirst) {
                        showAnim(mFirstHighLightView);
                    } else {
                        showAnim(mSecondHighLightView);
                    }
                }
            }
        });
        mHideAnimatorSet.start();
    }

    private void cancelShowAnimatorSet() {
        if (mShowAnimatorSet != null) {
            // cancel() fires onAnimationEnd, so the listeners are removed first. Otherwise the
            // cancelled set would start the next hide or show pass.
            mShowAnimatorSet.removeAllListeners();
            mShowAnimatorSet.cancel();
            mShowAnimatorSet = null;
        }
    }

    private void cancelHideAnimatorSet() {
        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.removeAllListeners();
            mHideAnimatorSet.cancel();
            mHideAnimatorSet = null;
        }
    }
}
