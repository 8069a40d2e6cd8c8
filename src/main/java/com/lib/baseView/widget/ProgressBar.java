/*
 * A loading spinner that displays the common_loading drawable, which must be an AnimationDrawable,
 * and runs it only while the view is visible. It stops on detach and falls back to a fixed square
 * size when its size is left to content.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.data.model.GlobalDefine;
import com.quadarix.app.library.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProgressBar extends FocusImageView {

    public AnimationDrawable mAnimationDrawable;

    public ProgressBar(Context context) {
        super(context);
        init();
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.drawable.common_loading);
        // The cast throws ClassCastException if the resource is not an animation drawable.
        mAnimationDrawable = (AnimationDrawable) (getDrawable());
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so it does not keep running after the view leaves the window.
        if (mAnimationDrawable == null) return;
        mAnimationDrawable.stop();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If either axis is AT_MOST, as with wrap_content, both sides become PROGRESS_SIZE; with
        // EXACTLY or UNSPECIFIED on both axes the size from super is kept.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ||
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            setMeasuredDimension(GlobalDefine.PROGRESS_SIZE, GlobalDefine.PROGRESS_SIZE);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Returns early if the animation was never set up.
        if (mAnimationDrawable == null) return;

        // The framework also calls this when an ancestor changes visibility, so the spinner stops
        // when a hidden parent hides it.
        if (visibility == VISIBLE) {
            mAnimationDrawable.start();
        }else {
            mAnimationDrawable.stop();
        }
    }
}
