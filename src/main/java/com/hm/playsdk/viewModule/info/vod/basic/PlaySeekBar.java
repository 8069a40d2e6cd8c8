/*
 * Seek bar for on-demand playback that shows progress as the width of a fill and seeks when the
 * left and right remote keys are pressed. A key-down calls startSeek, which drives a Skip. Each
 * Skip step comes back through mPerform and mHandler into seeking, which moves mProgress, clamps
 * it to [0, total] and calls setProgress. setProgress resizes the fill, moves the time text and
 * the marker, and reports to OnSeekListener. A key-up calls stopSeek, which keeps the accumulated
 * position for 800 ms so a quick next press continues the acceleration; showToBegin, toMini,
 * toCustom and toHide switch the bar between layout states.
 */
package com.hm.playsdk.viewModule.info.vod.basic;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.quadarix.app.library.R;

import app.player.model.PlayController;
import app.play.view.PlayTips;
import app.play.util.PlayUtil;
import app.context2.ResManager;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.base.loading.view.drawable.GradientCornerDrawable;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.util.view.ViewIdGenerator;

public class PlaySeekBar extends AbstractPlayRelativeLayout {

    public static final String TAG = "PlaySeekBar";

    /**
     * Callbacks to the host. Only one listener is held, and each call is skipped while it is null.
     */
    public interface OnSeekListener {

        /**
         * 进度改变事件
         *
         * @param seekBar  进度条
         * @param progress 当前进度
         * @param total    总进度
         */
        void onProgressChanged(PlaySeekBar seekBar, long progress, long total, boolean fromSystem, int seekType);

        /**
         * 快进快退开始
         *
         * @param forward 是否快进
         */
        void onSeekStatus(boolean forward);

        /**
         * Checked on a right key-down; returning true suppresses the forward seek, but the key is
         * still consumed.
         */
        boolean isFocusPlayThumbnailView();

        /**
         * Called instead of a backward seek when the first left key-down arrives after
         * showToBegin.
         */
        void onSeekToBegin();

    }

    /**
     * What-code of the message that carries one Skip step from mPerform to the handler.
     */
    public static final int MESSAGE_SEEKING = 0;

    /**
     * Full fill width in pixels; it is also the fixed clamp for the marker position, even after
     * setMaxWidth changes mMaxWidth.
     */
    public static final int MAX_WIDTH_DEFAULT = DimensionUtil.designToScreen(1768);
    /**
     * Scale used in the mini and to-begin states: the bar gets wider and half as tall.
     */
    public static final float SCALE_X = 1.08597f;
    public static final float SCALE_Y = 0.5f;
    /**
     * Downward shifts of the whole bar for the mini state and for the hidden state.
     */
    public static final int TO_MINI_DISTANCE = DimensionUtil.designToScreen(196);
    public static final int TO_HIDE_DISTANCE = DimensionUtil.designToScreen(250);


    public FocusImageView mProgressView;
    public FocusImageView mBackgroundProgressView;
    public FocusImageView mIndicateView;
    public PlaySeekText mSeekText;
    public OnSeekListener mOnSeekListener;
    public int mMaxWidth = MAX_WIDTH_DEFAULT;
    /**
     * Current position and total use the same units; the fill width is mMaxWidth * mProgress /
     * mTotalProgress.
     */
    public long mProgress;
    public long mTotalProgress;
    /**
     * Created lazily by startSeek with the total at that moment, and dropped by resetProgress.
     */
    public Skip mSkip;
    /**
     * Press counter and saved Skip position, carried between quick presses; see startSeek and
     * stopSeek.
     */
    public int mKeyCount = 1;
    public long mCurrent;
    /**
     * Shared by every instance; eases the toMini and toCustom transitions.
     */
    public static final TimeInterpolator mInterpolator = new BezierInterpolator(0.25f, 0.10f, 0.25f, 1f);

    /**
     * Set only by showToBegin; any key that leaves that state clears it.
     */
    public boolean mToBegin;

    public PlaySeekBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Posted 800 ms after a key-up. If no new press cancels it, the next seek restarts Skip's
     * curve from its slow start.
     */
    public final Runnable mResetKeyCountRunnable = new Runnable() {
        @Override
        public void run() {
            mKeyCount = 1;
            mCurrent = 0;
        }
    };

    /**
     * Skip calls this from its ticker. The step goes through mHandler, so seeking and the view
     * updates run on the thread that created this view.
     */
    public final Skip.IPerform mPerform = new Skip.IPerform() {

        @Override
        public void perform(long sc, int forwardType) {
            Message msg = new Message();
            msg.what = MESSAGE_SEEKING;
            // The step is narrowed to int and boxed, and seeking unboxes it; forwardType 0 means
            // forward and 1 means backward.
            msg.obj = (int) sc;
            msg.arg1 = forwardType;
            mHandler.sendMessage(msg);
        }
    };
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_SEEKING: {
                    seeking((int) msg.obj, msg.arg1);
                }
                break;
            }
        }
    };

    /**
     * Adds a full-width strip, 12 units high, centered vertically in parent. Both the fill and its
     * background are built this way, and setProgress later overrides the fill's width.
     */
    private FocusImageView createImageView(FocusRelativeLayout parent, Context context) {
        FocusImageView imageView = new FocusImageView(context);
        imageView.setScaleType(FocusImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(12));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        parent.addView(imageView, params);
        return imageView;
    }

    private void initProgressBg(Context context) {
        FocusRelativeLayout focusRelativeLayout = new FocusRelativeLayout(context);
        mBackgroundProgressView = createImageView(focusRelativeLayout, context);
        // Added after the background so the fill draws on top of it.
        mProgressView = createImageView(focusRelativeLayout, context);
        mIndicateView = new FocusImageView(context);
        mIndicateView.setId(ViewIdGenerator.generateId());
        mIndicateView.setScaleType(FocusImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(32));
        // 12×32 marker whose left margin updateIndicateView moves to the end of the fill.
        focusRelativeLayout.addView(mIndicateView, params);
        RoundCornerDrawable drawable =
            new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.playing_progress_arrow_color),
                DimensionUtil.designToScreen(6));
        mIndicateView.setImageDrawable(drawable);
        GradientCornerDrawable backgroundDrawable =
            new GradientCornerDrawable(ResManager.getInstance().getColor(R.color.play_seek_bar_bg_color),
                ResManager.getInstance().getColor(R.color.play_seek_bar_bg_color),
                DimensionUtil.designToScreen(6));
        mBackgroundProgressView.setBackgroundDrawable(backgroundDrawable);
        // Must come after mProgressView is created, because this call paints it.
        setProgressBackground(DimensionUtil.designToScreen(6));
        // The track container sits at the bottom of this view, inset 76 units on each side.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(32));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = DimensionUtil.designToScreen(76);
        params.rightMargin = DimensionUtil.designToScreen(76);
        addView(focusRelativeLayout, params);
        mProgress = 0;
        mTotalProgress = 100;
        // Runs before initSeekText, so mSeekText is still null and only the fill and the marker
        // are laid out. No listener is set yet, and the total is already 100, so the total is not
        // replaced.
        setProgress(0, 100);
    }

    private void initSeekText(Context context) {
        mSeekText = new PlaySeekText(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mSeekText, params);
    }

    /**
     * Applies one Skip step: forwardType 0 adds sc and any other value subtracts it, then the
     * result is clamped to [0, mTotalProgress]. Example: progress 100, total 1000 and a backward
     * step of 30 give 70 with seekType 4; forward steps past 1000 stop at 1000 with seekType 3.
     */
    private void seeking(int sc, int forwardType) {
        PlayUtil.logWarnMessage(TAG, "sc:" + sc + ",forwardType:" + forwardType);
        if (0 == forwardType) {
            mProgress += sc;
        } else {
            mProgress -= sc;
        }
        if (mProgress > mTotalProgress) {
            mProgress = mTotalProgress;
        }
        if (mProgress < 0) {
            mProgress = 0;
        }
        int seekType = 0 == forwardType ? 3 : 4;
        setProgress(mProgress, true, seekType);
    }

    /**
     * Repaints the fill with the left-to-right gradient; a radius of 0 gives square ends, which
     * the mini states use.
     */
    private void setProgressBackground(int radius) {
        GradientCornerDrawable drawable =
            new GradientCornerDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                ResManager.getInstance().getColor(R.color.playing_progress_bg_left_color),
                ResManager.getInstance().getColor(R.color.playing_progress_bg_right_color)},
                radius);
        mProgressView.setBackgroundDrawable(drawable);
    }

    /**
     * Moves the marker to the end of the fill, where left is the fill width in pixels. Up to 12 px
     * the marker sits at 0; otherwise it sits 12 units left of the end, capped at
     * MAX_WIDTH_DEFAULT minus 12 units. Example at one design unit per pixel: left 442 gives a
     * margin of 430. Skipped while the marker is not visible.
     */
    private void updateIndicateView(int left) {
        if (mIndicateView != null && View.VISIBLE == mIndicateView.getVisibility()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndicateView.getLayoutParams();
            double result;
            if (left <= 12) {
                result = 0;
            } else if (left >= MAX_WIDTH_DEFAULT || left >= MAX_WIDTH_DEFAULT - DimensionUtil.designToScreen(12)) {
                result = MAX_WIDTH_DEFAULT - DimensionUtil.designToScreen(12);
            } else {
                result = left + DimensionUtil.designToScreen(-12);
            }
            params.setMargins((int) (result), 0, 0, 0);
            mIndicateView.setLayoutParams(params);
        }
    }

    /**
     * Shows mProgress as time text centered near the end of the fill. Before the first layout the
     * width is 0, so the text is measured unconstrained to get one. The text is centered at left +
     * 70 units, or at 82 units when left is at most 12 px. Example at one unit per pixel: left 442
     * and text width 100 give 442 − 50 + 70 = 462.
     */
    private void updateSeekbarTime(int left) {
        if (mSeekText != null && View.VISIBLE == mSeekText.getVisibility()) {
            String time = PlayUtil.formatTime(mProgress);
            mSeekText.setText(time);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSeekText.getLayoutParams();
            double result;
            double textWidth = mSeekText.getWidth();
            if (textWidth == 0) {
                mSeekText.measure(0, 0);
                textWidth = mSeekText.getMeasuredWidth();
            }
            if (left <= 12) {
                result = DimensionUtil.designToScreen(82) - textWidth / 2;
            } else {
                result = left - textWidth / 2 + DimensionUtil.designToScreen(70);
            }
            params.setMargins((int) result, 0, 0, 0);
            mSeekText.setLayoutParams(params);
        }
    }

    /**
     * Only replaces the total; the setProgress call that follows redraws the fill.
     */
    private void updateTotalProgress(long totalProgress) {
        if (mTotalProgress != totalProgress) {
            setTotalProgress(totalProgress);
        }
    }

    public long getProgress() {
        return mProgress;
    }

    /**
     * Called from the constructor. The view takes focus itself and does not clip, so the scale and
     * translate animations and the marker can draw outside its bounds.
     */
    public void init(Context context) {
        clearFocusDrable();
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        initProgressBg(context);
        initSeekText(context);
    }

    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // Any key-down clears the ad-showing flag in the shared play parameters.
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null) {
            playParams.isAdShowing = false;
        }
        if (KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event)) {
            PlayData data = PlayInfoCenter.getPlayData();
            // Play type 1 swallows the arrow keys without seeking.
            if (null != data && 1 == data.getPlayType()) {
                return true;
            }
            // In the to-begin state, the first left press asks the listener to jump to the start
            // instead of seeking. Without a listener it falls through to a normal backward seek.
            if (mToBegin) {
                mToBegin = false;
                if (null != mOnSeekListener) {
                    mOnSeekListener.onSeekToBegin();
                    return true;
                }
            }
            startSeek(event.getRepeatCount(), false);
            return true;
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event)) {
            PlayData data = PlayInfoCenter.getPlayData();
            if (null != data && 1 == data.getPlayType()) {
                return true;
            }
            if (mToBegin) {
                mToBegin = false;
            }
            // Right leaves the to-begin state and seeks forward only if a listener exists and the
            // thumbnail view is not focused; the key is consumed either way.
            if (null != mOnSeekListener && !mOnSeekListener.isFocusPlayThumbnailView()) {
                startSeek(event.getRepeatCount(), true);
            }
            return true;
        } else if (KeyEvent.KEYCODE_MENU != KeyEventUtil.normalizeKey(event)) {
            if (mToBegin) {
                mToBegin = false;
                PlayData data = PlayInfoCenter.getPlayData();
                if (KeyEvent.KEYCODE_BACK != KeyEventUtil.normalizeKey(event) || (null != data && null == data.getRect())) {
                    PlayTips.showInfo(false);
                }
            }
        }
        return super.onGetKeyDown(keyCode, event);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        // Releasing either arrow ends the seek run; play type 1 is swallowed here as it is on
        // key-down.
        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            PlayData data = PlayInfoCenter.getPlayData();
            if (null != data && 1 == data.getPlayType()) {
                return  true;
            }
            stopSeek();
            return true;
        }
        // MENU leaves the to-begin state on release, because key-down lets MENU pass untouched.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            if (mToBegin) {
                mToBegin = false;
                PlayTips.showInfo(false);
            }
        }
        return super.onGetKeyUp(keyCode, event);
    }

    /**
     * Stops the Skip ticker and discards it, so the next startSeek builds a new Skip from the
     * current total. Skip fixes its step unit when it is created. mKeyCount and mCurrent are left
     * unchanged.
     */
    public void resetProgress() {
        if (null != mSkip) {
            mSkip.stop();
            mSkip = null;
        }
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
        mOnSeekListener = onSeekListener;
    }

    /**
     * Entry point for ordinary playback updates; it reports with fromSystem false and seekType -1.
     */
    public void setProgress(long progress, long totalProgress) {
        updateTotalProgress(totalProgress);
        setProgress(progress, false, -1);
    }

    public void setSeekTextVisible(boolean seekTextVisible) {
        if (mSeekText != null) {
            mSeekText.setTextVisible(seekTextVisible);
        }
    }

    public void setTotalProgress(long totalProgress) {
        mTotalProgress = totalProgress;
    }

    /**
     * INVISIBLE keeps the layout space, and the marker is not touched here. Hidden views are not
     * repositioned by setProgress until they are shown again.
     */
    public void setViewVisibility(boolean isVisible) {
        mSeekText.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mProgressView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mBackgroundProgressView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Switches to the mini look instantly and sets mToBegin, so the next left press calls
     * onSeekToBegin.
     */
    public void showToBegin() {
        mToBegin = true;
        mSeekText.animate().alpha(0).setDuration(0l).start();
        mBackgroundProgressView.animate().alpha(0).setDuration(0l).start();
        animate().translationY(TO_MINI_DISTANCE).scaleX(SCALE_X).scaleY(SCALE_Y)
            .setDuration(0l).start();
        setProgressBackground(0);
    }

    /**
     * Notifies the listener, creates the Skip on first use and sets its direction. A press with
     * repeat count 0 restores the saved press count and position and then increments mKeyCount, so
     * a new press soon after the last release starts further along Skip's accelerating curve;
     * auto-repeat events skip this restore. While the Skip is armed, each call posts one tick.
     * Removing the reset runnable keeps the saved state alive during the press.
     */
    public void startSeek(int repeatCount, boolean forward) {
        if (null != mOnSeekListener) {
            mOnSeekListener.onSeekStatus(forward);
        }
        if (null == mSkip) {
            mSkip = new Skip(mPerform, mTotalProgress);
        }
        mSkip.setForwardType(forward ? 0 : 1);
        if (mSkip.isArmed()) {
            if (repeatCount == 0) {
                mSkip.restoreState(mKeyCount, mCurrent);
                mKeyCount++;
            }
            mSkip.schedule();
        }
        removeCallbacks(mResetKeyCountRunnable);
    }

    /**
     * Saves the Skip's accumulated position in mCurrent and resets its tick count. It then re-arms
     * the Skip and queues the 800 ms reset. Example: a press released after the curve reached 40
     * saves 40, and a new press within 800 ms resumes with lastPosition 40 and tickCount equal to
     * mKeyCount.
     */
    public void stopSeek() {
        if (mSkip != null) {
            mCurrent = mSkip.consumePosition();
            mSkip.arm();
            postDelayed(mResetKeyCountRunnable, 800L);
        }
    }

    /**
     * Animates back to the full layout over duration ms: no offset, scale 1, text and track
     * visible. Also clears mToBegin.
     */
    public void toCustom(long duration) {
        mToBegin = false;
        mSeekText.animate().alpha(1).setDuration(duration).start();
        mBackgroundProgressView.animate().alpha(1).setDuration(duration).setInterpolator(mInterpolator).start();
        animate().translationY(0).scaleX(1).scaleY(1).
            setDuration(duration)
            .setInterpolator(mInterpolator)
            .start();
        setProgressBackground(DimensionUtil.designToScreen(6));
    }

    /**
     * Instantly hides the text and the track and moves the bar down by TO_HIDE_DISTANCE at normal
     * scale.
     */
    public void toHide() {
        mToBegin = false;
        mSeekText.animate().alpha(0).setDuration(0l).start();
        mBackgroundProgressView.animate().alpha(0).setDuration(0l).start();
        animate().translationY(TO_HIDE_DISTANCE).scaleX(1).scaleY(1).setDuration(0l).start();
        setProgressBackground(DimensionUtil.designToScreen(6));
    }

    /**
     * Animated counterpart of showToBegin that leaves mToBegin cleared.
     */
    public void toMini(long duration) {
        mToBegin = false;
        mSeekText.animate().alpha(0).setDuration(duration).setInterpolator(mInterpolator).start();
        mBackgroundProgressView.animate().alpha(0).setDuration(duration).setInterpolator(mInterpolator).start();
        animate().translationY(TO_MINI_DISTANCE).scaleX(SCALE_X).scaleY(SCALE_Y)
            .setDuration(duration)
            .setInterpolator(mInterpolator)
            .start();
        setProgressBackground(0);
    }

    /**
     * @param progress
     * @param fromSystem  true 主动触发; false被动触发
     * @param seekType
     */
    public void setProgress(long progress, boolean fromSystem, int seekType) {
        // mProgress is stored even when the total is 0 or less, but in that case nothing is
        // redrawn or reported.
        mProgress = progress;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressView.getLayoutParams();
        if (0 >= mTotalProgress) {
            return;
        }
        // The fill width scales linearly and is capped at mMaxWidth. Example: mMaxWidth 1768,
        // progress 300 and total 1200 give 442. The product is computed as a long, so large totals
        // do not overflow an int.
        if (mProgress < mTotalProgress) {
            params.width = (int) ((mMaxWidth * mProgress) / mTotalProgress);
        } else {
            params.width = mMaxWidth;
        }
        mProgressView.setLayoutParams(params);
        // The new width drives both the time text and the marker.
        updateSeekbarTime(params.width);
        updateIndicateView(params.width);
        if (null != mOnSeekListener) {
            mOnSeekListener.onProgressChanged(this, mProgress, mTotalProgress, fromSystem, seekType);
        }
    }
}
