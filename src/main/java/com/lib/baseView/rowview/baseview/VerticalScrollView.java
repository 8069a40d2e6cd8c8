/*
 * Rotates a list of strings through a ViewFlipper, one single-line text view per string; each new
 * line slides up from below while the old one slides out above. setData builds the views and
 * applies the timings, using a 4000 ms interval and 500 ms animations for any value still at -1.
 * start posts a delayed SCROLL_NEXT message to a main-thread handler, which re-posts itself before
 * each showNext, so the lines keep cycling until stop or release removes the message. stop also
 * snaps back to the first line.
 */
package com.lib.baseView.rowview.baseview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.common2.HighLightUtil;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollView extends ViewFlipper {

    public static final String TAG = "VerticalScrollView";

    public static final int SCROLL_NEXT = 0;

    /**
     * Sentinel meaning keep the current text color; since -1 is also opaque white as an ARGB int,
     * white cannot be applied through start or stop.
     */
    public static final int ERROR_COLOR_ID = -1;

    /**
     * -1 marks the interval and both durations as unset until setData or a setter fills them in.
     */
    public int mInterval = -1;

    public int mInAnimDuration = -1;

    public int mOutAnimDuration = -1;

    public ArrayList<View> mScrollViews;
    public int mDefaultTextColor = ResManager.getInstance().getColor(R.color.white_60);

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context) {
        super(context);
    }

    /**
     * Re-posts itself before advancing, giving one showNext per mInterval milliseconds; start,
     * stop and release drop any message still pending through removeMessages or
     * removeCallbacksAndMessages.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL_NEXT) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(SCROLL_NEXT, mInterval);
                }
                showNext();
            }
        }
    };

    /**
     * Casts every child to TextView; an error while setting the color is logged for that view and
     * the loop carries on with the rest.
     */
    private void changeTextColor(int color){
        if(CollectionUtil.isEmpty(mScrollViews)){
            return;
        }
        for (int i=0; i<mScrollViews.size(); i++) {
            android.widget.TextView focusTextView = (android.widget.TextView) mScrollViews.get(i);
            try {
                focusTextView.setTextColor(color);
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "changeTextColor exception = " + e.toString());
            }
        }
    }

    private void init(int interval, int animInDuration, int animOutDuration) {
        setFlipInterval(interval);
        setAnimation(animInDuration, animOutDuration);
    }

    /**
     * The in animation slides from one parent height below into place while fading in, and keeps
     * its end state; the out animation slides up by one parent height while fading out.
     */
    private void setAnimation(int animInDuration, int animOutDuration) {
        try {
            AnimationSet inAnim = new AnimationSet(false);
            inAnim.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0F, TranslateAnimation.RELATIVE_TO_PARENT,
                    1.0F, TranslateAnimation.RELATIVE_TO_PARENT, 0.0F));
            inAnim.addAnimation(new AlphaAnimation(0.0F, 1.0F));
            inAnim.setDuration(animInDuration);
            inAnim.setFillAfter(true);
            setInAnimation(inAnim);

            AnimationSet outAnim = new AnimationSet(false);
            outAnim.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0F, TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0F, TranslateAnimation.RELATIVE_TO_PARENT, -1.0F));
            outAnim.addAnimation(new AlphaAnimation(1.0F, 0.0F));
            outAnim.setDuration(animOutDuration);
            setOutAnimation(outAnim);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty list returns early and leaves the current children in place.
     */
    private void setViews(List<View> views) {
        if (CollectionUtil.isEmpty(views)) {
            return;
        }

        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
    }

    /**
     * Each view is tagged with its index in elements, so a shown child can be matched back to its
     * string.
     */
    private void setUPMarqueeView(ArrayList<View> nodeViews, List<String> elements) {
        if (CollectionUtil.isEmpty(elements)) {
            return;
        }
        for (int i=0; i<elements.size(); i++) {
            FocusTextView titleView = new FocusTextView(getContext());
            titleView.setGravity(Gravity.LEFT);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(23));
            try {
                titleView.setTextColor(mDefaultTextColor);
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "changeTextColor exception = " + e.toString());
            }
            titleView.setIncludeFontPadding(true);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            titleView.setLayoutParams(layoutParams);
            // A view that has not been laid out yet reports width 0, and that is the width passed
            // here.
            titleView.setText(HighLightUtil.ellipsizeText(elements.get(i),titleView.getWidth(),titleView.getTextSize()));
            titleView.setTag(i);
            nodeViews.add(titleView);
        }
    }

    /**
     * Rebuilds both animations; if no out duration has been set, 500 ms is used for it without
     * being stored.
     */
    public void setAnimDurationIn(int duration) {
        mInAnimDuration = duration;
        if (mOutAnimDuration < 0) {
            setAnimation(mInAnimDuration, 500);
        } else {
            setAnimation(mInAnimDuration, mOutAnimDuration);
        }
    }

    public void setAnimDurationOut(int duration) {
        mOutAnimDuration = duration;
        if (mInAnimDuration < 0) {
            setAnimation(500, mOutAnimDuration);
        } else {
            setAnimation(mInAnimDuration, mOutAnimDuration);
        }
    }

    /**
     * Replaces mScrollViews with new views but does not start scrolling; that is left to start.
     */
    public void setData(List<String> data, int color) {
        this.mDefaultTextColor = color;
        if (mInterval < 0) {
            mInterval = 4000;
        }
        if (mInAnimDuration < 0) {
            mInAnimDuration = 500;
        }
        if (mOutAnimDuration < 0) {
            mOutAnimDuration = 500;
        }
        init(mInterval, mInAnimDuration, mOutAnimDuration);
        mScrollViews = new ArrayList();

        setUPMarqueeView(mScrollViews, data);
        setViews(mScrollViews);
    }

    public void setInterval(int interval) {
        mInterval = interval;
        setFlipInterval(mInterval);
    }

    /**
     * Clears the views, animations and pending messages and drops mScrollViews, so start schedules
     * nothing until setData runs again.
     */
    public void release(){
        removeAllViews();
        removeCallbacks(null);
        clearAnimation();
        if (mScrollViews != null){
            mScrollViews.clear();
            mScrollViews = null;
        }
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Scrolling is scheduled only when there is more than one line; removing any pending message
     * first keeps two timers from running at once.
     */
    public void start(int color) {
        if (color != ERROR_COLOR_ID) {
            changeTextColor(color);
        }
        if (mHandler != null) {
            mHandler.removeMessages(SCROLL_NEXT);
            if (mScrollViews != null && mScrollViews.size() > 1) {
                mHandler.sendEmptyMessageDelayed(SCROLL_NEXT, mInterval);
            }
        }
    }

    /**
     * Halts the timer and shows the first line again, so a later start begins from the top.
     */
    public void stop(int color) {
        if (color != ERROR_COLOR_ID) {
            changeTextColor(color);
        }
        if (mHandler != null) {
            mHandler.removeMessages(SCROLL_NEXT);
        }
        if (getDisplayedChild() != 0) {
            setDisplayedChild(0);
        }
    }
}
