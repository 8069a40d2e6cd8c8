/*
 * A poster cell that adds a horizontally centred refresh icon and spins it once counterclockwise
 * each time Enter is released. addContentView creates the icon only once and sets its image from
 * ResManager. onKeyUp calls rotation, which cancels any running spin and animates to -360 degrees
 * over 500 ms on a Bézier curve. The listener resets the rotation to 0 on start, end and cancel,
 * so every spin starts from rest.
 */
package com.lib.baseView.rowview.templete.poster;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import android.animation.AnimatorListenerAdapter;
import app.context2.ResManager;

public class InterestRecommendPosterView extends PosterView {
    /**
     * Control points of the easing curve used for the spin.
     */
    public Interpolator mIp = new BezierInterpolator(0.1F, 0.45F, 0.58F, 1.0F);
    public NetFocusImageView mRefreshImg;

    public InterestRecommendPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterestRecommendPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterestRecommendPosterView(Context context) {
        super(context);
    }

    @Override
    public void addContentView(CardInfo cardInfo) {
        super.addContentView(cardInfo);
        if (mRefreshImg == null) {
            mRefreshImg = new NetFocusImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    DimensionUtil.designToScreen(150),
                    DimensionUtil.designToScreen(150));
            // Integer division of 22080 by the cell height gives the design-unit top margin: a
            // height of 240 gives 92. A height of 0 would throw ArithmeticException here.
            layoutParams.topMargin = DimensionUtil.designToScreen(22080 / mHeight);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.addView(mRefreshImg, layoutParams);
            Drawable d = ResManager.getInstance().getDrawable(R.drawable.common_icon_guess_try);
            mRefreshImg.setImageDrawable(d);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only Enter, after normalizeKey, starts the spin; every key is still passed on to the
        // superclass.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_ENTER) {
            rotation();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void rotation() {
        // Requires addContentView to have run first, since mRefreshImg is only created there.
        mRefreshImg.animate().cancel();
        mRefreshImg.animate()
                .rotation(-360)
                .setDuration(500)
                .setInterpolator(mIp)
                .setListener(mAniListener)
                .start();
    }

    /**
     * rotation(-360) targets an absolute angle, so without resetting to 0 a second spin would
     * start at -360 and have nowhere to turn.
     */
    public AnimatorListenerAdapter mAniListener = new AnimatorListenerAdapter(){
        @Override
        public void onAnimationCancel(Animator animation) {
            mRefreshImg.setRotation(0);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mRefreshImg.setRotation(0);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mRefreshImg.setRotation(0);
        }
    };
}
